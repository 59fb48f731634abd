/*
 * Static helpers for photo upload, forced logout and input checks. A bitmap is shrunk until its
 * JPEG is at most 300 KB, then shown in an ImageView and returned as Base64. A one-button notice,
 * once confirmed, clears the stored TerminalCode through SPUtil and opens LoginActivity. An email
 * string is matched against a fixed pattern.
 */
package com.example.minp.order2.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;
import android.widget.ImageView;

import com.example.minp.order2.R;
import com.example.minp.order2.home.MyApplication;
import com.example.minp.order2.login.LoginActivity;
import com.example.minp.order2.widget.TipDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtil {
    //应用程序名之类
    public static String applicationName = "LeicaOrder";

    private static FileUtil utilInstance = null;

    public static FileUtil getInstance() {
        if (utilInstance == null) {
            utilInstance = new FileUtil();
        }
        return utilInstance;
    }

    /**
     * 按尺寸缩小图片，直到JPEG数据不超过300K，显示到imageView并返回Base64字符串
     *
     * @param bitmap
     * @param imageView
     * @return
     */
    public static String compressBitmap(Bitmap bitmap, ImageView imageView) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

        float scale;
        // For a 1 MB first JPEG, scale = sqrt(256 KB / 1024 KB) = 0.5; halving width and height
        // quarters the pixel count, aiming near 256 KB, while anything under 300 KB keeps its
        // size.
        if (outputStream.toByteArray().length < 300 * 1024) {
            scale = 1;
        } else {
            scale = (float) Math.sqrt(256 * 1024f / outputStream.toByteArray().length);
        }

        //按比例缩放图片尺寸，使数据量接近256K
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        //仍超过300K时每次缩小到0.9倍

        outputStream.reset();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        // JPEG size does not follow pixel count exactly, so each pass shrinks both sides to 0.9
        // (about 81% of the area) until the bytes fit; setScale replaces the matrix each time
        // rather than compounding.
        while (outputStream.toByteArray().length > 300 * 1024) {
            matrix.setScale(0.9f, 0.9f);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            outputStream.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        }
        if (bmp != null) {
            imageView.setImageBitmap(bmp);
        } else {
            imageView.setImageResource(R.drawable.photo);
        }
        // Encodes the bytes from the last compress, which belong to the bitmap just shown;
        // Base64.DEFAULT wraps lines every 76 characters.
        String encodeImgage = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return encodeImgage;
    }

    /**
     * 对不需要操作返回的的弹框
     *
     * @param context
     * @param message
     */
    public static void showTip(final Context context, String message) {
        // The context is cast to Activity when the button is tapped, so callers must pass an
        // Activity.
        final TipDialog tipDialog = new TipDialog(context, R.style.MyDialog);
        tipDialog.setFlag(1);
        tipDialog.setMessage(message);
        tipDialog.setYesOnclickListener("确定", new TipDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                tipDialog.dismiss();
                FileUtil.exitAPP((Activity) context);
            }
        });
        tipDialog.show();
    }

    /**
     * 退回登录
     */
    public static void exitAPP(Activity activity) {
        // Writes an empty string rather than removing the key, so a later getStringByKey returns
        // "" instead of null.
        SPUtil.putStringContent(activity, "TerminalCode", "");
        MyApplication.exitApp();
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 验证邮箱是否正确
     *
     * @return
     */
    public static boolean checkEmail(String email) {
        // The pattern takes a local part, '@', then dot-ended labels or a bracketed first three
        // IPv4 octets, then 2 to 4 letters or 1 to 3 digits; a null email throws from matcher().
        String regex = "^([A-Z0-9a-z._%+-]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
}
