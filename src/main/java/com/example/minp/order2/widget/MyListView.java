package com.example.minp.order2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 类的功能描述：嵌套在可滚动布局中时显示全部行的ListView
 */

public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST size a MeasureSpec can carry lets the list measure every row, so the
        // outer scrolling view scrolls them all.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
