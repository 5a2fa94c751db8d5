/*
 * Checks that the launcher intent resolves to MainActivity, that each of the six menu buttons
 * requests its screen with an intent that has no extras, and that each of those screens can be
 * started on its own.
 */
package br.net.velnovio.soroban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The launcher opens the main menu, whose buttons open the top-level screens. */
public class MainMenuTest extends AppTest {

    @Test
    public void launcherOpensMenuWhoseButtonsOpenEachScreen() {
        // A MAIN and LAUNCHER intent limited to this package is resolved through the manifest.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(launch, 0).activityInfo.name);

        MainActivity menu = start(MainActivity.class);
        int[] buttons = {R.id.free_mode_button, R.id.challenges_button, R.id.tutorials_button,
                R.id.stickers_button, R.id.themes_button, R.id.settings_button};
        Class<?>[] screens = {SorobanActivity.class, ChallengeMenuActivity.class,
                TutorialMenuActivity.class, RelaxActivity.class, ThemeSelectionActivity.class,
                SettingsActivity.class};
        // The two arrays are paired by index, and getNextStartedActivity takes each intent off the
        // queue so that every click is checked against its own.
        for (int i = 0; i < buttons.length; i++) {
            click(menu, buttons[i]);
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertNull("the menu opens each screen plainly", next.getExtras());
        }
        // each screen that the menu opens also starts
        for (Class<?> screen : screens) {
            // asSubclass throws if a class in the list is not an Activity.
            start(screen.asSubclass(Activity.class));
        }
    }
}
