package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for the AndroidX AppCompat library, which no reachable registry serves. OurActivity
 * needs only what android.app.Activity already has, so this adds nothing to it.
 */
public class AppCompatActivity extends Activity {
}
