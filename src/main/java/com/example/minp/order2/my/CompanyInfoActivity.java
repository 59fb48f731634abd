/*
 * Loads the company record for the SAPCode passed in the starting intent, shows it in editable
 * fields and sends the edits back. onCreate must run getIntentValue before getBossCompanyInfo,
 * because the fetch sends SAPCode. The reply fills the fields, while name and channel stay
 * read-only. The submit button checks the required fields, then updateCompanyInfo posts the
 * editable values with the same SAPCode and closes the screen when the server reports success.
 * Both requests add a TerminalCode header and share the status rule: 0 is success and -100 goes to
 * FileUtil.showTip.
 */
package com.example.minp.order2.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.minp.order2.R;
import com.example.minp.order2.model.BossCompanyInfoUnitModel;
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
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CompanyInfoActivity extends AppCompatActivity implements View.OnClickListener{

    private String TAG="LeicaOrder@CompanyInfoActivity";

    private RelativeLayout rl_back;
    private TextView tv_title;
    /**
     * Name and channel are display-only; the other seven hold the values the update request sends.
     */
    private EditText et_name, et_channel, et_address, et_contact, et_mobile, et_fax, et_bank, et_tax_id, et_bank_account;
    private Button btn_company_info;

    /**
     * Set once from the intent and read by both the fetch and the update; it is null when the
     * extra is absent.
     */
    private String SAPCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_company_info);

        getIntentValue();
        initView();
        getBossCompanyInfo();
    }

    private void getIntentValue() {
        Intent i = getIntent();
        SAPCode = i.getStringExtra("SAPCode");
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        tv_title = findViewById(R.id.tv_title);
        et_name = findViewById(R.id.et_name);
        et_channel = findViewById(R.id.et_channel);
        et_address = findViewById(R.id.et_address);
        et_contact = findViewById(R.id.et_contact);
        et_mobile = findViewById(R.id.et_mobile);
        et_bank = findViewById(R.id.et_bank);
        et_bank_account = findViewById(R.id.et_bank_account);
        et_tax_id = findViewById(R.id.et_tax_id);
        et_fax = findViewById(R.id.et_fax);
        btn_company_info = findViewById(R.id.btn_company_info);

        rl_back.setOnClickListener(this);
        btn_company_info.setOnClickListener(this);

        // These disabled fields can only be filled by the server reply, yet both are still
        // required by the submit check, and neither is sent in the update.
        et_name.setEnabled(false);
        et_channel.setEnabled(false);

        tv_title.setText(R.string.company_info);
    }

    /**
     * Uses the same request set-up as the update: a new client per call, whose interceptor adds
     * the TerminalCode header read from SPUtil at call time.
     */
    private void getBossCompanyInfo() {
        WaitDialog.show(this);

        final String TerminalCode = SPUtil.getStringByKey(CompanyInfoActivity.this,"TerminalCode");

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        Request request = original.newBuilder()
                                .addHeader("TerminalCode", TerminalCode)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .retryOnConnectionFailure(true) //设置请求失败后会尝试重新连接
                .build();

        Retrofit retrofit=new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiStore apiStore=retrofit.create(ApiStore.class);

        Call<BossCompanyInfoUnitModel> call=apiStore.bossCompanyInfoUnit(SAPCode);
        call.enqueue(new Callback<BossCompanyInfoUnitModel>() {
            @Override
            public void onResponse(Call<BossCompanyInfoUnitModel> call, retrofit2.Response<BossCompanyInfoUnitModel> response) {
                // A null body, from an error HTTP status or an empty reply, is handed to
                // onFailure, so the dialog closes and the generic failure toast shows.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response!=null) {
                    // The wait dialog closes before the status check, so each branch leaves it
                    // dismissed.
                    WaitDialog.cancel();
                    if (response.body().getStatus()==0) {
                        // Each field is written only when the server value is non-empty, so a
                        // blank value leaves that field as the layout defines it instead of
                        // clearing it. For example, a reply with an empty CFax leaves et_fax
                        // untouched.
                        if (!TextUtils.isEmpty(response.body().getData().getCompanyName())) {
                            et_name.setText(response.body().getData().getCompanyName());
                        }
                        if (!TextUtils.isEmpty(response.body().getData().getChannel())) {
                            et_channel.setText(response.body().getData().getChannel());
                        }
                        if (!TextUtils.isEmpty(response.body().getData().getCAddress())) {
                            et_address.setText(response.body().getData().getCAddress());
                        }
                        if (!TextUtils.isEmpty(response.body().getData().getCContacts())) {
                            et_contact.setText(response.body().getData().getCContacts());
                        }
                        if (!TextUtils.isEmpty(response.body().getData().getCTel())) {
                            et_mobile.setText(response.body().getData().getCTel());
                        }
                        if (!TextUtils.isEmpty(response.body().getData().getCBank())) {
                            et_bank.setText(response.body().getData().getCBank());
                        }
                        if (!TextUtils.isEmpty(response.body().getData().getCBankAccount())) {
                            et_bank_account.setText(response.body().getData().getCBankAccount());
                        }
                        if (!TextUtils.isEmpty(response.body().getData().getCTaxID())) {
                            et_tax_id.setText(response.body().getData().getCTaxID());
                        }
                        if (!TextUtils.isEmpty(response.body().getData().getCFax())) {
                            et_fax.setText(response.body().getData().getCFax());
                        }
                    }
                    else if (response.body().getStatus()==-100) {
                        FileUtil.showTip(CompanyInfoActivity.this, response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BossCompanyInfoUnitModel> call, Throwable t) {
                WaitDialog.cancel();
                // Shows the localized request_failure string rather than details from the
                // throwable.
                MyToast.show(CompanyInfoActivity.this, String.valueOf(getResources().getString(R.string.request_failure)));
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (CheckUtil.checkDoubleClick()) {
            return;
        }

        // The keyboard is hidden after the double-click guard and before the switch, so it also
        // closes for the back row.
        shutUpSoftKeyBoard();

        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_company_info:
                // Eight fields are required, and fax is the only one left out. For example, a form
                // with every field filled except fax passes and reaches updateCompanyInfo, while
                // one with an empty bank account shows company_info_none and sends nothing.
                if (TextUtils.isEmpty(et_name.getText().toString())
                        || TextUtils.isEmpty(et_channel.getText().toString())
                        || TextUtils.isEmpty(et_address.getText().toString())
                        || TextUtils.isEmpty(et_mobile.getText().toString())
                        || TextUtils.isEmpty(et_contact.getText().toString())
                        || TextUtils.isEmpty(et_bank.getText().toString())
                        || TextUtils.isEmpty(et_tax_id.getText().toString())
                        || TextUtils.isEmpty(et_bank_account.getText().toString())) {
                    MyToast.show(CompanyInfoActivity.this, String.valueOf(getResources().getString(R.string.company_info_none)));
                }
                else {
                    updateCompanyInfo();
                }
                break;
            default:
                break;
        }
    }

    private void shutUpSoftKeyBoard() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The decor view's token belongs to the whole window, so the keyboard is hidden whichever
        // field has focus; flag 0 passes no extra conditions.
        View view = getWindow().getDecorView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Called only after the submit check passes; it shows the wait dialog and posts the edited
     * values.
     */
    private void updateCompanyInfo() {
        WaitDialog.show(this);

        final String TerminalCode = SPUtil.getStringByKey(CompanyInfoActivity.this,"TerminalCode");

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        Request request = original.newBuilder()
                                .addHeader("TerminalCode", TerminalCode)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .retryOnConnectionFailure(true) //设置请求失败后会尝试重新连接
                .build();

        Retrofit retrofit=new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiStore apiStore=retrofit.create(ApiStore.class);

        // All eight arguments are Strings, so their order must follow the parameter order of
        // ApiStore.updateBossCompanyInfo; a swap still compiles but sends each value in the wrong
        // slot.
        Call<ResultModel> call = apiStore.updateBossCompanyInfo(
                et_address.getText().toString(),
                et_mobile.getText().toString(),
                et_fax.getText().toString(),
                et_contact.getText().toString(),
                et_bank.getText().toString(),
                et_tax_id.getText().toString(),
                et_bank_account.getText().toString(),
                SAPCode);
        call.enqueue(new Callback<ResultModel>() {
            @Override
            public void onResponse(Call<ResultModel> call, retrofit2.Response<ResultModel> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response!=null) {
                    WaitDialog.cancel();
                    // On status 0 the server message is shown as a toast and the screen finishes,
                    // returning to whatever started it.
                    if (response.body().getStatus()==0) {
                        MyToast.show(CompanyInfoActivity.this, response.body().getMsg());
                        finish();
                    }else if (response.body().getStatus()==-100) {
                        FileUtil.showTip(CompanyInfoActivity.this, response.body().getMsg());
                    }
                    else {
                        MyToast.show(CompanyInfoActivity.this, response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultModel> call, Throwable t) {
                // A transport failure or an error status shows the generic request_failure string,
                // not a server message.
                WaitDialog.cancel();
                MyToast.show(CompanyInfoActivity.this, String.valueOf(getResources().getString(R.string.request_failure)));
            }
        });
    }
}
