/*
 * Dialog with a title, one text field, and confirm and cancel buttons. Callers set the title,
 * message, flag, button labels and listeners, then show the dialog. onCreate inflates the layout,
 * applies those values and wires the buttons, and the confirm listener reads the typed text with
 * getModity. Button taps only call the listeners, so closing the dialog is their job, and touches
 * outside do not close it.
 */
package com.example.minp.order2.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.minp.order2.R;

/**
 * 类的功能描述：带一个输入框的修改对话框
 */

public class ModifyDialog extends Dialog {
    /**
     * As in TipDialog, title, message, labels, listeners and flag are applied in onCreate, on first
     * show, so set them before showing.
     */
    private TextView tv_dialog_title;
    private EditText et_dialog_content;
    private TextView tv_dialog_sure;
    private TextView tv_dialog_cancel;

    /**
     * Labels stay null unless given; then the layout's own button text stays, because initData
     * sets only non-null labels.
     */
    private String dialogNo;
    private String dialogYes;
    private String dialogContent;
    private String dialogTitle;
    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;
    /**
     * Defaults to 0, which takes the hint branch in initData.
     */
    private int flag;

    public interface onNoOnclickListener {
        public void onNoClick();
    }

    public interface onYesOnclickListener {
        public void onYesOnclick();
    }

    public ModifyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    //设置确定按钮和取消被点击的接口
    public void setNoOnclickListener(String dialogNo, onNoOnclickListener noOnclickListener) {
        // A null label leaves any earlier label in place, while the listener is replaced even when
        // it is null.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify);
        setCanceledOnTouchOutside(false);
        // Order matters: initData and initEvent use the views that initView finds.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        tv_dialog_title = ((TextView) findViewById(R.id.tv_dialog_title));
        et_dialog_content = ((EditText) findViewById(R.id.et_dialog_content));
        tv_dialog_sure = ((TextView) findViewById(R.id.tv_dialog_sure));
        tv_dialog_cancel = ((TextView) findViewById(R.id.tv_dialog_cancel));
    }

    private void initData() {
        if (dialogTitle != null) {
            tv_dialog_title.setText(dialogTitle);
        } else {
            // Without a title the view is removed from the layout rather than left blank.
            tv_dialog_title.setVisibility(View.GONE);
        }
        if (dialogYes != null) {
            tv_dialog_sure.setText(dialogYes);
        }
        if (dialogNo != null) {
            tv_dialog_cancel.setText(dialogNo);
        }
        // flag 1 (the export file name): the message is the field's starting text, ready to edit,
        // and only the confirm button shows. Otherwise the message is the field's hint.
        if (flag == 1) {
            tv_dialog_cancel.setVisibility(View.GONE);
            if (dialogContent != null) {
                et_dialog_content.setText(dialogContent);
                // Puts the cursor after the last character, so typing appends to the preset text.
                et_dialog_content.setSelection(dialogContent.length());
            }
        } else {
            // With any flag but 1, both buttons show, and a null message leaves the field without
            // a hint.
            et_dialog_content.setHint(dialogContent);
        }
    }

    private void initEvent() {
        //确定按钮被点击了
        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here; the listener has to do it.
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

    /**
     * 返回输入框里的内容，对话框还没显示时为空串
     */
    public String getModity() {
        if (et_dialog_content == null) {
            return "";
        }
        // Reads the live field, so after showing it returns what the user typed; when flag is 1
        // this starts from the preset text.
        return et_dialog_content.getText().toString();
    }

    /**
     * An overload, not an override, of Dialog's setTitle(CharSequence): a String argument resolves
     * here and only stores text for the custom title view, not the window title.
     */
    public void setTitle(String title) {
        this.dialogTitle = title;
    }

    /**
     * Only the value 1 is checked, and only when the dialog is first shown.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setMessage(String dialogContent) {
        this.dialogContent = dialogContent;
    }
}
