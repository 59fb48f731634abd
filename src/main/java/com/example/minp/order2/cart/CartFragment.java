/*
 * Shows the server-side cart as an expandable list, one group per cart entry with its package
 * items as children, and lets the user check, re-count, delete and order entries. getCartList
 * fetches the cart, rebuilds group_list and child_list through addInfoData, and installs a new
 * ExpandCartAdapter with its callbacks. It runs on view creation, on becoming visible, on
 * pull-to-refresh, after a delete and after a successful order upload. statistics derives
 * totalPrice and ShopTrolleyId from checked valid entries, and ordering reads both, so it must
 * follow every check or count change. Each request builds its own client that sends a TerminalCode
 * header.
 */
package com.example.minp.order2.cart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.minp.order2.R;
import com.example.minp.order2.adapter.ExpandCartAdapter;
import com.example.minp.order2.home.UploadOrderActivity;
import com.example.minp.order2.model.CartChildModel;
import com.example.minp.order2.model.CartGroupModel;
import com.example.minp.order2.model.CartListModel;
import com.example.minp.order2.model.ResultModel;
import com.example.minp.order2.util.ApiStore;
import com.example.minp.order2.util.CheckUtil;
import com.example.minp.order2.util.FileUtil;
import com.example.minp.order2.util.JudgeUtil;
import com.example.minp.order2.util.SPUtil;
import com.example.minp.order2.widget.MyToast;
import com.example.minp.order2.widget.SuperExpandableListView;
import com.example.minp.order2.widget.WaitDialog;
import com.example.minp.order2.util.Url;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

// 功能：已加入的购物车清单

