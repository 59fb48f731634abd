/*
 * Reads and writes single values in one app-private preferences file: every method opens the same
 * file name with mode 0, which is Context.MODE_PRIVATE. Writes use commit(), so they reach disk
 * before returning and block the calling thread, and its success flag is ignored.
 */
package com.example.minp.order2.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    /**
     * 向SharedPreferences添加信息
     * @param context
     * @param Key
     * @param content
     */
    public static void putStringContent(Context context, String Key, String content){
        SharedPreferences shared = context.getSharedPreferences("LeicaOrder", 0);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(Key, content);
        editor.commit();
    }

    /**
     * 根据Key读取相应SharedPreferences信息
     * @param context
     * @param Key
     * @return
     */
    public static String getStringByKey(Context context, String Key){
        SharedPreferences shared = context.getSharedPreferences("LeicaOrder", 0);
        // A missing key gives null here, 0 from getIntegerByKey and false from getBooleanByKey, so
        // an absent key looks like a stored default.
        return shared.getString(Key,null);
    }

    /**
     * 向SharedPreferences添加信息
     * @param context
     * @param Key
     * @param content
     */
    public static void putIntegerContent(Context context, String Key, int content){
        SharedPreferences shared = context.getSharedPreferences("LeicaOrder", 0);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt(Key, content);
        editor.commit();
    }

    /**
     * 根据Key读取相应SharedPreferences信息
     * @param context
     * @param Key
     * @return
     */
    public static int getIntegerByKey(Context context, String Key){
        SharedPreferences shared = context.getSharedPreferences("LeicaOrder", 0);
        // Reading a key that was stored with another type throws ClassCastException.
        return shared.getInt(Key,0);
    }

    /**
     * 向SharedPreferences添加信息
     * @param context
     * @param Key
     * @param content
     */
    public static void putBooleanContent(Context context, String Key, Boolean content){
        SharedPreferences shared = context.getSharedPreferences("LeicaOrder", 0);
        SharedPreferences.Editor editor = shared.edit();
        // content is a boxed Boolean, so passing null fails when it is unboxed for putBoolean.
        editor.putBoolean(Key, content);
        editor.commit();
    }

    /**
     * 根据Key读取相应SharedPreferences信息
     * @param context
     * @param Key
     * @return
     */
    public static Boolean getBooleanByKey(Context context, String Key){
        SharedPreferences shared = context.getSharedPreferences("LeicaOrder", 0);
        // The result is boxed but never null, because the default is false.
        return shared.getBoolean(Key,false);
    }
}
