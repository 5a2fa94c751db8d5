/*
 * Tests the custom challenge screen: a chosen option is a button whose background colour equals
 * button_color, the choices survive starting the screen again, and play starts the soroban with a
 * spec carried in the intent. countByCode tallies the question codes in that spec, which shows how
 * the chosen types are spread over the questions.
 */
package br.net.velnovio.soroban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** The custom challenge's choices, saved and played, and the rules they rest on. */
public class CustomChallengeTest extends AppTest {

    static boolean highlighted(Activity a, int id) {
        // The cast expects a plain ColorDrawable background; a highlighted button has exactly the
        // button_color colour.
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor()
                == a.getResources().getColor(R.color.button_color);
    }

    static ChallengeSpec play(CustomChallengeActivity c) {
        click(c, R.id.play);
        // peek, not get, leaves the intent recorded so that follow can still take it later.
        Intent i = shadowOf(c).peekNextStartedActivity();
        return ChallengeSpec.fromBundle(i.getBundleExtra(SorobanActivity.EXTRA_CHALLENGE_SPEC));
    }

    static Map<Integer, Integer> countByCode(ChallengeSpec spec) {
        // merge adds 1 per occurrence; for example, five ADD_EASY codes give {ADD_EASY=5}.
        Map<Integer, Integer> counts = new HashMap<>();
        for (int i = 0; i < spec.getQuestionCount(); i++) {
            counts.merge(spec.getQuestionSpec(i), 1, Integer::sum);
        }
        return counts;
    }

    @Test
    public void choicesAreSavedAndChainedQuestionsStartFromTheLastAnswer() {
        ChallengeMenuActivity menu = start(ChallengeMenuActivity.class);
        click(menu, R.id.challenge_custom_button);
        CustomChallengeActivity c = follow(menu, CustomChallengeActivity.class);
        // The defaults are 5 questions and addition only.
        assertTrue(highlighted(c, R.id.button_questions_5));
        assertTrue(highlighted(c, R.id.button_question_type_add));
        click(c, R.id.button_questions_10);
        click(c, R.id.button_difficulty_medium);
        click(c, R.id.button_question_type_sub);
        click(c, R.id.button_chain_mode);

        // A new instance shows that the choices were saved, not just held by the old activity;
        // addition stays on because choosing subtraction adds a type rather than replacing one.
        c = start(CustomChallengeActivity.class);
        assertFalse(highlighted(c, R.id.button_questions_5));
        assertTrue(highlighted(c, R.id.button_questions_10));
        assertTrue(highlighted(c, R.id.button_difficulty_medium));
        assertTrue(highlighted(c, R.id.button_question_type_add));
        assertTrue(highlighted(c, R.id.button_question_type_sub));
        assertFalse(highlighted(c, R.id.button_question_type_mul));
        assertTrue(highlighted(c, R.id.button_chain_mode));

        ChallengeSpec spec = play(c);
        assertTrue(spec.isCustomChallenge());
        Map<Integer, Integer> expected = new HashMap<>();
        // Ten questions over two types give five each, with the chained flag ORed into every code
        // and subtraction coded as ADD_SUB.
        expected.put(ChallengeConsts.ADD_MEDIUM | ChallengeConsts.FLAG_CHAINED, 5);
        expected.put(ChallengeConsts.ADD_SUB_MEDIUM | ChallengeConsts.FLAG_CHAINED, 5);
        assertEquals(expected, countByCode(spec));

        SorobanActivity a = follow(c, SorobanActivity.class);
        SorobanView s = a.findViewById(R.id.soroban_view);
        // previous starts at -1, so the chain checks begin with the second question.
        int previous = -1;
        for (int q = 1; q <= 10; q++) {
            if (previous >= 0) {
                // Each chained question starts from the last answer: startingValue, the beads and
                // the bracketed prefix all show it.
                assertEquals(previous, a.startingValue);
                assertEquals(previous, s.value());
                assertEquals("[" + previous + "]", text(a, R.id.question_prefix));
            }
            previous = a.challengeAnswer;
            s.resetBeads(previous);
            click(a, R.id.next_question);
        }
        assertTrue(shown(a, R.id.win_screen));
        // A custom run shows no trophy or best time and stores none, so getBestTime gives -1 for
        // its code.
        assertFalse("no trophy", shown(a, R.id.trophy));
        assertFalse("no best time", shown(a, R.id.best_time));
        assertEquals(-1, records().getBestTime(spec.getChallengeCode()));
    }

    @Test
    public void typesAreDealtRoundRobinAndTheLastCannotBeSwitchedOff() {
        CustomChallengeActivity c = start(CustomChallengeActivity.class);
        // Clicking the only selected type leaves it on.
        click(c, R.id.button_question_type_add);
        assertTrue("the last type stays on", highlighted(c, R.id.button_question_type_add));
        click(c, R.id.button_question_type_mul);
        click(c, R.id.button_question_type_div);

        // Five questions over add, mul and div dealt in turn go add, mul, div, add, mul, which
        // gives 2, 2 and 1; the mul button yields the advanced multiply code.
        Map<Integer, Integer> expected = new HashMap<>();
        expected.put(ChallengeConsts.ADD_EASY, 2);
        expected.put(ChallengeConsts.ADV_MUL_EASY, 2);
        expected.put(ChallengeConsts.DIV_EASY, 1);
        assertEquals(expected, countByCode(play(c)));
    }
}
