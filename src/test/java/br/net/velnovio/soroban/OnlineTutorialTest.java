/*
 * Starts each of the two intro screens, clicks the tutorial button and expects a VIEW intent with
 * an http URI, then clicks up and expects the screen to be finishing. Afterwards the analytics log
 * must hold the division intro's screen view and an event for the external site.
 */
package br.net.velnovio.soroban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/** Both intro screens open the external tutorial page in a browser. */
public class OnlineTutorialTest extends AppTest {

    @Test
    public void buttonOpensTheTutorialPageAndUpCloses() {
        for (Class<? extends Activity> screen : java.util.Arrays.asList(
                ExternalTutorialActivity.class, DivisionTutorialActivity.class)) {
            Activity a = start(screen);
            click(a, R.id.tutorial_button);
            Intent browser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http", browser.getData().getScheme());
            click(a, R.id.up_button);
            assertTrue(a.isFinishing());
        }
        assertTrue(hits().contains("screen=Division Tutorial Intro {type=screenview}"));
        // This compares the whole line, so the screen name in front and the empty label must both
        // match.
        assertTrue(hits().toString(), hits().contains("screen=Division Tutorial Intro {type=event, "
                + "category=Tutorial, action=View External Tutorial Site, label=}"));
    }
}
