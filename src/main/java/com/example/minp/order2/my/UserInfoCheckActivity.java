/*
 * Shows a customer's name, mobile and company taken from the launching Intent and, depending on
 * typeCode, an order-number row that is hidden, read-only or editable. getIntentValue has to run
 * before initView, because initView fills the views from the fields it sets. Both the on-screen
 * back button and the hardware back key go through back(). In mode 1, an edited number is sent to
 * the server by UpdateCustom together with PreOrderId and a TerminalCode header. The screen closes
 * only when the server returns status 0; in every other mode it simply finishes.
 */
package com.example.minp.order2.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.minp.order2.R;
import com.example.minp.order2.model.ResultModel;
import com.example.minp.order2.util.ApiStore;
import com.example.minp.order2.util.CheckUtil;
import com.example.minp.order2.util.JudgeUtil;
import com.example.minp.order2.util.SPUtil;
import com.example.minp.order2.widget.MyToast;
import com.example.minp.order2.widget.WaitDialog;
import com.example.minp.order2.util.Url;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

// 用户信息查看页面

public class UserInfoCheckActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = "OrderApp@UserInfoCheckActivity";

    private TextView tv_title, et_name, et_mobile, et_company;
    private RelativeLayout rl_back, rl_order;
    private EditText et_order;

    private int typeCode;
    private String CustomOrderNum, company, mobile, name, PreOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_check);
        getIntentValue();
        initView();
    }

    private void getIntentValue() {
        name = getIntent().getStringExtra("name");
        mobile = getIntent().getStringExtra("mobile");
        company = getIntent().getStringExtra("company");
        CustomOrderNum = getIntent().getStringExtra("CustomOrderNum");
        PreOrderId = getIntent().getStringExtra("PreOrderId");
        // A missing extra defaults to 0, which falls to the last branch below and hides the order
        // row.
        typeCode = getIntent().getIntExtra("typeCode",0);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_order = (RelativeLayout) findViewById(R.id.rl_order);
        et_order = (EditText) findViewById(R.id.et_order);
        et_name = (TextView) findViewById(R.id.et_name);
        et_mobile = (TextView) findViewById(R.id.et_mobile);
        et_company = (TextView) findViewById(R.id.et_company);

        rl_back.setOnClickListener(this);

        tv_title.setText(R.string.check_user_info);

        if(!TextUtils.isEmpty(name)){
            et_name.setText(name);
        }
        if(!TextUtils.isEmpty(mobile)){
            et_mobile.setText(mobile);
        }
        if(!TextUtils.isEmpty(company)){
            et_company.setText(company);
        }

        if(!TextUtils.isEmpty(CustomOrderNum)){
            et_order.setText(CustomOrderNum);
        }
        //  1  显示订单号并且可修改，返回时保存修改后的订单号
        //  2  显示订单号但是不能修改
        if(typeCode==1){
            rl_order.setVisibility(View.VISIBLE);
        }else if(typeCode==2){
            rl_order.setVisibility(View.VISIBLE);
            // Mode 2 clears the field's background and disables it, so the number reads as plain
            // text that cannot be edited.
            et_order.setBackground(getResources().getDrawable(R.color.transparent));
            et_order.setEnabled(false);
        }
        else{
            rl_order.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // When checkDoubleClick reports true the click is dropped before the keyboard is hidden or
        // any action runs.
        if (CheckUtil.checkDoubleClick()) {
            return;
        }

        shutUpSoftKeyBoard();

        switch (v.getId()) {
            case R.id.rl_back:
               back();
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down half is handled, and returning true consumes it. That stops the
        // system's default finish, so back() alone decides whether to close or to save first.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back(){
        // In mode 1 the field is compared with the number passed in. For example, with "A100"
        // passed in and "A100" still in the field the screen closes, while "A101" triggers the
        // update. If no number was passed, the text never equals null, so any back press sends an
        // update.
        if(typeCode==1){
            if(et_order.getText().toString().equals(CustomOrderNum)){
                finish();
            }else{
                UpdateCustom();
            }
        }else{
            finish();
        }
    }

    /**
     * Passing the decor view's window token hides the soft keyboard whichever field currently
     * holds focus.
     */
    private void shutUpSoftKeyBoard(){
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    private void UpdateCustom() {

        WaitDialog.show(this);

        // The terminal code is read once and captured as final so the interceptor adds the same
        // header value to the request.
        final String TerminalCode = SPUtil.getStringByKey(this, "TerminalCode");
        // A new OkHttp client and Retrofit instance are built on every call, and
        // retryOnConnectionFailure lets OkHttp retry a failed connection on its own.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder()
                                .addHeader("TerminalCode", TerminalCode)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .retryOnConnectionFailure(true)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiStore apiStore = retrofit.create(ApiStore.class);
        // The field text is read when the request is built. It is read again on success, so that
        // later value is the one returned to the caller.
        Call<ResultModel> call = apiStore.updateCustom(et_order.getText().toString(),PreOrderId);
        call.enqueue(new retrofit2.Callback<ResultModel>() {
            @Override
            public void onResponse(Call<ResultModel> call, retrofit2.Response<ResultModel> response) {

                if (response != null) {

                    WaitDialog.cancel();

                    // An HTTP response without a parseable body is reported as a generic request
                    // failure, and the activity stays open.
                    if (response.body() == null) {
                        MyToast.show(UserInfoCheckActivity.this, "" + getResources().getString(R.string.request_failure));
                        return;
                    }

                    // Status 0 means success. Any other status only shows the server message and
                    // keeps the screen open, so the next back press sends the update again unless
                    // the text is restored to the original number.
                    if (response.body().getStatus() == 0) {

                        MyToast.show(UserInfoCheckActivity.this, response.body().getMsg());

                        Intent intent = new Intent();
                        intent.putExtra("CustomOrderNum", et_order.getText().toString());
                        // The new number goes back to the caller as ORDER_INFO_UPDATE_OK. As
                        // this only happens here, the caller gets a result only after a successful
                        // update.
                        setResult(JudgeUtil.ORDER_INFO_UPDATE_OK, intent);
                        finish();
                    } else {
                        MyToast.show(UserInfoCheckActivity.this, response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultModel> call, Throwable t) {
                // Network or conversion errors end up here. They close the wait dialog and show
                // the generic failure text, and the activity does not finish.
                WaitDialog.cancel();
                MyToast.show(UserInfoCheckActivity.this, "" + getResources().getString(R.string.request_failure));
            }
        });
    }
}
