/*
 * Lists the account's saved customers in a grid, fetching them again each time the screen resumes,
 * and opens UserInfoCreateActivity to add or edit one. The fetch builds a Retrofit client with the
 * TerminalCode header. On status 0 it installs a new UserInfoAdapter plus edit and item listeners,
 * which read customerListBeans when clicked. With a non-empty UploadOrder extra, tapping a
 * customer returns its id, name, mobile and company to the caller with SELECT_ADDRESS_RESULT and
 * finishes.
 */
package com.example.minp.order2.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.minp.order2.R;
import com.example.minp.order2.adapter.UserInfoAdapter;
import com.example.minp.order2.model.UserInfoListModel;
import com.example.minp.order2.util.ApiStore;
import com.example.minp.order2.util.CheckUtil;
import com.example.minp.order2.util.FileUtil;
import com.example.minp.order2.util.JudgeUtil;
import com.example.minp.order2.util.SPUtil;
import com.example.minp.order2.widget.MyToast;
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

public class UserInfoActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private GridView gv_user_info;
    private Button btn_create_user_info;
    private String TAG = "ShopApp@UserInfoActivity";
    /**
     * UploadOrder is only tested for being non-empty; its content is never used.
     */
    private String UploadOrder;
    /**
     * Starts empty, is replaced by each successful fetch, and becomes null when the server sends
     * no list.
     */
    private List<UserInfoListModel.DataBean.CustomerListBean> customerListBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // getIntentValue runs before any fetch, so the item listener installed later can see
        // UploadOrder.
        getIntentValue();
        initView();
        getUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so opening the screen fetches twice. Coming back from
        // UserInfoCreateActivity fetches again, which makes new or edited customers appear.
        getUserInfo();
        Log.d(TAG, " onResume");
    }

    private void getIntentValue() {
        UploadOrder = getIntent().getStringExtra("UploadOrder");
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        gv_user_info = (GridView) findViewById(R.id.gv_user_info);
        btn_create_user_info = (Button) findViewById(R.id.btn_create_user_info);
        rl_back.setOnClickListener(this);
        btn_create_user_info.setOnClickListener(this);
        tv_title.setText(R.string.user_info);
    }

    /**
     * Every fetch rebuilds the adapter and both listeners from scratch instead of updating the old
     * adapter.
     */
    private void getUserInfo() {
        WaitDialog.show(this);
        final String TerminalCode = SPUtil.getStringByKey(this, "TerminalCode");
        //创建拦截器
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request()
                        .newBuilder()
                        .addHeader("TerminalCode", TerminalCode)
                        .build();
                return chain.proceed(request);
            }
        };
        //创建OkHttpClient
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .retryOnConnectionFailure(true)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiStore apiStore = retrofit.create(ApiStore.class);
        Call<UserInfoListModel> call = apiStore.customer();
        call.enqueue(new Callback<UserInfoListModel>() {
            @Override
            public void onResponse(Call<UserInfoListModel> call, retrofit2.Response<UserInfoListModel> response) {
                // A missing body, as with a non-2xx status, goes to onFailure, which closes the
                // wait dialog and shows the generic failure text.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response != null) {
                    WaitDialog.cancel();
                    if (response.body().getStatus() == 0) {
                        customerListBeans = response.body().getData().getCustomerList();
                        // If the server sends no list, the grid is emptied, since the old
                        // listeners would read the now null field.
                        if (customerListBeans==null){
                            gv_user_info.setAdapter(null);
                        } else {
                            UserInfoAdapter adapter = new UserInfoAdapter(UserInfoActivity.this,customerListBeans);
                            gv_user_info.setAdapter(adapter);
                            // The edit callback reads customerListBeans when clicked, and position
                            // indexes the list given to this adapter. A later fetch replaces the
                            // list and the adapter together, so the two stay in step.
                            adapter.setOnEditClickLister(new UserInfoAdapter.OnEditClickLister() {
                                @Override
                                public void OnEditClickLister(View view, int position) {
                                    if (CheckUtil.checkDoubleClick()) {
                                        //两次点击间隔太短
                                        return;
                                    } else {
                                        Intent intent = new Intent(UserInfoActivity.this, UserInfoCreateActivity.class);
                                        // The edit screen receives name, mobile, company, the
                                        // remark under the key Default, and the id converted to a
                                        // String.
                                        intent.putExtra("name",customerListBeans.get(position).getName());
                                        intent.putExtra("mobile",customerListBeans.get(position).getPhoneNumber());
                                        intent.putExtra("company",customerListBeans.get(position).getCompanyName());
                                        intent.putExtra("Default",customerListBeans.get(position).getRemark());
                                        intent.putExtra("Id",String.valueOf(customerListBeans.get(position).getId()));
                                        startActivity(intent);
                                    }
                                }
                            });
                            gv_user_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (CheckUtil.checkDoubleClick()) {
                                        //两次点击间隔太短
                                        return;
                                    } else {
                                        // Without UploadOrder a tap on an item does nothing;
                                        // editing goes only through the adapter's edit callback.
                                        if (!TextUtils.isEmpty(UploadOrder)) {
                                            Intent intent = new Intent();
                                            // Unlike the edit path, the id is put in without
                                            // String conversion, so the caller must read
                                            // CustomerId with the getter matching getId's type.
                                            intent.putExtra("CustomerId",customerListBeans.get(position).getId());
                                            intent.putExtra("name",customerListBeans.get(position).getName());
                                            intent.putExtra("mobile",customerListBeans.get(position).getPhoneNumber());
                                            intent.putExtra("company",customerListBeans.get(position).getCompanyName());
                                            // SELECT_ADDRESS_RESULT marks a chosen customer for the
                                            // caller.
                                            setResult(JudgeUtil.SELECT_ADDRESS_RESULT, intent);
                                            finish();
                                        }
                                    }
                                }
                            });
                        }
                    } else if (response.body().getStatus() == -100) {
                        // Status -100 hands the server message to FileUtil.showTip; any other
                        // non-zero status shows it as a toast.
                        FileUtil.showTip(UserInfoActivity.this,response.body().getMsg());
                    } else {
                        MyToast.show(UserInfoActivity.this, response.body().getMsg());
                    }
                }

            }

            @Override
            public void onFailure(Call<UserInfoListModel> call, Throwable t) {
                WaitDialog.cancel();
                MyToast.show(UserInfoActivity.this, getResources().getString(R.string.request_failure) + "");
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (CheckUtil.checkDoubleClick()) {
            //两次点击间隔太短
            return;
        } else {
            switch (view.getId()) {
                case R.id.rl_back:
                    finish();
                    break;
                case R.id.btn_create_user_info:
                    // The create button starts the same screen with no extras, while the edit
                    // callback passes the customer's fields and Id.
                    Intent intent = new Intent(UserInfoActivity.this, UserInfoCreateActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
