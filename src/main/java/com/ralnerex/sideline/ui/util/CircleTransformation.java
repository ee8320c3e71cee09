/*
 * Crops a bitmap to its centred square and paints that square as an anti-aliased disc on a new
 * ARGB_8888 bitmap, through a clamped bitmap shader, so the corners stay transparent. transform
 * wraps makeItRound for Picasso and recycles the source afterwards.
 */
package com.ralnerex.sideline.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the bitmap to the largest centred circle. makeItRound always returns a new bitmap, so the
 * caller may recycle the source.
 */
public class CircleTransformation implements Transformation {

    public static Bitmap makeItRound(Bitmap source) {
        final int size = Math.min(source.getWidth(), source.getHeight());
        // A 300x200 source gives size 200, x 50 and y 0, so 50 pixels are cut from each side.
        final int x = (source.getWidth() - size) / 2;
        final int y = (source.getHeight() - size) / 2;

        final Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        final Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        final Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        final float radius = size / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);

        // createBitmap can hand back the source itself when the square covers all of it, so only a
        // separate copy is recycled here.
        if (squared != source) {
            squared.recycle();
        }
        return result;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        final Bitmap result = makeItRound(source);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "circle";
    }
}
