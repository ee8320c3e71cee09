package com.ralnerex.sideline.ui.util;

import android.graphics.Bitmap;

import com.ralnerex.sideline.util.MediaUtils;
import com.squareup.picasso.Transformation;

/**
 * A custom transformation which will try to replace the fetched bitmap with the given 'defaultPlaceHolder', if the
 * given 'bitmapToIgnore' bitmap is similar to the fetched one.
 */
public class LisaDefaultImageReplacerTransformation implements Transformation {

    private final String id;
    private final Bitmap bitmapToIgnore;
    private final Bitmap defaultPlaceHolder;

    public LisaDefaultImageReplacerTransformation(String id, Bitmap bitmapToIgnore, Bitmap defaultPlaceHolder) {
        this.id = id;
        this.bitmapToIgnore = bitmapToIgnore;
        this.defaultPlaceHolder = defaultPlaceHolder;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap resultBitmap;
        // A null bitmapToIgnore disables replacement and the source passes through unchanged.
        boolean replace = bitmapToIgnore != null && MediaUtils.areBitmapsSimilar(bitmapToIgnore, source);
        if (replace) {
            resultBitmap = defaultPlaceHolder;
            // Recycled only when a different bitmap is returned. Picasso expects the unchanged
            // source to stay unrecycled when it is returned as is.
            source.recycle();
        } else {
            resultBitmap = source;
        }
        return resultBitmap;
    }

    /**
     * Picasso caches by this key, so the id must differ for each distinct ignore/placeholder pair.
     */
    @Override
    public final String key() {
        return "lisa_default_image_replacer-" + id;
    }
}
