/*
 * Walks the tutorial menu and chapters, turning pages as a learner would. turnPage presses Next on
 * plain pages; on guided pages it pushes each guided bead so the page turns itself. Chapters come
 * from TutorialData and are shared with the activity, so a test that edits a chapter's page list
 * restores it afterwards.
 */
package br.net.velnovio.soroban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import br.net.velnovio.soroban.data.TutorialData;

/** Tutorial chapters, their pages and guided beads. */
public class TutorialTest extends AppTest {

    /** Turns the page as a learner does: with Next, or by moving the guided beads (all "on"). */
    static void turnPage(TutorialActivity t, TutorialPage page) {
        // A page with no guided beads waits for Next.
        if (page.guidedBeads.isEmpty()) {
            click(t, R.id.next_button);
            return;
        }
        assertFalse("guided pages turn by themselves", shown(t, R.id.next_button));
        SorobanView s = t.findViewById(R.id.tutorial_soroban);
        draw(s);
        for (TutorialPage.GuidedBeadInfo bead : page.guidedBeads) {
            // Index 0 names the heaven bead; any other index names an earth bead, pushed through
            // FreeModeTest.
            if (bead.index == 0) {
                FreeModeTest.pushHeavenBead(s, bead.column);
            } else {
                FreeModeTest.pushEarthBead(s, bead.column, bead.index);
            }
        }
    }

    @Test
    public void pagesTurnAndGuidedBeadsTurnThePage() {
        TutorialMenuActivity menu = start(TutorialMenuActivity.class);
        click(menu, R.id.tut_basic_button);
        TutorialActivity t = follow(menu, TutorialActivity.class);
        assertEquals(t.getString(R.string.tut_basic_01), text(t, R.id.tutorial_text));
        assertTrue(shown(t, R.id.tutorial_image));
        assertTrue(shown(t, R.id.advance_hint));
        // The first page has no Previous button.
        assertFalse(shown(t, R.id.previous_button));
        click(t, R.id.next_button);
        assertEquals(t.getString(R.string.tut_basic_02), text(t, R.id.tutorial_text));
        click(t, R.id.previous_button);
        assertEquals(t.getString(R.string.tut_basic_01), text(t, R.id.tutorial_text));

        TutorialChapter chapter = TutorialData.getChapter(t, "BASIC");
        // Indexes 0 to 18 turn to pages 2 to 20, checking each new page's text.
        for (int page = 0; page < 19; page++) {
            turnPage(t, chapter.pages.get(page));
            assertEquals(t.getString(chapter.pages.get(page + 1).textResId),
                    text(t, R.id.tutorial_text));
        }
        // page 20 guides the hundreds heaven bead down, then three earth beads up
        SorobanView s = t.findViewById(R.id.tutorial_soroban);
        draw(s);
        // Column 2 is the hundreds, as its heaven bead below gives 500. Unguided beads are
        // ignored, so the value stays 0.
        FreeModeTest.pushEarthBead(s, 2, 3);
        FreeModeTest.pushEarthBead(s, 0, 1);
        assertEquals("only the guided bead moves", 0, s.value());
        FreeModeTest.pushHeavenBead(s, 2);
        // 500 alone does not turn page 20, since its three earth beads are still to come.
        assertEquals(500, s.value());
        assertEquals(t.getString(R.string.tut_basic_20), text(t, R.id.tutorial_text));
        // Pushing earth bead 3 brings three beads up: 500 + 300 = 800, and page 21 appears.
        FreeModeTest.pushEarthBead(s, 2, 3);
        assertEquals(t.getString(R.string.tut_basic_21), text(t, R.id.tutorial_text));
        assertEquals(800, s.value());

        // Pages 21 and 22 are turned next, reaching page 23, the last, which has Finish instead of
        // Next.
        turnPage(t, chapter.pages.get(20));
        turnPage(t, chapter.pages.get(21));
        assertEquals(t.getString(R.string.tut_basic_23), text(t, R.id.tutorial_text));
        assertFalse(shown(t, R.id.next_button));
        click(t, R.id.finish_button);
        assertTrue(t.isFinishing());
    }

    @Test
    public void aLastPageWithGuidedBeadsShowsFinishOnceTheyAreMoved() {
        TutorialChapter basic = TutorialData.getChapter(RuntimeEnvironment.getApplication(), "BASIC");
        // The page list is copied, cut to one guided page and restored in finally, since the
        // chapter is shared with later tests.
        List<TutorialPage> pages = new ArrayList<>(basic.pages);
        basic.pages.clear();
        basic.pages.add(pages.get(21)); // guides the ones' first earth bead up
        try {
            TutorialActivity t = start(TutorialActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    TutorialActivity.class).putExtra(TutorialActivity.EXTRA_TUTORIAL_CHAPTER, "BASIC"));
            // Finish stays hidden until the guided bead is moved.
            assertFalse(shown(t, R.id.finish_button));
            turnPage(t, basic.pages.get(0));
            click(t, R.id.finish_button);
            assertTrue(t.isFinishing());
        } finally {
            basic.pages.clear();
            basic.pages.addAll(pages);
        }
    }

    @Test
    public void everyChapterOpensAndEveryPageHasTextAndImage() {
        TutorialMenuActivity menu = start(TutorialMenuActivity.class);
        int[] buttons = {R.id.tut_basic_button, R.id.tut_add_button, R.id.tut_sub_button,
                R.id.tut_smul_button, R.id.tut_dmul_button, R.id.tut_div_button};
        String[] chapters = {"BASIC", "ADD", "SUB", "SMUL", "DMUL", "DIV"};
        int pages = 0;
        for (int i = 0; i < chapters.length; i++) {
            click(menu, buttons[i]);
            TutorialActivity t = follow(menu, TutorialActivity.class);
            TutorialChapter chapter = TutorialData.getChapter(t, chapters[i]);
            // The chapter's name must match the id used to look it up.
            assertEquals("the chapter carries its own id", chapters[i], chapter.name);
            assertEquals(t.getString(chapter.pages.get(0).textResId), text(t, R.id.tutorial_text));
            for (TutorialPage page : chapter.pages) {
                assertNotEquals(0, page.textResId);
                assertNotEquals(0, page.imageResId);
                pages++;
            }
        }
        // 146 pages over six chapters; adding or removing a page changes this count.
        assertEquals(146, pages);
    }
}
