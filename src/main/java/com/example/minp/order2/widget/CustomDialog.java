package com.example.minp.order2.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 类的功能描述：从屏幕底部弹出、内容为指定布局的对话框
 */

public class CustomDialog extends Dialog {
    /**
     * The layout is inflated in the constructor, so callers can find its views through
     * getCustomView() before the dialog is first shown.
     */
    private View customView;

    public CustomDialog(@NonNull Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        setContentView(layoutResId);
        customView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // Set after setContentView, which otherwise resets a floating window to wrap_content.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public View getCustomView() {
        return customView;
    }
}
