/*
 * Base class for the Robolectric tests: before each test it drops the app's static singletons and
 * fixes the clock, then offers helpers that start activities, drive the main looper, click, drag,
 * draw and read views. Most helpers idle the looper afterwards, so posts delayed by up to 700 ms
 * have run before a test asserts. Analytics hits are read back from the log under the Analytics
 * tag.
 */
package br.net.velnovio.soroban;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Shared set-up: each test starts from a fresh install, with the app's singletons dropped. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    @Before
    public void freshInstall() throws Exception {
        // Static fields keep their values between tests in the same JVM; nulling them makes the
        // next instance() call build fresh objects instead of reusing one test's state in the
        // next.
        for (Class<?> c : new Class<?>[] {Preferences.class, RecordKeeper.class, ThemeManager.class}) {
            setStatic(c, "sInstance", null);
        }
        // Reset so that one test's value does not carry into the next.
        setStatic(SorobanActivity.class, "sLastShowedRateBar", 0L);
        // Tests that need their own tracker set it after this runs, as AnalyticsTest does.
        setStatic(AnalyticsTracker.class, "sTracker", null);
        // Robolectric's clock starts near zero; a device's reads the date
        SystemClock.setCurrentTimeMillis(1_800_000_000_000L);
    }

    /**
     * Reflection reaches private static fields, and the null receiver makes this a static write. A
     * wrong name throws NoSuchFieldException and fails the test.
     */
    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static Preferences prefs() {
        return Preferences.instance(RuntimeEnvironment.getApplication());
    }

    static RecordKeeper records() {
        return RecordKeeper.instance(RuntimeEnvironment.getApplication());
    }

    static void setPref(String key, boolean value) {
        // Makes sure the Preferences singleton exists before the boolean is written; commit writes
        // synchronously, so activities started afterwards read the new value.
        prefs();
        android.preference.PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).edit().putBoolean(key, value).commit();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and becoming
        // visible; idle then runs what it posted.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller.get();
    }

    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Starts the activity that the given one asked for, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the recorded intent off the queue, so each call sees the
        // next one, and a different screen fails the test here rather than later.
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        return start(expected, next);
    }

    static void idle() {
        // Moves the main looper's clock on by 700 ms and runs everything due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    static void click(Activity a, int id) {
        // Checking visibility first stops a test from clicking a hidden view, which performClick
        // would otherwise accept.
        org.junit.Assert.assertTrue("view is shown", a.findViewById(id).isShown());
        a.findViewById(id).performClick();
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    /** The resource that an image view shows. */
    static int drawable(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** Draws the view once, as the screen would, so that it knows its size. */
    static void draw(View v) {
        // The bitmap has the view's own size; createBitmap throws on a zero width or height, so
        // the view must already be laid out.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger that goes down at (x0, y0), moves to (x1, y1) and lifts, in view pixels. */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        // All three events share one time for down and event time, and the move and the up both go
        // straight to the end point, so the view sees a single step.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            boolean down = action == MotionEvent.ACTION_DOWN;
            MotionEvent e = MotionEvent.obtain(t, t, action, down ? x0 : x1, down ? y0 : y1, 0);
            v.dispatchTouchEvent(e);
            // recycle hands the event back to the pool once dispatched.
            e.recycle();
        }
        idle();
    }

    /** The hits that the analytics stand-in has logged. */
    static List<String> hits() {
        List<String> hits = new ArrayList<>();
        // Each message under the Analytics tag is one hit, in the order logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            hits.add(item.msg);
        }
        return hits;
    }
}
