/*
 * Invites the user to read the tutorial online: the tutorial button logs an analytics event and
 * opens the external site, the up button closes the activity, and every start reports a screen
 * view.
 */
package br.net.velnovio.soroban;

import android.os.Bundle;
import android.view.View;

/**
 * A simple activity that tells users they should go online to read the tutorial.
 */
public class ExternalTutorialActivity extends OurActivity {
  private static final String SCREEN_NAME = "External Tutorial Intro";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_div_tutorial_intro);
    findViewById(R.id.tutorial_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The event is sent before the site is launched, so the click is logged even if the user
        // then leaves the app.
        Analytics.sendEvent(ExternalTutorialActivity.this,
                Analytics.CATEGORY_TUTORIAL, Analytics.ACTION_TUTORIAL_VIEW_EXTERNAL_SITE);

        Utils.launchExternalTutorialSite(ExternalTutorialActivity.this);
      }
    });
    findViewById(R.id.up_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Sent in onStart, so returning from the external site counts as another view.
    Analytics.sendScreenView(this, SCREEN_NAME);
  }
}
