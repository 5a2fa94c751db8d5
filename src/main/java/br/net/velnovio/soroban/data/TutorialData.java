/*
 * Builds six soroban tutorial chapters once and hands them out by chapter id from a static map.
 * getChapter triggers init on its first call, and init runs every chapter factory in turn. Each
 * factory chains TutorialChapter.Builder calls into a page sequence with val numbers and bead
 * moves on numbered columns and rows, then build returns the chapter. The Context from that first
 * call reaches every builder, and later calls reuse the cached map.
 */
package br.net.velnovio.soroban.data;

import android.content.Context;

import br.net.velnovio.soroban.Logger;
import br.net.velnovio.soroban.TutorialChapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members, so the chapter map lives as long as the class stays loaded.
 */
public class TutorialData {
    /**
     * Each id is both a map key in init and the first builder argument of its own chapter, so the
     * two stay matched.
     */
    public static final String CHAPTER_BASIC = "BASIC";
    public static final String CHAPTER_ADD = "ADD";
    public static final String CHAPTER_SUB = "SUB";
    public static final String CHAPTER_SMUL = "SMUL";
    public static final String CHAPTER_DMUL = "DMUL";
    public static final String CHAPTER_DIV = "DIV";

    // Bead rows: heaven bead and earth beads
    private static final int E4 = 4;
    private static final int E3 = 3;
    private static final int E2 = 2;
    private static final int E1 = 1;
    /**
     * H is the heaven bead worth five, and E1 to E4 are earth rows. The values imply beadOn(col,
     * Ek) leaves k earth beads: basic page 12 takes 10 to 14 with beadOn(C1, E4). beadOff(col, Ek)
     * leaves k minus one: addition page 03e takes 8 to 5 with beadOff(C1, E1).
     */
    private static final int H = 0;

    // Columns by place value
    private static final int C100K = 5;
    private static final int C10K = 4;
    private static final int C1K = 3;
    private static final int C100 = 2;
    private static final int C10 = 1;
    /**
     * Columns count leftward from the ones place at 0, so C100K (5) only fits the chapters that
     * call sorobanCols(6).
     */
    private static final int C1 = 0;

    /**
     * Null means not built yet. init replaces it with a map holding all six chapters.
     */
    private static Map<String, TutorialChapter> chapters = null;

    /**
     * Builds every chapter at once, so the first lookup of any one chapter pays for all six.
     */
    private static void init(final Context context) {
        Logger.LOGD("Building tutorial chapters.");
        chapters = new HashMap<String, TutorialChapter>();
        chapters.put(CHAPTER_BASIC, makeBasicChapter(context));
        chapters.put(CHAPTER_ADD, makeAdditionChapter(context));
        chapters.put(CHAPTER_SUB, makeSubtractionChapter(context));
        chapters.put(CHAPTER_SMUL, makeSingleDigitMultiplicationChapter(context));
        chapters.put(CHAPTER_DMUL, makeDoubleDigitMultiplicationChapter(context));
        chapters.put(CHAPTER_DIV, makeDivisionChapter(context));
    }

    // beadOn/beadOff take the column first, then the bead row.
    private static TutorialChapter makeBasicChapter(final Context context) {
        // Pages 20 to 23 set a three-digit number one column at a time. Hundreds H plus E3 gives
        // 800, tens H plus E2 gives 870, and ones E1 gives 871.
        return new TutorialChapter.Builder(CHAPTER_BASIC, "tut_basic_", context)
                .p().txIm("01")
                .p().txIm("02")
                .p().txIm("03")
                .p().txIm("04")
                .p().txIm("05").val(3)
                .p().txIm("06").val(6)
                .p().txIm("07").val(17)
                .p().txIm("08").val(163)
                .p().txIm("09").val(3704)
                .p().txIm("10")
                .p().txIm("11").beadOn(C10, E1)
                .p().txIm("12").val(10).beadOn(C1, E4)
                .p().txIm("13").val(14)
                .p().txIm("14")
                .p().txIm("15").beadOn(C10, H)
                .p().txIm("16").val(50).beadOn(C10, E1)
                .p().txIm("17").val(60).beadOn(C1, E2)
                .p().txIm("18").val(62)
                .p().txIm("19")
                .p().txIm("20").beadOn(C100, H).beadOn(C100, E3)
                .p().txIm("21").val(800).beadOn(C10, H).beadOn(C10, E2)
                .p().txIm("22").val(870).beadOn(C1, E1)
                .p().txIm("23").val(871)
                .build();
    }

