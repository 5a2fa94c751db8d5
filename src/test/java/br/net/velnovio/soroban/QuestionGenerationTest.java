/*
 * Generates many questions of each type and difficulty and checks each by reading its text back:
 * evaluate works the tokens left to right, so answers must follow that order and ignore operator
 * precedence. Partial answers are checked against the underlined head of the question, and chained
 * questions against the start value written in front of them.
 */
package br.net.velnovio.soroban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The questions of every type and difficulty: right answers, partial answers, chaining. */
public class QuestionGenerationTest extends AppTest {
    static final int[] TYPES = {ChallengeConsts.TYPE_ADDITION, ChallengeConsts.TYPE_ADD_SUBTRACT,
            ChallengeConsts.TYPE_MULTIPLY, ChallengeConsts.TYPE_ADVANCED_MULTIPLY,
            ChallengeConsts.TYPE_DIVISION};

    /** Works a question out left to right, as it reads. Division must come out exact. */
    static int evaluate(String question) {
        // Tokens alternate number, operator, number with single spaces between them; "12 + 3 x 2"
        // gives (12 + 3) x 2 = 30, not 18.
        String[] t = question.trim().split(" ");
        int value = Integer.parseInt(t[0]);
        for (int i = 1; i < t.length; i += 2) {
            int n = Integer.parseInt(t[i + 1]);
            switch (t[i]) {
                case "+": value += n; break;
                case "-": value -= n; break;
                case "x": value *= n; break;
                // A remainder fails the test instead of being truncated by integer division.
                case "\u00f7":
                    assertEquals(question + " divides exactly", 0, value % n);
                    value /= n;
                    break;
                default: throw new AssertionError("operator " + t[i]);
            }
        }
        return value;
    }

    @Test
    public void everyTypeAndDifficultyAsksRightAnswersAndPartials() {
        Context ctx = RuntimeEnvironment.getApplication();
        for (int type : TYPES) {
            // Difficulties 0 to 3, with 200 questions each because questions are random.
            for (int difficulty = 0; difficulty <= 3; difficulty++) {
                for (int i = 0; i < 200; i++) {
                    Utils.GenerateChallengeResult r = Utils.generateChallenge(ctx,
                            ChallengeConsts.challengeCode(type, difficulty), 0);
                    assertEquals(r.question, evaluate(r.question), r.answer);
                    // Without the chained flag a question starts from 0.
                    assertEquals(0, r.startingValue);
                    // -1 marks a question with no partial answer, which then has no underlined
                    // text either.
                    if (r.partialAnswer == -1) {
                        assertNull(r.questionWithPartialAnswer);
                        continue;
                    }
                    String partial = r.questionWithPartialAnswer;
                    // The underlined form is the question with <u> and </u> added and begins with
                    // <u>; substring(3, ...) skips those three characters, so "<u>4 + 5</u> x 2"
                    // is checked against 9.
                    assertEquals(r.question, partial.replace("<u>", "").replace("</u>", ""));
                    assertTrue(partial.startsWith("<u>"));
                    assertEquals(partial, r.partialAnswer,
                            evaluate(partial.substring(3, partial.indexOf("</u>"))));
                }
            }
        }
    }

    @Test
    public void chainedQuestionsStartFromTheGivenValue() {
        Context ctx = RuntimeEnvironment.getApplication();
        for (int type : new int[] {ChallengeConsts.TYPE_ADDITION, ChallengeConsts.TYPE_ADD_SUBTRACT}) {
            for (int start : new int[] {40, 1234, 50000}) {
                for (int i = 0; i < 100; i++) {
                    Utils.GenerateChallengeResult r = Utils.generateChallenge(ctx,
                            type | ChallengeConsts.DIFFICULTY_MEDIUM | ChallengeConsts.FLAG_CHAINED, start);
                    assertEquals(start, r.startingValue);
                    assertEquals(-1, r.partialAnswer);
                    // The question text continues from the start value, so putting it in front
                    // gives a whole expression; start 40 with "+ 7 - 3" gives 44, and the answer
                    // must stay above 0.
                    assertEquals(r.question, evaluate(start + " " + r.question), r.answer);
                    assertTrue(r.question, r.answer > 0);
                }
            }
            // With a start of 0 there is nothing to chain from, and the question reads as a
            // complete expression.
            Utils.GenerateChallengeResult fresh = Utils.generateChallenge(ctx,
                    type | ChallengeConsts.FLAG_CHAINED, 0);
            assertEquals("nothing to chain from", 0, fresh.startingValue);
            assertEquals(evaluate(fresh.question), fresh.answer);
        }
    }
}
