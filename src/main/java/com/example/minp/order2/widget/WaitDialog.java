package com.example.minp.order2.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.minp.order2.R;

/**
 * 类的功能描述：全局共用的等待对话框，请求开始时显示，回调里关闭
 */

public class WaitDialog {
    /**
     * One dialog for the whole app. A second show on the same screen while it is up does nothing,
     * so overlapping requests never stack dialogs; the first callback that cancels closes it.
     */
    private static Dialog dialog;
    private static Context owner;

    public static void show(Context context) {
        if (context == null) {
            return;
        }
        // 界面正在关闭时不再显示
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            if (owner == context) {
                return;
            }
            // 上一个界面留下的对话框先关闭，始终只有一个
            cancel();
        }

        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        TextView tv_wait = new TextView(context);
        tv_wait.setText("加载中...");
        tv_wait.setTextColor(Color.WHITE);
        layout.addView(tv_wait);

        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        owner = context;
        dialog.show();
    }

    public static void cancel() {
        if (dialog == null) {
            return;
        }
        // A destroyed screen has already lost its window; dismissing then would throw, so only the
        // reference is dropped.
        if (dialog.isShowing() && !(owner instanceof Activity && ((Activity) owner).isDestroyed())) {
            dialog.dismiss();
        }
        dialog = null;
        owner = null;
    }
}
