package br.net.velnovio.soroban;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Class containing a number of utility static methods.
 *
 */
public class Utils {
    private final static String MARKET_URI_PREF = "market://details?id=";
    private final static String FALLBACK_URI_PREF = "http://play.google.com/store/apps/details?id=";

    // res ids for trophy images
    public final static int TROPHY_RES_IDS[] = new int[] {
        R.drawable.ic_trophy_none,
        R.drawable.ic_trophy_copper,
        R.drawable.ic_trophy_silver,
        R.drawable.ic_trophy_gold
    };

    /**
     * Result of the generation of a challenge.
     * @see Utils#generateAdditionChallenge
     */
    public static class GenerateChallengeResult {
        // The question of the challenge (eg, "123 + 456").
        // When a starting value is used, this only holds the operation
        // to apply to it (eg, "+ 123").
        String question;

        // The question with the part that yields the partial answer underlined.
        // This is null if there are no partial additions, in which case there
        // is no appropriate partial answer that we can ask the user to
        // type in.
        String questionWithPartialAnswer;

        // The answer.
        int answer;

        // The partial result, if there is a partial addition,
        // or -1 if there is no partial answer / partial addition.
        int partialAnswer = -1;

        // The starting value, if one was used.
        int startingValue;
    }

    /** Returns the name of the given challenge type. */
    public static String getChallengeTypeName(Context ctx, int challenge) {
        // Any type not listed, TYPE_ADDITION included, gets the addition name. getChallengeTypeIcon
        // maps TYPE_ADDITION to addition but gives TYPE_CUSTOM and other unlisted types the timer
        // icon, so keep the two switches in step when adding a type.
        int ctype = ChallengeConsts.challengeType(challenge);
        switch (ctype) {
            case ChallengeConsts.TYPE_MULTIPLY:
                return ctx.getString(R.string.challenge_type_multiply);
            case ChallengeConsts.TYPE_ADVANCED_MULTIPLY:
                return ctx.getString(R.string.challenge_type_advanced_multiplication);
            case ChallengeConsts.TYPE_CUSTOM:
                return ctx.getString(R.string.challenge_type_custom);
            case ChallengeConsts.TYPE_DIVISION:
                return ctx.getString(R.string.challenge_type_division);
            case ChallengeConsts.TYPE_ADD_SUBTRACT:
                return ctx.getString(R.string.challenge_type_add_subtract);
            default:
                return ctx.getString(R.string.challenge_type_addition);
        }
    }

    /** Returns the name of the given challenge difficulty. */
    public static String getChallengeDifficultyName(Context ctx, int challenge) {
        int cdifficulty = ChallengeConsts.challengeDifficulty(challenge);
        // Every difficulty other than 1 and 2, including out-of-range values, is named easy.
        switch (cdifficulty) {
            default:
                return ctx.getString(R.string.challenge_difficulty_easy);
            case ChallengeConsts.DIFFICULTY_MEDIUM:
                return ctx.getString(R.string.challenge_difficulty_medium);
            case ChallengeConsts.DIFFICULTY_HARD:
                return ctx.getString(R.string.challenge_difficulty_hard);
        }
    }

    /** Returns the resource id for the icon that reflects the given challenge type. */
    public static int getChallengeTypeIcon(int challenge) {
        int ctype = ChallengeConsts.challengeType(challenge);
        switch (ctype) {
            case ChallengeConsts.TYPE_ADDITION:
                return R.drawable.ic_op_add;
            case ChallengeConsts.TYPE_ADD_SUBTRACT:
                return R.drawable.ic_op_addsub;
            case ChallengeConsts.TYPE_MULTIPLY:
                return R.drawable.ic_op_smul;
            case ChallengeConsts.TYPE_ADVANCED_MULTIPLY:
                return R.drawable.ic_op_dmul;
            case ChallengeConsts.TYPE_DIVISION:
                return R.drawable.ic_op_div;
            default:
                return R.drawable.ic_timer_white_24dp;
        }
    }

