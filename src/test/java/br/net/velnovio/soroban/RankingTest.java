/*
 * Tests the ranking screen reached from the challenge menu: a list with a header and a row per
 * type and difficulty, and a grid with a row per type, swapped by the toggle button. A best time
 * stored in RecordKeeper before the screen starts shows as a time, a percentile in the ranking box
 * and a colour band; a challenge with no time shows dashes and no box.
 */
package br.net.velnovio.soroban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

/** The ranking list and grid, and the percentile and colour bands they show. */
public class RankingTest extends AppTest {

    static View row(RankingActivity r, int index) {
        // Child 0 of the list is the header, so challenge rows start at index 1.
        return ((LinearLayout) r.findViewById(R.id.ranking_list)).getChildAt(index);
    }

    @Test
    public void rowsShowTimesAndRankingAndToggleToTheGrid() {
        // A best time of 30 seconds, shown below as 0:30.
        records().trySetBestTime(ChallengeConsts.ADD_EASY, 30);
        ChallengeMenuActivity menu = start(ChallengeMenuActivity.class);
        click(menu, R.id.ranking_button);
        RankingActivity r = follow(menu, RankingActivity.class);
        LinearLayout list = r.findViewById(R.id.ranking_list);
        assertEquals("a header and 5 types x 3 difficulties", 16, list.getChildCount());

        // Row 1 is the first challenge, addition easy.
        View addEasy = row(r, 1);
        assertEquals("Addition / Easy", ((TextView) addEasy.findViewById(R.id.title)).getText());
        assertEquals("0:30", ((TextView) addEasy.findViewById(R.id.your_time)).getText());
        assertEquals("1:46", ((TextView) addEasy.findViewById(R.id.community_average_time)).getText());
        // The same percentile, 95, appears as a number in the box and in words below it.
        assertEquals("95", ((TextView) addEasy.findViewById(R.id.ranking_box)).getText());
        assertEquals("Faster than 95% of players",
                ((TextView) addEasy.findViewById(R.id.your_ranking)).getText());
        assertEquals(R.drawable.ic_trophy_gold,
                drawable(addEasy.findViewById(R.id.trophy)));
        // Row 15 is the last of the fifteen rows, division hard, which has no time.
        View divHard = row(r, 15);
        assertEquals("---", ((TextView) divHard.findViewById(R.id.your_time)).getText());
        assertFalse(divHard.findViewById(R.id.ranking_box).isShown());

        click(r, R.id.mode_toggle_button);
        // The grid has a header and one row per type, 6 in all, with a cell per difficulty.
        assertEquals("a header and a row per type", 6, list.getChildCount());
        View cell = row(r, 1).findViewById(R.id.cell0);
        assertEquals("0:30", ((TextView) cell.findViewById(R.id.your_time)).getText());
        // While the grid is shown, the toggle shows the grid-off icon.
        assertEquals(R.drawable.ic_grid_off_white_24dp,
                drawable(r.findViewById(R.id.mode_toggle_button)));
        click(r, R.id.mode_toggle_button);
        assertEquals(16, list.getChildCount());
    }

    @Test
    public void percentileBandsAndColours() {
        // Multiplication easy: min 21, average 98.71, max 197.42. Times only go down.
        Object[][] cases = {
                {139, null, 0}, {138, "30", R.color.ranking_bad}, {98, "50", R.color.ranking_bad},
                {97, "51", R.color.ranking_medium}, {67, "70", R.color.ranking_medium},
                {66, "71", R.color.ranking_good}, {35, "90", R.color.ranking_good},
                {34, "91", R.color.ranking_very_good}, {23, "98", R.color.ranking_very_good},
                {22, "99", R.color.ranking_max}, {20, "99+", R.color.ranking_max},
        };
        // Times are tried from slowest to fastest, since only a better time replaces the best
        // time, and each case starts a new activity to read the stored value. The cases mark band
        // edges: 139 s shows no box, 50 is still bad and 51 medium, 70 medium and 71 good.
        for (Object[] c : cases) {
            records().trySetBestTime(ChallengeConsts.MUL_EASY, (Integer) c[0]);
            RankingActivity r = start(RankingActivity.class);
            // Row 7 is multiplication easy: the header and the three addition and three
            // add/subtract rows come before it.
            TextView box = row(r, 7).findViewById(R.id.ranking_box);
            // The box is shown only when a percentile is expected.
            assertEquals("time " + c[0], c[1] != null, box.isShown());
            if (c[1] != null) {
                assertEquals("time " + c[0], c[1], box.getText().toString());
                assertEquals("time " + c[0], r.getResources().getColor((Integer) c[2]),
                        ((ColorDrawable) box.getBackground()).getColor());
            }
        }
    }
}
