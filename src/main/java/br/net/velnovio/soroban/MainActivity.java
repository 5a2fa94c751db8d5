/*
 * Main menu screen: onCreate inflates the layout and wires six buttons, each to start one screen
 * with a plain intent, while onStart reports a screen view each time the activity becomes visible,
 * so coming back from a sub-screen reports it again.
 */
package br.net.velnovio.soroban;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher's main menu. Each button opens one of the top-level screens.
 */
public class MainActivity extends OurActivity {
    private static final String SCREEN_NAME = "Main Menu";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The layout must be set first; before setContentView, findViewById returns null and
        // setting the listener would throw.
        opens(R.id.free_mode_button, SorobanActivity.class);
        opens(R.id.challenges_button, ChallengeMenuActivity.class);
        opens(R.id.tutorials_button, TutorialMenuActivity.class);
        opens(R.id.stickers_button, RelaxActivity.class);
        opens(R.id.themes_button, ThemeSelectionActivity.class);
        opens(R.id.settings_button, SettingsActivity.class);

        // no transition animations
        overridePendingTransition(0, 0);
    }

    /**
     * The target class is captured by the listener, and the intent carries no extras.
     */
    private void opens(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.sendScreenView(this, SCREEN_NAME);
    }
}
