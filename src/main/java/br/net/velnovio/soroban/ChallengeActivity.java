package br.net.velnovio.soroban;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.net.velnovio.soroban.data.TutorialData;

public class ChallengeActivity extends OurActivity {
    /**
     * Intent extra key under which ChallengeMenuActivity.startChallenge puts the int challenge
     * type read in onCreate.
     */
    public static final String EXTRA_CHALLENGE_TYPE = "br.net.velnovio.pe806.EXTRA_CHALLENGE_TYPE";

    // buttons to animate in
    static final int[] BUTTONS_TO_ANIMATE = {
            R.id.challenge_difficulty_easy_box,
            R.id.challenge_difficulty_medium_box,
            R.id.challenge_difficulty_hard_box,
            R.id.tutorial_button,
    };

    // the challenge type this activity represents
    int mChallengeType;

    // analytics
    String mAnalyticsScreenName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent without the extra falls back to addition, so the screen always has a valid
        // type.
        mChallengeType = getIntent().getIntExtra(EXTRA_CHALLENGE_TYPE, ChallengeConsts.TYPE_ADDITION);

        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_challenge);

        // challenge type-specific stuff
        mAnalyticsScreenName =
                mChallengeType == ChallengeConsts.TYPE_ADDITION ? "Challenge Menu: Addition" :
                        mChallengeType == ChallengeConsts.TYPE_ADD_SUBTRACT ? "Challenge Menu: Add/Subtract" :
                                mChallengeType == ChallengeConsts.TYPE_MULTIPLY ? "Challenge Menu: Multiplication" :
                                        mChallengeType == ChallengeConsts.TYPE_ADVANCED_MULTIPLY ? "Challenge Menu: Multiplication II" :
                                                mChallengeType == ChallengeConsts.TYPE_DIVISION ? "Challenge Menu: Division" :
                                                        "Challenge Menu: Unknown";

        ((TextView) findViewById(R.id.challenge_title)).setText(Utils.getChallengeTypeName(this, mChallengeType));

        // find out-provided views
        findViewById(R.id.challenge_difficulty_easy_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each difficulty button passes only its difficulty; the type comes from
                        // mChallengeType.
                        launchChallenge(ChallengeConsts.DIFFICULTY_EASY);
                    }
                });

        findViewById(R.id.challenge_difficulty_medium_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchChallenge(ChallengeConsts.DIFFICULTY_MEDIUM);
                    }
                });

        findViewById(R.id.challenge_difficulty_hard_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchChallenge(ChallengeConsts.DIFFICULTY_HARD);
                    }
                });

        findViewById(R.id.up_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing this screen returns to whatever activity launched it.
                        finish();
                    }
                });

        // tutorial button
        configureTutorialButton();

        // Runs once in onCreate, so times and trophies reflect the records at creation, not at
        // each onStart.
        updateTimesAndTrophies();

        // no transition animations
        overridePendingTransition(0, 0);
    }

    /**
     * The tutorial button is always hidden here. Its entry animation in onStart still runs but has
     * no visible effect while the view is GONE.
     */
    private void configureTutorialButton() {
        final Button tutorialBtn = findViewById(R.id.tutorial_button);
        tutorialBtn.setVisibility(View.GONE);
    }

    /**
     * Maps the current type to a tutorial chapter: division gives null, and any type not matched,
     * including addition, add/subtract and custom, falls to the basic chapter.
     */
    private String getTutorialForChallenge() {
        switch (mChallengeType) {
            case ChallengeConsts.TYPE_MULTIPLY:
                return TutorialData.CHAPTER_SMUL;
            case ChallengeConsts.TYPE_ADVANCED_MULTIPLY:
                return TutorialData.CHAPTER_DMUL;
            case ChallengeConsts.TYPE_DIVISION:
                return null;
            default:
                return TutorialData.CHAPTER_BASIC;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // animate elements
        View v = findViewById(R.id.challenge_title);
        // The title starts 500 px to the left and fully transparent, then slides and fades to its
        // resting place over 850 ms.
        v.setTranslationX(-500);
        v.setAlpha(0);
        v.animate()
                .translationX(0)
                .alpha(1)
                .setDuration(650 + 200)
                .start();

        // Every listed view grows from zero scale and zero alpha over the same 850 ms with no
        // start delay, so all of them appear together.
        for (int i : BUTTONS_TO_ANIMATE) {
            v = findViewById(i);
            v.setScaleX(0);
            v.setScaleY(0);
            v.setAlpha(0);
            v.animate()
                    .scaleX(1)
                    .scaleY(1)
                    .alpha(1)
                    .setDuration(650 + 200)
                    .start();
        }

        // onStart runs each time the activity becomes visible, so a screen view is sent on every
        // return to this screen, not just the first.
        Analytics.sendScreenView(this, mAnalyticsScreenName);
    }

    /**
     * Example: TYPE_MULTIPLY 0x2000 with DIFFICULTY_HARD 2 gives code 0x2002. finish() after
     * startActivity removes this menu from the back stack, so leaving the game goes back to the
     * screen that opened this one.
     */
    private void launchChallenge(int difficulty) {
        int code = ChallengeConsts.challengeCode(mChallengeType, difficulty);
        Intent intent = new Intent(this, SorobanActivity.class);
        ChallengeSpec challengeSpec = ChallengeSpec.createAutoGenerated(code);
        intent.putExtra(SorobanActivity.EXTRA_CHALLENGE_SPEC, challengeSpec.toBundle());
        startActivity(intent);
        finish();
    }

    /**
     * Fills three best-time labels and then three trophy icons. calcTrophy's result is used
     * directly as an index into TROPHY_RES_IDS, so it must stay within that array's bounds.
     */
    private void updateTimesAndTrophies() {
        TextView scoreTv = findViewById(R.id.best_time_on_easy);
        scoreTv.setText(getBestTimeString(ChallengeConsts.DIFFICULTY_EASY));

        scoreTv = findViewById(R.id.best_time_on_medium);
        scoreTv.setText(getBestTimeString(ChallengeConsts.DIFFICULTY_MEDIUM));

        scoreTv = findViewById(R.id.best_time_on_hard);
        scoreTv.setText(getBestTimeString(ChallengeConsts.DIFFICULTY_HARD));

        ((ImageView) findViewById(R.id.trophy_easy)).setImageResource(
                Utils.TROPHY_RES_IDS[(Utils.calcTrophy(this,
                        ChallengeConsts.challengeCode(mChallengeType, ChallengeConsts.DIFFICULTY_EASY)))]);
        ((ImageView) findViewById(R.id.trophy_medium)).setImageResource(
                Utils.TROPHY_RES_IDS[(Utils.calcTrophy(this,
                        ChallengeConsts.challengeCode(mChallengeType, ChallengeConsts.DIFFICULTY_MEDIUM)))]);
        ((ImageView) findViewById(R.id.trophy_hard)).setImageResource(
                Utils.TROPHY_RES_IDS[(Utils.calcTrophy(this,
                        ChallengeConsts.challengeCode(mChallengeType, ChallengeConsts.DIFFICULTY_HARD)))]);
    }

    /**
     * The record is looked up by the full type-plus-difficulty code. Any negative best time is
     * shown as "---", while zero or more is formatted by Utils.formatTime.
     */
    private String getBestTimeString(int difficulty) {
        int code = ChallengeConsts.challengeCode(mChallengeType, difficulty);
        int time = RecordKeeper.instance(this).getBestTime(code);
        if (time >= 0) {
            return Utils.formatTime(this, time);
        } else {
            return "---";
        }
    }
}
