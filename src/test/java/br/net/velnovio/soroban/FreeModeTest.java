/*
 * Tests the soroban in free mode by touching the view at fractions of its size: columnX places a
 * column, and the bead helpers drag from a bead's rest position towards the bar. pixel renders the
 * view to a bitmap to test what is drawn, and manualEntry types into the dialog opened from the
 * overflow menu. The tests cover bead values and the digit legend, restore, reset, the size
 * toggle, negative and overlong values, the clear swipe, anzan mode, and the preferences for
 * highlighting, place dots, the legend and sound.
 */
package br.net.velnovio.soroban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.List;

/** The soroban in free mode, and the bead maths and preferences it rests on. */
public class FreeModeTest extends AppTest {

    static float columnX(SorobanView s, int column) {
        int n = s.numColumns();
        // Columns are evenly spaced over n + 1 gaps, counted from the right with column 0 as the
        // ones place; with 7 columns and a width of 800, column 0 is at 7 * 800 / 8 = 700 and
        // column 6 at 100.
        return (n - column) * s.getWidth() / (float) (n + 1);
    }

    /** Pushes an earth bead (1 = top .. 4 = bottom) up to the bar. */
    static void pushEarthBead(SorobanView s, int column, int index) {
        // Lower earth beads rest lower: bead 4 at 0.905 of the height and each bead above it 0.12
        // higher, so bead 3 is at 0.785; the drag goes up a quarter of the height.
        float x = columnX(s, column), y = (0.905f - (4 - index) * 0.12f) * s.getHeight();
        drag(s, x, y, x, y - 0.25f * s.getHeight());
    }

    static void pushHeavenBead(SorobanView s, int column) {
        // The heaven bead is taken at a tenth of the height and pulled down a fifth, towards the
        // bar.
        float x = columnX(s, column), y = 0.1f * s.getHeight();
        drag(s, x, y, x, y + 0.2f * s.getHeight());
    }

    static int pixel(SorobanView s, float x, float y) {
        // A fresh frame is drawn on each call, so the pixel reflects the current state; 0 is a
        // fully transparent pixel.
        Bitmap b = Bitmap.createBitmap(s.getWidth(), s.getHeight(), Bitmap.Config.ARGB_8888);
        s.draw(new Canvas(b));
        return b.getPixel((int) x, (int) y);
    }

