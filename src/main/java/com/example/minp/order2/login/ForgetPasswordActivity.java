/*
 * Drives the forgot-password screen, which has two server steps: request a verification code for a
 * mobile number, then send the number, new password and code to reset the password. Each click
 * re-reads the three input fields into fields of the activity, checks them locally, and only then
 * starts an asynchronous Retrofit call. Every call shows WaitDialog first and cancels it in both
 * callbacks. A successful reset shows the server message and closes the screen. A code request
 * also starts a 60-second TimeCount that locks the get-code text view until it finishes.
 */
package com.example.minp.order2.login;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.minp.order2.R;
import com.example.minp.order2.model.CodeModel;
import com.example.minp.order2.model.ResultModel;
import com.example.minp.order2.util.ApiStore;
import com.example.minp.order2.util.CheckUtil;
import com.example.minp.order2.util.FileUtil;
import com.example.minp.order2.widget.MyToast;
import com.example.minp.order2.widget.WaitDialog;
import com.example.minp.order2.util.Url;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ForgetPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText et_mobile,et_password,et_code;
    private TextView tv_get_code;
    private Button btn_modify_password;

    /**
     * Snapshots of the three inputs, refreshed at the start of every onClick; modifyPassword and
     * getCode send these values rather than reading the views again.
     */
    private String mobile,password,code;
    /**
     * Created once in onCreate and reused, so each accepted get-code click restarts the same
     * 60-second countdown.
     */
    private TimeCount time;

    private String TAG="ShopApp@ForgetPasswordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        initView();
        // 60000 ms in 1000 ms steps gives roughly one onTick per second, counting down from about
        // 60.
        time = new TimeCount(60000, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so TimeCount does not keep updating tv_get_code after the activity
        // is destroyed.
        time.cancel();
    }

    private void initView(){
        et_mobile=findViewById(R.id.et_mobile);
        et_password=findViewById(R.id.et_password);
        et_code=findViewById(R.id.et_code);
        tv_get_code=findViewById(R.id.tv_get_code);
        btn_modify_password=findViewById(R.id.btn_modify_password);

        tv_get_code.setOnClickListener(this);
        btn_modify_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Returns before the fields are read, so a suppressed click changes no state.
        if (CheckUtil.checkDoubleClick()) {//防止重复点击
            return;
        }

        mobile=et_mobile.getText().toString();
        password=et_password.getText().toString();
        code=et_code.getText().toString();

        Log.d(TAG, " onClick  mobile == "+mobile+"" +
                "   code == "+code);

        shutUpSoftKeyBoard();//隐藏软键盘

        switch (v.getId()){
            case R.id.tv_get_code:
                // Checks run in order and stop at the first failure: an empty number shows
                // mobile_hint, and any length other than exactly 11 characters shows mobile_error
                // (a 10-digit entry, for example), so no request is sent.
                if(TextUtils.isEmpty(mobile)){
                    MyToast.show(this,getResources().getString(R.string.mobile_hint)+"");
                }else if(mobile.length()!=11){
                    MyToast.show(this,getResources().getString(R.string.mobile_error)+"");
                }else {
                    getCode();//获取验证码
                    // Starts as soon as the request is queued, not when it answers, so the button
                    // stays locked for the full 60 seconds even if the request fails.
                    time.start();//开启60秒验证码时间倒计时
                }
                break;
            case R.id.btn_modify_password:
                // All three fields must be non-empty, checked as mobile, then password, then code;
                // the mobile length is not checked again on this path.
                if(TextUtils.isEmpty(mobile)){
                    MyToast.show(this,getResources().getString(R.string.mobile_hint)+"");
                }else if(TextUtils.isEmpty(password)){
                    MyToast.show(this,getResources().getString(R.string.password_hint)+"");
                }else if(TextUtils.isEmpty(code)){
                    MyToast.show(this,getResources().getString(R.string.code_hint)+"");
                }else {
                    modifyPassword();//修改密码
                }
                break;
        }
    }

    /**
     * 使用retrofit框架进行网络请求-修改密码
     */
    private void modifyPassword(){
        WaitDialog.show(this);
        // A new Retrofit instance and ApiStore proxy are built on every call, with Gson turning
        // the JSON reply into ResultModel.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiStore apiStore = retrofit.create(ApiStore.class);
        retrofit2.Call<ResultModel> call = apiStore.forgetPassword(mobile,password,code);
        call.enqueue(new retrofit2.Callback<ResultModel>() {
            @Override
            public void onResponse(retrofit2.Call<ResultModel> call, Response<ResultModel> response) {
                // An HTTP reply without a parseable body goes through onFailure, so the dialog is
                // dismissed and the generic failure text is shown.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if(response!=null){
                    WaitDialog.cancel();
                    // A status of 0 means the reset succeeded: the server message is toasted and
                    // finish() returns to the previous screen.
                    if(response.body().getStatus()==0){//请求成功
                        MyToast.show(ForgetPasswordActivity.this,response.body().getMsg());
                        finish();
                    }else if(response.body().getStatus()==-100){
                        FileUtil.showTip(ForgetPasswordActivity.this,response.body().getMsg());
                    } else{//请求失败
                        MyToast.show(ForgetPasswordActivity.this,response.body().getMsg());
                    }
                }
            }
            @Override
            public void onFailure(retrofit2.Call<ResultModel> call, Throwable throwable) {
                WaitDialog.cancel();
                // Transport failures and error statuses show a fixed string, because there is no
                // server message to show.
                MyToast.show(ForgetPasswordActivity.this,getResources().getString(R.string.request_failure)+"");
                }
        });
    }

    /**
     * 使用retrofit框架进行网络请求-获取验证码
     * codeType :   3忘记密码
     */
    private void getCode(){
        WaitDialog.show(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiStore apiStore = retrofit.create(ApiStore.class);

        // Asks for a code for the current number with code type "3"; both the success and error
        // branches show the server's msg.
        Call<CodeModel> call = apiStore.accountCode(mobile,"3");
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
                        MyToast.show(ForgetPasswordActivity.this,response.body().getMsg());
                    }else {//请求失败
                        MyToast.show(ForgetPasswordActivity.this,response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<CodeModel> call, Throwable t) {
                WaitDialog.cancel();
                MyToast.show(ForgetPasswordActivity.this,getResources().getString(R.string.request_failure)+"");
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    private void shutUpSoftKeyBoard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     *  60秒验证码时间倒计时
     */
    class TimeCount extends CountDownTimer {
        /**
         * Holds no state of its own; it only toggles clickability and text on the outer activity's
         * tv_get_code.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_get_code.setClickable(false);
            // Integer division truncates, so 59,400 ms left shows "59后重新获取".
            tv_get_code.setText(millisUntilFinished / 1000 +"后重新获取");
        }

        @Override
        public void onFinish() {
            // Makes the view clickable again and shows the get_password_again text so a new code
            // can be requested.
            tv_get_code.setClickable(true);
            tv_get_code.setText(R.string.get_password_again);
        }
    }
}