    /**
     * Shows complement moves. Group 02 adds 4 to 3 as plus five (8) then minus one (7). Group 03
     * adds 7 to 8 as minus three (5) then plus ten (15). Group 05 adds 78 to 42 as minus 30 and
     * plus 100 in tens and hundreds (112), then minus 2 and plus 10 (120).
     */
    private static TutorialChapter makeAdditionChapter(final Context context) {
        return new TutorialChapter.Builder(CHAPTER_ADD, "tut_add_", context)
                .p().txIm("01a")
                .p().txIm("01b").beadOn(C1, E1)
                .p().txIm("01c").val(1).beadOn(C1, E3)
                .p().txIm("01d").val(3)
                .p().txIm("01e").val(3)

                .p().txIm("02a")
                .p().txIm("02b").beadOn(C1, E3)
                .p().txIm("02c").val(3)
                .p().txIm("02d").val(3)
                .p().txIm("02e").val(3)
                .p().txIm("02f").val(3).beadOn(C1, H)
                .p().txIm("02g").val(8)
                .p().txIm("02h").val(8).beadOff(C1, E3)
                .p().txIm("02i").val(7)
                .p().txIm("02j").val(7)

                .p().txIm("03a")
                .p().txIm("03b").beadOn(C1, H).beadOn(C1, E3)
                .p().txIm("03c").val(8)
                .p().txIm("03d").val(8)
                .p().txIm("03e").val(8).beadOff(C1, E1)
                .p().txIm("03f").val(5).beadOn(C10, E1)
                .p().txIm("03g").val(15)

                .p().txIm("04a")
                .p().txIm("04b").beadOn(C10, E3)
                .p().txIm("04c").val(30).beadOn(C1, E1)
                .p().txIm("04c2").val(31)
                .p().txIm("04d").val(31).beadOn(C10, E4)
                .p().txIm("04e").val(41).beadOn(C1, H)
                .p().txIm("04f").val(46).beadOn(C1, E2)
                .p().txIm("04g").val(47)
                .p().txIm("04h").val(47)

                .p().txIm("05a")
                .p().txIm("05b").beadOn(C10, E4).beadOn(C1, E2)
                .p().txIm("05c").val(42)
                .p().txIm("05d").val(42).beadOff(C10, E2)
                .p().txIm("05e").val(12).beadOn(C100, E1)
                .p().txIm("05f").val(112)
                .p().txIm("05g").val(112).beadOff(C1, E1)
                .p().txIm("05h").val(110).beadOn(C10, E2)
                .p().txIm("05i").val(120)

                .p().txIm("06")
                .build();
    }

    /**
     * Group 01 subtracts 21 from 83 column by column, giving 63 and then 62. Group 03 takes 20
     * from 133 (113), then takes 7 as plus five (118), minus two (116) and minus ten (106).
     */
    private static TutorialChapter makeSubtractionChapter(final Context context) {
        return new TutorialChapter.Builder(CHAPTER_SUB, "tut_sub_", context)
                .p().txIm("01a")
                .p().txIm("01b").beadOn(C10, H).beadOn(C10, E3).beadOn(C1, E3)
                .p().txIm("01c").val(83).beadOff(C10, E2)
                .p().txIm("01d").val(63).beadOff(C1, E3)
                .p().txIm("01e").val(62)

                .p().txIm("02a")
                .p().txIm("02b").beadOn(C10, E4).beadOn(C1, E2)
                .p().txIm("02c").val(42).beadOff(C10, E4)
                .p().txIm("02d").val(32)
                .p().txIm("02e").val(32).beadOn(C1, E4)
                .p().txIm("02f").val(34).beadOff(C10, E3)
                .p().txIm("02g").val(24)

                .p().txIm("03a")
                .p().txIm("03b").beadOn(C100, E1).beadOn(C10, E3).beadOn(C1, E3)
                .p().txIm("03c").val(133).beadOff(C10, E2)
                .p().txIm("03d").val(113)
                .p().txIm("03e").val(113)
                .p().txIm("03f").val(113)
                .p().txIm("03g").val(113).beadOn(C1, H)
                .p().txIm("03h").val(118).beadOff(C1, E2)
                .p().txIm("03i").val(116).beadOff(C10, E1)
                .p().txIm("03j").val(106)
                .p().txIm("03k").val(106)

                .build();
    }

    /**
     * Five columns hold 673 in the upper places. Page 07 adds 3 times 4, which is 12, and page 08
     * clears the 3, giving 67012. Page 12 adds 28 and page 13 clears the 7, giving 60292. Page 17
     * adds 24 at a higher place and page 18 clears the 6, leaving 2692, which is 673 times 4.
     */
    public static TutorialChapter makeSingleDigitMultiplicationChapter(final Context context) {
        return new TutorialChapter.Builder(CHAPTER_SMUL, "tut_smul_", context)
                .sorobanCols(5)
                .p().txIm("01")
                .p().txIm("02").beadOn(C10K, H).beadOn(C10K, E1).beadOn(C1K, H).beadOn(C1K, E2).beadOn(C100, E3)
                .p().txIm("03").val(67300)
                .p().txIm("04").val(67300)
                .p().txIm("05").val(67300)
                .p().txIm("06").val(67300)
                .p().txIm("07").val(67300).beadOn(C10, E1).beadOn(C1, E2)
                .p().txIm("08").val(67312).beadOff(C100, E1)
                .p().txIm("09").val(67012)
                .p().txIm("10").val(67012)
                .p().txIm("11").val(67012)
                .p().txIm("12").val(67012).beadOn(C100, E2).beadOn(C10, H).beadOn(C10, E4)
                .p().txIm("13").val(67292).beadOff(C1K, H).beadOff(C1K, E1)
                .p().txIm("14").val(60292)
                .p().txIm("15").val(60292)
                .p().txIm("16").val(60292)
                .p().txIm("17").val(60292).beadOn(C1K, E2).beadOn(C100, H).beadOff(C100, E2)
                .p().txIm("18").val(62692).beadOff(C10K, H).beadOff(C10K, E1)
                .p().txIm("19").val(2692)
                .build();
    }

