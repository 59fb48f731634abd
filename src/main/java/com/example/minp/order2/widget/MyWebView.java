/*
 * Gives a WebView one replaceable scroll callback. Each onScrollChanged runs the framework's own
 * handling first, then hands the same four offsets to the registered ScrollInterface, if there is
 * one.
 */
package com.example.minp.order2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 类的功能描述：可监听滚动的WebView
 */

public class MyWebView extends WebView {

    private ScrollInterface scrollInterface;

    public interface ScrollInterface {
        /**
         * New scroll offsets come first, then the previous ones.
         */
        public void onSChanged(int l, int t, int oldl, int oldt);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
        this.scrollInterface = scrollInterface;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Nothing is reported until setOnCustomScroolChangeListener sets a listener, and passing
        // null there stops the reports again.
        if (scrollInterface != null) {
            scrollInterface.onSChanged(l, t, oldl, oldt);
        }
    }
}
