package com.calnelio.one.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ListViewCustom extends ListView {

    public ListViewCustom(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Measures against the largest possible height so that every item is shown.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 keeps the size clear of MeasureSpec's two mode bits. AT_MOST lets
        // the list take its full content height.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }

}
