/*
 * Builds the account page: it reads isBoss and accountPhone from stored preferences, shows the app
 * version, and fills the avatar, name and phone from an account request sent with the stored
 * TerminalCode header. Row taps open other screens. The company row appears only for a boss
 * account and opens CompanyListActivity with the "my" extra. Account cancellation goes through a
 * confirmation dialog and then an accountCancel request with accountPhone, and on success the app
 * exits. Network callbacks return early when the fragment is no longer added, because they use its
 * context and resources.
 */
package com.example.minp.order2.my;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.minp.order2.R;
import com.example.minp.order2.home.HtmlDetailActivity;
import com.example.minp.order2.model.AccountInfoModel;
import com.example.minp.order2.model.ResultModel;
import com.example.minp.order2.util.ApiStore;
import com.example.minp.order2.util.CheckUtil;
import com.example.minp.order2.util.FileUtil;
import com.example.minp.order2.util.SPUtil;
import com.example.minp.order2.widget.CircleImageView;
import com.example.minp.order2.widget.MyToast;
import com.example.minp.order2.widget.TipDialog;
import com.example.minp.order2.widget.WaitDialog;
import com.example.minp.order2.util.Url;
import com.example.minp.order2.util.JudgeUtil;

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

/**
 * Account page. Account info is reloaded when the view is created, whenever the page becomes
 * visible, and when PersonalInfoActivity returns result code JudgeUtil.HEAD_UPDATE_OK.
 */
public class MyFragment extends Fragment implements View.OnClickListener {

    private TextView tv_account_logout,tv_name,tv_mobile, tv_version;
    private CircleImageView img_head;
    private RelativeLayout rl_company,rl_user,rl_personal,rl_about_us, rl_privacy_policy,rl_contact_us;
    private Button btn_exit;

    /**
     * Boxed Boolean from SPUtil.getBooleanByKey; initView unboxes it when deciding whether the
     * company row shows.
     */
    private Boolean isBoss;
    /**
     * Stored phone number, sent as the argument of the accountCancel request.
     */
    private String accountPhone;

    private String TAG = "LeicaOrder@MyFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.fragment_my, container, false);

        Log.d(TAG, " onCreateView ");

        getSavedValues();

        // initView must come before getAppVersionName and getAccountInfo, since both write into
        // views it looks up.
        initView(view);

        getAppVersionName();

        // Starts the first load; setUserVisibleHint can add further loads once img_head is set.
        getAccountInfo();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Log.d(TAG, " setUserVisibleHint ");

