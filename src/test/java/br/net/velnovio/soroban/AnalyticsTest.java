/*
 * Checks analytics through the log: hits() collects the lines under the Analytics tag, and sent
 * matches one by its ending. One test plays an easy addition challenge with analytics on and then
 * off; the other puts a throwing tracker in place and expects the error to be logged while the
 * challenge still reaches its win screen.
 */
package br.net.velnovio.soroban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Map;

/** Screens and events reach the analytics stand-in only while analytics is on. */
public class AnalyticsTest extends AppTest {

    static boolean sent(String hit) {
        // Matching the end of the line lets the assertions ignore whatever text comes before the
        // expected part.
        return hits().stream().anyMatch(h -> h.endsWith(hit));
    }

    static void playAdditionEasy() {
        SorobanActivity a = ChallengeTest.challenge(ChallengeConsts.ADD_EASY);
        // Five questions: each sets the beads straight to the answer and advances, and after the
        // fifth the win screen must show.
        for (int q = 0; q < 5; q++) {
            ChallengeTest.soroban(a).resetBeads(a.challengeAnswer);
            click(a, R.id.next_question);
        }
        assertTrue(shown(a, R.id.win_screen));
    }

    @Test
    public void screensAndEventsAreSentWhileEnabled() {
        start(MainActivity.class);
        playAdditionEasy();
        assertTrue(sent("screen=Main Menu {type=screenview}"));
        assertTrue(sent("screen=Soroban: Addition Easy 0 {type=screenview}"));
        assertTrue(sent("{type=event, category=Challenge, action=Challenge Start, label=Addition Easy 0}"));
        // The advance hit with value=5 comes from the fifth question played.
        assertTrue(sent("action=Challenge Advance, label=Addition Easy 0, value=5}"));
        // The end event's value is not fixed, so a regex accepts any digits there.
        assertTrue(hits().stream().anyMatch(h -> h.matches(".*action=Challenge End, "
                + "label=Addition Easy 0, value=[0-9]+}")));

        // Clearing the log first means the empty-list check sees only hits from the second run.
        ShadowLog.clear();
        setPref(Preferences.PREF_ENABLE_ANALYTICS, false);
        start(MainActivity.class);
        playAdditionEasy();
        assertEquals(Arrays.asList(), hits());
    }

    @Test
    public void aFailingTrackerNeverReachesTheScreen() throws Exception {
        // This replaces the tracker after freshInstall has set it to null; a send that throws must
        // be logged and must not stop the challenge.
        setStatic(AnalyticsTracker.class, "sTracker", new Tracker() {
            @Override
            public void send(Map<String, String> hit) {
                throw new IllegalStateException("tracker down");
            }
        });
        playAdditionEasy();
        assertTrue(ShadowLog.getLogsForTag(Logger.TAG).stream().anyMatch(
                l -> l.msg.equals("Analytics error: java.lang.IllegalStateException: tracker down")));
    }
}