    /** Returns the resource id for the icon that reflects the given challenge difficulty. */
    public static int getChallengeDifficultyIcon(int challenge) {
        // As in getChallengeDifficultyName, anything other than 1 or 2 maps to easy.
        int cdiff = ChallengeConsts.challengeDifficulty(challenge);
        switch(cdiff) {
            default:
                return R.drawable.ic_difficulty_easy;
            case ChallengeConsts.DIFFICULTY_MEDIUM:
                return R.drawable.ic_difficulty_medium;
            case ChallengeConsts.DIFFICULTY_HARD:
                return R.drawable.ic_difficulty_hard;
        }
    }

    /**
     * Returns one digit in 1..maxDigit, scaled by tenFactor. Zero is lifted to 1, so no digit is
     * ever 0: with maxDigit 5 and tenFactor 10 the result is one of 10, 20, 30, 40, 50. A maxDigit
     * of 0 still yields 1 * tenFactor.
     */
    private static int generateDigit(int maxDigit, int tenFactor) {
        int digit = (int) Math.floor(Math.random() * (maxDigit + 1));
        if (digit < 1) {
            digit = 1;
        } else if (digit > maxDigit) {
            digit = maxDigit;
        }
        return digit * tenFactor;
    }

    /**
     * Each character caps the digit at its place, with the rightmost character being the ones
     * place. "55" gives 11..55 with both digits in 1..5.
     */
    private static int generateNumber(String digits) {
        int result = 0;
        int tenFactor = 1;
        for (int i = digits.length() - 1; i >= 0; --i) {
            result += generateDigit(digits.charAt(i) - '0', tenFactor);
            tenFactor *= 10;
        }
        return result;
    }

    /**
     * Generates a random challenge. Note: It is up to the caller to determine
     * whether or not the generated challenge is a duplicate of a recently
     * generated challenge. This method always generates the challenge without
     * being aware of its caller's memory.
     *
     * @param context the context.
     * @param complexity determines the complexity of the generated challenge.
     *            0 to 2 use increasingly large numbers. 3 uses two numbers
     *            whose digits are limited to at most 5 and 4.
     * @return a challenge consisting of a question and an answer.
     */
    public static GenerateChallengeResult generateAdditionChallenge(Context context, int complexity, boolean useStartingValue, int currValue) {
        GenerateChallengeResult result = new GenerateChallengeResult();
        int minAddend = 10, maxAddend = 100;
        switch (complexity) {
            case 0:
                minAddend = 10;
                maxAddend = 100;
                break;
            case 1:
                minAddend = 100;
                maxAddend = 1000;
                break;
            default:
                minAddend = 1000;
                maxAddend = 30000;

        }
        // maxAddend is the width of the range added to minAddend, not its top. Complexity 0 gives
        // 10..109, complexity 1 gives 100..1099, and other values give 1000..30999.
        int a = minAddend + (int)Math.floor(Math.random()*maxAddend);
        int b = minAddend + (int)Math.floor(Math.random()*maxAddend);
        int c = minAddend + (int)Math.floor(Math.random()*maxAddend);
        // Complexity 3 goes through the default case above, then replaces a and b with
        // digit-capped numbers and zeroes c, which turns off the three-term question below.
        if (complexity == 3) {
            a = generateNumber("55");
            b = generateNumber("44");
            c = 0;
        }

        int ab = a + b;
        String aS = formatInt(context, a), bS = formatInt(context, b), cS = formatInt(context, c);
        if (useStartingValue) {
            // The starting value is used only when it is positive and below 9,950,000. Otherwise a
            // fresh "a + b" is asked and startingValue stays 0.
            if (currValue > 0 && currValue < (10000 - 50) * 1000) {
                result.question = "+ " + aS;
                result.answer = a + currValue;
                result.startingValue = currValue;
            } else {
                result.question = aS + " + " + bS;
                result.answer = a + b;
            }
            result.questionWithPartialAnswer = null;
            result.partialAnswer = -1;
        } else {
            // c is 0 only for complexity 3. In every other case it is at least minAddend, which is
            // 10 or more.
            if (c == 0) {
                result.question = aS + " + " + bS;
                result.answer = a + b;
                result.questionWithPartialAnswer = null;
                result.partialAnswer = -1;
            } else {
                result.question = aS + " + " + bS + " + " + cS;
                result.answer = c + ab;
                // Example: a = 12, b = 30, c = 45 gives "12 + 30 + 45", a partial answer of 42 and
                // an answer of 87. The <u> tags mark the first two terms as the part whose sum is
                // the partial answer.
                result.questionWithPartialAnswer = "<u>" + aS + " + " + bS + "</u> + " + cS;
                result.partialAnswer = ab;
            }
        }
        return result;
    }