        // Each time this page becomes visible the account info is requested again, on top of the
        // request made from onCreateView. Before onCreateView there are no views yet; its first
        // load starts there.
        if(isVisibleToUser && img_head != null){
            getAccountInfo();
        }
    }

    /**
     * Reads the "isBoss" and "accountPhone" values from SharedPreferences through SPUtil. It must
     * run before initView, which reads isBoss.
     */
    private void getSavedValues() {

        isBoss = SPUtil.getBooleanByKey(getContext(), "isBoss");

        accountPhone = SPUtil.getStringByKey(getContext(), "accountPhone");
    }

    private void initView(View view) {

        img_head = view.findViewById(R.id.img_head);
        tv_account_logout  = view.findViewById(R.id.tv_account_logout);
        tv_name = view.findViewById(R.id.tv_name);
        tv_mobile = view.findViewById(R.id.tv_mobile);
        rl_company = view.findViewById(R.id.rl_company);
        rl_personal = view.findViewById(R.id.rl_personal);
        rl_user = view.findViewById(R.id.rl_user);
        rl_privacy_policy = view.findViewById(R.id.rl_privacy_policy);
        rl_about_us = view.findViewById(R.id.rl_about_us);
        rl_contact_us = view.findViewById(R.id.rl_contact_us);
        btn_exit = view.findViewById(R.id.btn_exit);
        tv_version = view.findViewById(R.id.tv_version);

        tv_account_logout.setOnClickListener(this);
        img_head.setOnClickListener(this);
        rl_company.setOnClickListener(this);
        rl_personal.setOnClickListener(this);
        rl_user.setOnClickListener(this);
        rl_privacy_policy.setOnClickListener(this);
        rl_about_us.setOnClickListener(this);
        rl_contact_us.setOnClickListener(this);
        btn_exit.setOnClickListener(this);

        //判断是老板还是员工
        if(isBoss){
            // Only a boss account sees the company row; for anyone else it is GONE and cannot be
            // tapped.
            rl_company.setVisibility(View.VISIBLE);
        }else{
            rl_company.setVisibility(View.GONE);
        }
    }

    //获取应用版本名
    private void getAppVersionName() {

        // Looks up this app's own PackageInfo with flags 0 and shows its versionName prefixed with
        // "V".
        PackageManager manager = getContext().getPackageManager();
        PackageInfo info = null;

        try {
            info = manager.getPackageInfo(getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = info.versionName;
        tv_version.setText("V" + version);
    }

    private void getAccountInfo() {

        // The callbacks close this dialog, each after its own isAdded check.
        WaitDialog.show(getContext());

        // Read on each call and captured by the interceptor, which adds it as the TerminalCode
        // header on every request this client sends.
        final String TerminalCode = SPUtil.getStringByKey(getContext(), "TerminalCode");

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
                .retryOnConnectionFailure(true)     // 默认就是true,(retryOnConnectionFailure(false) 不进行连接重试)
                .build();

        // A fresh client and Retrofit are built per call, so each reload uses the TerminalCode
        // stored at that moment.
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        ApiStore service = retrofit.create(ApiStore.class);

        Call<AccountInfoModel> call = service.getAccount();

        call.enqueue(new Callback<AccountInfoModel>() {

            @Override
            public void onResponse(@NonNull Call<AccountInfoModel> call, @NonNull retrofit2.Response<AccountInfoModel> response) {

                // A null body is passed on to onFailure, which does the isAdded check and shows
                // the request_failure toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // getContext() returns null after the fragment is detached, and every step below
                // uses it or the views.
                if (!isAdded()) {
                    return;
                }
                if (response != null) {
                    WaitDialog.cancel();

                    // 返回结果描述(0成功)
                    if (response.body().getStatus() == 0) {

                        // Glide loads the headImage URL into the round avatar view, tied to this
                        // context's lifecycle.
                        Glide.with(getContext()).load(response.body().getData().getHeadImage()).into(img_head);

                        tv_mobile.setText(response.body().getData().getPhoneNumber());

                        tv_name.setText(response.body().getData().getName());


                    } else if (response.body().getStatus() == -100) {
                        // Status -100 passes the server message to FileUtil.showTip with the host
                        // activity; the shown info stays as it was.
                        FileUtil.showTip(getActivity(), response.body().getMsg());
                    } else {
                        // Any other status only toasts the server message.
                        MyToast.show(getContext(), response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<AccountInfoModel> call, @NonNull Throwable t) {

                if (!isAdded()) {
                    return;
                }
                WaitDialog.cancel();
                MyToast.show(getContext(), getResources().getString(R.string.request_failure) + "");
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Clicks that CheckUtil reports as double clicks are dropped before any screen opens.
        if (CheckUtil.checkDoubleClick()) {
            return;
        } else {

            // Reused by the cases that need extras; the other cases build their own Intent inline.
            Intent intent = null;

            switch (v.getId()) {

                case R.id.tv_account_logout:

                    showLogoutTip();
                    break;

                case R.id.img_head:
                    // The avatar and the personal row both open PersonalInfoActivity with request
                    // code HEAD_UPDATE. onActivityResult reloads the account info only for result
                    // code HEAD_UPDATE_OK.
                    startActivityForResult(new Intent(getContext(), PersonalInfoActivity.class), JudgeUtil.HEAD_UPDATE);
                    break;

                case R.id.rl_company:
                    intent = new Intent(getContext(), CompanyListActivity.class);
                    // The "my" extra makes CompanyListActivity ignore grid taps, so from here the
                    // list only allows editing. It is started without a result.
                    intent.putExtra("my","my");
                    startActivity(intent);
                    break;

                case R.id.rl_personal:
                    startActivityForResult(new Intent(getContext(), PersonalInfoActivity.class), JudgeUtil.HEAD_UPDATE);
                    break;

                case R.id.rl_user:
                    intent = new Intent(getContext(), UserInfoActivity.class);
                    startActivity(intent);
                    break;

                case R.id.rl_privacy_policy:
                    intent = new Intent(getContext(), HtmlDetailActivity.class);
                    // HtmlDetailActivity gets the page URL from JudgeUtil.privacy_clause and its
                    // title from the privacy_policy string.
                    intent.putExtra("HtmlUrl",JudgeUtil.privacy_clause);
                    intent.putExtra("Name",getResources().getString(R.string.privacy_policy));
                    startActivity(intent);
                    break;

                case R.id.rl_about_us:
                    startActivity(new Intent(getContext(), AboutUsActivity.class));
                    break;

                case R.id.rl_contact_us:
                    startActivity(new Intent(getContext(), CallActivity.class));
                    break;

                case R.id.btn_exit:
                    // Exit goes straight to FileUtil.exitAPP with no confirmation, unlike account
                    // cancellation.
                    FileUtil.exitAPP(getActivity());
                    break;

                default:
                    break;
            }
        }
    }

    //注销账号确认提示框
    private void showLogoutTip() {

        final TipDialog tipDialog = new TipDialog(getContext(), R.style.MyDialog);

        tipDialog.setMessage(getString(R.string.logout_tip));
        tipDialog.setYesOnclickListener("确定", new TipDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                tipDialog.dismiss();

                // The cancel request is sent only after the user confirms, and the dialog closes
                // first.
                accountLogout();
            }
        });
        tipDialog.setNoOnclickListener("取消", new TipDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                tipDialog.dismiss();
            }
        });

        tipDialog.show();
    }

    //账号注销
    private void accountLogout() {

        // Closed by either callback after its isAdded check.
        WaitDialog.show(getContext());

        // 创建 网络请求接口 的实例
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Built on the default client, so unlike getAccountInfo no TerminalCode header is added;
        // the request carries accountPhone as its argument.
        ApiStore service = retrofit.create(ApiStore.class);

        // 对 发送请求 进行封装
        Call<ResultModel> call = service.accountCancel(accountPhone);

        call.enqueue(new Callback<ResultModel>() {

            @Override
            public void onResponse(Call<ResultModel> call, retrofit2.Response<ResultModel> response) {

                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                if (response != null) {

                    WaitDialog.cancel();

                    // 返回result结果:0成功
                    if (response.body().getStatus() == 0) {

                        // On status 0 the server message is shown and the app exits through
                        // FileUtil.exitAPP.
                        MyToast.show(getContext(), response.body().getMsg());

                        FileUtil.exitAPP(getActivity());
                    } else {
                        // Any non-zero status keeps the user on this page with the server message
                        // shown.
                        MyToast.show(getContext(), response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultModel> call, Throwable t) {

                if (!isAdded()) {
                    return;
                }
                WaitDialog.cancel();
                MyToast.show(getContext(), getResources().getString(R.string.request_failure) + "");
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, " onActivityResult ");

        // Only request HEAD_UPDATE with result HEAD_UPDATE_OK triggers a reload. Any other result
        // from PersonalInfoActivity leaves the shown info as it is.
        if (requestCode == JudgeUtil.HEAD_UPDATE && resultCode == JudgeUtil.HEAD_UPDATE_OK) {
            getAccountInfo();
        }
    }
}
