/*
 * Runs an on-screen soroban in one of three modes chosen from the launching intent: free play, a
 * timed challenge with a fixed list of questions, or relax mode, where each correct answer counts
 * toward unlocking a sticker. SorobanView reports bead moves to onSorobanValueChanged. That method
 * refreshes the digit legend and question text, then compares the bead value with challengeAnswer.
 * It either accepts the answer at once or waits for the submit button, depending on the
 * manual-submit preference. advanceToNextQuestion then either steps the challenge, ending with the
 * win screen after the last question, or records sticker progress and builds another relax
 * question. All answer feedback goes through setAnswerState. The challenge clock is a pausable
 * accumulator that onResume, onPause and the answer states start and stop, and a handler loop
 * redraws it until onDestroy clears the handler.
 */
package br.net.velnovio.soroban;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.net.velnovio.soroban.data.StickersData;
import br.net.velnovio.soroban.data.ThemeData;

/**
 * Registers itself as the SorobanView listener in onCreate, so every bead change arrives in
 * onSorobanValueChanged.
 */
public class SorobanActivity extends OurActivity implements SorobanView.Listener {
    /**
     * Bundle extra read with ChallengeSpec.fromBundle. When it is present, challenge mode is
     * chosen and the relax sticker extra is not read at all.
     */
    public static final String EXTRA_CHALLENGE_SPEC = "br.net.velnovio.soroban.EXTRA_CHALLENGE_SPEC";
    /**
     * Result extra holding the relax sticker id. It is set together with RESULT_UNLOCKED_STICKER
     * just before the activity finishes.
     */
    public static final String RESULT_EXTRA_STICKER_ID = "br.net.velnovio.soroban.RESULT_EXTRA_STICKER_ID";

    // Intent parameter telling the activity which sticker to associate the training with.
    // The presence of this parameter means 'relax mode'.
    // If ChallengeSpec mode or Free Mode, this parameter is ignored.
    public static final String EXTRA_RELAX_MODE_STICKER_ID =
            "br.net.velnovio.soroban.EXTRA_RELAX_MODE_STICKER_ID";

    /**
     * The mode is fixed once in onCreate. It decides which panels are visible, whether the clock
     * is shown, and what advancing to the next question does.
     */
    private static final int MODE_FREE = 0;
    private static final int MODE_CHALLENGE = 1;
    private static final int MODE_RELAX = 2;

    /**
     * Custom result code returned to the caller when a relax session completes the last step a
     * sticker needs.
     */
    public static final int RESULT_UNLOCKED_STICKER = 1000;

    // These are the raw resource IDs for the bead sounds. They will be picked at random
    // when the user moves a bead.
    static final int BEAD_SOUNDS[] = {R.raw.sfx_bead_1, R.raw.sfx_bead_2,
                R.raw.sfx_bead_3};

    /**
     * Controls the feedback bars, the submit button icon and whether beads can move. Every change
     * goes through setAnswerState.
     */
    private enum AnswerState {
        NOT_ANSWERED, // user hasn't answered the question yet. Anything goes.
        AUTO_RIGHT,   // (used in automatic mode) : answered correctly
        MANUAL_RIGHT, // (manual submit mode) : user's answer was correct but not yet confirmed
        MANUAL_WRONG  // (manual submit mode) : user's answer was incorrect but not yet erased
    };

    // layout stuff
    TextView[] digitValueViews = null; // digit legend

    // game state
    int mode;
    /**
     * Expected value for the current question. Its previous value is passed into
     * Utils.generateChallenge when the next question is built.
     */
    int challengeAnswer;
    /**
     * Value the restore button moves the beads back to. resetSoroban sets it to startingValue, and
     * updateQuestionDisplay sets it to partialAnswer once the beads have shown that value.
     */
    int restoreValue;

    // In Relax Mode, the ID of the sticker that we associate to this session
    String relaxModeStickerId = null;

    /**
     * Null outside challenge mode; onCreate also uses its presence to pick the analytics screen
     * name.
     */
    ChallengeSpec challengeSpec;

    /**
     * The clock starts paused. accumElapsed holds milliseconds from finished running spans, and
     * timerResumeTime marks when the current span began (-1 while paused). No time counts until
     * resumeChallengeTimer runs.
     */
    boolean timerPaused = true;
    long accumElapsed = 0;
    long timerResumeTime = -1;
    /**
     * True while the overflow menu is shown or fading in. Every toggleOverflowMenu call flips it.
     */
    boolean showingMenu = false;
    /**
     * Created in onCreate. It runs the clock tick and the delayed hiding of the main screen, and
     * onDestroy clears it.
     */
    Handler handler = null;
    TextView timeDisplayView = null;
    ThemeData.ThemeInfo theme; // current theme
    /**
     * Saved in onCreate before any state change, so that NOT_ANSWERED can put it back after the
     * manual states replace it.
     */
    Drawable origAnswerButtonBg; // original background of the answer button
    StickerView stickerView;
    TextView stickerProgressText;
    StickersData.StickerInfo relaxModeStickerInfo; // info about the sticker associated to the Relax Mode session

    /**
     * Starts as NOT_ANSWERED, which onResume requires before it resumes the clock.
     */
    AnswerState answerState = AnswerState.NOT_ANSWERED;
    /**
     * True only in challenge or relax mode with the manual-submit preference on. In that case
     * right answers are never accepted automatically.
     */
    boolean manualSubmit;
    String analyticsScreenName = "";
    String question = "";
    /**
     * HTML text shown in place of question while the beads show partialAnswer.
     */
    String questionWithPartialAnswer = "";
    int partialAnswer = -1;
    /**
     * Beads are reset to this value for each question. A nonzero value appears as a bracketed
     * prefix: 25 shows as "[25]".
     */
    int startingValue = 0;

    /**
     * Kept so that a running slide-in of the submit hint can be cancelled when the beads move away
     * from the right answer.
     */
    ViewPropertyAnimator submitAnswerHintAnimator;

    // last time we showed the rate bar (0 if none)
    private static long sLastShowedRateBar = 0;
    private static long sLastShownMathCreaturesBanner = 0;

