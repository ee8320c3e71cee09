/*
 * Compares two bitmaps cheaply by sampling a 4x4 grid of points on each. The bitmaps must first
 * have aspect ratios within 5% of each other. The colour distances at the sampled points are then
 * combined into a root mean square and compared with a fixed threshold.
 */
package com.ralnerex.sideline.util;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class MediaUtils {

    private MediaUtils() {
        // helper
    }

    /**
     * In total there are samples^2 samples between both bitmaps (4x4 equal to 16 samples)
     */
    @SuppressWarnings("MagicNumber")
    public static boolean areBitmapsSimilar(final Bitmap bitmap1, final Bitmap bitmap2) {
        // The ratio test compares aspect ratios, not sizes. For example, 400x300 and 800x600 both
        // have a ratio of 1.333, giving a difference of 0, so they pass.
        if (bitmap1 != null && bitmap2 != null
                && Math.abs(1.0f - ((float) bitmap1.getWidth() / bitmap1.getHeight()) / ((float) bitmap2.getWidth() / bitmap2.getHeight())) < 0.05f) { // similar ratios
            final int samples = 4;

            // Each cell is one quarter of the width or height, with integer division.
            final int sw1 = bitmap1.getWidth() / samples;
            final int sh1 = bitmap1.getHeight() / samples;
            final int sw2 = bitmap2.getWidth() / samples;
            final int sh2 = bitmap2.getHeight() / samples;
            long pixelDiffTotal = 0;

            int argb1, r1, g1, b1;
            int argb2, r2, g2, b2;
            for (int h = 0; h < samples; h++) {
                for (int w = 0; w < samples; w++) {
                    // Each sample is taken at a cell centre. At width 400 the cells are 100 wide,
                    // so x = 50, 150, 250 and 350.
                    argb1 = bitmap1.getPixel(w * sw1 + sw1 / 2, h * sh1 + sh1 / 2);
                    argb2 = bitmap2.getPixel(w * sw2 + sw2 / 2, h * sh2 + sh2 / 2);

                    r1 = Color.red(argb1);
                    g1 = Color.green(argb1);
                    b1 = Color.blue(argb1);

                    r2 = Color.red(argb2);
                    g2 = Color.green(argb2);
                    b2 = Color.blue(argb2);

                    final int rdiff = Math.abs(r1 - r2);
                    final int gdiff = Math.abs(g1 - g2);
                    final int bdiff = Math.abs(b1 - b2);

                    // Alpha is ignored. The per-point distance is the truncated mean of the three
                    // channel differences.
                    final int pixelDiff = (rdiff + gdiff + bdiff) / 3;

                    pixelDiffTotal += pixelDiff * pixelDiff;
                }
            }

            final double rms = Math.sqrt(pixelDiffTotal / (double) (samples * samples));
            // The threshold is exclusive. For example, a difference of 10 in every channel at
            // every point gives an rms of exactly 10.0, so the bitmaps are not similar.
            return rms < 10.0;
        }

        // not similar, or at least one is null.
        return false;
    }
}
