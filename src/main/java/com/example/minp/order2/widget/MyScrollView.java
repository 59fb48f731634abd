/*
 * Reports every scroll change of a ScrollView to one optional listener, passing this view with the
 * new offsets and then the old ones.
 */
package com.example.minp.order2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 类的功能描述：可监听滚动的ScrollView
 */

public class MyScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // The listener stays null until setScrollViewListener is called, and scrolling then works
        // as in a plain ScrollView; a later call replaces the earlier listener.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