    // elapsed time (in seconds) currently shown in the timer display
    private int displayedTime = -1;
    /**
     * Wall-clock time when startChallenge ran. The time shown and recorded comes from the pausable
     * clock fields instead.
     */
    long challengeStartTime;
    /**
     * Zero-based index of the current challenge question. It is -1 before the first advance and
     * equals the question count after the last one.
     */
    int curChallengeQuestion;
    /**
     * Plays bead, correct and wrong sounds. It is created near the end of onCreate, so nothing
     * earlier in onCreate may play a sound.
     */
    SfxPlayer sfxPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_soroban);

        final SorobanView sorobanView = findViewById(R.id.soroban_view);
        sorobanView.setSorobanListener(this);

        // The button's background is captured here, before setAnswerState can swap it, so that it
        // can be restored later.
        origAnswerButtonBg = findViewById(R.id.submit_answer).getBackground();

        // initialize digit legend
        digitValueViews = new TextView[9];
        // Legend view i shows the digit worth 10^i, so index 0 is the ones column.
        digitValueViews[0] = findViewById(R.id.digit_0);
        digitValueViews[1] = findViewById(R.id.digit_1);
        digitValueViews[2] = findViewById(R.id.digit_2);
        digitValueViews[3] = findViewById(R.id.digit_3);
        digitValueViews[4] = findViewById(R.id.digit_4);
        digitValueViews[5] = findViewById(R.id.digit_5);
        digitValueViews[6] = findViewById(R.id.digit_6);
        digitValueViews[7] = findViewById(R.id.digit_7);
        digitValueViews[8] = findViewById(R.id.digit_8);

        // Mode selection: a challenge bundle wins; otherwise the sticker extra decides between
        // relax and free mode.
        Bundle challengeSpecBundle = getIntent().getBundleExtra(EXTRA_CHALLENGE_SPEC);
        if (challengeSpecBundle != null) {
            challengeSpec = ChallengeSpec.fromBundle(challengeSpecBundle);
            mode = MODE_CHALLENGE;
        } else {
            relaxModeStickerId = getIntent().getStringExtra(EXTRA_RELAX_MODE_STICKER_ID);
            mode = relaxModeStickerId != null ? MODE_RELAX : MODE_FREE;
            // An id that is not in STICKERS leaves relaxModeStickerInfo null. The relax size
            // choice below then falls back to the medium soroban.
            relaxModeStickerInfo = StickersData.STICKERS.get(relaxModeStickerId);
        }

        if (challengeSpec != null) {
            analyticsScreenName = "Soroban: " + ChallengeConsts.toDebugString(
                        challengeSpec.getChallengeCode());
        } else if (relaxModeStickerId != null) {
            analyticsScreenName = "Soroban: Relax";
        } else {
            analyticsScreenName = "Soroban: Free Mode";
        }

        stickerView = findViewById(R.id.sticker_view);
        stickerProgressText = findViewById(R.id.sticker_progress_text);

        // Free mode reads the stored size preference and passes false so it is not rewritten.
        // Challenge mode asks the spec, and relax mode asks the sticker.
        if (mode == MODE_FREE) {
            setSorobanConfig(Preferences.instance(this).useWideSoroban() ?
                    SorobanView.CONFIG_LARGE : SorobanView.CONFIG_MEDIUM, false);
        } else if (mode == MODE_CHALLENGE) {
            setSorobanConfig(challengeSpec.needsLargeSoroban() ? SorobanView.CONFIG_LARGE :
                SorobanView.CONFIG_MEDIUM, false);
            // The size toggle is hidden in challenge and relax modes, so only free mode can change
            // and store the soroban size.
            findViewById(R.id.toggle_size_button).setVisibility(View.GONE);
            // This path runs before handler and sfxPlayer exist. It only enters NOT_ANSWERED,
            // which neither posts to the handler nor plays a sound.
            startChallenge();
        } else {
            setSorobanConfig((relaxModeStickerInfo != null &&
                    relaxModeStickerInfo.needsLargeSoroban) ?
                    SorobanView.CONFIG_LARGE : SorobanView.CONFIG_MEDIUM, false);
            findViewById(R.id.toggle_size_button).setVisibility(View.GONE);
            // As with startChallenge, this builds the first question while handler and sfxPlayer
            // are still null.
            startRelax();
            // Runs after startRelax and reads the same sticker id and info.
            configureUiForRelaxMode();
        }

        // The question container shows in challenge and relax modes. The timer and question box
        // show only in challenge mode.
        findViewById(R.id.question_container).setVisibility(mode == MODE_FREE ?
                View.GONE : View.VISIBLE);
        findViewById(R.id.timer_box).setVisibility(mode == MODE_CHALLENGE ?
                View.VISIBLE : View.GONE);
        findViewById(R.id.question_box).setVisibility(mode == MODE_CHALLENGE ?
                View.VISIBLE : View.GONE);

        if (mode == MODE_CHALLENGE) {
            // Both boxes move at 1 px per ms: the question box covers 250 px in 250 ms, and the
            // timer box covers 500 px in 500 ms.
            long delay = 250;
            View questionBox = findViewById(R.id.question_box);
            questionBox.setTranslationX(-250.f);
            questionBox.animate()
                    .translationX(0)
                    .setDuration(delay);

            View timerBox = findViewById(R.id.timer_box);
            timerBox.setTranslationX(-500.f);
            timerBox.animate()
                    .translationX(0)
                    .setDuration(delay * 2);
        }

        // Each overflow item first closes the menu through toggleOverflowMenu, so that showingMenu
        // stays in step with what is on screen.
        findViewById(R.id.overflow_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOverflowMenu();
            }
        });

        findViewById(R.id.overflow_reset_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOverflowMenu();
                ((SorobanView) findViewById(R.id.soroban_view)).resetBeads();
                Analytics.sendEvent(SorobanActivity.this, Analytics.CATEGORY_APP,
                        Analytics.ACTION_APP_RESET, "", 0L);
            }
        });

        findViewById(R.id.manual_entry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOverflowMenu();
                doManualEntry();
            }
        });

        // The next button shares advanceToNextQuestion with the submit button's second press.
        findViewById(R.id.next_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                advanceToNextQuestion();
            }
        });

        findViewById(R.id.toggle_size_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOverflowMenu();
                toggleSorobanSize();
            }
        });

        findViewById(R.id.up_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.restore_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRestoreClicked();
            }
        });

        findViewById(R.id.fix_wrong_placement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Used when the beads show challengeAnswer × 1000. It puts the beads on the answer
                // itself and hides the hint.
                sorobanView.resetBeads(challengeAnswer);
                findViewById(R.id.wrong_placement_hint_bar).setVisibility(View.GONE);
                // Called directly so that the legend, question text and automatic acceptance run
                // for the corrected value.
                onSorobanValueChanged(challengeAnswer);
            }
        });

        // When hidden, the legend bar's views are still updated by updateLegend.
        if (!Preferences.instance(this).showDigitValues()) {
            findViewById(R.id.digit_value_bar).setVisibility(View.GONE);
        }

        // The no-argument Handler binds to the calling thread's Looper, which is the main thread
        // in onCreate, so posted runnables may touch views.
        handler = new Handler();

        if (mode == MODE_CHALLENGE) {
            // Starts the self-reposting clock loop, only in challenge mode.
            updateTimeDisplay();
        }

        updateLegend(0);
        initTheme();
        showRestoreButton(false);

        // In anzan mode, the reveal button pops from 10% to full scale over 250 ms.
        boolean isAnzanMode = Preferences.instance(this).anzanMode();
        findViewById(R.id.anzan_reveal_button).setVisibility(isAnzanMode ?
                View.VISIBLE : View.GONE);
        if (isAnzanMode) {
            findViewById(R.id.anzan_reveal_button).setScaleX(0.1f);
            findViewById(R.id.anzan_reveal_button).setScaleY(0.1f);
            findViewById(R.id.anzan_reveal_button).animate()
                    .setDuration(250)
                    .scaleX(1)
                    .scaleY(1);

            findViewById(R.id.anzan_reveal_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleAnzanReveal();
                }
            });
        }

        // in challenge/relax modes, we may display the 'submit answer' button. In free
        // mode, we do not.
        manualSubmit = (mode == MODE_CHALLENGE || mode == MODE_RELAX) &&
                Preferences.instance(this).manualSubmit();
        // The submit button is shown and wired only when manualSubmit is true.
        // onSubmitAnswerClicked asserts this.
        findViewById(R.id.submit_answer).setVisibility(manualSubmit ?
                View.VISIBLE : View.GONE);
        if (manualSubmit) {
            findViewById(R.id.submit_answer).setOnClickListener(view -> onSubmitAnswerClicked());
        }
        sfxPlayer = new SfxPlayer(this);
        // Bead sounds are preloaded in every mode. The correct-answer sound is preloaded only in
        // the modes that can accept answers.
        for (int resId : BEAD_SOUNDS) {
            sfxPlayer.preload(resId);
        }
        if (mode == MODE_CHALLENGE || mode == MODE_RELAX) {
            sfxPlayer.preload(R.raw.sfx_correct);
        }

        // no animations between activities, please
        overridePendingTransition(0, 0);
    }

    private void initTheme() {
        // Colors and drawables below are fixed for the lifetime of the activity, since the theme
        // is read only here.
        theme = ThemeManager.instance(this).currentTheme();

        // colors
        findViewById(android.R.id.content).setBackgroundColor(theme.backgroundColor);

        ((TextView) findViewById(R.id.question)).setTextColor(theme.primaryColor);
        ((TextView) findViewById(R.id.question_prefix)).setTextColor(
                Utils.replaceColorAlpha(theme.primaryColor, 48));

        for (TextView v : digitValueViews) {
            v.setTextColor(theme.highlightColor);
        }
        ((ImageButton) findViewById(R.id.overflow_button))
                .setImageResource(theme.isLightTheme ?
                        R.drawable.button_overflow_black :
                        R.drawable.button_overflow_white);
        ((TextView) findViewById(R.id.correct_label)).setTextColor(theme.backgroundColor);
        findViewById(R.id.correct_answer_bar).setBackgroundColor(theme.highlightColor);

        ThemeManager.instance(this).setUpButton((Button) findViewById(R.id.next_question));

        Analytics.sendEvent(this, Analytics.CATEGORY_THEMES, Analytics.ACTION_THEME_USED, theme.name);

        // One round background, chosen by light or dark theme, is shared by the up, restore and
        // anzan buttons.
        int buttonBgRes = theme.isLightTheme ?
                R.drawable.button_bg_round_light_theme : R.drawable.button_bg_round_dark_theme;
        findViewById(R.id.up_button).setBackgroundResource(buttonBgRes);
        findViewById(R.id.restore_button).setBackgroundResource(buttonBgRes);
        findViewById(R.id.anzan_reveal_button).setBackgroundResource(buttonBgRes);

        findViewById(R.id.pattern_dark_mask).setVisibility(
                theme.isLightTheme ? View.VISIBLE : View.GONE);

        // Only the light theme recolors the hint to black. A dark theme keeps the layout's own
        // colors.
        if (theme.isLightTheme) {
            ((TextView) findViewById(R.id.submit_answer_hint_text))
                    .setTextColor(0xff000000);
            ((ImageView) findViewById(R.id.submit_answer_hint_icon))
                    .setImageResource(R.drawable.ic_arrow_up_black);
        }
    }

    /**
     * Changing the state always hides the submit hint first. It then sets the bars, the bead mode,
     * the button look and the sound. Both right states pause the clock and lock the beads. The
     * wrong state leaves the clock running and the beads movable. NOT_ANSWERED never resumes the
     * clock, so callers resume it themselves.
     */
    private void setAnswerState(AnswerState newState) {
        SorobanView sorobanView = findViewById(R.id.soroban_view);
        View feedbackBar = findViewById(R.id.answer_feedback_bar);
        View correctBar = findViewById(R.id.correct_answer_bar);
        TextView correctLabel = findViewById(R.id.correct_label);
        TextView feedbackText = findViewById(R.id.answer_feedback);
        ImageButton submitAnswerButton = findViewById(R.id.submit_answer);

        findViewById(R.id.submit_answer_hint).setVisibility(View.GONE);
        answerState = newState;

        // the soroban is read-only while it shows a right answer
        switch (answerState) {
            case NOT_ANSWERED:
                // Clears both feedback bars, unlocks the beads, and gives the submit button back
                // its checkmark and original background.
                findViewById(R.id.answer_feedback_bar).setVisibility(View.GONE);
                correctBar.setVisibility(View.GONE);
                sorobanView.setMode(SorobanView.MODE_FREE);

                submitAnswerButton.setImageResource(R.drawable.ic_checkmark);
                submitAnswerButton.setBackground(origAnswerButtonBg);
                break;
            // Automatic acceptance: the correct bar shows the formatted answer, the beads lock,
            // and the restore button hides.
            case AUTO_RIGHT:
                pauseChallengeTimer();
                correctLabel.setText(getString(R.string.correct_answer_fmt,
                        Utils.formatInt(this, challengeAnswer)));
                correctBar.setVisibility(View.VISIBLE);
                sorobanView.setMode(SorobanView.MODE_READ_ONLY);
                showRestoreButton(false);
                doVibrateFeedback();
                sfxPlayer.play(R.raw.sfx_correct);
                break;
            // For question "3 + 4" with answer 7, the text "3 + 4 = 7" is inserted into
            // correct_answer_fmt. The chevron icon means the next press of this button advances.
            case MANUAL_RIGHT:
                pauseChallengeTimer();
                feedbackBar.setBackgroundResource(R.color.correct_bg_color);
                feedbackText.setText(getString(R.string.correct_answer_fmt,
                        question + " = " + Utils.formatInt(this, challengeAnswer)));
                feedbackBar.setVisibility(View.VISIBLE);
                sorobanView.setMode(SorobanView.MODE_READ_ONLY);
                showRestoreButton(false);
                doVibrateFeedback();

                submitAnswerButton.setBackgroundResource(R.drawable.button_bg_semitransp);
                submitAnswerButton.setImageResource(R.drawable.ic_chevron_right_white_24dp);
                sfxPlayer.play(R.raw.sfx_correct);
                break;
            // The beads stay movable here. The next bead move or button press returns the state to
            // NOT_ANSWERED.
            case MANUAL_WRONG:
                feedbackBar.setBackgroundResource(R.color.error_bg_color);
                feedbackText.setText(getString(R.string.wrong_answer));
                feedbackBar.setVisibility(View.VISIBLE);

                // let them know they got it wrong and they can erase
                submitAnswerButton.setImageResource(R.drawable.ic_close_white_24dp);
                submitAnswerButton.setBackgroundResource(R.drawable.button_bg_semitransp);
                sfxPlayer.play(R.raw.sfx_wrong);
                break;
            default:
                Logger.LOGW("Invalid answer state " + answerState);
                break;
        }
    }

    // Called when the user clicks the 'submit answer' button. Note that some
    // interpretation is needed depending on the answer state.
    private void onSubmitAnswerClicked() {
        Logger.ASSERT(manualSubmit,
                "onSubmitAnswerClicked can only be called if manualSubmit is true");
        // Once this is recorded, onSorobanValueChanged stops showing the first-time submit hint.
        RecordKeeper.instance(this).setHasUsedAnswerButton(true);

        if (answerState == AnswerState.NOT_ANSWERED) {
            // they are submitting an answer. Let's see if they got it right or wrong.
            SorobanView soroban = findViewById(R.id.soroban_view);
            // The answer is judged on the current bead value, which may have been set by a drag,
            // manual entry or restore.
            setAnswerState(isRightAnswer(soroban.value()) ?
                    AnswerState.MANUAL_RIGHT : AnswerState.MANUAL_WRONG);
        } else if (answerState == AnswerState.MANUAL_RIGHT) {
            // they already got this one right, now they are advancing to next
            advanceToNextQuestion();
        } else if (answerState == AnswerState.MANUAL_WRONG) {
            // they got this one wrong, now they are trying again; reset
            setAnswerState(AnswerState.NOT_ANSWERED);
        }
    }

    // Soroban value changed (user moved a bead)
    @Override
    public void onSorobanValueChanged(int value) {
        // The legend is refreshed on every change, including changes made while dragging.
        updateLegend(value);
        SorobanView soroban = findViewById(R.id.soroban_view);

        // if the current answer state is such that it prevents the user from
        // moving the beads, un-do that state.
        if (answerState == AnswerState.MANUAL_WRONG) { // try again
            setAnswerState(AnswerState.NOT_ANSWERED);
        }

        // Runs after the possible reset from MANUAL_WRONG. It may also move restoreValue to
        // partialAnswer.
        updateQuestionDisplay();

        // are we in challenge/relax and auto mode? Then certain answers
        // should be accepted automatically.
        if ((mode == MODE_CHALLENGE || mode == MODE_RELAX) &&
                isRightAnswer(value) &&
                !soroban.isDragging() && !manualSubmit) {
            // this is right!
            setAnswerState(AnswerState.AUTO_RIGHT);
        } else {
            // answer not accepted automatically
            if (manualSubmit && !RecordKeeper.instance(this).hasUsedAnswerButton()) {
                // The hint is only for users who have never pressed submit. It slides in from 200
                // px to the right over 200 ms when the beads show the answer, and is cancelled and
                // hidden otherwise.
                View hint = findViewById(R.id.submit_answer_hint);

                if (isRightAnswer(value)) {
                    hint.setVisibility(View.VISIBLE);
                    hint.setTranslationX(200f);
                    hint.setAlpha(0f);
                    submitAnswerHintAnimator = hint.animate()
                            .translationX(0f)
                            .setDuration(200)
                            .alpha(1f);
                    submitAnswerHintAnimator.start();
                } else {
                    if (submitAnswerHintAnimator != null) {
                        submitAnswerHintAnimator.cancel();
                    }
                    submitAnswerHintAnimator = null;
                    hint.setVisibility(View.GONE);
                }
            }

            // Flags an answer entered three columns too high. For answer 7 the beads read 7000.
            // The hint waits until dragging stops.
            if ((mode == MODE_CHALLENGE || mode == MODE_RELAX) &&
                    isWronglyPlacedRightAnswer(value) && !soroban.isDragging()) {
                findViewById(R.id.wrong_placement_hint_bar).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.wrong_placement_hint_bar).setVisibility(View.GONE);
            }

            double r = Math.random();
            // Math.random is in [0, 1), so with three sounds r=0.7 gives floor(2.1)=2. The modulo
            // keeps the index within the array.
            int soundIndex = ((int) Math.floor(r * BEAD_SOUNDS.length)) % BEAD_SOUNDS.length;
            // A bead sound plays only when the move was not accepted automatically; an accepted
            // move plays the correct sound instead.
            sfxPlayer.play(BEAD_SOUNDS[soundIndex], 1.0f);

            // Any move that is not accepted offers the restore button. showRestoreButton ignores
            // repeat requests.
            showRestoreButton(true);
        }
    }

    private void onRestoreClicked() {
        SorobanView sorobanView = findViewById(R.id.soroban_view);
        // Restore only acts while the view is in MODE_FREE. In MODE_READ_ONLY the beads display an
        // accepted answer.
        if (sorobanView.mode != SorobanView.MODE_FREE) {
            Logger.LOGE_AND_ABORT_DEBUG("Restore button should only get clicked in MODE_FREE.");
            return;
        }

        // move beads to restoreValue
        sorobanView.resetBeads(restoreValue);
        // The restore button hides after use and comes back on the next bead move.
        showRestoreButton(false);

        Analytics.sendEvent(this, Analytics.CATEGORY_APP, Analytics.ACTION_APP_RESTORE,
                restoreValue == 0 ? "TO_ZERO" : "TO_PARTIAL");
    }

    /**
     * An exact match is required. Only the value challengeAnswer × 1000 gets its own handling.
     */
    private boolean isRightAnswer(int val) {
        return val == challengeAnswer;
    }

    private boolean isWronglyPlacedRightAnswer(int val) {
        return val == challengeAnswer * 1000;
    }

    @Override
    public void onSorobanGuidedBeadsDone() {
        // uninteresting
    }

    /**
     * The state is reset first so that the feedback from the last answer clears. In challenge
     * mode, advanceChallenge returns true after the last question, and the clock then stays paused
     * for endChallenge. Otherwise the clock resumes after being paused by the right answer. Relax
     * mode records progress, then builds the next question. Free mode only resets the state.
     */
    private void advanceToNextQuestion() {
        setAnswerState(AnswerState.NOT_ANSWERED);

        if (mode == MODE_CHALLENGE) {
            if (advanceChallenge()) {
                endChallenge();
            } else {
                resumeChallengeTimer();
            }
        } else if (mode == MODE_RELAX) {
            incrementStickerProgress();
            advanceRelax();
        }
    }

    // called when the user completes a Relax Mode question: increment the number of steps
    // needed to unlocks the sticker associated with this activity
    private void incrementStickerProgress() {
        RecordKeeper record = RecordKeeper.instance(this);
        int curSteps = record.getStickerStepsCompleted(relaxModeStickerId);
        // Progress stops counting at stepsToUnlock, so repeated answers cannot push the stored
        // count past it.
        if (curSteps >= relaxModeStickerInfo.stepsToUnlock) {
            return; // already fully unlocked
        }

        record.incrementStickerStepsCompleted(relaxModeStickerId);
        updateSticker(true);

        // curSteps is the value read before the increment. With stepsToUnlock 10 and curSteps 9,
        // the count becomes 10, the result is set and the activity finishes.
        if (curSteps + 1 >= relaxModeStickerInfo.stepsToUnlock) {
            // sticker just got unlocked
            Intent result = new Intent();
            result.putExtra(RESULT_EXTRA_STICKER_ID, relaxModeStickerId);
            setResult(RESULT_UNLOCKED_STICKER, result);
            finish();
        }
    }

    /**
     * Drops the question container from 200 px above into place over 250 ms.
     */
    private void animateChallengeQuestion() {
        View v = findViewById(R.id.question_container);
        v.setTranslationY(-200f);
        v.animate()
                .translationY(0)
                .setDuration(250);
    }

    /**
     * Used for each new question. The beads move to startingValue and unlock, the feedback clears,
     * and restore points back at the starting value until a partial answer is seen.
     */
    private void resetSoroban() {
        SorobanView sorobanView = findViewById(R.id.soroban_view);
        sorobanView.resetBeads(startingValue);
        sorobanView.setMode(SorobanView.MODE_FREE);
        setAnswerState(AnswerState.NOT_ANSWERED);
        restoreValue = startingValue;
        showRestoreButton(false);
    }

    /**
     * Acts only on a change of visibility, so repeated calls with the same flag do not restart the
     * animation. Showing pops the button from 10% to full scale over 250 ms, and hiding is
     * immediate.
     */
    private void showRestoreButton(boolean show) {
        View restoreButton = findViewById(R.id.restore_button);
        // this can animate
        if (restoreButton.getVisibility() == View.GONE && show) {
            restoreButton.setScaleX(0.1f);
            restoreButton.setScaleY(0.1f);
            restoreButton.animate()
                    .setDuration(250)
                    .scaleX(1)
                    .scaleY(1);
            restoreButton.setVisibility(View.VISIBLE);
        } else if (restoreButton.getVisibility() == View.VISIBLE && !show) {
            restoreButton.setVisibility(View.GONE);
        }
    }

    void endChallenge() {
        // The win screen and the main screen cross-fade over 300 ms. The main screen is set GONE
        // through the handler once its fade has had that long.
        final View winScreen = findViewById(R.id.win_screen);
        final View mainScreen  = findViewById(R.id.main_screen);
        winScreen.setVisibility(View.VISIBLE);
        winScreen.setAlpha(0f);

        long anim1Dur = 300;
        winScreen.animate()
                .alpha(1f)
                .setDuration(anim1Dur)
                .start();

        mainScreen.animate()
                .alpha(0f)
                .setDuration(anim1Dur)
                .start();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.main_screen).setVisibility(View.GONE);
            }
        }, anim1Dur);

        findViewById(R.id.win_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final String challengeCompleteText = makeChallengeTypeText(this,
                challengeSpec.getChallengeCode());
        ((TextView) findViewById(R.id.challenge_complete_sub)).setText(challengeCompleteText);

        // Read while the clock is paused by the last right answer. Whole seconds are truncated, so
        // 83,900 ms records as 83.
        int elapsedTime = (int) (elapsedChallengeTime() / 1000);
        // Stays -1 for custom challenges, whose best-time view is hidden below.
        int bestTime = -1;
        RecordKeeper rk = RecordKeeper.instance(this);

        if (!challengeSpec.isCustomChallenge()) {
            // Built-in challenges store the time, then read back the best for comparison.
            rk.trySetBestTime(challengeSpec.getChallengeCode(), elapsedTime);
            bestTime = rk.getBestTime(challengeSpec.getChallengeCode());
        }

        final String formattedTime = Utils.formatTime(this, elapsedTime);
        ((TextView) findViewById(R.id.your_time)).setText(formattedTime);
        // Equality also holds when this run ties an earlier best, and the new-best text shows in
        // that case too.
        if (bestTime == elapsedTime) {
            ((TextView) findViewById(R.id.best_time)).setText(getString(R.string.new_best_time));
        } else {
            ((TextView) findViewById(R.id.best_time)).setText(getString(R.string.best_time_fmt,
                    Utils.formatTime(this, bestTime)));
        }

        ImageView trophyView = findViewById(R.id.trophy);
        if (!challengeSpec.isCustomChallenge()) {
            trophyView.setVisibility(View.VISIBLE);
            trophyView.setImageResource(Utils.TROPHY_RES_IDS[Utils.calcTrophy(this,
                    challengeSpec.getChallengeCode())]);
            findViewById(R.id.best_time).setVisibility(View.VISIBLE);
        } else {
            trophyView.setVisibility(View.GONE);
            findViewById(R.id.best_time).setVisibility(View.GONE);
        }

        findViewById(R.id.win_share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share text template has _TYPE_ and _TIME_ placeholders, filled with the
                // challenge description and the formatted time.
                String shareText = getString(R.string.share_win_text)
                        .replace("_TYPE_", challengeCompleteText)
                        .replace("_TIME_", formattedTime);

                Utils.launchShareFlow(SorobanActivity.this,
                        getString(R.string.share_win_subject), shareText);
            }
        });

        String challengeName = ChallengeConsts.toDebugString(challengeSpec.getChallengeCode());
        Analytics.sendEvent(this, Analytics.CATEGORY_CHALLENGE, Analytics.ACTION_CHALLENGE_END,
                challengeName, elapsedTime);
        Analytics.sendEvent(this, Analytics.CATEGORY_CHALLENGE, Analytics.ACTION_CHALLENGE_END_DISTRIB,
                ChallengeConsts.toDebugString(challengeSpec.getChallengeCode()) + ": " +
                        (elapsedTime / 20 * 20) + "s", elapsedTime);

        // Runs on every completed challenge; the method itself throttles how often the bar
        // appears.
        considerShowingBanner();
    }

    /**
     * Custom challenges get only their type name. Others get "type, difficulty", joined with a
     * comma.
     */
    private static String makeChallengeTypeText(Context ctx, int challengeCode) {
        // a custom challenge has no difficulty
        if (ChallengeConsts.challengeType(challengeCode) == ChallengeConsts.TYPE_CUSTOM) {
            return Utils.getChallengeTypeName(ctx, challengeCode);
        } else {
            return Utils.getChallengeTypeName(ctx, challengeCode) + ", " +
                    Utils.getChallengeDifficultyName(ctx, challengeCode);
        }
    }

    private void considerShowingBanner() {
        RecordKeeper rk = RecordKeeper.instance(this);
        Logger.LOGD("Considering whether to show rate bar.");
        Logger.LOGD("Impression interval: " + Config.MIN_RATE_BAR_IMPRESSION_INTERVAL);
        Logger.LOGD("Last impression: " + sLastShowedRateBar);
        Logger.LOGD("Elapsed: " + (System.currentTimeMillis() - sLastShowedRateBar));
        Logger.LOGD("Has user rated app? " + rk.hasUserRatedApp());

        // Once the user has clicked the rate bar, markUserRatedApp makes this return early on
        // every later check.
        if (rk.hasUserRatedApp()) {
            Logger.LOGD("Not showing rate bar because user already rated app.");
            return;
        }

        // show at most once every 30 minutes
        if (System.currentTimeMillis() > sLastShowedRateBar + Config.MIN_RATE_BAR_IMPRESSION_INTERVAL) {
            Logger.LOGD("Showing rate bar.");
            showRateBar();
        } else {
            Logger.LOGD("Not showing rate bar because not enough time has elapsed.");
        }
    }

    /**
     * The show time is recorded before the bar appears, which starts the throttle interval. The
     * bar slides in from 1000 px to the right over one second. Clicking it marks the app as rated,
     * whether or not the user finishes the rating flow.
     */
    private void showRateBar() {
        Analytics.sendEvent(this, Analytics.CATEGORY_APP, Analytics.ACTION_APP_SHOWED_RATE_BAR);
        sLastShowedRateBar = System.currentTimeMillis();
        final View rateBar = findViewById(R.id.rate_app);
        rateBar.setVisibility(View.VISIBLE);
        rateBar.setTranslationX(1000f);
        rateBar.animate()
                .translationX(0f)
                .setDuration(1000)
                .start();

        rateBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.LOGD("User clicked rate bar. Launching intent to rate.");
                rateBar.setVisibility(View.GONE);
                Analytics.sendEvent(SorobanActivity.this, Analytics.CATEGORY_APP,
                        Analytics.ACTION_APP_CLICKED_RATE_BAR);
                RecordKeeper.instance(SorobanActivity.this).markUserRatedApp();
                Utils.launchRateAppFlow(SorobanActivity.this);
            }
        });
    }

    // update the soroban legend to reflect the current value
    void updateLegend(int value) {
        // Each pass takes one decimal digit and multiplies place by 10. Value 305 gives 5, 0, 3,
        // then zeros for the remaining six views. The largest place, 10^8, still fits in an int.
        int place = 1;
        for (int i = 0; i < digitValueViews.length; i++) {
            digitValueViews[i].setText(Utils.formatInt(this, (value / place) % 10));
            place *= 10;
        }
    }

    void startChallenge() {
        challengeStartTime = System.currentTimeMillis();
        // Starting at -1 makes advanceChallenge's increment land on question 0. Its
        // end-of-challenge return value is ignored here.
        curChallengeQuestion = -1;
        advanceChallenge();
        Analytics.sendEvent(this, Analytics.CATEGORY_CHALLENGE, Analytics.ACTION_CHALLENGE_START,
                ChallengeConsts.toDebugString(challengeSpec.getChallengeCode()));
    }

    void startRelax() {
        advanceRelax();
    }

    void generateQuestion(int questionSpec) {
        // The previous challengeAnswer goes in as an argument. The result then replaces the
        // question text, answer, partial answer and starting value together.
        Utils.GenerateChallengeResult result = Utils.generateChallenge(this, questionSpec,
                challengeAnswer);
        question = result.question;
        questionWithPartialAnswer = result.questionWithPartialAnswer;
        challengeAnswer = result.answer;
        partialAnswer = result.partialAnswer;
        startingValue = result.startingValue;
        updateQuestionDisplay();
        animateChallengeQuestion();
        // Runs last: the beads move to the new startingValue, the answer state clears, and
        // restoreValue resets.
        resetSoroban();
    }

    void advanceRelax() {
        // Every relax question uses the sticker's challenge code as its question spec.
        generateQuestion(relaxModeStickerInfo.challengeCode);
    }

    boolean advanceChallenge() {
        setAnswerState(AnswerState.NOT_ANSWERED);
        // The index is reported before the increment, so the first call reports 0 and the last
        // call for a 10-question spec reports 10.
        Analytics.sendEvent(this, Analytics.CATEGORY_CHALLENGE, Analytics.ACTION_CHALLENGE_ADVANCE,
                ChallengeConsts.toDebugString(challengeSpec.getChallengeCode()),
                curChallengeQuestion + 1);
        ++curChallengeQuestion;
        // With 10 questions, the call after index 9 moves to 10 and returns true without building
        // a question, leaving the status at "10 / 10".
        if (curChallengeQuestion >= challengeSpec.getQuestionCount()) {
            return true; // end of challenge
        }

        // next question
        generateQuestion(challengeSpec.getQuestionSpec(curChallengeQuestion));
        ((TextView) findViewById(R.id.challenge_status)).setText(Utils.formatInt(this,
                curChallengeQuestion + 1) + " / "
                + Utils.formatInt(this, challengeSpec.getQuestionCount()));
        return false;
    }

    private void updateQuestionDisplay() {
        TextView questionView = findViewById(R.id.question);
        TextView questionPrefixView = findViewById(R.id.question_prefix);

        // When the beads show the partial answer, the HTML version is shown and restore is pointed
        // at that value. restoreValue keeps it after the beads move away, until resetSoroban.
        if (((SorobanView)findViewById(R.id.soroban_view)).value() == partialAnswer) {
            questionView.setText(Html.fromHtml(questionWithPartialAnswer));
            restoreValue = partialAnswer;
        } else {
            questionView.setText(question);
        }

        if (startingValue != 0) {
            questionPrefixView.setVisibility(View.VISIBLE);
            questionPrefixView.setText("[" + Utils.formatInt(this, startingValue) + "]");
        } else {
            questionPrefixView.setVisibility(View.GONE);
        }
    }

    // provide user feedback (vibrate) for win/fail
    void doVibrateFeedback() {
        // Vibration is off unless the preference enables it. When on, it lasts 300 ms for both
        // right states.
        if (!Preferences.instance(this).vibrate()) {
            return;
        }

        ((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
    }

    @Override
    public void onStart() {
        super.onStart();

        // animate soroban
        View soroban = findViewById(R.id.soroban_view);
        // The soroban grows from zero to full scale over 500 ms on every start, including a return
        // from the background.
        soroban.setScaleX(0);
        soroban.setScaleY(0);
        soroban.animate()
                .scaleX(1)
                .scaleY(1)
                .setDuration(500)
                .start();

        Analytics.sendScreenView(this, analyticsScreenName);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The clock runs in every mode, but only challenge mode shows or records it. Leaving the
        // state unchanged while an answer is shown keeps the clock stopped after returning to the
        // app.
        if (answerState == AnswerState.NOT_ANSWERED) {
            resumeChallengeTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing twice is harmless, because pauseChallengeTimer does nothing when already paused.
        pauseChallengeTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stops the timer's self-reposting tick and any pending delayed step
        handler.removeCallbacksAndMessages(null);
    }

    private void toggleOverflowMenu() {
        final View menu = findViewById(R.id.overflow_menu);
        // Captured before showingMenu flips, so the end action knows whether this run is a hide.
        final boolean hideAtEnd = showingMenu;
        if (!showingMenu) {
            // Showing starts from transparent and visible, then fades in. Hiding fades out and
            // sets GONE only when the animation ends.
            menu.setAlpha(0);
            menu.setVisibility(View.VISIBLE);
        }
        menu.animate().alpha(showingMenu ? 0 : 1)
            .setDuration(250)
            .withEndAction(new Runnable() {
            @Override
            public void run() {
                if (hideAtEnd) {
                    menu.setVisibility(View.GONE);
                }
            }
        }).start();
        showingMenu = !showingMenu;
    }

    private void doManualEntry() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.manual_entry));

        final EditText textField = new EditText(this);
        // Number input without a sign flag. Empty or unparseable text becomes 0 through
        // tryParseInt's default, so "123" sets 123.
        textField.setInputType(InputType.TYPE_CLASS_NUMBER);
        alert.setView(textField);

        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Logger.LOGD("Dialog text: " + textField.getText().toString());
                int value = Utils.tryParseInt(textField.getText().toString(), 0);
                Logger.LOGD("Setting soroban value to " + value);

                SorobanView sorobanView = findViewById(R.id.soroban_view);
                // Only the beads are set here. The answer check follows through the soroban's own
                // value reporting, if it reports the change.
                sorobanView.resetBeads(value);
                dialog.dismiss();

                Analytics.sendEvent(SorobanActivity.this, Analytics.CATEGORY_APP,
                        Analytics.ACTION_APP_MANUAL_ENTRY, "", value);
            }
        });

        alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.show();
    }

    private void resumeChallengeTimer() {
        // Does nothing while running, so repeated resumes never move the span's start forward.
        if (timerPaused) {
            timerPaused = false;
            timerResumeTime = System.currentTimeMillis();
        }
    }

    private void pauseChallengeTimer() {
        if (!timerPaused) {
            timerPaused = true;
            // Adds the finished span to the total. For example, resuming at 10,000 ms and pausing
            // at 12,500 ms adds 2,500.
            accumElapsed += System.currentTimeMillis() - timerResumeTime;
            timerResumeTime = -1;
        }
    }

    private long elapsedChallengeTime() {
        // Adds the running span while unpaused: 40,000 ms accumulated plus a span started 2,500 ms
        // ago gives 42,500.
        return accumElapsed +
                (timerPaused ? 0 : (System.currentTimeMillis() - timerResumeTime));
    }

    private void updateTimeDisplay() {
        if (timeDisplayView == null) {
            timeDisplayView = findViewById(R.id.elapsed_time);
        }

        int elapsed = (int) (elapsedChallengeTime() / 1000);
        // The text is rewritten only when the whole second changes, even though this runs four
        // times a second.
        if (elapsed != displayedTime) {
            displayedTime = elapsed;
            timeDisplayView.setText(Utils.formatTime(this, elapsed));
        }

        // post again for next update
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateTimeDisplay();
            }
        }, 250);
    }

    void setSorobanConfig(int config, boolean updatePreference) {
        SorobanView sorobanView = findViewById(R.id.soroban_view);
        sorobanView.setConfig(config);
        int numColumns = sorobanView.numColumns();
        for (int i = 0; i < digitValueViews.length; i++) {
            // Legend views past the soroban's column count are hidden. With 7 columns, views 7 and
            // 8 are hidden.
            digitValueViews[i].setVisibility(i >= numColumns ? View.GONE : View.VISIBLE);
        }

        Button toggleButton = findViewById(R.id.toggle_size_button);
        // The button label offers the other size: a medium soroban shows the switch-to-large text.
        toggleButton.setText(config == SorobanView.CONFIG_MEDIUM ?
                R.string.config_soroban_to_large : R.string.config_soroban_to_medium);

        // Only toggleSorobanSize passes true. The mode-based sizes chosen in onCreate never
        // overwrite the preference.
        if (updatePreference) {
            Preferences.instance(this).setUseWideSoroban(config == SorobanView.CONFIG_LARGE);
        }
    }

    void toggleSorobanSize() {
        SorobanView sorobanView = findViewById(R.id.soroban_view);
        // Any config other than CONFIG_LARGE switches to CONFIG_LARGE.
        final int newConfig = sorobanView.config() == SorobanView.CONFIG_LARGE ?
                SorobanView.CONFIG_MEDIUM : SorobanView.CONFIG_LARGE;
        setSorobanConfig(newConfig, true);

        String configString = newConfig == SorobanView.CONFIG_MEDIUM ? "Medium" :
                (newConfig == SorobanView.CONFIG_LARGE ? "Large" : "Unknown");
        // The label gets the numeric constant appended, for example "Large (" + value + ")".
        configString += " (" + newConfig + ")";

        Analytics.sendEvent(this, Analytics.CATEGORY_APP, Analytics.ACTION_APP_TOGGLE_SOROBAN_SIZE,
                configString, 0L);
    }

    void toggleAnzanReveal() {
        SorobanView soroban = findViewById(R.id.soroban_view);
        // Only the view's reveal state changes. The answer state and the legend are left as they
        // are.
        soroban.toggleAnzanReveal();
    }

    // Configures particular UI elements for the relax mode (e.g. shows the sticker).
    private void configureUiForRelaxMode() {
        // show the sticker associated with this session
        stickerView.setStickerId(relaxModeStickerId);

        // show the sticker view
        findViewById(R.id.sticker_view_container).setVisibility(View.VISIBLE);

        // set left bar width to fit the size of the sticker
        int leftBarWidth = getResources().getDimensionPixelSize(R.dimen.relax_mode_left_bar_width);
        // The casts require the left bar, right pane and feedback bar to have FrameLayout
        // parameters; any other type throws ClassCastException.
        ViewGroup leftBar = findViewById(R.id.left_bar);
        ViewGroup.LayoutParams lp = (FrameLayout.LayoutParams) leftBar.getLayoutParams();
        lp.width = leftBarWidth;
        leftBar.setLayoutParams(lp);

        // and adjust the right pane accordingly
        ViewGroup rightPane = findViewById(R.id.main_content_pane);
        lp = rightPane.getLayoutParams();
        ((FrameLayout.LayoutParams) lp).leftMargin = leftBarWidth;
        rightPane.setLayoutParams(lp);

        // adjust the correct/wrong bar too, to avoid obscuring the left bar
        ViewGroup feedbackBar = findViewById(R.id.answer_feedback_bar);
        lp = feedbackBar.getLayoutParams();
        ((FrameLayout.LayoutParams) lp).leftMargin = leftBarWidth;
        feedbackBar.setLayoutParams(lp);

        // show the current sticker progress
        updateSticker(false);
    }

    // Updates the sticker view to reflect the amount of progress we currently [recorded]
    // toward obtaining the sticker.
    private void updateSticker(boolean animate) {
        RecordKeeper rk = RecordKeeper.instance(this);
        int stickerStepsCompleted = rk.getStickerStepsCompleted(relaxModeStickerId);
        int stickerRequiredSteps = relaxModeStickerInfo.stepsToUnlock;

        // The fraction is capped at 1 and uses float division, so 3 of 10 gives 0.3 rather than
        // integer 0.
        float fraction = stickerStepsCompleted >= stickerRequiredSteps ?
                1.0f : ((float)stickerStepsCompleted / (float)stickerRequiredSteps);
        stickerView.setFraction(fraction, animate);

        // update sticker progress text
        stickerProgressText.setText(
                Utils.formatInt(this, stickerStepsCompleted) + " / " +
                Utils.formatInt(this, stickerRequiredSteps));
        // The "3 / 10" text hides once the steps reach the requirement, leaving only the full
        // sticker.
        stickerProgressText.setVisibility(stickerStepsCompleted >= stickerRequiredSteps ?
            View.GONE : View.VISIBLE);
    }

    private void debugSetStickerProgressToAlmostUnlock() {
        RecordKeeper rk = RecordKeeper.instance(this);
        // Leaves the sticker two steps short: with stepsToUnlock 10 this stores 8, so two more
        // relax answers unlock it.
        rk.setStickerStepsCompleted(relaxModeStickerId, relaxModeStickerInfo.stepsToUnlock - 2);
        updateSticker(true);
    }

    private void debugUnlockAllStickers() {
        RecordKeeper rk = RecordKeeper.instance(this);
        // Sets every sticker in STICKERS to its full step count, then refreshes only this
        // session's sticker view.
        for (String stickerId : StickersData.STICKERS.keySet()) {
            StickersData.StickerInfo si = StickersData.STICKERS.get(stickerId);
            rk.setStickerStepsCompleted(stickerId, si.stepsToUnlock);
        }
        updateSticker(true);
    }
}