    /**
     * Generates an addition/subtraction challenge.
     * This will be "a - b - c" or "a - b + c".
     */
    public static GenerateChallengeResult generateAddSubtractChallenge(Context context, int complexity, boolean useStartingValue, int currValue) {
        int minAddend = 10, maxAddend = 100;
        switch (complexity) {
            case 0:
                minAddend = 10;
                maxAddend = 100;
                break;
            case 1:
                minAddend = 100;
                maxAddend = 1000;
                break;
            default:
                minAddend = 1000;
                maxAddend = 30000;
        }

        GenerateChallengeResult result = new GenerateChallengeResult();
        int a = minAddend + (int)Math.floor(Math.random()*maxAddend);
        int b = minAddend + (int)Math.floor(Math.random()*maxAddend);
        if (complexity == 3) {
            // Complexity 3 takes the default range above, then uses the "99" and "44" caps, giving
            // a in 11..99 and b in 11..44.
            a = generateNumber("99");
            b = generateNumber("44");
        }
        // Ordering a >= b keeps a - b at zero or above in every question built from it.
        if (b > a) {
            // swap
            int tmp = b; b = a; a = tmp;
        }
        String aS = formatInt(context, a), bS = formatInt(context, b);
        if (useStartingValue) {
            // starting value provided, so this is going to be + x, or - y
            result.questionWithPartialAnswer = null;
            result.partialAnswer = -1;
            // Prefers subtracting the larger term, then the smaller, taking either only if the
            // answer stays above 50. Failing both, it adds 3a. Example: currValue 500, a 480, b 20
            // gives "- 20" and 480, since 500 - 480 = 20 is not above 50.
            if (currValue > 0 && currValue - a > 50) {
                result.question = "- " + aS;
                result.answer = currValue - a;
                result.startingValue = currValue;
            } else if (currValue > 0 && currValue - b > 50) {
                result.question = "- " + bS;
                result.answer = currValue - b;
                result.startingValue = currValue;
            } else if (currValue > 0) {
                int val = a*3;
                result.question = "+ " + formatInt(context, val);
                result.answer = currValue + val;
                result.startingValue = currValue;
            } else {
                // Without a positive starting value a plain "a - b" is asked and startingValue
                // stays 0.
                result.question = aS + " - " + bS;
                result.answer = a - b;
            }
        } else {
            if (complexity == 3) {
                // won't show intermediate result
                result.question = aS + " - " + bS;
                result.answer = a - b;
                result.partialAnswer = -1;
                result.questionWithPartialAnswer = null;
            } else {
                // A third term is subtracted only when a - b exceeds 100. Then c runs from 10 to a
                // - b - 11, so the answer is at least 11: with a - b = 150, c is 10..139 and the
                // answer 11..140. Otherwise c is added and drawn like a and b.
                boolean sub = Math.random() > 0.5 && a - b > 100;
                int c = (sub ?
                        10 + (int)Math.floor(Math.random()*(a - b - 20)) :
                        minAddend + (int)Math.floor(Math.random()*maxAddend));

                String cS = formatInt(context, c);
                result.question = aS + " - " + bS + (sub ? " - " : " + ") + cS;
                result.answer = a - b + (sub ? -c : c);
                result.questionWithPartialAnswer =
                        "<u>" + aS + " - " + bS + "</u>" + (sub ? " - " : " + ") + cS;
                // At least 0 because of the swap above.
                result.partialAnswer = (a - b);
            }
        }
        return result;
    }

