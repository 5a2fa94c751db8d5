/*
 * Top-level challenge menu. The five standard type buttons each open ChallengeActivity with that
 * type as an intent extra. The custom and ranking buttons open their own activities, and the up
 * button closes the menu. onStart replays a staggered pop-in of the buttons and a slide-in of the
 * title image each time the menu becomes visible, then reports the screen view.
 */
package br.net.velnovio.soroban;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ChallengeMenuActivity extends OurActivity {
    /**
     * Fixed analytics name, unlike ChallengeActivity, which derives its name from the type.
     */
    private static final String SCREEN_NAME = "Challenge Menu";

    // buttons to animate in
    private static final int[] BUTTONS_TO_ANIMATE = {
            R.id.challenge_add_subtract_button,
            R.id.challenge_addition_button,
            R.id.challenge_multiply_button,
            R.id.challenge_custom_button,
            R.id.challenge_advanced_multiplication_button,
            R.id.challenge_division_button,
            R.id.ranking_button,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_menu);

        // find out-provided views
        findViewById(R.id.up_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        findViewById(R.id.challenge_addition_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startChallenge(ChallengeConsts.TYPE_ADDITION);
                    }
                });

        findViewById(R.id.challenge_add_subtract_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startChallenge(ChallengeConsts.TYPE_ADD_SUBTRACT);
                    }
                });

        findViewById(R.id.challenge_multiply_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startChallenge(ChallengeConsts.TYPE_MULTIPLY);
                    }
                });

        findViewById(R.id.challenge_advanced_multiplication_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startChallenge(ChallengeConsts.TYPE_ADVANCED_MULTIPLY);
                    }
                });

        findViewById(R.id.challenge_division_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startChallenge(ChallengeConsts.TYPE_DIVISION);
                    }
                });

        findViewById(R.id.challenge_custom_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Custom challenges skip ChallengeActivity and its difficulty choice
                        // entirely.
                        startActivity(new Intent(ChallengeMenuActivity.this,
                                CustomChallengeActivity.class));
                    }
                });

        findViewById(R.id.ranking_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(ChallengeMenuActivity.this,
                                RankingActivity.class));
                    }
                });

        // no transition animations
        overridePendingTransition(0, 0);
    }

    /**
     * This menu is not finished here, so it stays on the back stack beneath ChallengeActivity and
     * is shown again when that screen closes.
     */
    void startChallenge(int challengeType) {
        Intent i = new Intent(this, ChallengeActivity.class);
        i.putExtra(ChallengeActivity.EXTRA_CHALLENGE_TYPE, challengeType);
        startActivity(i);
    }

    @Override
    public void onStart() {
        super.onStart();

        // animate it all
        int delay = 25;
        // The title image starts 200 px to the left and slides back over 600 ms; only its position
        // animates, not its alpha.
        View v = findViewById(R.id.title_image);
        v.setTranslationX(-200);
        v.animate().setDuration(600).translationX(0).start();

        // Each button's start is delayed by its array index times 25 ms, so the pop-in order
        // follows this array, not the layout. Example: the seventh entry (index 6) starts at 150
        // ms and finishes at 750 ms.
        for (int i = 0; i < BUTTONS_TO_ANIMATE.length; i++) {
            v = findViewById(BUTTONS_TO_ANIMATE[i]);
            v.setScaleX(0);
            v.setScaleY(0);
            v.animate().setStartDelay(i * delay).setDuration(600).
                    scaleX(1).scaleY(1).start();
        }

        // Sent on every onStart, including each return from a child screen.
        Analytics.sendScreenView(this, SCREEN_NAME);
    }
}
