/*
 * Debounces taps through one static timestamp shared by all callers: a call less than 500 ms after
 * the last accepted one returns true.
 */
package com.example.minp.order2.util;

import android.os.SystemClock;

public class CheckUtil {
    private static long lastClickTime;

    public static boolean checkDoubleClick() {
        long nowTime = SystemClock.uptimeMillis();
        if (lastClickTime >= nowTime - 500) {//如果是500ms之内返回true（拦截点击事件）
            return true;
        } else {
            lastClickTime = nowTime;
            return false;
        }
    }
}