    /** Generate a multiplication challenge.
     *
     * @param twoDigits true to multiply by a two-digit factor, false to
     *     multiply by a single-digit factor.
     * @param complexity the challenge difficulty.
     */
    public static GenerateChallengeResult generateMultiplicationChallenge(Context context, boolean twoDigits, int complexity) {
        int minBase, baseRange;
        switch (complexity) {
            case 0:
                minBase = 100; baseRange = 800;
                break;
            case 1:
                minBase = 1000; baseRange = 8000;
                break;
            default:
                minBase = 10000; baseRange = 80000;
        }
        double random = Math.random();
        int factor;
        if (twoDigits) {
            if (complexity == 0) {
                // Two-digit factor ranges before adjustment: complexity 0 gives 11..50, 1 gives
                // 30..59, others 50..98.
                factor = 11 + (int)Math.floor(random*40);
            } else if (complexity == 1) {
                factor = 30 + (int)Math.floor(random*30);
            } else {
                factor = 50 + (int)Math.floor(random*49);
            }
            // A multiple of 10 is bumped by 1..8, so 30 becomes 31..38. The highest possible
            // result, 98, stays within two digits.
            if (factor % 10 == 0) {
                // can't be a multiple of 10
                factor += 1 + (int)(Math.random()*8);
            }
            if (factor < 11) {
                factor = 11;
            }
            if (factor > 99) {
                factor = 99;
            }
            // Two-digit factors replace the bases chosen in the switch. Complexities 0 and 1 both
            // use 1000..8999, and others use 10000..89999.
            minBase = (complexity == 2 ? 10000 : 1000);
            baseRange = (complexity == 2 ? 80000 : 8000);
        } else {
            if (complexity == 0) {
                // Single-digit factor ranges: complexity 0 gives 2..5, 1 gives 3..6, others 6..9.
                factor = 2 + (int)Math.floor(random*4);
            } else if (complexity == 1) {
                factor = 3 + (int)Math.floor(random*4);
            } else {
                factor = 6 + (int)Math.floor(random*4);
            }
            if (factor < 2) {
                factor = 2;
            }
            if (factor > 9) {
                factor = 9;
            }
        }
        int number = minBase + (int)Math.floor(baseRange*Math.random());
        String nS = formatInt(context, number), fS = formatInt(context, factor);
        GenerateChallengeResult result = new GenerateChallengeResult();
        result.question = nS + " x " + fS;
        // The largest product is 89999 x 99 = 8,909,901, well within int range.
        result.answer = number * factor;
        return result;
    }

    public static GenerateChallengeResult generateDivisionChallenge(Context context, int complexity) {
        int divisor = 0, dividend = 0;
        // Values outside 0..2 keep these initial settings, which match complexity 0. minQuotient
        // and maxQuotient bound the dividend before rounding, not the quotient.
        int minQuotient = 1000, maxQuotient = 7000;
        int minDivisor = 3, maxDivisor = 6;
        switch (complexity) {
            case 0:
                minQuotient = 1000;
                maxQuotient = 7000;
                minDivisor = 3;
                maxDivisor = 6;
                break;
            case 1:
                minQuotient = 3000;
                maxQuotient = 10000;
                minDivisor = 3;
                maxDivisor = 7;
                break;
            case 2:
                minQuotient = 5000;
                maxQuotient = 10000;
                minDivisor = 6;
                maxDivisor = 10;
                break;
        }
        // randIntBetween excludes the upper bound, so complexity 2 gives divisors 6..9 and
        // dividends up to 9999.
        divisor = randIntBetween(minDivisor, maxDivisor);
        dividend = randIntBetween(minQuotient, maxQuotient);
        // Rounding the dividend down to a multiple of the divisor makes the division exact: 7003
        // with divisor 4 becomes 7000, answer 1750. The dividend can end just below minQuotient;
        // 1000 with divisor 3 becomes 999.
        dividend -= dividend % divisor;
        String dS = formatInt(context, dividend), divS = formatInt(context, divisor);
        GenerateChallengeResult result = new GenerateChallengeResult();
        result.question = dS + " \u00f7 " + divS;
        result.answer = dividend / divisor;
        return result;
    }

