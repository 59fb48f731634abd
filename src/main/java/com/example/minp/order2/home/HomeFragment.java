/*
 * Loads the commodity list from the server and shows it as a titled grid. A load starts when the
 * view is created, when the fragment gets a true visibility hint after that, and on
 * pull-to-refresh. getCommodity builds a Retrofit ApiStore over an OkHttp client that adds a
 * TerminalCode header read from SPUtil, then enqueues the call. The callback closes the wait
 * dialog and refresh spinner, and on status 0 replaces commodityList and rebuilds the grid
 * adapter. Tapping an item opens ESActivity or CommodityActivity by its short code and stores that
 * code under "packageName".
 */
package com.example.minp.order2.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.minp.order2.R;
import com.example.minp.order2.adapter.HomeAdapter;
import com.example.minp.order2.model.HomeModel;
import com.example.minp.order2.util.ApiStore;
import com.example.minp.order2.util.CheckUtil;
import com.example.minp.order2.util.FileUtil;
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
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private String TAG = "ShopOrder@" + HomeFragment.class.getSimpleName();
    private SwipeRefreshLayout swipe_refresh_layout;
    private TextView tv_title;
    private GridView gv_commodity;
    /**
     * Replaced, not appended to, on each successful load; the click listener reads this field at
     * click time, so positions index the latest list.
     */
    private List<HomeModel.DataBean.ListBean> commodityList = new ArrayList<>();


    /**
     * initView must run first, because initSwipeViewAndsetting and the load callback use the views
     * it binds; getCommodity starts the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        initSwipeViewAndsetting();
        getCommodity();
        return view;

    }

    private void initView(View view) {
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        tv_title = view.findViewById(R.id.tv_title);
        gv_commodity = view.findViewById(R.id.gv_commodity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, " setUserVisibleHint ");
        // Only a true hint triggers a reload. MainActivity sends false to every hidden fragment on
        // each tab switch. Before onCreateView there is no layout yet; its first load starts there.
        if (isVisibleToUser && swipe_refresh_layout != null) {
            getCommodity();
        }
    }

    /**
     * Registering this fragment as listener routes the pull gesture to onRefresh, which reloads.
     */
    private void initSwipeViewAndsetting() {
        swipe_refresh_layout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe_refresh_layout.setOnRefreshListener(this);
    }

    /**
     * Each call opens the wait dialog and builds a new client and Retrofit instance; calls already
     * in flight are not cancelled, so overlapping loads each reach the callback below.
     */
    private void getCommodity() {
        WaitDialog.show(getContext());
        // Read once per load and captured by the interceptor, so every request of this client
        // carries the value stored at the time of the call.
        final String TerminalCode = SPUtil.getStringByKey(getContext(), "TerminalCode");
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder newReq = request.newBuilder()
                        .addHeader("TerminalCode", TerminalCode);

                Request build = newReq.build();

                return chain.proceed(build);
            }
        }).retryOnConnectionFailure(true).build();
        Retrofit retrofit = new Retrofit.Builder().
                client(client).
                baseUrl(Url.BASE_URL).addConverterFactory
                (GsonConverterFactory.create()).
                build();
        ApiStore api = retrofit.create(ApiStore.class);
        Call<HomeModel> commodityCall = api.commodity("");
        // Runs asynchronously; Retrofit on Android delivers these callbacks on the main thread, so
        // the views can be touched directly.
        commodityCall.enqueue(new Callback<HomeModel>() {
            @Override
            public void onResponse(Call<HomeModel> call, retrofit2.Response<HomeModel> response) {
                // The views, getContext and getResources used below need the fragment to still be
                // attached.
                if (!isAdded()) {
                    return;
                }
                // The dialog and spinner are cleared before any status check, so every outcome
                // below leaves them closed.
                if (response != null) {
                    WaitDialog.cancel();
                    if (swipe_refresh_layout != null) {
                        swipe_refresh_layout.setRefreshing(false);
                    }
                    // Retrofit leaves the body null for an unsuccessful HTTP response or an empty
                    // result; both get the generic failure toast.
                    if (response.body() == null) {
                        MyToast.show(getContext(), String.valueOf(getResources().getString(R.string.request_failure)));
                        return;
                    }
                    Log.d(TAG, "  getStatus == " + response.body().getStatus());
                    // Status 0 fills the grid; an empty title keeps whatever title was shown
                    // before.
                    if (response.body().getStatus() == 0) {
                        if (!TextUtils.isEmpty(response.body().getData().getTitle())) {
                            tv_title.setText(response.body().getData().getTitle());
                        }
                        commodityList = response.body().getData().getList();
                        // A new adapter is built on every successful load rather than updating the
                        // old one.
                        HomeAdapter adapter = new HomeAdapter(getContext(), commodityList);
                        gv_commodity.setAdapter(adapter);
                        gv_commodity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Items open only when checkDoubleClick returns false.
                                if (!CheckUtil.checkDoubleClick()) {//防快速点击
                                    // Short code "44" opens ESActivity with no extras; every other
                                    // code opens CommodityActivity with the code passed as
                                    // "ResCode".
                                    if (commodityList.get(position).getShortCode().equals("44")) {
                                        Intent intent = new Intent(getContext(), ESActivity.class);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(getContext(), CommodityActivity.class);
                                        intent.putExtra("ResCode", commodityList.get(position).getShortCode());
                                        startActivity(intent);
                                    }
                                    // Saved in both branches, after the activity has been started.
                                    SPUtil.putStringContent(getContext(), "packageName", commodityList.get(position).getShortCode());

                                }
                            }
                        });
                    } else if(response.body().getStatus() == -100){
                        FileUtil.showTip(getActivity(),response.body().getMsg());
                    }else {
                        MyToast.show(getContext(), response.body().getMsg());
                    }
                }
            }

            // Called on a network error or an exception while handling the call; same cleanup as
            // above, then the generic failure toast.
            @Override
            public void onFailure(Call<HomeModel> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                WaitDialog.cancel();
                if (swipe_refresh_layout != null) {
                    swipe_refresh_layout.setRefreshing(false);
                }
                MyToast.show(getContext(), String.valueOf(getResources().getString(R.string.request_failure)));
            }
        });
    }


    /**
     * Triggered by the pull gesture; the spinner is stopped in the load callback.
     */
    @Override
    public void onRefresh() {
        getCommodity();
    }
}