public class CartFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Also serves as the marker that the view exists; setUserVisibleHint tests it before fetching.
     */
    private SwipeRefreshLayout swipe_refresh_layout;

    private SuperExpandableListView expand_cart;
    private CheckBox cb_check_all;
    private Button btn_cart_check;
    private TextView tv_price_all;

    /**
     * Sum of unit price times count over checked entries whose invalid flag is not 1. Only
     * statistics sets it, and it is sent to the upload screen as a two-decimal string.
     */
    private double totalPrice;
    /**
     * Comma-joined ids of the checked valid entries with no trailing comma; for example, entries
     * 12 and 15 give "12,15". An empty value means nothing is checked, and ordering is then
     * refused.
     */
    private String ShopTrolleyId;
    /**
     * Replaced by a new instance on each successful fetch and null before the first one; the
     * select-all branch of onClick checks for that.
     */
    private ExpandCartAdapter cartAdapter;
    /**
     * Raw entries from the last successful response, reassigned to the parsed list rather than
     * copied.
     */
    private List<CartListModel.DataBean> cartList = new ArrayList<CartListModel.DataBean>();
    /**
     * Parallel to child_list: child_list.get(i) holds the package items of group_list.get(i).
     * addInfoData appends to both together so their indices match, and the adapter reads these
     * same list objects.
     */
    private List<CartGroupModel> group_list = new ArrayList<CartGroupModel>();
    private List<List<CartChildModel>> child_list = new ArrayList<List<CartChildModel>>();

    private String TAG = "ShopOrder@CartFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cart, container, false);

        // initView has to run first because the refresh setup and the response handler use the
        // views it finds.
        initView(rootView);
        initSwipeViewAndsetting(); // 组件名称： 滑动刷新
        // The first load starts here; a later visibility change can start another one.
        getCartList();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 对用户可见时重新获取购物车列表
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, " setUserVisibleHint ");
        // Before onCreateView there is no layout yet; its first load starts there.
        if (isVisibleToUser && swipe_refresh_layout != null) {
            // Each time the fragment becomes visible, a full reload with its wait dialog starts.
            getCartList();
        }
    }

    /*
     * 初始化控件
     *
     */
    private void initView(View rootView) {

        swipe_refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);

        expand_cart = (SuperExpandableListView) rootView.findViewById(R.id.expand_cart);
        cb_check_all = (CheckBox) rootView.findViewById(R.id.cb_check_all);
        btn_cart_check = (Button) rootView.findViewById(R.id.btn_cart_check);
        tv_price_all = (TextView) rootView.findViewById(R.id.tv_price_all);

        // Both clicks go to onClick, which tells them apart by view id.
        cb_check_all.setOnClickListener(this);
        btn_cart_check.setOnClickListener(this);
    }

    /*
     * 组件名称： 滑动刷新
     *
     */
    private void initSwipeViewAndsetting() {

        swipe_refresh_layout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // A pull calls onRefresh, which refetches; the spinner is stopped in the response or
        // failure handler.
        swipe_refresh_layout.setOnRefreshListener(this);
    }

    /*
     * 获取购物车列表并设置 ExpandCartAdapter
     *
     */
    private void getCartList() {

        // The response and failure handlers cancel this dialog once the fragment is still added.
        WaitDialog.show(getContext());

        // http地址，请求头带上 TerminalCode
        String TerminalCode = SPUtil.getStringByKey(getContext(), "TerminalCode");
        // The interceptor adds the TerminalCode header to every request made by this client. The
        // value is read once when the call is set up.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                return chain.proceed(chain.request().newBuilder().addHeader("TerminalCode", TerminalCode).build());
            }
        }).retryOnConnectionFailure(true).build();
        // A new Retrofit and ApiStore are built for each request, with Gson parsing the body into
        // CartListModel.
        ApiStore apiStore = new Retrofit.Builder().client(client).baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiStore.class);

        Call<CartListModel> call = apiStore.cartList(); // 获取购物车列表
        // enqueue runs the call in the background; on Android, Retrofit delivers these callbacks
        // on the main thread, so views are updated directly.
        call.enqueue(new Callback<CartListModel>() {
            @Override
            public void onResponse(Call<CartListModel> call, retrofit2.Response<CartListModel> response) {
                // A missing body, as with a non-2xx reply, goes to onFailure wrapped in an
                // HttpException. The dialog, spinner and error toast then follow a single path.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // A detached fragment has no context or resources to update, so the result is
                // dropped.
                if (!isAdded()) {
                    return;
                }
                if(response == null)
                    return;

                    WaitDialog.cancel();

                    if (swipe_refresh_layout != null)
                        swipe_refresh_layout.setRefreshing(false);

                    Log.d(TAG, "  getStatus == " + response.body().getStatus());

                    // Status 0 rebuilds the list, -100 shows the message through FileUtil.showTip,
                    // and any other status shows the message as a toast.
                    if (response.body().getStatus() == 0) {     // 成功
                        // Both lists are emptied before rebuilding so a reload does not append to
                        // the previous rows.
                        group_list.clear();
                        child_list.clear();
                        cartList = response.body().getData();
                        if (cartList != null) {
                            // Each server entry becomes one group plus one child list, keeping
                            // both lists aligned.
                            for (int i = 0; i < cartList.size(); i++) {
                                addInfoData(response.body().getData().get(i), response.body().getData().get(i).getPackageInfoList());
                            }
                            if (group_list != null) {

                                // A new adapter is made on every successful fetch, so every
                                // callback below is registered again each time.
                                cartAdapter = new ExpandCartAdapter(getContext(), group_list, child_list);
                                expand_cart.setAdapter(cartAdapter);

                                // Every group starts expanded, and the group click listener below
                                // returns true, so taps never collapse them.
                                for (int i = 0; i < group_list.size(); i++) {
                                    expand_cart.expandGroup(i);
                                }

                                // 设置主父目录是不可点击的,伸缩的,默认false是可以收缩张开的,true不可以
                                expand_cart.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                    @Override
                                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                        return true;
                                    }
                                });

                                // The total and the select-all box are recomputed from the new
                                // data; isAllCheck gives false for an empty cart.
                                statistics();
                                if (isAllCheck()) {
                                    cb_check_all.setChecked(true);
                                } else {
                                    cb_check_all.setChecked(false);
                                }

                                // 设置监听
                                // 组件名称：CheckBox
                                cartAdapter.setCheckInterface(new ExpandCartAdapter.CheckInterface() {
                                    @Override
                                    public void checkGroup(int groupPosition, boolean isChecked) {
                                        // Check state lives in group_list; after the adapter
                                        // reports a change, the select-all box and the total are
                                        // refreshed from it.
                                        group_list.get(groupPosition).setCheck(isChecked);
                                        if (isAllCheck())
                                            cb_check_all.setChecked(true);
                                        else
                                            cb_check_all.setChecked(false);

                                        statistics();
                                    }

                                    @Override
                                    public void checkChild(int groupPosition, int childPosition, boolean isChecked) {

                                    }
                                });

                                // 组件名称：数量加减按钮
                                cartAdapter.setModifyCountInterface(new ExpandCartAdapter.ModifyCountInterface() {
                                    @Override
                                    public void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
                                        // 当选中项目有效性是有效时操作
                                        if (group_list.get(groupPosition).getInvalid() != 1) {
                                            // The count is raised locally and on screen first,
                                            // then sent to the server. For example, 2 shows as 3
                                            // at once, and statistics uses the local value.
                                            int currentCount = group_list.get(groupPosition).getCount();
                                            currentCount++;
                                            group_list.get(groupPosition).setCount(currentCount);
                                            ((TextView) showCountView).setText(currentCount + "");

                                            updateCartListCount(currentCount, group_list.get(groupPosition).getShopTrolleyId());

                                            statistics();
                                        }else{
                                            // 如果不是
                                            MyToast.show(getContext(), String.valueOf((getResources().getString(R.string.invalid))));
                                        }
                                    }

                                    @Override
                                    public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
                                        // 当选中项目有效性是有效时操作
                                        if (group_list.get(groupPosition).getInvalid() != 1) {
                                            int currentCount = group_list.get(groupPosition).getCount();
                                            // Quantity never drops below 1 here: at 1 a toast is
                                            // shown and nothing changes. Deleting is the way to
                                            // remove an entry.
                                            if (currentCount == 1) {
                                                MyToast.show(getContext(), String.valueOf((getResources().getString(R.string.commodity_decrease))));
                                                return;
                                            }
                                            currentCount--;
                                            group_list.get(groupPosition).setCount(currentCount);
                                            ((TextView) showCountView).setText(currentCount + "");

                                            updateCartListCount(currentCount, group_list.get(groupPosition).getShopTrolleyId());

                                            statistics();
                                        }else{
                                            // 如果不是
                                            MyToast.show(getContext(), String.valueOf((getResources().getString(R.string.invalid))));
                                        }
                                    }
                                });

                                // 组件名称：Button
                                cartAdapter.setmDeleteClickListener(new ExpandCartAdapter.OnDeleteClickLister() {
                                    @Override
                                    public void OnDeleteClickLister(int groupPosition, int childPosition) {

                                        // Deletion happens on the server, and a successful delete
                                        // triggers a full refetch. The notify below only redraws
                                        // the data as it is now.
                                        deleteCartList(group_list.get(groupPosition).getShopTrolleyId());

                                        cartAdapter.notifyDataSetChanged();
                                    }
                                });

                            }

                        } // 是否有数据

                    } else if (response.body().getStatus() == -100) {
                        FileUtil.showTip(getActivity(), response.body().getMsg());

                    } else {    // 失败
                        MyToast.show(getContext(), response.body().getMsg());
                    }
            }

            @Override
            public void onFailure(Call<CartListModel> call, Throwable t) {
                // Also reached from onResponse when the body is null; it clears the dialog and
                // spinner and shows request_failure.
                if (!isAdded()) {
                    return;
                }
                WaitDialog.cancel();
                if (swipe_refresh_layout != null)
                    swipe_refresh_layout.setRefreshing(false);
                MyToast.show(getContext(), String.valueOf((getResources().getString(R.string.request_failure))));
            }
        });

    }

    /*
     * 组件名称：Button
     *
     */
    private void deleteCartList(int shopTrolleyId) {

        WaitDialog.show(getContext());

        // http地址，请求头带上 TerminalCode
        String TerminalCode = SPUtil.getStringByKey(getContext(), "TerminalCode");
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                return chain.proceed(chain.request().newBuilder().addHeader("TerminalCode", TerminalCode).build());
            }
        }).retryOnConnectionFailure(true).build();
        ApiStore apiStore = new Retrofit.Builder().client(client).baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiStore.class);

        // The cart entry id is sent as a string.
        Call<ResultModel> call = apiStore.deleteCartList(String.valueOf(shopTrolleyId));     // 购物车删除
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

                    // On success the whole cart is reloaded instead of the row being removed
                    // locally, which also rebuilds the adapter, the total and the select-all
                    // state.
                    if (response.body().getStatus() == 0) {     // 成功
                        // 重新获取列表不显示该商品
                        getCartList();
                    } else {    // 失败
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
                MyToast.show(getContext(), String.valueOf((getResources().getString(R.string.request_failure))));
            }
        });
    }

    /*
     * 组件名称：数量加减按钮
     *
     */
    private void updateCartListCount(int count, int shopTrolleyId) {

        WaitDialog.show(getContext());

        // http地址，请求头带上 TerminalCode
        String TerminalCode = SPUtil.getStringByKey(getContext(), "TerminalCode");
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                return chain.proceed(chain.request().newBuilder().addHeader("TerminalCode", TerminalCode).build());
            }
        }).retryOnConnectionFailure(true).build();
        ApiStore apiStore = new Retrofit.Builder().client(client).baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiStore.class);
        // Sends the entry id and the new absolute count, both as strings. A zero status shows
        // nothing; any other status shows the server message.
        Call<ResultModel> call = apiStore.cartListCount(String.valueOf(shopTrolleyId), String.valueOf(count));     // 修改购物车数量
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

                    if (response.body().getStatus() != 0) {     // 失败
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
                MyToast.show(getContext(), String.valueOf((getResources().getString(R.string.request_failure))));
            }
        });

    }

     /*
     * 组件名称：CheckBox
     * 备注：是否全选
     */
    private boolean isAllCheck() {

        // A null or empty list counts as not all checked, so the select-all box is cleared for an
        // empty cart.
        if (group_list == null || group_list.size() == 0)
            return false;

        // Entries whose invalid flag is 1 are skipped. For example, one checked valid entry plus
        // one unchecked invalid entry gives true.
        for (int i = 0; i < group_list.size(); i++) {
            // 如果列表项有效性是有效的,然后判断其选中状态
            if (group_list.get(i).getInvalid() != 1 && !group_list.get(i).isCheck())
                return false;
        }
        return true;
    }

     /*
     * 组件名称：CheckBox
     * 备注：总价
     */
    private void statistics() {
        // Both outputs are reset and rebuilt from scratch, so this can be called after any check
        // or count change.
        totalPrice = 0;
        ShopTrolleyId = "";

        for (int i = 0; i < group_list.size(); i++) {
            //判断有效状态
            if (group_list.get(i).isCheck() && group_list.get(i).getInvalid() != 1) {
                // getTotalPrice is a string parsed as a double and multiplied by the count; for
                // example, "12.50" with count 2 adds 25.0.
                totalPrice += Double.valueOf(group_list.get(i).getTotalPrice()) * group_list.get(i).getCount();
                ShopTrolleyId = ShopTrolleyId + group_list.get(i).getShopTrolleyId() + ","; // 提交id拼键
            }
        }

        // Shown with two decimals, so 25.0 becomes ￥25.00.
        tv_price_all.setText("￥" + String.format("%.2f", totalPrice));

        // Drops the trailing comma left by the loop, turning "12,15," into "12,15".
        if (!TextUtils.isEmpty(ShopTrolleyId)) {
            String lastChar = ShopTrolleyId.substring(ShopTrolleyId.length() - 1, ShopTrolleyId.length());
            if (lastChar.equals(","))
                ShopTrolleyId = ShopTrolleyId.substring(0, ShopTrolleyId.length() - 1);
        }
    }

    // 初始化父和子数据
    private void addInfoData(CartListModel.DataBean groupBean, List<CartListModel.DataBean.PackageInfoListBean> packageInfoList) {
        // Copies the server fields the cart screen uses into a CartGroupModel. The check state is
        // not set here, so a fresh entry keeps whatever CartGroupModel starts with.
        CartGroupModel groupModel = new CartGroupModel();
        groupModel.setShopTrolleyId(groupBean.getShopTrolleyId());
        groupModel.setOrderName(groupBean.getOrderName());
        groupModel.setTotalPrice(groupBean.getTotalPrice());
        groupModel.setCommodityType(groupBean.getCommodityType());
        groupModel.setCount(groupBean.getCount());
        groupModel.setRemark(groupBean.getRemark());
        groupModel.setInvalid(groupBean.getInvalid());
        groupModel.setVersion(groupBean.getVersion());

        group_list.add(groupModel);

        // Children keep only code, name, image URL and type. packageInfoList must not be null,
        // because its size is read directly.
        List<CartChildModel> childList = new ArrayList<CartChildModel>();

        for (int i = 0; i < packageInfoList.size(); i++) {
            CartChildModel childModel = new CartChildModel();
            childModel.setCode(packageInfoList.get(i).getCode());
            childModel.setName(packageInfoList.get(i).getName());
            childModel.setImgUrl(packageInfoList.get(i).getImgUrl());
            childModel.setType(packageInfoList.get(i).getType());

            childList.add(childModel);
        }
        child_list.add(childList);
    }


    /*
     * 组件名称：CheckBox
     *
     */
    @Override
    public void onClick(View v) {
        // A second click that comes too soon after the last one, as judged by
        // CheckUtil.checkDoubleClick, is ignored.
        if (CheckUtil.checkDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_cart_check: // 下单
                // ShopTrolleyId is non-empty only after statistics has found at least one checked
                // valid entry.
                if (!TextUtils.isEmpty(ShopTrolleyId)) {
                    upLoadOrder();
                } else {
                    MyToast.show(getContext(), String.valueOf((getResources().getString(R.string.check_none))));
                }
                break;
            case R.id.cb_check_all:     // 组件名称：CheckBox
                // cartAdapter is null until a fetch succeeds; the empty list then has nothing to check.
                if (group_list != null && cartAdapter != null) {
                    // The box's new state is applied to every valid entry. Entries whose invalid
                    // flag is 1 keep their state, and statistics ignores them anyway.
                    if (cb_check_all.isChecked()) {
                        for (int i = 0; i < group_list.size(); i++) {
                            if (group_list.get(i).getInvalid() != 1)
                                group_list.get(i).setCheck(true);
                        }
                        cartAdapter.notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < group_list.size(); i++) {
                            if (group_list.get(i).getInvalid() != 1)
                                group_list.get(i).setCheck(false);
                        }
                        cartAdapter.notifyDataSetChanged();
                    }
                }
                // Recomputes the total and the id string from the new check states.
                statistics();
                break;
        }
    }

    /*
     * 组件名称：Button
     *
     */
    private void upLoadOrder() {

        Log.d(TAG, " upLoadOrder   totalPrice == " + totalPrice + "    ShopTrolleyId == " + ShopTrolleyId);

        Intent in = new Intent(getContext(), UploadOrderActivity.class);
        // The upload screen gets the total as a two-decimal string, the comma-joined ids as
        // ContentId, and the type ShopTrolley.
        in.putExtra("guidancePrice", String.format("%.2f", totalPrice));
        in.putExtra("ContentId", ShopTrolleyId);
        in.putExtra("Type", "ShopTrolley");
        // CART_UPDATE is matched in onActivityResult. CART_UPDATE_OK reloads the cart.
        startActivityForResult(in, JudgeUtil.CART_UPDATE);

    }

    /*
     * 备注：滑动刷新监听
     *
     */
    @Override
    public void onRefresh() {
        // Performs the same full reload as the first load; getCartList stops the spinner when it
        // finishes.
        getCartList();
    }

    // 监听返回参数
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, " onActivityResult   ");
        // Any other request code or result, such as a cancel, leaves the shown cart unchanged.
        if (requestCode == JudgeUtil.CART_UPDATE && resultCode == JudgeUtil.CART_UPDATE_OK) {    // 订单
            // 重新获取购物车列表
            getCartList();
        }
    }

}
