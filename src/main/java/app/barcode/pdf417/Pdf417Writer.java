/*
 * Builds a PDF417 BitMatrix. encode copies optional hints into a Pdf417Encoder and into local
 * margin and error-correction values, which default to 30 and 2. generateBarcode then encodes the
 * text and picks an orientation and an integer scale that fit the requested size. buildMatrix
 * copies the result into a BitMatrix with a quiet zone on every side.
 */
package app.barcode.pdf417;

import app.barcode.BarcodeFormat;
import app.barcode.BitMatrix;
import app.barcode.EncodeHintType;
import app.barcode.Writer2;
import app.barcode.pdf417.Pdf417Compaction;
import app.barcode.pdf417.Pdf417Encoder;

import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer implements Writer2 {

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) {
        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
        }

        Pdf417Encoder encoder = new Pdf417Encoder();

        int margin = 30;
        int errorCorrection = 2;

        if (hints != null) {
            if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
                // Hint values are read through toString, so a Boolean and the string "true" behave
                // alike; a compaction name must match a Pdf417Compaction constant or valueOf
                // throws.
                encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
            }
            if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
                encoder.setCompaction(Pdf417Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
            }
            if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
                // Dimension hints cannot be applied and always fail
                throw null;
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                // A non-numeric margin or error-correction value throws NumberFormatException from
                // parseInt.
                margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                errorCorrection = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                // An unknown or malformed charset name makes Charset.forName throw.
                Charset encoding = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
                encoder.setEncoding(encoding);
            }
        }
        return generateBarcode(encoder, contents, errorCorrection, width, height, margin);
    }

    private static BitMatrix generateBarcode(Pdf417Encoder encoder, String contents, int errorCorrection, int width, int height, int margin) {

        // Figure out if we need to rotate the barcode to better fit the given width and height
        encoder.encode(contents, errorCorrection);
        // This first build, with arguments 1 and 4, is used to learn the symbol's row and column
        // counts for choosing orientation and scale.
        byte[][] originalScale = encoder.getMatrix().build(1, 4);

        boolean rotated = false;
        // Rotates when the requested box and the symbol have opposite orientations. With width
        // 200, height 100 and a symbol of 50 columns by 80 rows, the two sides differ, so the
        // symbol becomes 80 columns by 50 rows.
        if ((height > width) != (originalScale[0].length < originalScale.length)) {
            originalScale = rotate90(originalScale);
            rotated = true;
        }

        // Get actual dimensions available and calculate the desired size
        int scaleX = width / originalScale[0].length;
        int scaleY = height / originalScale.length;

        // The smaller factor keeps both axes within the requested size; for that 80 x 50 symbol,
        // 200 / 80 and 100 / 50 both give 2.
        int scale = scaleX < scaleY ? scaleX : scaleY;
        // A scale of 0 or 1 keeps the unscaled matrix, so the output can be larger than the
        // requested size.
        if (scale > 1) {
            // Rebuilt by the encoder with the same 1:4 ratio between arguments, then rotated again
            // if the first pass was.
            byte[][] scaledMatrix = encoder.getMatrix().build(scale, scale * 4);
            if (rotated) {
                scaledMatrix = rotate90(scaledMatrix);
            }
            return buildMatrix(scaledMatrix, margin);
        }
        return buildMatrix(originalScale, margin);
    }

    private static byte[][] rotate90(byte[][] input) {
        // Quarter turn clockwise: input row y becomes output column rows - 1 - y, so the top row
        // ends up as the rightmost column; input needs at least one row.
        byte[][] output = new byte[input[0].length][input.length];
        for (int y = 0; y < input.length; y++) {
            int offsetY = input.length - y - 1;
            for (int x = 0; x < input[0].length; x++) {
                output[x][offsetY] = input[y][x];
            }
        }
        return output;
    }

    private static BitMatrix buildMatrix(byte[][] barcodeMatrix, int margin) {
        // Doubled so both sides get the full margin; margin / 2 below is the per-side value again.
        margin *= 2;
        BitMatrix matrix = new BitMatrix(barcodeMatrix[0].length + margin, barcodeMatrix.length + margin);
        matrix.clear();
        // Rows are written from the bottom of the matrix upwards
        for (int r = 0, y = matrix.getHeight() - (margin / 2) - 1; r < barcodeMatrix.length; r++, y--) {
            // Symbol row 0 lands just above the bottom quiet zone at y = height - margin/2 - 1,
            // and each later row sits one higher.
            byte[] row = barcodeMatrix[r];
            for (int c = 0; c < barcodeMatrix[0].length; c++) {
                // Only cells equal to 1 are set; clear() leaves every other cell unset.
                if (row[c] == 1) {
                    matrix.set(c + (margin / 2), y);
                }
            }
        }
        return matrix;
    }
}
