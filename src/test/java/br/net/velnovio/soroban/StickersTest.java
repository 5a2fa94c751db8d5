/*
 * Checks the sticker gallery's paging, a relax-mode run that unlocks a sticker, and how sticker
 * progress is saved. relax opens the practice screen for one sticker id. answer solves the current
 * question by setting the beads to the expected answer and pressing next. Progress lives in the
 * shared records() store and its preferences file, so tests seed counts directly and read them
 * back after each step.
 */
package br.net.velnovio.soroban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import br.net.velnovio.soroban.data.StickersData;

/** Sticker pages, relax mode and unlocking, and how progress is kept. */
public class StickersTest extends AppTest {

    static SorobanActivity relax(String stickerId) {
        return start(SorobanActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SorobanActivity.class).putExtra(SorobanActivity.EXTRA_RELAX_MODE_STICKER_ID, stickerId));
    }

    /**
     * One call counts as one step: the beads are set to the activity's own expected answer before
     * next_question is clicked.
     */
    static void answer(SorobanActivity a) {
        ((SorobanView) a.findViewById(R.id.soroban_view)).resetBeads(a.challengeAnswer);
        click(a, R.id.next_question);
    }

    @Test
    public void pagesRelaxModeAndUnlock() {
        RelaxActivity r = start(RelaxActivity.class);
        // Six pages share four layouts: a, b and c, then a and b again, then d.
        int[] layouts = {R.id.sticker_layout_a, R.id.sticker_layout_b, R.id.sticker_layout_c,
                R.id.sticker_layout_a, R.id.sticker_layout_b, R.id.sticker_layout_d};
        assertFalse(shown(r, R.id.prev_sticker_page_button));
        for (int page = 0; page < 6; page++) {
            assertTrue("page " + page, shown(r, layouts[page]));
            if (page < 5) {
                click(r, R.id.next_sticker_page_button);
            }
        }
        assertFalse(shown(r, R.id.next_sticker_page_button));
        // Back to page 0, so sticker_layout_a below is the first page.
        for (int page = 5; page > 0; page--) {
            click(r, R.id.prev_sticker_page_button);
        }

        // Two steps short of the 20 needed, so two answers unlock it.
        records().setStickerStepsCompleted("CANIS_1", 18);
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) r.findViewById(R.id.sticker_layout_a)).getChildAt(0);
        // The first cell opens relax mode for CANIS_1, as the 18 / 20 text shows.
        firstRow.getChildAt(0).performClick();
        SorobanActivity a = follow(r, SorobanActivity.class);
        assertEquals("18 / 20", text(a, R.id.sticker_progress_text));
        assertTrue(shown(a, R.id.question));
        assertFalse("relax mode has no timer", shown(a, R.id.timer_box));
        answer(a);
        assertEquals("19 / 20", text(a, R.id.sticker_progress_text));
        // At 19 of 20 the screen stays open; the twentieth answer finishes it.
        assertFalse(a.isFinishing());
        answer(a);
        assertTrue(a.isFinishing());
        assertEquals(20, records().getStickerStepsCompleted("CANIS_1"));

        Intent result = shadowOf(a).getResultIntent();
        assertEquals(SorobanActivity.RESULT_UNLOCKED_STICKER, shadowOf(a).getResultCode());
        assertEquals("CANIS_1", result.getStringExtra(SorobanActivity.RESULT_EXTRA_STICKER_ID));
        // Hands the result back to the gallery as if it had returned, which shows the unlock
        // banner.
        shadowOf(r).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), result);
        assertTrue(shown(r, R.id.sticker_unlocked_banner));

        click(r, R.id.share_button);
        assertTrue(shadowOf(r).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("I have answered 20 soroban questions and unlocked 1 of 42 stickers!"));
    }

    @Test
    public void aStickerOfOneFrameDraws() {
        StickersData.StickerInfo info = StickersData.STICKERS.get("CANIS_1");
        // STICKERS is static and outlives this test, so the finally block puts three frames back.
        info.animFrames = 1;
        try {
            RelaxActivity r = start(RelaxActivity.class);
            ViewGroup firstRow = (ViewGroup) ((ViewGroup) r.findViewById(R.id.sticker_layout_a)).getChildAt(0);
            draw(firstRow.getChildAt(0));
        } finally {
            info.animFrames = 3;
        }
    }

    @Test
    public void progressIsStoredReloadedAndCappedAtUnlock() throws Exception {
        records().setStickerStepsCompleted("LEPUS_1", 40);
        records().incrementStickerStepsCompleted("VACCA");
        String stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("br.net.velnovio.soroban.sp", Context.MODE_PRIVATE)
                .getString("SP_KEY_STICKERS", "");
        // Progress is kept as id=count pairs in one string.
        assertTrue(stored, stored.contains("LEPUS_1=40") && stored.contains("VACCA=1"));

        // Dropping the singleton makes the next records() reload from preferences, so the counts
        // below prove persistence.
        setStatic(RecordKeeper.class, "sInstance", null);
        assertEquals(40, records().getStickerStepsCompleted("LEPUS_1"));
        assertEquals(0, records().getStickerStepsCompleted("CANIS_1"));

        SorobanActivity a = relax("LEPUS_1");
        // At 40, LEPUS_1 already counts as unlocked, so this answer adds nothing and no unlock
        // finishes the screen.
        answer(a);
        assertEquals("an unlocked sticker gets no more steps", 40,
                records().getStickerStepsCompleted("LEPUS_1"));
        assertFalse(a.isFinishing());
    }
}
