/*
 * Dialog that lists three fixed order types as tappable rows and reports the tapped text to one
 * listener. The rows are built in onCreate, which runs on first show. The listener is read only at
 * tap time, so it can be set any time before the user taps, and a later call replaces it. Touches
 * outside the dialog do not close it.
 */
package com.example.minp.order2.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.minp.order2.R;

/**
 * 类的功能描述：选择订单CSS类型（单据类型）的对话框
 */

public class CSSTypeDialog extends Dialog {
    /**
     * The picked text is what the boss screen sends to the server as OrderType.
     */
    private static final String[] CSS_TYPES = {"标准订单", "寄售订单", "免费订单"};

    private LinearLayout ll_css_type;
    /**
     * Null until set; taps then do nothing.
     */
    private onCSSclickListener cssOnclickListener;

    public interface onCSSclickListener {
        public void onCSSClick(String type);
    }

    public CSSTypeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setCSSOnclickListener(onCSSclickListener cssOnclickListener) {
        this.cssOnclickListener = cssOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_css_type);
        setCanceledOnTouchOutside(false);
        ll_css_type = ((LinearLayout) findViewById(R.id.ll_css_type));
        // 12 dp in pixels, cut to an int: density 2.0 gives 24 px, density 1.5 gives 18 px.
        int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        // Rows are added in array order, one TextView per type, all sharing the same padding.
        for (final String type : CSS_TYPES) {
            TextView tv_type = new TextView(getContext());
            tv_type.setText(type);
            // Opaque dark grey text; setTextSize with a bare number is in scaled pixels.
            tv_type.setTextColor(0xFF333333);
            tv_type.setTextSize(16);
            tv_type.setGravity(Gravity.CENTER);
            tv_type.setPadding(padding, padding, padding, padding);
            tv_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is not dismissed here; the listener has to do it.
                    if (cssOnclickListener != null) {
                        cssOnclickListener.onCSSClick(type);
                    }
                }
            });
            // onCreate runs once per dialog instance, so showing it again does not add the rows
            // twice.
            ll_css_type.addView(tv_type);
        }
    }
}
