/*
 * Shows a text prompt with a message, a confirm button and a cancel button. Callers set the
 * message, button labels, click callbacks and flag before the dialog is first shown. onCreate then
 * inflates the layout, copies those values onto the views and routes each button click to its
 * callback. A click does not close the dialog by itself, so a callback has to dismiss it.
 */
package com.example.minp.order2.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.example.minp.order2.R;

/**
 * 类的功能描述：提示对话框
 */

public class TipDialog extends Dialog {
    private TextView tv_dialog_sure;
    private TextView tv_dialog_cancel;
    private TextView tv_dialog_content;

    private String dialogNo;
    private String dialogYes;
    private String dialogContent;
    private String dialogTitle;
    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;
    /**
     * When 1, the cancel button is hidden; any other value, including the default 0, keeps it.
     */
    private int flag;

    public interface onNoOnclickListener {
        public void onNoClick();
    }

    public interface onYesOnclickListener {
        public void onYesOnclick();
    }

    public TipDialog(@NonNull Context context) {
        super(context);
    }

    public TipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    //设置确定按钮和取消被点击的接口
    public void setNoOnclickListener(String dialogNo, onNoOnclickListener noOnclickListener) {
        // A null label keeps the previous one, while the listener is always replaced.
        if (dialogNo != null) {
            this.dialogNo = dialogNo;
        }
        this.noOnclickListener = noOnclickListener;
    }

    public void setYesOnclickListener(String dialogYes, onYesOnclickListener yesOnclickListener) {
        if (dialogYes != null) {
            this.dialogYes = dialogYes;
        }
        this.yesOnclickListener = yesOnclickListener;
    }

    /**
     * The stored values are applied only here, once, so they must be set before the first show.
     * initView runs first because the later steps use its views.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_tip);
        // Touching outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();


    }

    private void initView() {
        tv_dialog_sure = ((TextView) findViewById(R.id.tv_dialog_sure));
        tv_dialog_cancel = ((TextView) findViewById(R.id.tv_dialog_cancel));
        tv_dialog_content = ((TextView) findViewById(R.id.tv_dialog_content));

    }

    private void initData() {
        // Each null field leaves the layout's default text in place.
        if(dialogContent!=null){
            tv_dialog_content.setText(dialogContent);
        }
        if (dialogYes != null) {
            tv_dialog_sure.setText(dialogYes);
        }
        if (dialogNo != null) {
            tv_dialog_cancel.setText(dialogNo);
        }
        if(flag==1){
            tv_dialog_cancel.setVisibility(View.GONE);
        }


    }


    private void initEvent() {
//确定按钮被点击了
        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // If no callback is set, the click is ignored.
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
        this.dialogTitle =title;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Read only in initData during onCreate, so a later call does not change text that is already
     * shown.
     */
    public void setMessage(String dialogContent) {
        this.dialogContent = dialogContent;
    }
}