    /** Generates a challenge according to the given challenge preset. */
    public static GenerateChallengeResult generateChallenge(Context ctx, int challenge, int currValue) {
        int ctype = ChallengeConsts.challengeType(challenge);
        int complexity = ChallengeConsts.challengeDifficulty(challenge);
        // FLAG_CHAINED requests a starting value
        boolean useStartingValue = ((challenge & ChallengeConsts.FLAG_CHAINED) != 0);
        switch (ctype) {
            case ChallengeConsts.TYPE_ADD_SUBTRACT:
                return generateAddSubtractChallenge(ctx, complexity, useStartingValue, currValue);
            case ChallengeConsts.TYPE_MULTIPLY:
                // Multiplication and division ignore the starting-value flag and currValue.
                return generateMultiplicationChallenge(ctx, false, complexity);
            case ChallengeConsts.TYPE_ADVANCED_MULTIPLY:
                return generateMultiplicationChallenge(ctx, true, complexity);
            case ChallengeConsts.TYPE_DIVISION:
                return generateDivisionChallenge(ctx, complexity);
            default:
                return generateAdditionChallenge(ctx, complexity, useStartingValue, currValue);
        }
    }

    /** Returns the trophy earned by the best recorded time for the given
     * challenge. */
    public static int calcTrophy(Context ctx, int preset) {
        // A best time of 0 or less counts as no record and earns no trophy.
        return calcTrophy(ctx, preset, RecordKeeper.instance(ctx).getBestTime(preset));
    }

