/*
 * Handles account registration. Each tap goes through onClick, which drops quick repeats, copies
 * every input box into the string fields, hides the keyboard and then branches on the view. The
 * code link checks the mobile, calls getCode and starts the 60-second TimeCount that locks the
 * link. The privacy link opens HtmlDetailActivity. The register button validates the whole form
 * and calls register. getCode and register each show WaitDialog, build a Retrofit client with a
 * Gson converter and enqueue a call whose callbacks close the dialog and toast the result. A
 * watcher and a focus listener on the confirmation box warn early when the two passwords differ.
 */
package com.example.minp.order2.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.minp.order2.R;
import com.example.minp.order2.home.HtmlDetailActivity;
import com.example.minp.order2.home.MainActivity;
import com.example.minp.order2.model.CodeModel;
import com.example.minp.order2.model.LoginModel;
import com.example.minp.order2.util.ApiStore;
import com.example.minp.order2.util.CheckUtil;
import com.example.minp.order2.util.FileUtil;
import com.example.minp.order2.util.SPUtil;
import com.example.minp.order2.widget.MyToast;
import com.example.minp.order2.widget.WaitDialog;
import com.example.minp.order2.util.Url;
import com.example.minp.order2.util.JudgeUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 注册界面
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = "LeicaOrder@RegisterActivity";

    private EditText et_mobile, et_password, et_password_sure, et_code, et_name, et_emile, et_company;
    private Button btn_register;
    private TextView tv_get_code, tv_user_agreement, tv_privacy_clause;

    /**
     * Snapshot of the input boxes, refreshed at the start of every onClick before the switch.
     * register and getCode read these fields instead of the views, so a request sends what was
     * typed when its button was tapped, even if the boxes change while it runs.
     */
    private String mobile, password, passwordSure, code, name, emile, company;
    /**
     * Created once in onCreate and cancelled in onDestroy. The get-code branch calls start on it,
     * so it must exist before any click can arrive.
     */
    private TimeCount time;                 //倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Views and listeners are bound first; the timer built next runs 60000 ms in total with a
        // tick every 1000 ms.
        initView();

        //倒计时
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep updating
        // tv_get_code on a destroyed screen.
        time.cancel();
    }

    /**
     * 初始化各布局
     */
    private void initView() {
        et_name = findViewById(R.id.et_name);
        et_mobile = findViewById(R.id.et_mobile);
        et_password = findViewById(R.id.et_password);
        et_password_sure = findViewById(R.id.et_password_sure);
        et_code = findViewById(R.id.et_code);
        et_emile = findViewById(R.id.et_emile);
        et_company = findViewById(R.id.et_company);
        tv_get_code = findViewById(R.id.tv_get_code);
        tv_user_agreement = findViewById(R.id.tv_user_agreement);
        tv_privacy_clause = findViewById(R.id.tv_privacy_clause);
        btn_register = findViewById(R.id.btn_register);

        tv_get_code.setOnClickListener(this);
        tv_user_agreement.setOnClickListener(this);
        tv_privacy_clause.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        // The same watcher instance is shared with the focus listener below, which detaches and
        // re-adds it by this reference.
        et_password_sure.addTextChangedListener(watcher);
        et_password_sure.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Removing before adding keeps a single copy of watcher attached. A TextView keeps
                // every listener added to it, so repeated focus gains would otherwise stack copies
                // and show one toast per copy.
                if (hasFocus) {
                    et_password_sure.removeTextChangedListener(watcher);
                    et_password_sure.addTextChangedListener(watcher);
                } else {
                    // On leaving the box, the passwords are compared only when both are non-empty,
                    // so skipping either box raises no toast here. The empty cases are left to the
                    // register checks in onClick.
                    if (!TextUtils.isEmpty(et_password.getText().toString()) && !TextUtils.isEmpty(et_password_sure.getText().toString())) {
                        if (!et_password.getText().toString().equals(et_password_sure.getText().toString())) {
                            MyToast.show(RegisterActivity.this, String.valueOf(getResources().getString(R.string.password_error)));
                        }
                    }
                }
            }
        });
    }

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d(TAG, " watcher  s== " + s.length());
            if (!TextUtils.isEmpty(s)) {
                // Compares only once the confirmation is as long as the password, so typing
                // partway raises no toast. With password abc123, typing abc12 stays quiet, while
                // abc124 toasts at its sixth character. A confirmation longer than the password is
                // not compared here.
                if (s.length() == et_password.getText().length()) {
                    if (!et_password.getText().toString().equals(et_password_sure.getText().toString())) {
                        MyToast.show(RegisterActivity.this, String.valueOf(getResources().getString(R.string.password_error)));
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        //防止快速双击操作
        if (CheckUtil.checkDoubleClick()) {
            // Returning before the snapshot below leaves the string fields holding the previous
            // tap's values.
            return;
        }

        mobile = et_mobile.getText().toString();
        password = et_password.getText().toString();
        passwordSure = et_password_sure.getText().toString();
        code = et_code.getText().toString();
        name = et_name.getText().toString();
        company = et_company.getText().toString();
        emile = et_emile.getText().toString();
        //关闭软键盘
        shutUpSoftKeyBoard();
        // The keyboard is hidden for every tapped view, including the user agreement link, before
        // the branch runs.
        switch (v.getId()) {
            case R.id.tv_get_code://获取验证码
                // The mobile must be non-empty and exactly 11 characters long. Only the length is
                // tested, so letters or spaces pass this check and go to the server.
                if (TextUtils.isEmpty(mobile)) {
                    MyToast.show(RegisterActivity.this, String.valueOf(getResources().getString(R.string.mobile_hint)));
                    return;
                } else if (mobile.length() != 11) {
                    MyToast.show(RegisterActivity.this, String.valueOf(getResources().getString(R.string.mobile_error)));
                    return;
                }
                // The countdown starts as soon as the request is enqueued, not when it succeeds,
                // so the link stays locked for the full minute even after a failure toast.
                getCode();
                time.start();
                break;
            case R.id.tv_user_agreement:
                break;
            case R.id.tv_privacy_clause:
                // The page address comes from JudgeUtil.privacy_clause and the title from the
                // privacy_policy string, passed under the extra keys HtmlUrl and Name.
                Intent intent = new Intent(RegisterActivity.this, HtmlDetailActivity.class);
                intent.putExtra("HtmlUrl", JudgeUtil.privacy_clause);
                intent.putExtra("Name", getResources().getString(R.string.privacy_policy));
                startActivity(intent);
                break;
            case R.id.btn_register://注册
                // Checks run in a fixed order, and the first failure toasts and returns, so only
                // one message shows at a time. The order is: mobile, name, email present, email
                // format via FileUtil.checkEmail, both passwords present, passwords equal, code,
                // company. Unlike the code branch, this path tests only that the mobile is
                // present.
                if (TextUtils.isEmpty(mobile)) {
                    MyToast.show(RegisterActivity.this, String.valueOf(getResources().getString(R.string.mobile_hint)));
                    return;
                } else if (TextUtils.isEmpty(name)) {
                    MyToast.show(RegisterActivity.this, String.valueOf(getResources().getString(R.string.name_hint)));
                    return;
                } else if (TextUtils.isEmpty(emile)) {
                    MyToast.show(RegisterActivity.this, String.valueOf(getResources().getString(R.string.emile_hint)));
                    return;
                } else if (!FileUtil.checkEmail(emile)) {
                    MyToast.show(RegisterActivity.this, String.valueOf(getResources().getString(R.string.emile_error)));
                    return;
                } else if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordSure)) {
                    MyToast.show(RegisterActivity.this, String.valueOf(getResources().getString(R.string.password_hint)));
                    return;
                } else if (!password.equals(passwordSure)) {
                    MyToast.show(RegisterActivity.this, String.valueOf(getResources().getString(R.string.password_error)));
                    return;
                } else if (TextUtils.isEmpty(code)) {
                    MyToast.show(RegisterActivity.this, String.valueOf(getResources().getString(R.string.code_hint)));
                    return;
                } else if (TextUtils.isEmpty(company)) {
                    MyToast.show(RegisterActivity.this, String.valueOf(getResources().getString(R.string.company_hint)));
                    return;
                }
                register();
                break;
        }
    }

    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        /**
         * millisInFuture is the whole run and countDownInterval the gap between onTick calls;
         * onCreate passes 60000 and 1000.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        /**
         * Runs once the full time has passed, making the link clickable again with the
         * get_password_again label.
         */
        @Override
        public void onFinish() { //计时完毕时触发
            tv_get_code.setClickable(true);
            tv_get_code.setText(R.string.get_password_again);
        }

        @Override
        public void onTick(long millisUntilFinished) { //计时过程显示
            // Clickability is cleared on every tick, so the link cannot be tapped while the count
            // runs.
            tv_get_code.setClickable(false);
            // Integer division drops the remainder: 59998 ms left shows 59, and 1500 ms left shows
            // 1.
            tv_get_code.setText(millisUntilFinished / 1000 + "后重新获取");
        }
    }

    /**
     * 隐藏键盘
     */
    private void shutUpSoftKeyBoard() {
        // 打开或关闭软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏键盘
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 账号注册
     */
    private void register() {
        // The dialog is shown before the request and closed in the callbacks, so it covers the
        // round trip.
        WaitDialog.show(this);
        // A new Retrofit client is built per call from Url.BASE_URL. Its default Gson converter
        // fills LoginModel by matching JSON keys to field names exactly as written, capital
        // letters included.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiStore iApiStore = retrofit.create(ApiStore.class);
        // The six values are passed by position, so their order has to follow the parameter order
        // of ApiStore.accountRegister.
        Call<LoginModel> call = iApiStore.accountRegister(mobile, name, emile, company, password, code);
        // enqueue returns at once. On Android, Retrofit posts both callbacks to the main thread,
        // which is why they can show toasts and start activities directly.
        call.enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                if (response != null) {
                    WaitDialog.cancel();
                    // Retrofit leaves the body null for replies that are not HTTP 2xx, and these
                    // show the generic request_failure toast.
                    if (response.body() == null) {
                        MyToast.show(RegisterActivity.this, String.valueOf(getResources().getString(R.string.request_failure)));
                    } else if (response.body().getStatus() == 0) {
                        //存入手机号和客户号
                        SPUtil.putStringContent(RegisterActivity.this, "TerminalCode", response.body().getData().getTerminalCode());
                        // Status 0 counts as success. The TerminalCode from the response data and
                        // the mobile typed on this screen are stored through SPUtil under the keys
                        // TerminalCode and accountPhone before MainActivity opens.
                        SPUtil.putStringContent(RegisterActivity.this, "accountPhone", mobile);
                        RegisterActivity.this.startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                        // Finishing takes this screen off the back stack, so Back from
                        // MainActivity does not return to the form.
                        finish();
                    } else if (response.body().getStatus() == 9) {
                        MyToast.show(RegisterActivity.this, response.body().getMsg());
                    } else {
                        // Any other status toasts the server's Msg text unchanged.
                        MyToast.show(RegisterActivity.this, response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                // Reached on network errors or when the body cannot be converted; the user sees
                // the same request_failure toast as for a null body.
                WaitDialog.cancel();
                MyToast.show(RegisterActivity.this, String.valueOf(getResources().getString(R.string.request_failure)));
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        WaitDialog.show(this);
        // Built the same way as in register, here filling a CodeModel, which carries only Status
        // and Msg.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiStore iApiStore = retrofit.create(ApiStore.class);
        Call<CodeModel> call = iApiStore.accountCode(mobile, "1");
        call.enqueue(new Callback<CodeModel>() {
            @Override
            public void onResponse(Call<CodeModel> call, Response<CodeModel> response) {
                if (response != null) {
                    WaitDialog.cancel();
                    // A null body shows request_failure. Any non-null body toasts the server's Msg
                    // whatever its Status, so success and refusal both use the server's wording.
                    if (response.body() == null) {
                        MyToast.show(RegisterActivity.this, String.valueOf(getResources().getString(R.string.request_failure)));
                    } else if (response.body().getStatus() == 0) {
                        MyToast.show(RegisterActivity.this, response.body().getMsg());
                    } else {
                        MyToast.show(RegisterActivity.this, response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeModel> call, Throwable t) {
                // A failed request still leaves the countdown running, since onClick calls
                // time.start right after this method returns.
                WaitDialog.cancel();
                MyToast.show(RegisterActivity.this, String.valueOf(getResources().getString(R.string.request_failure)));
            }
        });
    }
}
