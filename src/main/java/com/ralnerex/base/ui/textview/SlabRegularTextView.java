/*
 * Text view that applies the regular-weight slab typeface from the app's font assets. The typeface
 * is created when the first instance is built and kept in a static field, so each later instance
 * reuses that copy.
 */
package com.ralnerex.base.ui.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class SlabRegularTextView extends TextView {

    private static Typeface typeface;

    public SlabRegularTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setTypeface(generateTypeface(context));
    }

    private static Typeface generateTypeface(final Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoSlab-Regular.ttf");
        }
        return typeface;
    }

}
