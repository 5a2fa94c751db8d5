/*
 * Packs a challenge into one int: the type lives in the top four bits (mask 0xf000), the
 * difficulty in the low four bits (mask 0x000f) and flags in between, starting at 0x0010.
 * challengeCode builds a code by OR-ing these parts, and challengeType and challengeDifficulty
 * mask them back out. Fifteen precomputed codes cover the five standard types at the three
 * standard difficulties. toDebugString decodes a code into readable text.
 */
package br.net.velnovio.soroban;

public class ChallengeConsts {
    /**
     * Private constructor: the class only holds static constants and helpers and cannot be
     * instantiated.
     */
    private ChallengeConsts() {
    }

    // challenge codes
    public static final int TYPE_MASK = 0xf000;
    /**
     * Four bits leave room for difficulties 0 to 15; the four defined values use 0 to 3.
     */
    public static final int DIFFICULTY_MASK = 0x000f;

    // flags
    public static final int FLAG_CHAINED = 0x0010;

    /**
     * Addition is zero, so a code with no type bits set decodes as addition, and ADD_EASY is the
     * code 0.
     */
    public static final int TYPE_ADDITION = 0x0000;
    public static final int TYPE_ADD_SUBTRACT = 0x1000;
    public static final int TYPE_MULTIPLY = 0x2000;
    public static final int TYPE_ADVANCED_MULTIPLY = 0x4000;
    public static final int TYPE_DIVISION = 0x8000;
    /**
     * Custom sets all four type bits, equal to TYPE_MASK itself, so it cannot be combined with
     * another type.
     */
    public static final int TYPE_CUSTOM = 0xf000;

    public static final int[] ALL_TYPES = {
            TYPE_ADDITION,
            TYPE_ADD_SUBTRACT,
            TYPE_MULTIPLY,
            TYPE_ADVANCED_MULTIPLY,
            TYPE_DIVISION,
            TYPE_CUSTOM,
    };

    public static final int DIFFICULTY_EASY = 0;
    public static final int DIFFICULTY_MEDIUM = 1;
    public static final int DIFFICULTY_HARD = 2;
    /**
     * BASIC is decodable by toDebugString but is left out of ALL_DIFFICULTIES, which lists only
     * the three selectable levels.
     */
    public static final int DIFFICULTY_BASIC = 3;
    public static final int[] ALL_DIFFICULTIES = {
            DIFFICULTY_EASY,
            DIFFICULTY_MEDIUM,
            DIFFICULTY_HARD,
    };

    /**
     * Example: 0x4012 & 0xf000 = 0x4000, advanced multiplication, with the difficulty and flag
     * bits dropped.
     */
    public static int challengeType(int code) {
        return code & TYPE_MASK;
    }

    /**
     * Example: 0x4012 & 0x000f = 2, hard; the FLAG_CHAINED bit 0x0010 lies outside the mask and is
     * ignored.
     */
    public static int challengeDifficulty(int code) {
        return code & DIFFICULTY_MASK;
    }

    /**
     * A plain OR with no range check, so the difficulty must fit in the low four bits; a value of
     * 16 or more would spill into the flag bits.
     */
    public static int challengeCode(int type, int difficulty) {
        return type | difficulty;
    }

    /**
     * Example: TYPE_DIVISION | DIFFICULTY_HARD | FLAG_CHAINED = 0x8000 | 0x2 | 0x10 = 0x8012.
     */
    public static int challengeCode(int type, int difficulty, int flags) {
        return type | difficulty | flags;
    }

    /**
     * These codes are the keys for par times in Config.TROPHY_PAR_TIMES and the values
     * ChallengeActivity builds at runtime.
     */
    public static final int ADD_EASY = challengeCode(TYPE_ADDITION, DIFFICULTY_EASY);
    public static final int ADD_MEDIUM = challengeCode(TYPE_ADDITION, DIFFICULTY_MEDIUM);
    public static final int ADD_HARD = challengeCode(TYPE_ADDITION, DIFFICULTY_HARD);
    public static final int ADD_SUB_EASY = challengeCode(TYPE_ADD_SUBTRACT, DIFFICULTY_EASY);
    public static final int ADD_SUB_MEDIUM = challengeCode(TYPE_ADD_SUBTRACT, DIFFICULTY_MEDIUM);
    public static final int ADD_SUB_HARD = challengeCode(TYPE_ADD_SUBTRACT, DIFFICULTY_HARD);
    public static final int MUL_EASY = challengeCode(TYPE_MULTIPLY, DIFFICULTY_EASY);
    public static final int MUL_MEDIUM = challengeCode(TYPE_MULTIPLY, DIFFICULTY_MEDIUM);
    public static final int MUL_HARD = challengeCode(TYPE_MULTIPLY, DIFFICULTY_HARD);
    public static final int ADV_MUL_EASY = challengeCode(TYPE_ADVANCED_MULTIPLY, DIFFICULTY_EASY);
    public static final int ADV_MUL_MEDIUM = challengeCode(TYPE_ADVANCED_MULTIPLY, DIFFICULTY_MEDIUM);
    public static final int ADV_MUL_HARD = challengeCode(TYPE_ADVANCED_MULTIPLY, DIFFICULTY_HARD);
    public static final int DIV_EASY = challengeCode(TYPE_DIVISION, DIFFICULTY_EASY);
    public static final int DIV_MEDIUM = challengeCode(TYPE_DIVISION, DIFFICULTY_MEDIUM);
    public static final int DIV_HARD = challengeCode(TYPE_DIVISION, DIFFICULTY_HARD);

    /**
     * Example: 0x2001 gives "Multiplication Medium 8193", because the raw code is appended in
     * decimal. Flag bits do not appear in the words, only in that trailing number.
     */
    public static String toDebugString(int code) {
        int type = challengeType(code);
        int difficulty = challengeDifficulty(code);
        String s;

        switch (type) {
            case TYPE_ADDITION:
                s = "Addition"; break;
            case TYPE_ADD_SUBTRACT:
                s = "Add/Subtract"; break;
            case TYPE_MULTIPLY:
                s = "Multiplication"; break;
            case TYPE_ADVANCED_MULTIPLY:
                s = "Advanced multiplication"; break;
            case TYPE_DIVISION:
                s = "Division"; break;
            case TYPE_CUSTOM:
                s = "Custom"; break;
            default:
                s = "Unknown"; break;
        }

        // Custom codes get no difficulty word, so "Custom" is followed directly by the number.
        if (type != TYPE_CUSTOM) {
            switch (difficulty) {
                case DIFFICULTY_EASY:
                    s += " Easy"; break;
                case DIFFICULTY_MEDIUM:
                    s += " Medium"; break;
                case DIFFICULTY_HARD:
                    s += " Hard"; break;
                case DIFFICULTY_BASIC:
                    s += " Basic"; break;
                default:
                    s += " Unknown"; break;
            }
        }

        return s + " " + code;
    }
}
