/*
 * Checks the server for a newer build and, if one exists, offers to open its download link in a
 * browser. checkUpdate reads this package's version, builds a Retrofit client with a Gson
 * converter on the base URL and queues the request. Retrofit delivers the callback on Android's
 * main thread, so onResponse can go straight to showUpdateTip to build the dialog. The only shared
 * state is the Context, which is used for package info, the dialog and the browser intent.
 */
package com.example.minp.order2.version;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.example.minp.order2.R;
import com.example.minp.order2.model.CheckVersionModel;
import com.example.minp.order2.util.ApiStore;
import com.example.minp.order2.util.Url;
import com.example.minp.order2.widget.TipDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 类的功能描述：应用版本检测与更新
 */

public class UpdateManager {

    /**
     * Kept until the asynchronous reply arrives; if it is an Activity, showUpdateTip skips the
     * dialog once that Activity is finishing.
     */
    private Context mContext;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * Sends this build's versionName as VersionCode and its versionCode as BuildNum. Only a reply
     * whose build number is larger than this build's shows the update prompt; the latest build, an
     * error reply or a failed request show nothing.
     */
    public void checkUpdate() {
        final PackageInfo info;
        try {
            // Flag 0 asks for no extra package details; only versionName and versionCode are read
            // afterwards.
            info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Without version info there is nothing to compare, so no request is sent.
            return;
        }
        // A new client is built on every call; nothing is cached between checks.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiStore apiStore = retrofit.create(ApiStore.class);
        // Example: versionName "1.2" with versionCode 12 sends VersionCode "1.2" and BuildNum
        // "12", with the platform as the fixed text Android.
        apiStore.checkVersion("Android", info.versionName, String.valueOf(info.versionCode)).enqueue(new Callback<CheckVersionModel>() {
            @Override
            public void onResponse(Call<CheckVersionModel> call, Response<CheckVersionModel> response) {
                CheckVersionModel body = response.body();
                // Status 0 counts as success; a missing body, as Retrofit gives for a non-2xx
                // reply, any other status or missing Data ends here without a prompt.
                if (body == null || body.getStatus() != 0 || body.getData() == null) {
                    return;
                }
                CheckVersionModel.DataBean data = body.getData();
                // BuildNum is compared as a number; the VersionCode string is not.
                if (data.getBuildNum() > info.versionCode && !TextUtils.isEmpty(data.getDownLoadUrl())) {
                    // Example: server BuildNum 13 against local 12 with a non-empty URL shows the
                    // tip, but 12 or an empty URL does not; the reply-level Msg is used only when
                    // Data's own Msg is empty or null.
                    showUpdateTip(TextUtils.isEmpty(data.getMsg()) ? body.getMsg() : data.getMsg(), data.getDownLoadUrl());
                }
            }

            @Override
            public void onFailure(Call<CheckVersionModel> call, Throwable throwable) {
                // 检查失败时不提示
            }
        });
    }

    /**
     * 提示有新版本，确定后在浏览器中打开下载地址
     */
    private void showUpdateTip(String msg, final String downLoadUrl) {
        // Showing a dialog over a finishing Activity fails, so a reply that arrives while the
        // screen closes is dropped; non-Activity contexts skip this check.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        final TipDialog tipDialog = new TipDialog(mContext, R.style.MyDialog);
        tipDialog.setMessage(msg);
        tipDialog.setYesOnclickListener("更新", new TipDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                tipDialog.dismiss();
                // Any app that handles ACTION_VIEW for the URL opens it; the dialog is dismissed
                // first.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downLoadUrl)));
            }
        });
        tipDialog.setNoOnclickListener("取消", new TipDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }
}
