/*
 * Sets a view's background with setBackground on API 16 and later and setBackgroundDrawable below
 * that. The newer call sits in its own @TargetApi method so the API check accepts it.
 */
package com.ralnerex.sideline.util;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public final class AndroidCompatUtils {

    private AndroidCompatUtils() {
    }

    public static void setViewBackgroundDrawable(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundCompatV16(view, drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void setBackgroundCompatV16(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

}
