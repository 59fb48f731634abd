/*
 * Creates a customer record, or edits one when an Id arrives in the Intent, from a name, an
 * 11-character mobile and a company, plus a default flag. The switch's state is kept as 0 or 1 in
 * switch_default_address_statue by onCheckedChanged and sent with the other fields. Pressing
 * submit checks the mobile first and then the name and company before createUserInfo posts
 * everything with a TerminalCode header. A reply with status 0 closes the screen, -100 is shown
 * through FileUtil.showTip, and any other status shows a toast.
 */
package com.example.minp.order2.my;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.example.minp.order2.R;
import com.example.minp.order2.model.ResultModel;
import com.example.minp.order2.util.ApiStore;
import com.example.minp.order2.util.CheckUtil;
import com.example.minp.order2.util.FileUtil;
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

// 用户信息创建、编辑页面

public class UserInfoCreateActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {

    private String TAG = "OrderApp@UserInfoCreateActivity";

    private TextView tv_title;
    private RelativeLayout rl_back;
    private EditText et_name, et_mobile, et_company;
    private Switch switch_default_info;
    private Button btn_create_user_info;

    /**
     * Default only matters as empty or not: any non-empty string turns the switch on in initView.
     */
    private String Id, name, mobile, company, Default;
    /**
     * Mirrors the switch as 1 (on) or 0 (off) and is sent as the last argument of createCustomer.
     */
    private int switch_default_address_statue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_create);
        getIntentValue();
        initView();
    }

    private void getIntentValue() {
        Id = getIntent().getStringExtra("Id");
        name = getIntent().getStringExtra("name");
        mobile = getIntent().getStringExtra("mobile");
        company = getIntent().getStringExtra("company");
        Default = getIntent().getStringExtra("Default");

        Log.d(TAG, "  ID == " + Id);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_name = (EditText) findViewById(R.id.et_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_company = (EditText) findViewById(R.id.et_company);
        switch_default_info = (Switch) findViewById(R.id.switch_default_info);
        btn_create_user_info = (Button) findViewById(R.id.btn_create_user_info);

        rl_back.setOnClickListener(this);
        btn_create_user_info.setOnClickListener(this);
        // The listener is registered before the prefill below. So when setChecked changes the
        // switch state, onCheckedChanged also updates the 0/1 flag.
        switch_default_info.setOnCheckedChangeListener(this);
        et_mobile.setOnFocusChangeListener(this);

        // A null or empty Id selects create mode. A null Id is normalised to "" so the request
        // always carries a string.
        if (TextUtils.isEmpty(Id)) {
            Id = "";
            tv_title.setText(R.string.create_user_info);
            btn_create_user_info.setText(R.string.create_user_info);
        } else {
            tv_title.setText(R.string.modify_user_info);
            btn_create_user_info.setText(R.string.modify_user_info);
        }

        if (!TextUtils.isEmpty(name)) {
            et_name.setText(name);
        }

        if (!TextUtils.isEmpty(mobile)) {
            et_mobile.setText(mobile);
        }

        if (!TextUtils.isEmpty(company)) {
            et_company.setText(company);
        }

        if (!TextUtils.isEmpty(Default)) {
            switch_default_info.setChecked(true);
        } else {
            switch_default_info.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (CheckUtil.checkDoubleClick()) {
            return;
        }
        shutUpSoftKeyBoard();
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_create_user_info:

                // Only the character count is checked. For example, the 10-character "1234567890"
                // is rejected, while any 11 characters pass, digits or not. The mobile is checked
                // before the name and company, so only one error toast appears at a time.
                if(TextUtils.isEmpty(et_mobile.getText().toString())||et_mobile.getText().toString().length()!=11){
                    MyToast.show(this, "" + getResources().getString(R.string.mobile_error));
                }else if(TextUtils.isEmpty(et_name.getText().toString())||TextUtils.isEmpty(et_company.getText().toString())){
                    MyToast.show(this, "" + getResources().getString(R.string.info_null));
                }else{
                    createUserInfo();
                }
                break;
        }
    }

    private void shutUpSoftKeyBoard(){
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    // 创建 or 更新 用户信息
    private void createUserInfo() {
        // The wait dialog stays up until onResponse or onFailure cancels it.
        WaitDialog.show(this);

        // The terminal code is captured once as final and added as a header by the interceptor to
        // the request made through this client.
        final String TerminalCode = SPUtil.getStringByKey(this, "TerminalCode");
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
        // The same call serves both create and update: an empty Id asks for a new record, and a
        // non-empty one names the record to change.
        Call<ResultModel> call = apiStore.createCustomer(et_mobile.getText().toString(), et_name.getText().toString(), et_company.getText().toString(), Id, switch_default_address_statue);
        call.enqueue(new retrofit2.Callback<ResultModel>() {
            @Override
            public void onResponse(Call<ResultModel> call, retrofit2.Response<ResultModel> response) {

                if (response != null) {

                    WaitDialog.cancel();

                    if (response.body() == null) {
                        MyToast.show(UserInfoCreateActivity.this, "" + getResources().getString(R.string.request_failure));
                        return;
                    }

                    if (response.body().getStatus() == 0) {
                        MyToast.show(UserInfoCreateActivity.this, response.body().getMsg());
                        finish();
                    } else if(response.body().getStatus() == -100) {
                        FileUtil.showTip(UserInfoCreateActivity.this, response.body().getMsg());
                    }else{
                        MyToast.show(UserInfoCreateActivity.this, response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultModel> call, Throwable t) {
                // Network or parsing failures close the wait dialog and show the generic failure
                // text while the form stays filled.
                WaitDialog.cancel();
                MyToast.show(UserInfoCreateActivity.this, "" + getResources().getString(R.string.request_failure));
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            switch_default_address_statue = 1;
        } else {
            switch_default_address_statue = 0;
        }
        Log.d(TAG, "  onCheckedChanged   switch_default_address_statue == " + switch_default_address_statue);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs when the mobile field loses focus. Any length other than 11 shows a warning,
        // including an empty field (length 0), but nothing is blocked; the submit check still
        // decides.
        if(!hasFocus&&(et_mobile.getText().toString().length()!=11)){
            MyToast.show(UserInfoCreateActivity.this, "" + getResources().getString(R.string.mobile_error));
        }
    }
}
