/*
 * Loads the company list kept on the server and shows it in a grid, sending the stored
 * TerminalCode as a request header. getCompanyInfo runs from both onCreate and onResume, so a
 * first launch sends two requests. Each response replaces companyInfoList, which the grid's click
 * listeners read by position at tap time. Every row's edit action opens CompanyInfoActivity for
 * that row's SAPCode. When the "my" extra is not "my", tapping a filled company also asks for
 * confirmation and returns its SAPCode to the caller.
 */
package com.example.minp.order2.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.minp.order2.R;
import com.example.minp.order2.adapter.CompanyInfoAdapter;
import com.example.minp.order2.model.BossCompanyInfoModel;
import com.example.minp.order2.util.ApiStore;
import com.example.minp.order2.util.CheckUtil;
import com.example.minp.order2.util.FileUtil;
import com.example.minp.order2.util.JudgeUtil;
import com.example.minp.order2.util.SPUtil;
import com.example.minp.order2.widget.MyToast;
import com.example.minp.order2.widget.TipDialog;
import com.example.minp.order2.widget.WaitDialog;
import com.example.minp.order2.util.Url;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

//后台维护的公司列表
public class CompanyListActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_title, tv_tip;
    private RelativeLayout rl_back;
    private GridView gv_company_list;

    //公司列表
    private List<BossCompanyInfoModel.DataBean> companyInfoList = new ArrayList<>();

    /**
     * Holds the "my" intent extra. MyFragment's company row sends the value "my", which turns grid
     * taps into no-ops, so only the edit action works.
     */
    private String my;
    private String TAG = "LeicaOrder@CompanyListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView looks up views, and initView must run before
        // getCompanyInfo because its callback writes to tv_tip and gv_company_list.
        setContentView(R.layout.activity_company_list);
        getIntentValue();

        initView();

        getCompanyInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, so changes made in CompanyInfoActivity (started with request
        // code 2009) show in the grid on return.
        getCompanyInfo();
        Log.d(TAG, " onResume");
    }

    private void getIntentValue() {
        my = getIntent().getStringExtra("my");
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        tv_title = findViewById(R.id.tv_title);
        tv_tip = findViewById(R.id.tv_tip);
        gv_company_list = findViewById(R.id.gv_company_list);

        rl_back.setOnClickListener(this);

        tv_title.setText(R.string.company_info);
    }

    //获取后台维护的公司信息
    private void getCompanyInfo() {

        // The dialog is closed in onResponse for any non-null body, and in onFailure, which also
        // handles the null-body case routed there.
        WaitDialog.show(CompanyListActivity.this);

        // Read once per request and captured by the interceptor below, so it must be final; every
        // request built by this client gets it as the TerminalCode header.
        final String TerminalCode = SPUtil.getStringByKey(CompanyListActivity.this, "TerminalCode");

        Log.d(TAG, "  TerminalCode isEmpty == " + TextUtils.isEmpty(TerminalCode));

        //设置请求头中的TerminalCode参数
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();//这个chain里面包含了request和response，所以你要什么都可以从这里拿
                        Request realRequest = originalRequest.newBuilder()
                                .addHeader("TerminalCode", TerminalCode)//header
                                .build();
                        return chain.proceed(realRequest);
                    }
                })
                .retryOnConnectionFailure(true)
                .build();

        // A new OkHttpClient and Retrofit are built on each call, so a TerminalCode changed in
        // preferences applies to the next load.
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiStore service = retrofit.create(ApiStore.class);

        final Call<BossCompanyInfoModel> call = service.bossCompanyInfo();

        call.enqueue(new Callback<BossCompanyInfoModel>() {

            @Override
            public void onResponse(Call<BossCompanyInfoModel> call, retrofit2.Response<BossCompanyInfoModel> response) {

                // A missing body, as with a non-2xx status, is handled as a failure: the dialog
                // closes and the request_failure toast shows, leaving the grid as it was.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response != null) {
                    WaitDialog.cancel();

                    Log.d(TAG, "  Status == " + response.body().getStatus());
                    // 0:请求成功(返回数据) 1：没有数据
                    if (response.body().getStatus() == 0) {

                        // The field is swapped for the new list before the listeners are set.
                        // Since they read the field, a tap on position 2 after a reload gets
                        // element 2 of the newest list.
                        companyInfoList = response.body().getData();

                        //获取公司列表
                        if (companyInfoList == null || companyInfoList.size() == 0) {
                            // Status 0 with an empty or null list shows the same tip as status 1,
                            // over an emptied grid.
                            tv_tip.setVisibility(View.VISIBLE);
                            gv_company_list.setAdapter(null);
                        } else {
                            tv_tip.setVisibility(View.GONE);

                            // The adapter receives the same list object, so adapter rows and
                            // listener positions refer to the same entries.
                            final CompanyInfoAdapter companyInfoAdapter = new CompanyInfoAdapter(CompanyListActivity.this, companyInfoList);
                            gv_company_list.setAdapter(companyInfoAdapter);

                            companyInfoAdapter.setOnEditClickLister(new CompanyInfoAdapter.OnEditClickLister() {
                                @Override
                                public void OnEditClickLister(View view, int position) {

                                    Intent intent = new Intent(CompanyListActivity.this, CompanyInfoActivity.class);
                                    intent.putExtra("SAPCode", companyInfoList.get(position).getSAPCode());
                                    // Request code 2009 is passed, and the list is refreshed by
                                    // onResume when this screen comes back.
                                    startActivityForResult(intent, 2009);
                                }
                            });

                            gv_company_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                                    //客户端选择了某个公司
                                    if (TextUtils.isEmpty(my) || !my.equals("my")) {
                                        // Only companies whose getFilled() equals 1 can be picked;
                                        // any other value shows the company_tip toast instead.
                                        if (companyInfoList.get(position).getFilled() == 1) {
                                            showTip(companyInfoList.get(position).getCompanyName(), companyInfoList.get(position).getSAPCode());
                                        } else {
                                            MyToast.show(CompanyListActivity.this, CompanyListActivity.this.getResources().getString(R.string.company_tip) + "");
                                        }
                                    }
                                }
                            });

                        }

                    } else if (response.body().getStatus() == -100) {
                        // Status -100 hands the server message to FileUtil.showTip; the grid and
                        // tip keep their previous state.
                        FileUtil.showTip(CompanyListActivity.this, response.body().getMsg());
                    } else if (response.body().getStatus() == 1) {
                        tv_tip.setVisibility(View.VISIBLE);
                        gv_company_list.setAdapter(null);
                    } else {
                        // Any other status only toasts the server message, leaving the current
                        // grid in place.
                        MyToast.show(CompanyListActivity.this, response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BossCompanyInfoModel> call, Throwable t) {

                WaitDialog.cancel();
                MyToast.show(CompanyListActivity.this, CompanyListActivity.this.getResources().getString(R.string.request_failure) + "");
            }
        });
    }

    //确认选择公司的提示框
    private void showTip(final String companyName, final String sapCode) {

        // Confirming returns the SAPCode with result code ORDER_COMPANY_INFO_OK, not RESULT_OK, so
        // the calling screen must test for ORDER_COMPANY_INFO_OK.
        final TipDialog tipDialog = new TipDialog(CompanyListActivity.this, R.style.MyDialog);

        tipDialog.setMessage("你确定选" + companyName + "吗？");
        tipDialog.setYesOnclickListener("确定", new TipDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                tipDialog.dismiss();

                Intent intent = new Intent();
                intent.putExtra("SAPCode", sapCode);
                // The result is set before finish so the caller receives the SAPCode along with
                // this result code.
                setResult(JudgeUtil.ORDER_COMPANY_INFO_OK, intent);
                finish();

            }
        });
        tipDialog.setNoOnclickListener("取消", new TipDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                tipDialog.dismiss();
            }
        });

        // Back presses and outside touches cannot close the dialog, so it ends only through one of
        // its two buttons.
        tipDialog.setCancelable(false);
        tipDialog.show();
    }

    @Override
    public void onClick(View v) {

        // When CheckUtil.checkDoubleClick reports true the click is dropped, so a quick second tap
        // does not act twice.
        if (CheckUtil.checkDoubleClick()) {
            return;
        } else {

            switch (v.getId()) {
                case R.id.rl_back:
                    finish();
                    break;

                default:
                    break;
            }
        }
    }
}