    /** Determine the appropriate trophy for the given time on the given
     * challenge, according to its par times. */
    public static int calcTrophy(Context ctx, int preset, int time) {
        if (time <= 0) {
            // no trophy if no time was given
            return 0;
        }
        int[] parTimes = Config.TROPHY_PAR_TIMES.get(preset);
        // A missing entry or a wrong length yields trophy 0 whenever the logging call returns.
        if (parTimes == null) {
            Logger.LOGE_AND_ABORT_DEBUG("Challenge " + preset + " does not have par times");
            return 0;
        }
        if (parTimes.length != 3) {
            Logger.LOGE_AND_ABORT_DEBUG("parTimes[] does not have length 3 for challenge " + preset);
            return 0;
        }
        // Returns an index into TROPHY_RES_IDS: 3 gold, 2 silver, 1 copper, 0 none. The gold and
        // silver limits include the par time, but copper must beat parTimes[0] strictly. With pars
        // {120, 90, 60}: 60 gives 3, 90 gives 2, 119 gives 1, 120 gives 0.
        if (time <= parTimes[2]) {
            return 3;
        } else if (time <= parTimes[1]) {
            return 2;
        } else if (time < parTimes[0]) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Tries to parse an integer from the given string, catching and ignoring
     * exceptions.
     *
     * @param str the String from which to parse the integer.
     * @param def the default value to return if parsing fails. This is
     *            also the value to return if the string is null or empty
     *            (thus skipping all parsing).
     * @return If the string is null or empty, returns def. Otherwise, uses
     *         Integer.parseInt to parse the integer, and if that throws an
     *         exception, tries to parse it as Eastern Arabic digits,
     *         returning def if that fails too.
     */
    public final static int tryParseInt(String str, int def) {
        try {
            // The emptiness check sits inside the try, so null and "" return def before parseInt
            // runs.
            if (TextUtils.isEmpty(str)) return def;
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            // maybe it's Arabic?
            return tryParseIntArabic(str, def);
        }
    }

    /**
     * Accepts only characters U+0660..U+0669. Any other character, including a sign, a space or a
     * Western digit, makes the whole string return def. Example: U+0661 U+0662 parses to 12.
     */
    private static int tryParseIntArabic(String str, int def) {
        // Inefficiently parse a string to an int, but only if it contains
        // digits from the Arabic code block, U+0660 to U+0669
        if (str == null || TextUtils.isEmpty(str)) {
            return def;
        }
        int result = 0;
        for (int i = 0; i < str.length(); ++i) {
            if (str.charAt(i) < 0x660 || str.charAt(i) > 0x669) {
                return def;
            }
            result *= 10;
            result += str.charAt(i) - 0x660;
        }
        return result;
    }

    /** Generates a random number between the two given bounds according to
     * Math.random(). The return value will be between begin (inclusive) and
     * end (exclusive) following the convention of Math.random().
     */
    public static int randIntBetween(int begin, int end) {
        // Needs end > begin; the result lies in begin..end-1. The clamps cover any rounding that
        // lands on a bound.
        int result = begin + (int)Math.floor(Math.random()*(end - begin));
        if (result < begin) {
            result = begin;
        }
        if (result >= end) {
            result = end - 1;
        }
        return result;
    }

    /**
     * Launches the application rating flow (eg, navigate to Google Play to rate).
     */
    public static void launchRateAppFlow(Activity ctx) {
        String packageName = ctx.getPackageName();
        Uri marketUri = Uri.parse(MARKET_URI_PREF + packageName);
        Uri fallbackUri = Uri.parse(FALLBACK_URI_PREF + packageName);
        try {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
        } catch (ActivityNotFoundException ex) {
            Logger.LOGW("Could not handle market:// URI. Trying fallback.");
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, fallbackUri));
        }
    }

    /**
     * Launches the external tutorial site.
     */
    public static void launchExternalTutorialSite(Context ctx) {
        try {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://tutorial-site.example/simple-soroban-tutorial.html")));
        } catch (Exception e) {
            // Any launch failure is only logged; nothing is rethrown.
            Logger.LOGE("Failed to launch external tutorial:");
            e.printStackTrace();
        }
    }

    /**
     * Kickstarts a "share" action pre-populated with some text.
     *
     * @param text the text you wish to be prepopulated in the pre-composed
     *            message
     */
    public static void launchShareFlow(Activity ctx, String subject, String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The hashtag and store link are always appended after the given text.
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                text + " #simplesoroban https://play.google.com/store/apps/details?id=br.net.velnovio.soroban");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(sendIntent);
    }

    /**
     * Linearly interpolates a value curve. A value curve is defined by two
     * x-coordinates and two y-coordinates. Evaluating the curve at x yields a y
     * value in the range [y1 .. y2].
     *
     * @param x1 first x-coordinate.
     * @param y1 first y-coordinate.
     * @param x2 second x-coordinate.
     * @param y2 second y-coordinate.
     * @param x x-coordinate at which to evaluate the curve.
     * @return the value at x on the given curve.
     */
    public static float interpolate(float x1, float y1, float x2, float y2, float x) {
        // Swapping the endpoints as pairs lets callers pass them in either order. Outside [x1, x2]
        // the result clamps to the nearer end. Example: (0, 10) to (100, 20) at x = 25 gives 12.5.
        if (x2 < x1) {
            float tmp;
            tmp = x1; x1 = x2; x2 = tmp;
            tmp = y1; y1 = y2; y2 = tmp;
        }
        if (x < x1) {
            return y1;
        } else if (x > x2) {
            return y2;
        }

        float r = (x - x1)/(x2 - x1);
        return (r*(y2 - y1)) + y1;
    }

    /** Returns a repeated string. */
    public static String repeatedString(String str, int repeats) {
        StringBuilder sb = new StringBuilder();
        // A repeats of 0 or less gives an empty string.
        while (repeats-- > 0) {
            sb.append(str);
        }
        return sb.toString();
    }

    /** Loads a bitmap, scaling it down if it doesn't fit the given bounds.
     *
     * @param maxWidth the maximum width of the target bitmap.
     * @param maxHeight the maximum height of the target bitmap.
     *
     * @return the decoded bitmap.
     */
    public static Bitmap loadScaledBitmap(Resources res, int resId, int maxWidth, int maxHeight) {
        // The resource is decoded at full size before any scaling.
        Bitmap img = BitmapFactory.decodeResource(res, resId);
        if (img.getWidth() <= maxWidth && img.getHeight() <= maxHeight) {
            return img; // no scaling needed
        }
        // One factor for both sides keeps the aspect ratio, and the casts truncate: 400x200 into
        // 100x100 gives f = 0.25 and a 100x50 bitmap. The original is recycled, so only the
        // returned bitmap may be used.
        float f = Math.min(((float)maxWidth) / img.getWidth(), ((float)maxHeight) / img.getHeight());
        Bitmap newImg = Bitmap.createScaledBitmap(img, (int)(img.getWidth() * f),
                (int)(img.getHeight() * f), true);
        img.recycle();
        return newImg;
    }

    /**
     * Given a rectangular boundary and an aspect ratio, calculates the largest
     * rect with that aspect ratio that fits inside the given rectangular boundary
     * and which is CENTERED on the given rectangular boundary.
     *
     * @param width width of the source rect.
     * @param height height of the source rect.
     * @param aspectRatio desired aspect ratio, expressed as a multiple of 1. The aspect
     *                    ratio is defined as width/height.
     * @param out {@link Rect} where the calculated dimensions will be stored. The
     *            left-right-top-bottom coordinates of this rect will be set so
     *            as to reflect the calculated rect.
     */
    public static void fitLargestRectWithAspect(int width, int height, float aspectRatio,
            Rect out) {
        int fitWidth, fitHeight;
        if (((float)width / (float)height) > aspectRatio) {
            // height will be our limiting factor because the source ratio is greater
            // than the desired aspect ratio
            fitWidth = (int)(height * aspectRatio);
            fitHeight = height;
        } else {
            // width will be our limiting factor because the source ratio is not
            // greater than the desired aspect ratio
            fitWidth = width;
            fitHeight = (int)(width / aspectRatio);
        }
        // Example: 1000x500 with aspect 1.0 gives a 500x500 rect at left 250, top 0.
        out.left = (width - fitWidth) / 2;
        out.top = (height - fitHeight) / 2;
        out.right = out.left + fitWidth;
        out.bottom = out.top + fitHeight;
    }

    public static String intSetToString(Set<Integer> set) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        // Comma-separated with no spaces, in the set's iteration order. An empty set gives an
        // empty string.
        for (int i : set) {
            if (!first) {
                sb.append(",");
            }
            sb.append(i);
            first = false;
        }
        return sb.toString();
    }

    /**
     * Adds into out and returns it, so entries already there are kept. An empty string adds
     * nothing, split drops trailing empty tokens, and any other token that isn't an integer throws
     * NumberFormatException.
     */
    public static HashSet<Integer> stringToIntSet(String str, HashSet<Integer> out) {
        // TODO: improve efficiency
        String[] tokens = str.split(",");
        for (String s : tokens) {
            if (str.length() > 0) {
                out.add(Integer.valueOf(s));
            }
        }
        return out;
    }

    public static boolean isArabicLocale(Context ctx) {
        Locale locale = ctx.getResources().getConfiguration().locale;
        // Compares the language code only, so every Arabic region matches.
        return locale != null && locale.getLanguage().equals(
                new Locale("ar").getLanguage());
    }

    public static String intToEasternArabic(int N) {
        // Zero and negative numbers all give the single digit U+0660, and the sign is dropped.
        // Example: 305 gives U+0663 U+0660 U+0665.
        if (N <= 0) {
            return "\u0660";
        }
        String r = "";
        while (N > 0) {
            r = ((char) (0x0660 + (N % 10))) + r;
            N /= 10;
        }
        return r;
    }

    /**
     * formats an integer according to the current locale. If the locale is
     * arabic-ish, formats the integer in eastern arabic style
     * @param ctx the current context.
     * @param N number to be formatted.
     */
    public static String formatInt(Context ctx, int N) {
        // Eastern Arabic digits need both an Arabic locale and the preference. Otherwise the
        // result uses Western digits without grouping separators.
        if (isArabicLocale(ctx) && Preferences.instance(ctx).useEasternArabic()) {
            return intToEasternArabic(N);
        } else {
            return String.valueOf(N);
        }
    }

    public static String formatTime(Context ctx, int time) {
        // An Arabic locale routes through formatInt, which still gives Western digits when the
        // preference is off.
        if (isArabicLocale(ctx)) {
            // format with locale-aware digits
            return formatTimeArabic(ctx, time);
        }
        // time is split as time/60 and time%60, so 125 gives 2 and 5.
        return ctx.getString(R.string.time_fmt, time/60, time%60);
    }

    private static String formatTimeArabic(Context context, int time) {
        String m = formatInt(context, time / 60);
        String s = formatInt(context, (time % 60));
        // Pads the second part to two characters with the locale's own zero, so 65 gives 1:05. The
        // length test works for both digit sets because each digit is one char.
        if (s.length() < 2) {
            s = formatInt(context, 0) + s;
        }
        return m + ":" + s;
    }

    static public int replaceColorAlpha(int color, int alpha) {
        // & binds tighter than |, so the low 24 colour bits are kept and alpha fills the top byte:
        // 0xFF336699 with alpha 0x80 gives 0x80336699. Only the low 8 bits of alpha survive the
        // shift.
        return color & 0xffffff | (alpha << 24);
    }
}
