package com.ralnerex.sideline.ui.util;

import android.graphics.Bitmap;

import com.ralnerex.sideline.util.MediaUtils;
import com.squareup.picasso.Transformation;

/**
 * A custom transformation which will try to replace the fetched bitmap with the given 'defaultPlaceHolder',
 * if the given 'bitmapToIgnore' bitmap is similar to the fetched one.
 * After the 'default replacer logic' the 'defaultPlaceHolder' bitmap is circle transformed before it
 * hits the cash. The fetched bitmap is circle transformed before it hits the cash.
 */
public class LisaDefaultImageReplacerCircleTransformation implements Transformation {

    private final String id;
    private final Bitmap bitmapToIgnore;
    private final Bitmap defaultPlaceHolder;

    public LisaDefaultImageReplacerCircleTransformation(String id, Bitmap bitmapToIgnore, Bitmap defaultPlaceHolder) {
        this.id = id;
        this.bitmapToIgnore = bitmapToIgnore;
        // Rounded once here. The same rounded instance is returned by every transform that
        // replaces its source.
        this.defaultPlaceHolder = CircleTransformation.makeItRound(defaultPlaceHolder);
    }

    @Override
    public Bitmap transform(Bitmap source) {

        Bitmap resultBitmap;

        // A null bitmapToIgnore disables replacement, so every source is just rounded.
        boolean replace = bitmapToIgnore != null && MediaUtils.areBitmapsSimilar(bitmapToIgnore, source);
        if (replace) {
            resultBitmap = defaultPlaceHolder;
        } else {
            resultBitmap = CircleTransformation.makeItRound(source);
        }

        // release the bitmap.
        source.recycle();

        return resultBitmap;
    }

    /**
     * Picasso caches by this key, so transformations with different ids keep separate cache
     * entries.
     */
    @Override
    public final String key() {
        return "lisa_default_image_replacer_circle-" + id;
    }
}
