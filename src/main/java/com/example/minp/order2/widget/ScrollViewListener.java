/*
 * Receives a MyScrollView's new and previous horizontal and vertical scroll offsets.
 */
package com.example.minp.order2.widget;

public interface ScrollViewListener {

    void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);

}
