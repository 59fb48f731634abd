package com.example.minp.order2.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 类的功能描述：短提示
 */

public class MyToast {

    /**
     * A null context (a fragment already detached when its reply arrives) shows nothing.
     */
    public static void show(Context context, String text) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
