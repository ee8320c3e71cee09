/*
 * Measures itself with an unbounded height so every row is laid out, letting a list sit inside a
 * scrolling parent without a scroll area of its own.
 */
package com.ralnerex.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that is as tall as all of its rows, for lists placed inside a ScrollView: it does not
 * scroll itself, the scrolling parent does.
 */
public class StretchedListView extends ListView {

    public StretchedListView(Context context) {
        super(context);
    }

    public StretchedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StretchedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a measure spec can carry, with AT_MOST, makes ListView measure every
        // row instead of only the ones that fit on screen.
        final int expandedHeightSpec = MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        // The width spec is passed on unchanged. Because every row is measured on each pass, the
        // measuring cost grows with the number of rows.
        super.onMeasure(widthMeasureSpec, expandedHeightSpec);
    }
}
