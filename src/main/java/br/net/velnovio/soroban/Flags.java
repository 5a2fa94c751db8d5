package br.net.velnovio.soroban;

public class Flags {

    // Is this a debug build or production build?
    public static final boolean IS_DEBUG = false;
    /**
     * Set separately from IS_DEBUG; nothing here forces the two to stay opposite.
     */
    public static final boolean IS_PROD = true;

    // For debug/testing: allow cheating by seeing the correct answer.
    public static final boolean ALLOW_CHALLENGE_CHEAT_ANSWER = IS_DEBUG && true;

    /**
     * Follows IS_DEBUG, so it is false while IS_DEBUG is.
     */
    public static final boolean ALLOW_DEBUG_MOCK_RANKING_TIME = IS_DEBUG;

    public static final boolean SHORT_RATE_BAR_IMPRESSION_INTERVAL = false;

    // theme override, for testing
    public static final String DEFAULT_THEME_OVERRIDE = null;
}
