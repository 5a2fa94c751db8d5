/*
 * Builds a map from sticker id to sticker metadata out of a table of space-separated text lines
 * when the class loads. The static block splits each line into five fields, derives pixel size and
 * envelope scale from the size letters, and turns the difficulty field into a challenge code
 * through the challengeType, challengeDifficulty and challengeFlags helpers. A malformed line
 * throws inside the static initializer, so class initialization fails rather than leaving a partly
 * built map.
 */
package br.net.velnovio.soroban.data;

import br.net.velnovio.soroban.ChallengeConsts;
import br.net.velnovio.soroban.Logger;
import br.net.velnovio.soroban.R;

import java.util.HashMap;

/**
 * This class holds the static data for stickers.
 *
 * The static information is kept in a compact form where each line in STICKERS_DATA_RAW represents
 * one sticker metadata. Each sticker's info is parsed at startup and kept in
 * STICKERS (map of sticker id to StickerInfo).
 */
public class StickersData {

    /**
     * Used as envelopeScale for any sticker whose size field contains "e", such as "se"; all
     * others get 1.
     */
    private static final float ENVELOPE_SMALLER_SCALE = 0.8f;

    // @formatter:off
    private static final String STICKERS_DATA_RAW[] = new String[] {
//        ID            SIZE    STEPS    DIFFICULTY     DRAWABLE ID
        "CANIS_1        s       20          +B         " + R.drawable.sticker_canis_1,
        "CANIS_2        s       20          +B         " + R.drawable.sticker_canis_2,
        "CATUS_1        s       20          +B         " + R.drawable.sticker_catus_1,
        "CATUS_2        s       20          +B         " + R.drawable.sticker_catus_2,
        "LEPUS_1        s       40          +B         " + R.drawable.sticker_lepus_1,
        "LEPUS_2        s       40          +B         " + R.drawable.sticker_lepus_2,
        "SCIURUS_1      s       40          +E         " + R.drawable.sticker_sciurus_1,
        "SCIURUS_2      s       40          +E         " + R.drawable.sticker_sciurus_2,
        "PROCYON_1      s       40          +E         " + R.drawable.sticker_procyon_1,
        "PROCYON_2      s       40          +E         " + R.drawable.sticker_procyon_2,
        "VACCA          L      120          +M         " + R.drawable.sticker_vacca,
        "VITULA         se      60          +E         " + R.drawable.sticker_vitula,
        "PORCELLUS      s       60          +E         " + R.drawable.sticker_porcellus,
        "CAPER          se      60          +M         " + R.drawable.sticker_caper,
        "PORCUS         se      60          +M         " + R.drawable.sticker_porcus,
        "OVIS_1         se      60          +H         " + R.drawable.sticker_ovis_1,
        "OVIS_2         se      60          +H         " + R.drawable.sticker_ovis_2,
        "URSUS_1        L      160          +H         " + R.drawable.sticker_ursus_1,
        "URSUS_2        L      160          +H         " + R.drawable.sticker_ursus_2,
        "URSULUS_1      s       80          +H         " + R.drawable.sticker_ursulus_1,
        "URSULUS_2      s       80          +H         " + R.drawable.sticker_ursulus_2,
        "ANAS_1         s       80          -M         " + R.drawable.sticker_anas_1,
        "ANAS_2         s       80          -M         " + R.drawable.sticker_anas_2,
        "AVIS_1         s       80          -M         " + R.drawable.sticker_avis_1,
        "AVIS_2         s       80          -M         " + R.drawable.sticker_avis_2,
        "OVUM           s       80          -M         " + R.drawable.sticker_ovum,
        "AVIS_3         s       80          -H         " + R.drawable.sticker_avis_3,
        "PULLICENUS     s       80          -H         " + R.drawable.sticker_pullicenus,
        "CYGNUS         s       80          -H         " + R.drawable.sticker_cygnus,
        "PULLUS_1       s       80          -H         " + R.drawable.sticker_pullus_1,
        "PULLUS_2       s       80          -H         " + R.drawable.sticker_pullus_2,
        "BOS            L      200          *M         " + R.drawable.sticker_bos,
        "VITULUS        se    100           *M         " + R.drawable.sticker_vitulus,
        "CANIS_3        s     100           *M         " + R.drawable.sticker_canis_3,
        "CATUS_3        s     100           *M         " + R.drawable.sticker_catus_3,
        "CANIS_4        s     100           *M         " + R.drawable.sticker_canis_4,
        "ERINACEUS      s     100           *H         " + R.drawable.sticker_erinaceus,
        "CATUS_4        s     100           *H         " + R.drawable.sticker_catus_4,
        "ALCES          L     200          **H         " + R.drawable.sticker_alces,
        "VULPES         s     100          **E         " + R.drawable.sticker_vulpes,
        "EQUUS          L     200          **H         " + R.drawable.sticker_equus,
        "CERVUS         s     100          **M         " + R.drawable.sticker_cervus
    };
    // @formatter:on

    public static class StickerInfo {

        /**
         * Sets only the id; the other fields keep the defaults below until the static block
         * overwrites them, except animFrames, which the parser never sets and so stays 3 for every
         * sticker in the table.
         */
        public StickerInfo (String stickerId) {
            this.stickerId = stickerId;
        }

