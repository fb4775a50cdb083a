/*
 * Turns a string into the bar and space modules of a CODE 93 symbol: a start pattern, one 9-module
 * pattern per character, two check characters, a stop pattern and one final bar. Each character's
 * index in a fixed 48-character alphabet selects an entry of Code93Constants.patterns.
 * expandPattern unpacks that entry into one shared 9-element scratch array, and appendPattern
 * copies the array into the output at the running offset k. Index 47, the '*' at the end of the
 * alphabet, serves as both start and stop.
 */
package app.barcode.code93;

import app.barcode.BarcodeFormat;
import app.barcode.BitMatrix;
import app.barcode.code93.Code93Constants;

import java.util.Map;

/**
 * This class renders CODE93 as {@code boolean[]}.
 */
public class Code93Writer extends OneDimensionalWriter {

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) {
        if (format != BarcodeFormat.CODE_93)
            throw new IllegalArgumentException("Can only encode CODE_93, but got " + format);
        return super.encode(contents, format, width, height, hints);
    }

    /**
     * Returns the fixed width 9 rather than pattern.length, which holds only because every array
     * passed in has nine elements.
     */
    private static int appendPattern(boolean[] target, int pos, int[] pattern) {
        for (int bit : pattern) {
            target[pos++] = bit != 0;
        }
        return 9;
    }

    @Override
    public boolean[] getBinaryContents(String contents) {
        int inputLength = contents.length();

        if (inputLength > 80) {
            throw new IllegalArgumentException("Requested contents should be less than 80 digits long, but got " + inputLength);
        }
        int[] pattern = new int[9];
        // start, data, two check characters and stop, plus the termination bar
        int outputLength = (contents.length() + 4) * 9 + 1;
        // For "AB" the array holds (2 + 4) * 9 + 1 = 55 modules.
        boolean[] result = new boolean[outputLength];
        int k = 0;
        expandPattern(Code93Constants.patterns[47], pattern);
        k += appendPattern(result, k, pattern);
        int j;
        for (j = 0; j < inputLength; j++) {
            // A character outside the alphabet gives -1 here, and patterns[-1] then throws
            // ArrayIndexOutOfBoundsException.
            int i = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(contents.charAt(j));
            expandPattern(Code93Constants.patterns[i], pattern);
            k += appendPattern(result, k, pattern);
        }
        int checkC = checksum(contents, 20);
        expandPattern(Code93Constants.patterns[checkC], pattern);
        k += appendPattern(result, k, pattern);

        // The second check character covers the data plus the first check character, so checkC
        // must be computed first.
        int checkK = checksum(contents + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".charAt(checkC), 15);
        expandPattern(Code93Constants.patterns[checkK], pattern);
        k += appendPattern(result, k, pattern);

        expandPattern(Code93Constants.patterns[47], pattern);
        k += appendPattern(result, k, pattern);
        // k is now outputLength - 1, so the last slot becomes the termination bar.
        result[k] = true;
        return result;
    }

    /**
     * Reads bits most significant first: i = 0 tests bit 8 (value 256) and i = 8 tests bit 0,
     * because - binds tighter than << and << tighter than &.
     */
    private static void expandPattern(int initialXXXbPattern, int[] target) {
        for (int i = 0; i < 9; i++) {
            int temp = initialXXXbPattern & 1 << 8 - i;
            target[i] = (temp != 0) ? 1 : 0;
        }
    }

    /**
     * Weights characters from the right starting at 1, counts up to maxWeight, restarts at 1, and
     * takes the sum modulo 47 so the result is an alphabet index. For "AB", B = 11 at weight 1 and
     * A = 10 at weight 2 give 31 ('V'). The K check over "ABV" is 31 + 22 + 30 = 83, which gives
     * 36 ('-').
     */
    private static int checksum(String contents, int maxWeight) {
        int weightedSum = 0;
        for (int i = contents.length() - 1, weight = 1; i >= 0; i--) {
            int charValue = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(contents.charAt(i));
            weightedSum += charValue * weight++;
            if (weight > maxWeight) {
                weight = 1;
            }
        }
        return weightedSum % 47;
    }
}
