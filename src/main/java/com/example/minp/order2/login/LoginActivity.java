/*
 * Runs the login screen and the gates before it. On start, a stored TerminalCode sends the user
 * straight to MainActivity; otherwise an update check runs, and the privacy dialog is shown until
 * the user has agreed once. Whenever the mobile field holds 11 characters, or loses focus holding
 * a valid number, accountBoss asks the server whether this account needs a verification code. It
 * also saves the returned account flags in SPUtil and shows or hides the code input. onClick then
 * validates the fields against isBoss before login, and a successful login stores TerminalCode for
 * later launches.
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
import com.example.minp.order2.model.AccountBossModel;
import com.example.minp.order2.model.CodeModel;
import com.example.minp.order2.model.LoginModel;
import com.example.minp.order2.util.ApiStore;
import com.example.minp.order2.util.CheckUtil;
import com.example.minp.order2.util.SPUtil;
import com.example.minp.order2.version.UpdateManager;
import com.example.minp.order2.widget.MyToast;
import com.example.minp.order2.widget.PrivacyDialog;
import com.example.minp.order2.widget.TipDialog;
import com.example.minp.order2.widget.WaitDialog;
import com.example.minp.order2.util.Url;
import com.example.minp.order2.util.JudgeUtil;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener{

    private EditText et_mobile,et_password,et_code;
    private TextView tv_get_code,tv_register,tv_forget,tv_user_agreement,tv_privacy_clause;
    private Button btn_login;

    /**
     * Snapshots of the inputs taken at the start of each onClick; login and getCode send these
     * values.
     */
    private String mobile,password,code;
    private TimeCount time;
    /**
     * Boxed flags filled only from a successful accountBoss reply; isBoss starts false, so until
     * that reply arrives login does not ask for a code.
     */
    private Boolean isBoss= false,isLS,isES,isMS60,isGNSS;
    /**
     * Mirrors the stored "isPrivacyTip" preference, which is set to true only when the user agrees
     * in the privacy dialog.
     */
    private boolean isPrivacyTip = false;

    private String TAG="ShopApp@LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();
        // One 60-second countdown, ticking every second, shared by all get-code clicks on this
        // screen.
        time = new TimeCount(60000, 1000);
        // Runs before the privacy check, so a user who is already logged in is sent on to
        // MainActivity at once.
        getAccount();
        showIsPrivacyTip();//用户隐私提示框
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its callbacks stop touching tv_get_code after destruction.
        time.cancel();
    }

    private void getAccount(){
        String TerminalCode = SPUtil.getStringByKey(this,"TerminalCode");
        Log.d(TAG, " getAccount   TerminalCode == "+TerminalCode);

        // Any non-empty stored TerminalCode counts as logged in; login writes this key after a
        // status-0 reply.
        if(!TextUtils.isEmpty(TerminalCode)){//已登录
            startActivity(new Intent(LoginActivity.this,MainActivity.class));
            finish();
        }else {//未登录
            // The version check runs only for users who are not logged in.
            UpdateManager manager = new UpdateManager(LoginActivity.this);//应用版本检测与更新
            manager.checkUpdate();
        }
    }

    /**
     * 显示用户首次使用APP提示框
     */
    private void showIsPrivacyTip(){
        isPrivacyTip = SPUtil.getBooleanByKey(this, "isPrivacyTip");
        // Shown on every launch until "同意" is pressed once, because the flag is written only in
        // the yes-listener.
        if(!isPrivacyTip){
            final PrivacyDialog privacyDialog = new PrivacyDialog(this, R.style.MyDialog);
            privacyDialog.setYesOnclickListener("同意", new PrivacyDialog.onYesOnclickListener(){
                @Override
                public void onYesOnclick() {
                    privacyDialog.dismiss();
                    SPUtil.putBooleanContent(LoginActivity.this,"isPrivacyTip",true);
                }
            });
            privacyDialog.setNoOnclickListener("不同意", new PrivacyDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    // The no-listener does not dismiss privacyDialog itself; it only opens the
                    // follow-up tip dialog.
                    showIsPrivacyTipNo();
                }
            });
            privacyDialog.setCancelable(false);//false 不允许点击空白处或返回键关闭窗口
            privacyDialog.show();//显示登录前提示框
        }
    }

    /**
     * 显示用户 不同意用户协议隐私提示弹窗
     */
    private void showIsPrivacyTipNo(){
        final TipDialog tipDialog = new TipDialog(this, R.style.MyDialog);
        tipDialog.setMessage(getResources().getString(R.string.privacy_tips));
        tipDialog.setYesOnclickListener("同意", new TipDialog.onYesOnclickListener(){
            @Override
            public void onYesOnclick() {
                // Agreeing here only dismisses the tip; the preference is not written, so the
                // privacy prompt appears again on the next launch.
                tipDialog.dismiss();
            }
        });
        tipDialog.setNoOnclickListener("不同意并退出APP", new TipDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                tipDialog.dismiss();
                // Choosing to leave closes this activity.
                finish();
            }
        });
        tipDialog.setCancelable(false);//false 不允许点击空白处或返回键关闭窗口
        tipDialog.show();//显示提示框
    }

    /**
     * 初始化控件
     */
    private void initView(){
        et_mobile=findViewById(R.id.et_mobile);
        et_password=findViewById(R.id.et_password);
        et_code=findViewById(R.id.et_code);
        tv_get_code=findViewById(R.id.tv_get_code);
        tv_register=findViewById(R.id.tv_register);
        tv_forget=findViewById(R.id.tv_forget);
        tv_user_agreement=findViewById(R.id.tv_user_agreement);
        tv_privacy_clause=findViewById(R.id.tv_privacy_clause);
        btn_login=findViewById(R.id.btn_login);

        tv_get_code.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        tv_user_agreement.setOnClickListener(this);
        tv_privacy_clause.setOnClickListener(this);
        btn_login.setOnClickListener(this);

        // The watcher starts an accountBoss lookup as the number reaches 11 characters.
        et_mobile.addTextChangedListener(watcher);//判断账号是否需要验证码
        et_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Removing before adding keeps exactly one registration of the watcher,
                    // however often the field regains focus.
                    et_mobile.removeTextChangedListener(watcher);
                    et_mobile.addTextChangedListener(watcher);
                }else {
                    // On focus loss the number is checked as in onClick: empty shows mobile_hint,
                    // and a length other than 11 shows mobile_error. Only a valid number triggers
                    // accountBoss, so one number can be looked up both while typing and again on
                    // leaving the field.
                    if(TextUtils.isEmpty(et_mobile.getText().toString())){
                        MyToast.show(LoginActivity.this,getResources().getString(R.string.mobile_hint)+"");
                    }else if(et_mobile.getText().toString().length()!=11){
                        MyToast.show(LoginActivity.this,getResources().getString(R.string.mobile_error)+"");
                    }else {
                        accountBoss();
                    }
                }
            }
        });
    }

    /**
     * 使用retrofit框架进行网络请求-判断账号是否需要验证码
     */
    private void accountBoss(){
        WaitDialog.show(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiStore apiStore = retrofit.create(ApiStore.class);
        // Reads the number directly from the view rather than from the mobile field, which onClick
        // refreshes only on clicks.
        Call<AccountBossModel> call = apiStore.accountBoss(et_mobile.getText().toString());
        call.enqueue(new retrofit2.Callback<AccountBossModel>() {
            @Override
            public void onResponse(retrofit2.Call<AccountBossModel> call, Response<AccountBossModel> response) {
                // A reply with no parseable body is treated like a transport failure: the dialog
                // is dismissed and the generic failure text is toasted.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if(response!=null){
                    WaitDialog.cancel();
                    if(response.body().getStatus()==0){//请求成功
                        // All five flags come from the same data object of a status-0 reply; on
                        // any other status they keep their previous values.
                        isBoss=response.body().getData().isBoss();
                        isLS = response.body().getData().isLS();
                        isES = response.body().getData().isES();
                        isMS60 = response.body().getData().isMS60();
                        isGNSS = response.body().getData().isGNSS();
                        // isBoss decides whether the code input and get-code button are visible;
                        // for other accounts both are hidden and code is cleared.
                        if (isBoss){//需要验证码
                            et_code.setVisibility(View.VISIBLE);
                            tv_get_code.setVisibility(View.VISIBLE);
                        }else {//不需要验证码
                            et_code.setVisibility(View.GONE);
                            tv_get_code.setVisibility(View.GONE);
                            code="";
                        }
                        // The five flags are stored under keys named like the fields, so they can
                        // be read outside this activity.
                        SPUtil.putBooleanContent(LoginActivity.this,"isBoss",isBoss);
                        SPUtil.putBooleanContent(LoginActivity.this,"isLS",isLS);
                        SPUtil.putBooleanContent(LoginActivity.this,"isES",isES);
                        SPUtil.putBooleanContent(LoginActivity.this,"isMS60",isMS60);
                        SPUtil.putBooleanContent(LoginActivity.this,"isGNSS",isGNSS);

                    }else {//请求失败
                        MyToast.show(LoginActivity.this,response.body().getMsg());
                    }
                }
            }

             @Override
             public void onFailure(retrofit2.Call<AccountBossModel> call, Throwable t) {
                 WaitDialog.cancel();
                 MyToast.show(LoginActivity.this,getResources().getString(R.string.request_failure)+"");
             }
        });
    }

    TextWatcher watcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Fires on every edit that leaves exactly 11 characters, for example typing the
            // eleventh digit or deleting a twelfth.
            if(!TextUtils.isEmpty(s)&&s.length()==11){
                accountBoss();
            }
        }
    };

    @Override
    public void onClick(View v) {

        if (CheckUtil.checkDoubleClick()) {//防止重复点击
            return;
        }

        // Read for every clicked view, including the ones that only open another screen.
        mobile=et_mobile.getText().toString();
        password=et_password.getText().toString();
        code=et_code.getText().toString();

        Log.d(TAG, " onClick  mobile == "+mobile+"" +
                "   code == "+code+"  isBoss == "+isBoss);

        shutUpSoftKeyBoard();//隐藏键盘
        switch (v.getId()){
            case R.id.tv_register://注册
                startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
                break;
            case R.id.tv_forget://忘记密码
                startActivity(new Intent(LoginActivity.this,ForgetPasswordActivity.class));
                break;
            case R.id.tv_user_agreement://用户协议
                // This branch does nothing on a click.
                break;
            case R.id.tv_privacy_clause://隐私条款
                Intent intentPrivacyClause = new Intent(this,HtmlDetailActivity.class);
                // HtmlDetailActivity receives the page address under "HtmlUrl" and a title under
                // "Name".
                intentPrivacyClause.putExtra("HtmlUrl", JudgeUtil.privacy_clause);
                intentPrivacyClause.putExtra("Name",getResources().getString(R.string.privacy_policy)+"");
                startActivity(intentPrivacyClause);
                break;
            case R.id.tv_get_code://获取验证码
                if(TextUtils.isEmpty(mobile)){
                    MyToast.show(this,getResources().getString(R.string.mobile_hint)+"");
                }else if(mobile.length()!=11){
                    MyToast.show(this,getResources().getString(R.string.mobile_error)+"");
                }else {
                    getCode();//获取验证码
                    // Starts when the request is queued, so the button stays locked for 60 seconds
                    // whatever the reply.
                    time.start();//开启60秒验证码时间倒计时
                }
                break;
            case R.id.btn_login://登录
                // Mobile and password must be non-empty. The code is required only when the last
                // accountBoss reply set isBoss. For example, with isBoss false and an empty code
                // field, login is sent with an empty code.
                if(TextUtils.isEmpty(mobile)){
                    MyToast.show(this,getResources().getString(R.string.mobile_hint)+"");
                }else if(TextUtils.isEmpty(password)){
                    MyToast.show(this,getResources().getString(R.string.password_hint)+"");
                }else if(isBoss ){//判断输入框是否需要输入验证码
                    if(TextUtils.isEmpty(code)){
                        MyToast.show(this,getResources().getString(R.string.code_hint)+"");
                    }else {
                        login();//登录
                    }
                }else {
                    login();//登录
                }
                break;
        }
    }

    /**
     * 隐藏软键盘
     */
    private void shutUpSoftKeyBoard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 使用retrofit框架进行网络请求-登录
     */
    private void login(){
        WaitDialog.show(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiStore apiStore = retrofit.create(ApiStore.class);
        // Sends the mobile, password and code captured by the last onClick.
        Call<LoginModel> call = apiStore.accountLogin(mobile,password,code);
        call.enqueue(new retrofit2.Callback<LoginModel>() {
            @Override
            public void onResponse(retrofit2.Call<LoginModel> call, Response<LoginModel> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if(response!=null){
                    WaitDialog.cancel();
                    if(response.body().getStatus()==0){//请求成功
                        // TerminalCode is the key getAccount checks, so the next launch skips this
                        // screen; accountPhone records the number that logged in.
                        SPUtil.putStringContent(LoginActivity.this,"TerminalCode",response.body().getData().getTerminalCode());
                        SPUtil.putStringContent(LoginActivity.this,"accountPhone",mobile);
                        startActivity(new Intent(LoginActivity.this,MainActivity.class));
                        finish();
                    }else if(response.body().getStatus()==9){
                        MyToast.show(LoginActivity.this,response.body().getMsg());
                    }
                    else {//请求失败
                        MyToast.show(LoginActivity.this,response.body().getMsg());
                    }
                }
            }
            @Override
            public void onFailure(retrofit2.Call<LoginModel> call, Throwable throwable) {
                // Also reached from onResponse when the body is null.
                WaitDialog.cancel();
                MyToast.show(LoginActivity.this,getResources().getString(R.string.request_failure)+"");
            }
        });
    }

    /**
     * 使用retrofit框架进行网络请求-获取验证码
     * codeType :   2登录
     */
    private void getCode(){
        WaitDialog.show(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiStore apiStore = retrofit.create(ApiStore.class);

        // Code type "2" requests a login code; the reply message is toasted whatever the status.
        Call<CodeModel> call = apiStore.accountCode(mobile,"2");
        call.enqueue(new retrofit2.Callback<CodeModel>() {
            @Override
            public void onResponse(retrofit2.Call<CodeModel> call, Response<CodeModel> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if(response!=null){
                    WaitDialog.cancel();
                    if (response.body().getStatus()==0){//请求成功
                        MyToast.show(LoginActivity.this,response.body().getMsg());
                    }else {//请求失败
                        MyToast.show(LoginActivity.this,response.body().getMsg());
                    }
                }
            }
            @Override
            public void onFailure(retrofit2.Call<CodeModel> call, Throwable t) {
                WaitDialog.cancel();
                MyToast.show(LoginActivity.this,getResources().getString(R.string.request_failure)+"");
            }
        });
    }

    /**
     *  60秒验证码时间倒计时
     */
    class TimeCount extends CountDownTimer{
        /**
         * The same countdown as on the forgot-password screen, bound to this activity's
         * tv_get_code.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_get_code.setClickable(false);
            // With 45,800 ms left, integer division gives 45, so the text reads "45后重新获取".
            tv_get_code.setText(millisUntilFinished / 1000 +"后重新获取");
        }

        @Override
        public void onFinish() {
            // Re-enables the view once the countdown ends; cancelling it in onDestroy skips this
            // call.
            tv_get_code.setClickable(true);
            tv_get_code.setText(R.string.get_password_again);
        }
    }
}