        public String stickerId;
        // size in pixels when drawn in sticker book:
        public int sizePixels = 30;
        // scaling to apply to envelope:
        public float envelopeScale = 1;
        // number of animation frames:
        public int animFrames = 3;
        // number of steps to unlock:
        public int stepsToUnlock = 20;
        // challenge code for this sticker:
        public int challengeCode = ChallengeConsts.challengeCode(ChallengeConsts.TYPE_ADDITION,
                ChallengeConsts.DIFFICULTY_EASY, ChallengeConsts.FLAG_CHAINED);
        // drawable ID:
        public int drawableResId;

        /**
         * True only when the difficulty field contains "**H"; in the table that is ALCES and
         * EQUUS.
         */
        public boolean needsLargeSoroban;
    }

    /**
     * Filled by the static block below, which runs after this initializer because static
     * initializers run in textual order.
     */
    public static HashMap<String,StickerInfo> STICKERS = new HashMap<>();

    static {
        // Each line is logged, then its id field, before the field count is checked, so a bad line
        // shows in the log before the exception is thrown.
        for (String line: STICKERS_DATA_RAW) {
            Logger.LOGE(line);
            // Splits on runs of one or more spaces, so column alignment does not matter; a line
            // starting with a space would give an empty first field and six parts, failing the
            // check below.
            String[] parts = line.split(" +");
            Logger.LOGE("ID: '" + parts[0] + "'");
            // Exactly five fields are needed: id, size, steps, difficulty and drawable id, the
            // last one coming from the resource number appended to each string.
            if (parts.length != 5) {
                throw new RuntimeException("Bad stickers data line: " + line);
            }

            String stickerId = parts[0].trim();
            String sizeName = parts[1];
            // Integer.valueOf throws NumberFormatException for a non-numeric steps or drawable
            // field, which also aborts class initialization.
            int stepsToUnlock = Integer.valueOf(parts[2]);
            String challengeStr = parts[3];
            int drawableResId = Integer.valueOf(parts[4]);

            // Size letters are read with contains: "s" gives 30 pixels and scale 1, "se" gives 30
            // pixels and scale 0.8, "L" gives 60 pixels and scale 1.
            StickerInfo info = new StickerInfo(stickerId);

            // parse size:
            info.sizePixels = sizeName.contains("L") ? 60 : 30;

            // parse envelope scale:
            info.envelopeScale = sizeName.contains("e") ? ENVELOPE_SMALLER_SCALE : 1f;

            info.stepsToUnlock = stepsToUnlock;
            info.drawableResId = drawableResId;
            // Example: "+B" gives TYPE_ADDITION, DIFFICULTY_BASIC and flags 0. "**H" gives
            // TYPE_ADVANCED_MULTIPLY and DIFFICULTY_HARD.
            info.challengeCode = ChallengeConsts.challengeCode(
                    challengeType(challengeStr),
                    challengeDifficulty(challengeStr),
                    challengeFlags(challengeStr));

            // Tested on the raw field, so the two stars and the H must appear together as written;
            // the challenge code computed above is not consulted.
            info.needsLargeSoroban = challengeStr.contains("**H");
            // A repeated id would replace the earlier sticker, since HashMap.put overwrites the
            // value for an existing key.
            STICKERS.put(stickerId, info);
        }
    }

    /**
     * "**" must be tested before "*", otherwise "**H" would match "*" and get TYPE_MULTIPLY
     * instead of TYPE_ADVANCED_MULTIPLY. "+" and "-" are tested first, so a field mixing symbols
     * takes the earliest match.
     */
    static int challengeType(String code) {
        if (code.contains("+")) return ChallengeConsts.TYPE_ADDITION;
        else if (code.contains("-")) return ChallengeConsts.TYPE_ADD_SUBTRACT;
        else if (code.contains("**")) return ChallengeConsts.TYPE_ADVANCED_MULTIPLY;
        else if (code.contains("*")) return ChallengeConsts.TYPE_MULTIPLY;
        else throw new RuntimeException("Bad challenge type in StickersData: " + code);
    }

    /**
     * Letters are tested in the order B, E, M, H, so a field holding several takes the first in
     * that order; e.g. "+B" returns DIFFICULTY_BASIC, and a field with none of them throws.
     */
    static int challengeDifficulty(String code) {
        if (code.contains("B")) return ChallengeConsts.DIFFICULTY_BASIC;
        else if (code.contains("E")) return ChallengeConsts.DIFFICULTY_EASY;
        else if (code.contains("M")) return ChallengeConsts.DIFFICULTY_MEDIUM;
        else if (code.contains("H")) return ChallengeConsts.DIFFICULTY_HARD;
        else throw new RuntimeException("Bad challenge difficulty in StickersData: " + code);
    }

    /**
     * Only "C" sets FLAG_CHAINED. No line in the table contains "C", so every parsed sticker gets
     * flags 0.
     */
    static int challengeFlags(String code) {
        // Flags are combined by bitwise OR onto this zero start value.
        int flags = 0;
        if (code.contains("C")) flags |= ChallengeConsts.FLAG_CHAINED;
        return flags;
    }
}
