/*
 * Holds static tuning values: throttle intervals in milliseconds, external URLs, question counts
 * per challenge type and trophy par times per challenge code. Both maps are public, mutable static
 * HashMaps filled by static initializers when the class first loads. The question-count map is
 * keyed by type alone, while the par-time map is keyed by the full type-plus-difficulty code.
 */
package br.net.velnovio.soroban;

import java.util.HashMap;

/**
 * Various configuration values that can be adjusted.
 */
public class Config {
    /**
     * 1000 * 60 * 30 = 1,800,000 ms, which is 30 minutes; the same interval is used for the rate
     * bar below.
     */
    public static final long MIN_MATH_CREATURES_BANNER_IMPRESSION_INTERVAL = 1000 * 60 * 30;
    public static final long MIN_RATE_BAR_IMPRESSION_INTERVAL = 1000 * 60 * 30;
    public static final String APP_COMMUNITY_URL = "https://community.example/group";
    public static final String MATH_CREATURES_URI = "market://details?id=br.net.velnovio.pf913";
    public static final String EXTERNAL_TUTORIAL_URL = "http://tutorial.example/tutorial.html";

    /**
     * Keyed by type only, so every difficulty of a type shares one count. There is no TYPE_CUSTOM
     * entry, and HashMap.get returns null for it.
     */
    public static HashMap<Integer, Integer> CHALLENGE_QUESTION_COUNT = new HashMap<>();
    static {
        CHALLENGE_QUESTION_COUNT.put(ChallengeConsts.TYPE_ADDITION, 5);
        CHALLENGE_QUESTION_COUNT.put(ChallengeConsts.TYPE_ADD_SUBTRACT, 5);
        CHALLENGE_QUESTION_COUNT.put(ChallengeConsts.TYPE_MULTIPLY, 5);
        CHALLENGE_QUESTION_COUNT.put(ChallengeConsts.TYPE_ADVANCED_MULTIPLY, 3);
        CHALLENGE_QUESTION_COUNT.put(ChallengeConsts.TYPE_DIVISION, 3);
    }

    // trophy par times
    public static HashMap<Integer, int[]> TROPHY_PAR_TIMES = new HashMap<>();
    static {
        // Each entry holds three strictly decreasing thresholds, for example 80, 60, 50 for easy
        // addition. Only the fifteen codes without flags have entries, so a code that includes
        // FLAG_CHAINED or TYPE_CUSTOM gets null from get.
        TROPHY_PAR_TIMES.put(ChallengeConsts.ADD_EASY,     new int[] { 80, 60, 50 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.ADD_MEDIUM,   new int[] { 100, 80, 70 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.ADD_HARD,     new int[] { 120, 100, 80 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.ADD_SUB_EASY, new int[] { 90, 70, 60 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.ADD_SUB_MEDIUM, new int[] { 110, 90, 80 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.ADD_SUB_HARD, new int[] { 130, 110, 90 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.MUL_EASY,     new int[] { 120, 100, 80 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.MUL_MEDIUM,   new int[] { 140, 110, 90 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.MUL_HARD,     new int[] { 150, 120, 90 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.ADV_MUL_EASY, new int[] { 180, 160, 140 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.ADV_MUL_MEDIUM, new int[] { 190, 170, 150 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.ADV_MUL_HARD, new int[] { 200, 180, 160 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.DIV_EASY,     new int[] { 120, 100, 80 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.DIV_MEDIUM,   new int[] { 140, 110, 90 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.DIV_HARD,     new int[] { 150, 120, 90 });
    }
}
