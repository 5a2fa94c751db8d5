/*
 * Shows the player's best time for each challenge type and difficulty next to the community
 * average, with a trophy and an approximate percentile ranking. onCreate wires the close and
 * mode-toggle buttons and then calls updateUi. updateUi clears the list and inflates one row per
 * challenge code in NORMAL mode, or one row per challenge type with a cell per difficulty in
 * COMPACT mode. It fills each row or cell through makeRankingItem, which reads stored best times
 * from RecordKeeper and community figures from CommunityTimes.
 */
package br.net.velnovio.soroban;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.net.velnovio.soroban.data.CommunityTimes;

public class RankingActivity extends OurActivity {
    private static final String SCREEN_NAME = "Ranking";
    /**
     * Percentiles below this are not displayed, so the ranking box only appears for results at or
     * above 30.
     */
    private static final int MIN_PERCENTILE_TO_SHOW = 30;

    /**
     * In compact mode, cells are filled in the order of ChallengeConsts.ALL_DIFFICULTIES. That
     * list must not have more entries than this array, or updateUi indexes past its end.
     */
    private static final int COMPACT_CELL_IDS[] = {R.id.cell0, R.id.cell1, R.id.cell2};

    private enum RankingDisplayMode {
        NORMAL,
        COMPACT,
    }

    private RecordKeeper mRecordKeeper;
    private LinearLayout mListLayout;
    /**
     * Shared by the toggle listener and updateUi; flipping it only takes effect once updateUi
     * rebuilds the list.
     */
    private RankingDisplayMode mMode = RankingDisplayMode.NORMAL;

