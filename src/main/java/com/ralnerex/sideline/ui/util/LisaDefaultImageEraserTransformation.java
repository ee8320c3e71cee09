package com.ralnerex.sideline.ui.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * This simply realized a 'default erase logic' on top of the default 'replacer logic'.
 * Internally by using a 1x1 transparent pixel as the default image.
 */
public class LisaDefaultImageEraserTransformation extends LisaDefaultImageReplacerTransformation {

    /**
     * A matching image is replaced by a 1x1 fully transparent bitmap, so nothing visible is drawn.
     */
    public LisaDefaultImageEraserTransformation(String id, Bitmap bitmapToIgnore) {
        super(id, bitmapToIgnore, create1PxTransparentBitmap());
    }

    private static Bitmap create1PxTransparentBitmap() {
        // ALPHA_8 stores only alpha; drawing TRANSPARENT sets that single value to zero.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        return bitmap;
    }
}
