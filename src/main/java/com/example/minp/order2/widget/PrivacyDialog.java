/*
 * Shows a dialog whose body is a web page loaded from JudgeUtil.privacy_tip, with a confirm and a
 * cancel button below it. Callers set button labels, click callbacks and the flag before the
 * dialog is first shown. onCreate then inflates the layout, sets up the web view, copies the
 * stored labels onto the buttons and routes each click to its callback. A click never closes the
 * dialog by itself, so a callback has to dismiss it. Both buttons are disabled whenever the page
 * reports progress below 100, so the user cannot answer before the page is there.
 */
package com.example.minp.order2.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.minp.order2.R;
import com.example.minp.order2.util.JudgeUtil;

/**
 * 类的功能描述：提示对话框
 */

public class PrivacyDialog extends Dialog {
    private TextView tv_dialog_sure;
    private TextView tv_dialog_cancel;
    /**
     * Labels stay null until a setter supplies one, and null keeps the layout's own text.
     */
    private String dialogNo;
    private String dialogYes;
    private String dialogContent;
    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;
    /**
     * When 1, initData hides the cancel button so only confirm remains. Any other value, including
     * the default 0, shows both buttons.
     */
    private int flag;
    public interface onNoOnclickListener {
        public void onNoClick();
    }

    public interface onYesOnclickListener {
        public void onYesOnclick();
    }
    private MyWebView  myWebView;
    public PrivacyDialog(@NonNull Context context) {
        super(context);
    }

    public PrivacyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PrivacyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    //设置确定按钮和取消被点击的接口
    public void setNoOnclickListener(String dialogNo, onNoOnclickListener noOnclickListener) {
        // A null label keeps any earlier label. The listener is replaced even when null, and a
        // null listener makes a click do nothing.
        if (dialogNo != null) {
            this.dialogNo = dialogNo;
        }
        this.noOnclickListener = noOnclickListener;
    }

    public void setYesOnclickListener(String dialogYes, onYesOnclickListener yesOnclickListener) {
        // Same rule as the cancel setter: a null label is ignored, but the listener is always
        // overwritten.
        if (dialogYes != null) {
            this.dialogYes = dialogYes;
        }
        this.yesOnclickListener = yesOnclickListener;
    }

    /**
     * The stored labels and flag are read only here, so setters called after the dialog is first
     * created do not reach the views. initView must run first because initData and initEvent use
     * the views it looks up.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_privacy);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();


    }

    private void initView() {
        tv_dialog_sure = ((TextView) findViewById(R.id.tv_dialog_sure));
        tv_dialog_cancel = ((TextView) findViewById(R.id.tv_dialog_cancel));
        // The cast needs the layout's myWebView element to be a MyWebView, or a ClassCastException
        // is thrown.
        myWebView = (MyWebView) findViewById(R.id.myWebView);
        WebSettings webSettings=myWebView.getSettings();
        // With no cache, each opening fetches the page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);        //不使用缓存
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);   //网页中适合屏幕的那一列加载到屏幕
        webSettings.setLoadWithOverviewMode(true);//网页适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);

        // Color 0 is fully transparent, so the dialog's own background shows through the page.
        myWebView.setBackgroundColor(0);
        myWebView.loadUrl(JudgeUtil.privacy_tip);
        // 页面加载完成前禁用按钮
        myWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // This runs for every progress report, so a reload disables the buttons again
                // until it reaches 100.
                if (newProgress==100) {
                    tv_dialog_sure.setEnabled(true);
                    tv_dialog_cancel.setEnabled(true);
                }else {
                    tv_dialog_sure.setEnabled(false);
                    tv_dialog_cancel.setEnabled(false);
                }
            }
        });

        myWebView.setOnCustomScroolChangeListener(new MyWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {


                // 滚动到底部的时候t=(mWebView.getContentHeight()*mWebView.getScale())-mWebView.getHeight()
                int webViewTotalHeight = (int)(myWebView.getContentHeight()*myWebView.getScale());
                // The page height in pixels is content height times scale; for example, content
                // 2000 at scale 1.5 gives 3000. With a view height of 800 and scrollY 2200,
                // currentPosition is also 3000, which is the bottom.
                int currentPosition = myWebView.getHeight() + myWebView.getScrollY();// 当前位置

            }
        });
    }



    private void initData() {
        if (dialogYes != null) {
            tv_dialog_sure.setText(dialogYes);
        }
        if (dialogNo != null) {
            tv_dialog_cancel.setText(dialogNo);
        }
        // Hiding with GONE also frees the button's space in the layout.
        if (flag == 1) {
            tv_dialog_cancel.setVisibility(View.GONE);
        }


    }


    private void initEvent() {
//确定按钮被点击了
        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // The null check lets a dialog be shown before any callback is set.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesOnclick();
                }
            }

        });

        tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });

    }

    public void setTitle(String title) {
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setMessage(String dialogContent) {
        this.dialogContent = dialogContent;
    }
}