    private int mockTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);

        findViewById(R.id.up_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecordKeeper = RecordKeeper.instance(this);

        mListLayout = findViewById(R.id.ranking_list);

        findViewById(R.id.mode_toggle_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips between the two modes, reports the new mode name, and then
                        // rebuilds every row for that mode.
                        mMode = (mMode == RankingDisplayMode.NORMAL ? RankingDisplayMode.COMPACT :
                                RankingDisplayMode.NORMAL);
                        Analytics.sendEvent(RankingActivity.this, SCREEN_NAME,
                                Analytics.ACTION_RANKING_TOGGLE_MODE, mMode.toString(), 0);
                        updateUi();
                    }
                });
        updateUi();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.sendScreenView(this, SCREEN_NAME);
    }

    @SuppressLint("SetTextI18n")
    private void updateUi() {
        int loopCount = 1;
        // Keeps the first child of the list and removes the rest, so repeated rebuilds do not
        // append duplicate rows.
        if (mListLayout.getChildCount() > 1) {
            // remove what we had
            mListLayout.removeViews(1, mListLayout.getChildCount() - 1);
        }
        for (int challengeType : ChallengeConsts.ALL_TYPES) {
            // this challenge type has no ranking
            if (challengeType == ChallengeConsts.TYPE_CUSTOM) {
                continue;
            }

            if (mMode == RankingDisplayMode.NORMAL) {
                for (int difficulty : ChallengeConsts.ALL_DIFFICULTIES) {
                    ViewGroup rowView = (ViewGroup)getLayoutInflater().inflate(
                            R.layout.item_ranking, mListLayout, false);
                    makeRankingItem(rowView, ChallengeConsts.challengeCode(challengeType, difficulty));
                    mListLayout.addView(rowView);
                    rowView.setAlpha(0f);
                    // Each row slides up from lower down the later it comes, with its delay
                    // growing as well. The first row starts 200 px down with a 100 ms delay, the
                    // second 400 px down with 150 ms. The offset uses loopCount before the
                    // increment and the delay uses it after.
                    rowView.setTranslationY(loopCount * 200);
                    rowView.animate().alpha(1f).translationY(0f).setDuration(200).setStartDelay(
                            (++loopCount) * 50);
                }
            } else {
                ViewGroup rowView = (ViewGroup) getLayoutInflater().inflate(
                        R.layout.item_ranking_compact_row, mListLayout, false);

                int cell = 0;
                for (int difficulty : ChallengeConsts.ALL_DIFFICULTIES) {
                    int code = ChallengeConsts.challengeCode(challengeType, difficulty);
                    makeRankingItem((ViewGroup)rowView.findViewById(COMPACT_CELL_IDS[cell]), code);
                    ++cell;
                }
                mListLayout.addView(rowView);
                rowView.setAlpha(0f);
                rowView.setTranslationY(loopCount * 200);
                rowView.animate().alpha(1f).translationY(0f).setDuration(200).setStartDelay(
                        (++loopCount) * 50);
            }
        }

        ((ImageView)findViewById(R.id.mode_toggle_button)).setImageResource(
                (mMode == RankingDisplayMode.NORMAL ? R.drawable.ic_grid_on_white_24dp :
                        R.drawable.ic_grid_off_white_24dp
                ));
    }

    @SuppressLint("SetTextI18n")
    private void makeRankingItem(ViewGroup layout, int challengeCode) {
        // title, avgTime, yourRanking and rankingRow are null-checked because they may be absent
        // from the inflated layout. The other views are used unchecked, so both item layouts must
        // provide them.
        ImageView modeIcon = layout.findViewById(R.id.mode_icon);
        ImageView diffIcon = layout.findViewById(R.id.difficulty_icon);
        TextView title = layout.findViewById(R.id.title);
        TextView yourTime = layout.findViewById(R.id.your_time);
        TextView avgTime = layout.findViewById(R.id.community_average_time);
        TextView yourRanking = layout.findViewById(R.id.your_ranking);
        ImageView trophy = layout.findViewById(R.id.trophy);
        View rankingRow = layout.findViewById(R.id.ranking_row);
        TextView rankingBox = layout.findViewById(R.id.ranking_box);

        modeIcon.setImageResource(Utils.getChallengeTypeIcon(challengeCode));
        diffIcon.setImageResource(Utils.getChallengeDifficultyIcon(challengeCode));
        if (title != null) {
            title.setText(Utils.getChallengeTypeName(this, challengeCode) + " / " +
                    Utils.getChallengeDifficultyName(this, challengeCode));
        }

        int time = mRecordKeeper.getBestTime(challengeCode);
        // getBestTime returns -1 when no record is stored, which shows as "---". The trophy lookup
        // below still receives that -1.
        if (time >= 0) {
            yourTime.setText(Utils.formatTime(this, time));
        } else {
            yourTime.setText("---");
        }

        trophy.setImageResource(Utils.TROPHY_RES_IDS[Utils.calcTrophy(this, challengeCode, time)]);

        CommunityTimes.Entry communityRecord = CommunityTimes.getCommunityTimes(challengeCode);

        if (avgTime != null) {
            avgTime.setText(communityRecord != null ?
                    Utils.formatTime(this, (int) communityRecord.avgTime) : "---");
        }

        // The box and row start hidden and become visible only when a displayable percentile is
        // computed below.
        rankingBox.setVisibility(View.GONE);
        if (rankingRow != null) {
            rankingRow.setVisibility(View.GONE);
        }

        // A ranking needs both community data and a positive stored time, so a missing record (-1)
        // never gets a percentile.
        if (communityRecord != null && time > 0) {
            int percentile = calcApproximatePercentile(time, communityRecord);
            if (percentile >= MIN_PERCENTILE_TO_SHOW) {
                String percentileStr = null;
                // A clamped result of 100 is shown as "99+" rather than 100.
                if (percentile > 99) {
                    percentileStr = Utils.formatInt(this, 99) + "+";
                } else {
                    percentileStr = Utils.formatInt(this, percentile);
                }

                if (yourRanking != null) {
                    yourRanking.setText(getString(R.string.your_ranking_fmt, percentileStr));
                }

                rankingBox.setText(percentileStr);
                rankingBox.setBackgroundColor(getRankingBoxColor(percentile));
                rankingBox.setVisibility(View.VISIBLE);
                if (rankingRow != null) {
                    rankingRow.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private int getRankingBoxColor(int percentile) {
        // Color bands run as follows: 99 and above is max, 91–98 very good, 71–90 good, and 51–70
        // medium. Anything lower, which here means 30–50, is bad.
        return (percentile >= 99 ? getResources().getColor(R.color.ranking_max) :
                (percentile > 90 ? getResources().getColor(R.color.ranking_very_good) :
                        (percentile > 70 ? getResources().getColor(R.color.ranking_good) :
                                (percentile > 50 ? getResources().getColor(R.color.ranking_medium) :
                                        getResources().getColor(R.color.ranking_bad)))));
    }

    /**
     * Calculates an approximate ranking percentile, given a time and a community record. We
     * assume that we know the minimum, maximum and average times, so we use interpolation
     * to calculate ranking.
     *
     * @param time Time to compare.
     * @param communityRecord Record we will compare.
     * @return The approximate ranking percentile, as an integer between 0 and 100.
     */
    private int calcApproximatePercentile(int time, CommunityTimes.Entry communityRecord) {
        // Times at or above the average are placed on the line from (avgTime, 50) to (maxTime, 0),
        // and faster times on the line from (minTime, 100) to (avgTime, 50). For example, with avg
        // 20 and max 40, a time of 30 lies midway and gives 25.
        int ranking = time >= communityRecord.avgTime ?
                (int)Utils.interpolate(
                        communityRecord.avgTime,  // x1
                        50f,  // y1
                        communityRecord.maxTime,  // x2
                        0f,    // y2
                        time  // currentX
                ) : (int)Utils.interpolate(
                communityRecord.minTime,  // x1
                100f,  // y1
                communityRecord.avgTime,  // x2
                50f,  // y2
                time  // currentX
        );
        // Times slower than maxTime fall below 0, and times faster than minTime rise above 100.
        // Both are clamped here to keep the result within 0–100.
        if (ranking > 100) {
            ranking = 100;
        } else if (ranking < 0) {
            ranking = 0;
        }
        return ranking;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
