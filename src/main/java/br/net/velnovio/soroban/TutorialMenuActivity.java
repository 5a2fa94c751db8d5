/*
 * Shows the tutorial chapter menu. onCreate sets the layout, turns off the entry transition and
 * wires the up button to close the screen. It also wires six buttons that each open
 * TutorialActivity on a fixed TutorialData chapter. onStart reports the screen view and replays an
 * entrance animation each time the screen becomes visible: the title slides in from the left while
 * the buttons in BUTTONS_TO_ANIMATE grow from zero scale in a staggered order. Every id used here
 * must exist in activity_tutorial_menu, since the views are used without null checks.
 */
package br.net.velnovio.soroban;

import android.os.Bundle;
import android.view.View;

import br.net.velnovio.soroban.data.TutorialData;

/**
 * The initial screen for the tutorial section. Presents the user with a set
 * of categories to choose from.
 */
public class TutorialMenuActivity extends OurActivity {
    /**
     * Name reported to Analytics on every onStart.
     */
    private static final String SCREEN_NAME = "Tutorial Menu";

    // list of buttons to animate when the screen starts
    private static final int[] BUTTONS_TO_ANIMATE = new int[] {
        R.id.tut_basic_button,
        R.id.tut_add_button,
        R.id.tut_sub_button,
        R.id.tut_smul_button,
        R.id.tut_dmul_button,
        R.id.tut_div_button
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.activity_tutorial_menu);

        // no transition animation when entering this screen
        overridePendingTransition(0, 0);
        // set up "up"
        findViewById(R.id.up_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up only finishes this activity, so the user returns to whatever screen is below
                // it in the back stack.
                finish();
            }
        });

        // set up all buttons
        findViewById(R.id.tut_basic_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is the launching context; the chapter constant alone selects which
                // tutorial content opens.
                TutorialActivity.launchActivity(TutorialMenuActivity.this, TutorialData.CHAPTER_BASIC);
            }
        });
        findViewById(R.id.tut_add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutorialActivity.launchActivity(TutorialMenuActivity.this, TutorialData.CHAPTER_ADD);
            }
        });
        findViewById(R.id.tut_sub_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutorialActivity.launchActivity(TutorialMenuActivity.this, TutorialData.CHAPTER_SUB);
            }
        });
        findViewById(R.id.tut_smul_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutorialActivity.launchActivity(TutorialMenuActivity.this, TutorialData.CHAPTER_SMUL);
            }
        });
        findViewById(R.id.tut_dmul_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               TutorialActivity.launchActivity(TutorialMenuActivity.this, TutorialData.CHAPTER_DMUL);
            }
        });
        findViewById(R.id.tut_div_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutorialActivity.launchActivity(TutorialMenuActivity.this, TutorialData.CHAPTER_DIV);
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Sent from onStart rather than onCreate, so a view is logged each time the screen comes
        // back to the foreground.
        Analytics.sendScreenView(this, SCREEN_NAME);

        // start with title off-screen, then slide in
        View titleImage = findViewById(R.id.title_image);
        // Reset before animating so the slide replays on every onStart, starting 200 pixels left
        // of the title's laid-out position.
        titleImage.setTranslationX(-200);
        titleImage.animate().setDuration(600).translationX(0).start();

        for (int i = 0; i < BUTTONS_TO_ANIMATE.length; i++) {
            View view = findViewById(BUTTONS_TO_ANIMATE[i]);
            // Both scales start at 0, so each button is hidden until its own animation begins.
            view.setScaleX(0);
            view.setScaleY(0);
            // Delay grows by 25 ms per array position, so the sixth button (i = 5) starts 125 ms
            // in and, lasting 600 ms, finishes at 725 ms.
            view.animate().setStartDelay(i * 25).setDuration(600).scaleX(1).scaleY(1).start();
        }
    }
}