    static void manualEntry(SorobanActivity a, String text) {
        click(a, R.id.overflow_button);
        click(a, R.id.manual_entry_button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void beadsLegendMenuAndRestore() {
        SorobanActivity a = start(SorobanActivity.class);
        SorobanView s = a.findViewById(R.id.soroban_view);
        draw(s);
        // Free mode starts with 7 columns, and restore is hidden while nothing has changed.
        assertEquals(7, s.numColumns());
        assertFalse(shown(a, R.id.restore_button));

        pushEarthBead(s, 1, 3);
        pushHeavenBead(s, 0);
        // Column 1's third earth bead gives 3 tens and column 0's heaven bead 5 ones, so 30 + 5 =
        // 35, and the legend shows one digit per column from the ones place.
        assertEquals(35, s.value());
        assertEquals("5", text(a, R.id.digit_0));
        assertEquals("3", text(a, R.id.digit_1));
        assertEquals("0", text(a, R.id.digit_2));

        // Restore is shown once beads have moved, and here it brings the value back to 0.
        click(a, R.id.restore_button);
        assertEquals(0, s.value());

        // Digits outside ASCII are read as digits too, giving 123.
        manualEntry(a, "\u0661\u0662\u0663");
        assertEquals(123, s.value());
        assertEquals("1", text(a, R.id.digit_2));
        // An entry containing a letter gives 0, neither 12 nor the earlier 123.
        manualEntry(a, "12a");
        assertEquals(0, s.value());
        manualEntry(a, "4567");
        click(a, R.id.overflow_button);
        click(a, R.id.overflow_reset_button);
        assertEquals(0, s.value());

        // digit_8 belongs to a ninth column, which only the wide soroban has.
        assertFalse(shown(a, R.id.digit_8));
        click(a, R.id.overflow_button);
        click(a, R.id.toggle_size_button);
        assertEquals(9, s.numColumns());
        assertTrue(shown(a, R.id.digit_8));
        // The toggle gives 9 columns and stores the choice as a preference, so a newly started
        // activity is wide too.
        assertTrue(prefs().useWideSoroban());
        SorobanView again = start(SorobanActivity.class).findViewById(R.id.soroban_view);
        assertEquals("the size is remembered", 9, again.numColumns());
    }

    @Test
    public void resetBeadsKeepsTheLowestDigitsAndTreatsNegativeAsZero() {
        SorobanView s = start(SorobanActivity.class).findViewById(R.id.soroban_view);
        // Only the low digits fit: with 7 columns, 12345678 keeps 2345678 and the leading 1 is
        // dropped.
        s.resetBeads(12345678);
        assertEquals(2345678, s.value());
        s.resetBeads(-5);
        assertEquals(0, s.value());
    }

    @Test
    public void swipeClearsOnlyWithTheGesturePreference() {
        // Runs once with the gesture off and once on, each time writing the preference before
        // starting a fresh activity.
        for (boolean enabled : new boolean[] {false, true}) {
            setPref(Preferences.PREF_CLEAR_GESTURE_ENABLED, enabled);
            SorobanView s = start(SorobanActivity.class).findViewById(R.id.soroban_view);
            draw(s);
            s.resetBeads(77);
            // A horizontal swipe along the bottom, at 97% of the height, from 2% to 95% of the
            // width.
            float y = 0.97f * s.getHeight();
            drag(s, 0.02f * s.getWidth(), y, 0.95f * s.getWidth(), y);
            assertEquals(enabled ? 0 : 77, s.value());
        }
    }

    @Test
    public void anzanModeHidesBeadsUntilRevealed() {
        setPref(Preferences.PREF_ANZAN_MODE, true);
        SorobanActivity a = start(SorobanActivity.class);
        SorobanView s = a.findViewById(R.id.soroban_view);
        draw(s);
        // x is just right of column 0 at the heaven bead's height, and a pixel of 0 there means no
        // bead is drawn.
        float x = columnX(s, 0) + 0.04f * s.getWidth(), y = 0.1f * s.getHeight();
        assertEquals("no bead is drawn", 0, pixel(s, x, y));
        click(a, R.id.anzan_reveal_button);
        assertNotEquals(0, pixel(s, x, y));
    }

    @Test
    public void highlightPlaceDotsLegendAndSoundFollowTheirPreferences() throws Exception {
        // Index 0 holds the pixels with every preference off, index 1 with all on, and the two
        // runs must differ.
        int[] active = new int[2], dots = new int[2];
        for (int i = 0; i < 2; i++) {
            boolean on = i == 1;
            setPref(Preferences.PREF_HIGHLIGHT_ACTIVE_BEADS, on);
            setPref(Preferences.PREF_SHOW_PLACE_DOTS, on);
            setPref(Preferences.PREF_SHOW_DIGIT_VALUES, on);
            setPref(Preferences.PREF_ENABLE_SOUND, on);
            SorobanActivity a = start(SorobanActivity.class);
            assertEquals(on, shown(a, R.id.digit_value_bar));
            SorobanView s = a.findViewById(R.id.soroban_view);
            draw(s);
            s.resetBeads(5);
            // The sound pool is read by reflection; it exists only when sound is on.
            Field pool = SfxPlayer.class.getDeclaredField("soundPool");
            pool.setAccessible(true);
            SoundPool sounds = (SoundPool) pool.get(a.sfxPlayer);
            assertEquals(on, sounds != null);
            if (on) {
                // Setting the beads must have played one of the three bead sounds.
                assertTrue("a bead sound plays", shadowOf(sounds).wasResourcePlayed(R.raw.sfx_bead_1)
                        || shadowOf(sounds).wasResourcePlayed(R.raw.sfx_bead_2)
                        || shadowOf(sounds).wasResourcePlayed(R.raw.sfx_bead_3));
                a.sfxPlayer.play(R.raw.sfx_bead_1, 0.5f);
                List<ShadowSoundPool.Playback> played = shadowOf(sounds).getResourcePlaybacks(R.raw.sfx_bead_1);
                // The last playback of that resource records the left volume that was passed in,
                // 0.5 exactly.
                assertEquals("at the volume asked for", 0.5f, played.get(played.size() - 1).leftVolume, 0f);
            }
            // After resetBeads(5), a pixel beside column 0 at a quarter of the height is sampled,
            // then one on column 0's x at 0.325 of the height, where the place dot on the bar is
            // expected.
            active[i] = pixel(s, columnX(s, 0) + 0.04f * s.getWidth(), 0.25f * s.getHeight());
            dots[i] = pixel(s, columnX(s, 0), 0.325f * s.getHeight());
        }
        assertNotEquals("an active bead is highlighted", active[0], active[1]);
        assertNotEquals("a place dot is drawn on the bar", dots[0], dots[1]);
    }
}
