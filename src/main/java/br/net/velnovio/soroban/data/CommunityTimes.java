/*
 * Keeps a fixed table of minimum, average and maximum time values for each challenge code, filled
 * once when the class loads, and looks entries up by code.
 */
package br.net.velnovio.soroban.data;

import br.net.velnovio.soroban.ChallengeConsts;

import java.util.HashMap;
import java.util.Map;

public class CommunityTimes {

    public static class Entry {
        /**
         * Constructor arguments run min, avg, max, which is not the field declaration order, so
         * callers must pass them positionally in that order.
         */
        public Entry(float min, float avg, float max) {
            minTime = min;
            avgTime = avg;
            maxTime = max;
        }

        public float minTime, maxTime, avgTime;
    }

    /**
     * Public and mutable, so other code can add or replace entries after the static block runs.
     */
    public static Map<Integer,Entry> COMMUNITY_TIMES = new HashMap<>();

    static {
        // add
        COMMUNITY_TIMES.put(ChallengeConsts.ADD_EASY, new Entry(22, 106.37f, 212.74f));
        // In every entry the max is exactly twice the average, e.g. 251.7 doubled gives 503.4; the
        // min does not follow from either.
        COMMUNITY_TIMES.put(ChallengeConsts.ADD_MEDIUM, new Entry(30, 251.7f, 503.4f));
        COMMUNITY_TIMES.put(ChallengeConsts.ADD_HARD, new Entry(58, 291, 582));

        // add/sub
        COMMUNITY_TIMES.put(ChallengeConsts.ADD_SUB_EASY, new Entry(21, 99.63f, 199.26f));
        COMMUNITY_TIMES.put(ChallengeConsts.ADD_SUB_MEDIUM, new Entry(35, 112.83f, 225.66f));
        COMMUNITY_TIMES.put(ChallengeConsts.ADD_SUB_HARD, new Entry(71, 154.71f, 309.42f));

        // mul
        COMMUNITY_TIMES.put(ChallengeConsts.MUL_EASY, new Entry(21, 98.71f, 197.42f));
        COMMUNITY_TIMES.put(ChallengeConsts.MUL_MEDIUM, new Entry(30, 120.09f, 240.18f));
        COMMUNITY_TIMES.put(ChallengeConsts.MUL_HARD, new Entry(65, 160.58f, 321.16f));

        // advanced mul
        COMMUNITY_TIMES.put(ChallengeConsts.ADV_MUL_EASY, new Entry(28, 241.28f, 482.56f));
        COMMUNITY_TIMES.put(ChallengeConsts.ADV_MUL_MEDIUM, new Entry(38, 213.64f, 427.28f));
        COMMUNITY_TIMES.put(ChallengeConsts.ADV_MUL_HARD, new Entry(65, 216.18f, 432.36f));

        // div
        COMMUNITY_TIMES.put(ChallengeConsts.DIV_EASY, new Entry(19, 89.79f, 179.58f));
        COMMUNITY_TIMES.put(ChallengeConsts.DIV_MEDIUM, new Entry(20, 76.14f, 152.28f));
        COMMUNITY_TIMES.put(ChallengeConsts.DIV_HARD, new Entry(18, 94.82f, 189.64f));
    }

    /**
     * Returns null for any code the static block did not add, because HashMap.get yields null for
     * a missing key.
     */
    public static Entry getCommunityTimes(int challengeCode) {
        return COMMUNITY_TIMES.get(challengeCode);
    }
}