    /**
     * Starts from 213 in the top three columns, and the result 11928 is 213 times 56. The 3 gives
     * 150 plus 18, then is cleared (210168). The 1 gives 500 plus 60 (210728), then is cleared.
     * The 2 gives 10000 plus 1200 (211928) before its column is cleared.
     */
    public static TutorialChapter makeDoubleDigitMultiplicationChapter(final Context context) {
        return new TutorialChapter.Builder(CHAPTER_DMUL, "tut_dmul_", context)
                .sorobanCols(6)
                .p().txIm("01")
                .p().txIm("02").beadOn(C100K, E2).beadOn(C10K, E1).beadOn(C1K, E3)
                .p().txIm("03").val(213000)
                .p().txIm("04").val(213000)
                .p().txIm("05").val(213000)
                .p().txIm("06").val(213000)
                .p().txIm("07").val(213000).beadOn(C100, E1).beadOn(C10, H)
                .p().txIm("08").val(213150).beadOn(C10, E1).beadOn(C1, H).beadOn(C1, E3)
                .p().txIm("09").val(213168).beadOff(C1K, E1)
                .p().txIm("10").val(210168)
                .p().txIm("11").val(210168)
                .p().txIm("12").val(210168)
                .p().txIm("13").val(210168).beadOn(C100, H)
                .p().txIm("14").val(210668).beadOff(C10, H).beadOn(C10, E2).beadOn(C100, E2)
                .p().txIm("15").val(210728).beadOff(C10K, E1)
                .p().txIm("16").val(200728)
                .p().txIm("17").val(200728)
                .p().txIm("18").val(200728)
                .p().txIm("19").val(200728).beadOn(C10K, E1)
                .p().txIm("20").val(210728).beadOn(C1K, E1).beadOn(C100, E4)
                .p().txIm("21").val(211928).beadOff(C100K, E1)
                .p().txIm("22").val(11928)
                .build();
    }

    /**
     * Divides 741 by 3. Quotient 2 goes in hundreds and 600 is removed (141200). Quotient 4 goes
     * in tens and 12 thousand is taken from the leading columns (21240). Quotient 7 goes in ones
     * and 21 thousand is removed, leaving 247.
     */
    public static TutorialChapter makeDivisionChapter(final Context context) {
        return new TutorialChapter.Builder(CHAPTER_DIV, "tut_div_", context)
                .sorobanCols(6)
                .p().txIm("01")
                .p().txIm("02").beadOn(C100K, H).beadOn(C100K, E2).beadOn(C10K, E4).beadOn(C1K, E1)
                .p().txIm("03").val(741000)
                .p().txIm("04").val(741000)
                .p().txIm("05").val(741000).beadOn(C100, E2)
                .p().txIm("06").val(741200)
                .p().txIm("07").val(741200).beadOff(C100K, H).beadOff(C100K, E2)
                .p().txIm("08").val(141200)
                .p().txIm("09").val(141200)
                .p().txIm("10").val(141200).beadOn(C10, E4)
                .p().txIm("11").val(141240)
                .p().txIm("12").val(141240).beadOff(C100K, E1).beadOff(C10K, E3)
                .p().txIm("13").val(21240)
                .p().txIm("14").val(21240)
                .p().txIm("15").val(21240).beadOn(C1, H).beadOn(C1, E2)
                .p().txIm("16").val(21247)
                .p().txIm("17").val(21247).beadOff(C10K, E1).beadOff(C1K, E1)
                .p().txIm("18").val(247)
                .build();
    }

    /**
     * The Context is only used when the map is still null, and later calls ignore it.
     */
    public static TutorialChapter getChapter(final Context context, final String chapterId) {
        if (null == chapters) {
            init(context);
        }
        TutorialChapter chapter = chapters.get(chapterId);
        if (null == chapter) {
            // Reports the missing id through the logger. If that call returns, the method goes on
            // and returns the null lookup result.
            Logger.LOGE_AND_ABORT_DEBUG("Tutorial chapter not found: " + chapterId);
        }
        return chapter;
    }
}
