/*
 * Shows the intro screen for the division tutorial. One button records a tutorial event and opens
 * the external tutorial site; the up button closes the screen.
 */
package br.net.velnovio.soroban;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class DivisionTutorialActivity extends Activity {
    private static final String SCREEN_NAME = "Division Tutorial Intro";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_div_tutorial_intro);
        findViewById(R.id.tutorial_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The event is sent before the external site is launched, with no label or value.
                AnalyticsTracker.sendEvent(DivisionTutorialActivity.this, AnalyticsTracker.CATEGORY_TUTORIAL,
                        AnalyticsTracker.ACTION_TUTORIAL_VIEW_EXTERNAL_SITE);
                Utils.launchExternalTutorialSite(DivisionTutorialActivity.this);
            }
        });

        findViewById(R.id.up_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sent in onStart rather than onCreate, so returning to this screen from the external site
        // is reported as a new view.
        AnalyticsTracker.sendScreenView(this, SCREEN_NAME);
    }
}
