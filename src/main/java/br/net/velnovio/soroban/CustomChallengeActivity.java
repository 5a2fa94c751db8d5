/*
 * Lets the user build a custom challenge from a question count, a difficulty, one or more
 * operation types and a chained-mode switch, then packs these into a ChallengeSpec and starts
 * SorobanActivity with it. Each group of buttons matches by index a constant array of values, and
 * the activity keeps only indexes and a boolean array as its current choice. Every click changes
 * those fields, recolours all buttons through updateUi and writes every setting to
 * SharedPreferences. onStart reads them back, so choices last across visits. onCreate has to look
 * up the button views first, because updateUi uses them.
 */
package br.net.velnovio.soroban;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CustomChallengeActivity extends OurActivity {
    private static final String SCREEN_NAME = "Custom Challenge";

    /**
     * QUESTION_COUNTS and QUESTION_BUTTON_IDS run in parallel. Button i selects
     * QUESTION_COUNTS[i], and only that index is stored.
     */
    private static final int[] QUESTION_COUNTS = new int[] { 5, 10, 15, 20, 50 };
    private static final int[] QUESTION_BUTTON_IDS = new int[] { R.id.button_questions_5, R.id.button_questions_10,
            R.id.button_questions_15, R.id.button_questions_20, R.id.button_questions_50 };
    private View[] questionCountButtons = new View[QUESTION_COUNTS.length];

    /**
     * DIFFICULTIES and DIFFICULTY_BUTTON_IDS are also matched by index. Reordering one of them
     * without the other changes which difficulty a button picks.
     */
    private static final int[] DIFFICULTIES = new int[] { ChallengeConsts.DIFFICULTY_EASY,
            ChallengeConsts.DIFFICULTY_MEDIUM, ChallengeConsts.DIFFICULTY_HARD };
    private static final int[] DIFFICULTY_BUTTON_IDS = new int[] { R.id.button_difficulty_easy,
            R.id.button_difficulty_medium, R.id.button_difficulty_hard };
    private View[] difficultyButtons = new View[DIFFICULTIES.length];

    // add, sub, mul, div
    private static final int[] QUESTION_TYPES = new int[] { ChallengeConsts.TYPE_ADDITION,
            ChallengeConsts.TYPE_ADD_SUBTRACT, ChallengeConsts.TYPE_ADVANCED_MULTIPLY,
            ChallengeConsts.TYPE_DIVISION };
    /**
     * Button i toggles curTypes[i], which launchChallenge maps to QUESTION_TYPES[i], so both
     * arrays must keep the same order.
     */
    private static final int[] QUESTION_TYPE_BUTTON_IDS = new int[] { R.id.button_question_type_add,
            R.id.button_question_type_sub, R.id.button_question_type_mul, R.id.button_question_type_div };

    private View[] questionTypeButtons = new View[QUESTION_TYPES.length];
    private int curQuestionCountIndex;
    private int curDifficultyIndex;
    /**
     * One flag per entry in QUESTION_TYPES. The type listener refuses to clear the last true flag.
     */
    private boolean[] curTypes = new boolean[QUESTION_TYPES.length];
    private boolean chainedModeActive = false;

    private int highlightBackgroundColor;
    private int nonHighlightBackgroundColor;
    private View chainedModeButton;

    private static final String SP_NAME = "CustomChallenge";
    private static final String SP_KEY_FORMAT_VERSION = "SP_KEY_FORMAT_VERSION";
    private static final String SP_KEY_QUESTION_COUNT_INDEX = "SP_KEY_QUESTION_COUNT_INDEX";
    private static final String SP_KEY_DIFFICULTY_INDEX = "SP_KEY_DIFFICULTY_INDEX";
    private static final String SP_KEY_QUESTION_TYPES = "SP_KEY_QUESTION_TYPES";
    private static final String SP_KEY_CHAINED_MODE = "SP_KEY_CHAINED_MODE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_challenge);
        findViewById(R.id.up_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        highlightBackgroundColor = getResources().getColor(R.color.button_color);
        nonHighlightBackgroundColor = getResources().getColor(R.color.button_dim_color);

        for (int i = 0; i < QUESTION_BUTTON_IDS.length; i++) {
            questionCountButtons[i] = findViewById(QUESTION_BUTTON_IDS[i]);
            questionCountButtons[i].setOnClickListener(makeQuestionCountButtonListener(i));
        }

        for (int i = 0; i < DIFFICULTY_BUTTON_IDS.length; i++) {
            difficultyButtons[i] = findViewById(DIFFICULTY_BUTTON_IDS[i]);
            difficultyButtons[i].setOnClickListener(makeDifficultyButtonListener(i));
        }

        for (int i = 0; i < QUESTION_TYPE_BUTTON_IDS.length; i++) {
            questionTypeButtons[i] = findViewById(QUESTION_TYPE_BUTTON_IDS[i]);
            questionTypeButtons[i].setOnClickListener(makeQuestionTypeButtonListener(i));
        }

        chainedModeButton = findViewById(R.id.button_chain_mode);
        chainedModeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                toggleChainedMode();
            }
        });

        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                launchChallenge();
            }
        });

        // This first pass uses the field defaults. onStart then loads the saved settings and
        // paints the buttons again.
        updateUi();
        overridePendingTransition(0, 0);
    }

    /**
     * Each factory captures the button's index in a final parameter, so every listener knows which
     * slot it sets.
     */
    private View.OnClickListener makeQuestionCountButtonListener(final int i) {
        return new View.OnClickListener() {
            public void onClick(View view) {
                curQuestionCountIndex = i;
                updateUi();
                saveSettings();
            }
        };
    }

    private View.OnClickListener makeQuestionTypeButtonListener(final int i) {
        return new View.OnClickListener() {
            public void onClick(View view) {
                // Flips the flag first and turns it back on if no type is left. Tapping the only
                // active type therefore leaves it on.
                curTypes[i] = !curTypes[i];
                if (numTypesSelected() <= 0) {
                    curTypes[i] = true; // can't have none
                }
                updateUi();
                saveSettings();
            }
        };
    }

    private View.OnClickListener makeDifficultyButtonListener(final int i) {
        return new View.OnClickListener() {
            public void onClick(View view) {
                curDifficultyIndex = i;
                updateUi();
                saveSettings();
            }
        };
    }

    private void toggleChainedMode() {
        chainedModeActive = !chainedModeActive;
        updateUi();
        saveSettings();
    }

    private int numTypesSelected() {
        int result = 0;
        // Using questionTypeButtons.length works because it equals curTypes.length; both are sized
        // from QUESTION_TYPES.
        for (int i = 0; i < questionTypeButtons.length; i++) if (curTypes[i]) ++result;
        return result;
    }

    private void setButtonHighlighted(View button, boolean highlighted) {
        button.setBackgroundColor(highlighted ? highlightBackgroundColor : nonHighlightBackgroundColor);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here instead of in onCreate reads the settings again each time the screen
        // becomes visible.
        loadSettings();
        updateUi();
        Analytics.sendScreenView(this, SCREEN_NAME);
    }

    private void updateUi() {
        for (int i = 0; i < questionCountButtons.length; i++)
            setButtonHighlighted(questionCountButtons[i], curQuestionCountIndex == i);
        for (int i = 0; i < questionTypeButtons.length; i++) setButtonHighlighted(questionTypeButtons[i], curTypes[i]);
        for (int i = 0; i < difficultyButtons.length; i++) setButtonHighlighted(difficultyButtons[i], curDifficultyIndex == i);
        setButtonHighlighted(chainedModeButton, chainedModeActive);
    }

    /**
     * Sets one bit per true entry, with index 0 in bit 0. For example, {true,false,true,false}
     * sets bits 1 and 4, which gives 5.
     */
    private static int boolArrayToInt(boolean[] a) {
        int bitmap = 0;
        int bit = 1;
        for (int i = 0; i < a.length; i++) {
            if (a[i]) bitmap |= bit;
            bit <<= 1;
        }
        return bitmap;
    }

    /**
     * Reverses boolArrayToInt. The value 5 with size 4 gives {true,false,true,false}. Bits at or
     * above size are ignored.
     */
    private static boolean[] intToBoolArray(int intValue, int size) {
        boolean[] result = new boolean[size];
        int bit = 1;
        for (int i = 0; i < size; i++) {
            result[i] = (intValue & bit) != 0;
            bit <<= 1;
        }
        return result;
    }

    private void saveSettings() {
        // All five keys are written in a single commit, which finishes before this method returns.
        getSharedPreferences(SP_NAME, MODE_PRIVATE).edit().putInt(SP_KEY_FORMAT_VERSION, 1)
                .putInt(SP_KEY_QUESTION_COUNT_INDEX, curQuestionCountIndex)
                .putInt(SP_KEY_DIFFICULTY_INDEX, curDifficultyIndex)
                .putInt(SP_KEY_QUESTION_TYPES, boolArrayToInt(curTypes))
                .putBoolean(SP_KEY_CHAINED_MODE, chainedModeActive).commit();
    }

    private void loadSettings() {
        SharedPreferences sp = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        curQuestionCountIndex = sp.getInt(SP_KEY_QUESTION_COUNT_INDEX, 0);
        curDifficultyIndex = sp.getInt(SP_KEY_DIFFICULTY_INDEX, 0);
        // A default bitmap of 1 selects only the first type, addition, so a first run begins with
        // one type active.
        curTypes = intToBoolArray(sp.getInt(SP_KEY_QUESTION_TYPES, 1), curTypes.length);
        chainedModeActive = sp.getBoolean(SP_KEY_CHAINED_MODE, false);
    }

    private void launchChallenge() {
        ChallengeSpec cs = new ChallengeSpec(ChallengeConsts.TYPE_CUSTOM);
        List<Integer> types = new ArrayList<Integer>();
        // Collects the selected type codes in QUESTION_TYPES order, which drives the round-robin
        // below.
        for (int i = 0; i < QUESTION_TYPES.length; i++) if (curTypes[i]) types.add(QUESTION_TYPES[i]);
        int nQuestions = QUESTION_COUNTS[curQuestionCountIndex];
        if (nQuestions <= 0 || types.size() <= 0) {
            Logger.LOGE("Error: no questions or no types (bug).");
            return;
        }

        int difficulty = DIFFICULTIES[curDifficultyIndex];

        // generate questions
        for (int i = 0; i < nQuestions; i++) {
            // Goes through the selected types in turn. With add and div selected and 5 questions,
            // i % 2 gives add, div, add, div, add, so the counts per type differ by at most one.
            int qCode = ChallengeConsts.challengeCode(types.get(i % types.size()), difficulty);
            // In chained mode every question code gets FLAG_CHAINED added on top of its type and
            // difficulty.
            if (chainedModeActive) qCode |= ChallengeConsts.FLAG_CHAINED;
            cs.addQuestionSpec(qCode);
        }
        // Shuffling after the round-robin hides the repeating type order from the player.
        cs.shuffleQuestions();

        Intent intent = new Intent(this, SorobanActivity.class);
        // The spec travels as a Bundle extra under EXTRA_CHALLENGE_SPEC for SorobanActivity to
        // read.
        intent.putExtra(SorobanActivity.EXTRA_CHALLENGE_SPEC, cs.toBundle());
        startActivity(intent);
    }
}
