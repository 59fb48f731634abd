/*
 * Shows a paged list of orders as an always-expanded list, with pull-to-refresh and load-more from
 * BGARefreshLayout. Creating the view or becoming visible calls beginRefreshing. The layout then
 * calls the refresh delegate, which sets page to 1 and runs getPreList. Each successful response
 * turns every order into one group and its child list through addInfoData. The result is added to
 * the accumulated lists, which are reset on page 1, and those lists drive the adapter. The
 * adapter's delete and user-info callbacks read positions in those accumulated lists and start
 * deletePre or getUserInfo. Each request builds its own client, which adds a TerminalCode header.
 */
package com.example.minp.order2.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.example.minp.order2.R;
import com.example.minp.order2.adapter.ExpandOrderAdapter;
import com.example.minp.order2.model.OrderChildModel;
import com.example.minp.order2.model.OrderGroupModel;
import com.example.minp.order2.model.OrderModel;
import com.example.minp.order2.model.ResultModel;
import com.example.minp.order2.model.UserInfoModel;
import com.example.minp.order2.my.UserInfoCheckActivity;
import com.example.minp.order2.util.ApiStore;
import com.example.minp.order2.util.FileUtil;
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
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrderFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout refresh;
    private SuperExpandableListView expand_order;

    /**
     * Data list of the latest successful response; each success replaces it.
     */
    private List<OrderModel.DataBean> orderList = new ArrayList<>();
    /**
     * Groups and child lists built from the current response only; cleared at the start of each
     * successful response.
     */
    private List<OrderGroupModel> group_list = new ArrayList<>();
    /**
     * Groups gathered over all loaded pages. Cleared when page 1 arrives, and indexed by the
     * adapter's delete and user-info callbacks.
     */
    private List<OrderGroupModel> group_list_all = new ArrayList<>();
    /**
     * Runs parallel to group_list: index i holds the children of group i. The same holds for
     * child_list_all and group_list_all.
     */
    private List<List<OrderChildModel>> child_list = new ArrayList<>();
    private List<List<OrderChildModel>> child_list_all = new ArrayList<>();

    private ExpandOrderAdapter orderAdapter;
    private String accountPhone;
    /**
     * 1-based page number sent with orderList; raised before a load-more and stepped back when
     * that load fails.
     */
    private int page = 1;
    private String TAG = "ShopOrder@OrderFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_order,container,false);
        // Read once when the view is created; deletePre sends it with every delete request.
        accountPhone = SPUtil.getStringByKey(getContext(), "accountPhone");
        initView(view);
        initRefreshLayout();
        Log.d(TAG," onCreateView ");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG," setUserVisibleHint ");
        // Each time the fragment becomes visible it refreshes, which resets page to 1 and rebuilds
        // the accumulated lists. Before onCreateView there is no layout yet; its first load starts
        // there.
        if (isVisibleToUser && refresh != null) {
            initData();
        }
    }

    private void initView(View view) {
        refresh = (BGARefreshLayout) view.findViewById(R.id.refresh);
        expand_order = (SuperExpandableListView) view.findViewById(R.id.expand_order);
    }


    private void initRefreshLayout() {
        BGANormalRefreshViewHolder holder = new BGANormalRefreshViewHolder(getContext(), true);
        // Builds the header holder, then starts the first load right away.
        refresh.setRefreshViewHolder(holder);
        initData();
    }

    private void initData() {
        // The delegate is set again before every beginRefreshing, so the layout's refresh and
        // load-more callbacks always reach this fragment.
        refresh.setDelegate(this);
        refresh.beginRefreshing();

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull-down always starts over from page 1, so the response replaces the accumulated
        // lists instead of adding to them.
        page = 1;
        Log.d(TAG," 下拉    page == "+page);
        getPreList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Raises the page before the request; onFailure and non-zero statuses lower it again.
        page++;
        Log.d(TAG," 上拉加载    page == "+page);
        getPreList();
        // Returning true keeps the layout in its loading-more state until the callback calls
        // endLoadingMore.
        return true;
    }


    /**
     * Shows the wait dialog and asks for the current page. The callback reads the field page when
     * the response arrives, so it decides between reset and append by the page value at that
     * moment.
     */
    private void getPreList() {
        WaitDialog.show(getContext());
        //增加请求头部
        final String TerminalCode = SPUtil.getStringByKey(getContext(), "TerminalCode");
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder()
                                .addHeader("TerminalCode", TerminalCode).build();
                        return chain.proceed(request);
                    }

                }).retryOnConnectionFailure(true).build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        retrofit.create(ApiStore.class)
                .orderList(page)
                .enqueue(new Callback<OrderModel>() {
                    @Override
                    public void onResponse(Call<OrderModel> call, retrofit2.Response<OrderModel> response) {
                        // A response without a body goes to onFailure, so the spinner cleanup and
                        // the page step-back happen in one place.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        // Drops the result once the fragment is detached, since getContext and
                        // getResources would then fail.
                        if (!isAdded()) {
                            return;
                        }
                        if (response != null) {
                            if (refresh != null) {
                                // The same callback serves both pull-down and load-more, so both
                                // indicators are stopped.
                                refresh.endLoadingMore();
                                refresh.endRefreshing();
                            }
                            WaitDialog.cancel();
                            Log.d(TAG,"  getStatus == "+response.body().getStatus());
                            // A failed load-more steps back, so the next one asks for the same page.
                            if (response.body().getStatus() != 0 && page > 1) {
                                page--;
                            }
                            if (response.body().getStatus() == 0) {
                                    // Clears only the per-page lists; the accumulated lists change
                                    // below.
                                    group_list.clear();
                                    child_list.clear();
                                    orderList.clear();
                                    orderList = response.body().getData();
                                    if (orderList != null) {
                                        for (int i = 0; i < orderList.size(); i++) {
                                            // Each order adds exactly one group and one child
                                            // list, so group_list and child_list stay the same
                                            // length.
                                            addInfoData(response.body().getData().get(i),response.body().getData().get(i).getUnitList());
                                        }

                                        if (group_list != null) {
                                            // Example: page 1 returns 10 orders, so the
                                            // accumulated lists hold 10 groups. Page 2 returns 4,
                                            // which are added at positions 10 to 13 for 14 in all.
                                            if (page == 1) {
                                                group_list_all.clear();
                                                child_list_all.clear();
                                            }

                                            for (OrderGroupModel groupModel : group_list) {
                                                group_list_all.add(groupModel);
                                            }
                                            for (List<OrderChildModel> child : child_list) {
                                                child_list_all.add(child);
                                            }

                                            Log.d(TAG," getPreList   group_list_all == " + group_list_all.size() + "   child_list_all == " + child_list_all.size());

                                            if (group_list.size() != 0) {
                                                // Only pages of at most 10 groups update the
                                                // adapter. A larger page skips both branches but
                                                // still expands groups and resets the listeners.
                                                if (group_list.size() <= 10) {
                                                    if (page == 1) {
                                                        // On page 1 the adapter gets the page lists, whose
                                                        // contents equal the accumulated lists at this
                                                        // point. Later pages hand it the accumulated lists
                                                        // through refresh.
                                                        orderAdapter = new ExpandOrderAdapter(getContext(), group_list, child_list, false,0);
                                                        expand_order.setAdapter(orderAdapter);
                                                    } else {
                                                        orderAdapter.refresh(group_list_all, child_list_all);
                                                        orderAdapter.notifyDataSetChanged();
                                                        refresh.endLoadingMore();
                                                    }
                                                }
                                                // Expands every accumulated group, not just the new
                                                // ones, so all children show after each load.
                                                for (int i=0;i<group_list_all.size();i++) {
                                                    expand_order.expandGroup(i);
                                                }
                                                //设置组件不能被点击
                                                expand_order.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                                    @Override
                                                    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                                                        // Returning true consumes the click, so the list
                                                        // never runs its default collapse and the groups
                                                        // stay expanded.
                                                        return true;
                                                    }
                                                });

                                                //删除预约商品
                                                orderAdapter.setmDeleteClickListener(new ExpandOrderAdapter.OnDeleteClickLister() {
                                                    @Override
                                                    public void OnDeleteClickLister(int groupPosition, int childPosition) {
                                                        // Positions from the adapter index group_list_all.
                                                        // The same index goes to deletePre, which removes
                                                        // that entry when the delete succeeds.
                                                        String preNum = group_list_all.get(groupPosition).getPreOrderNum();
                                                        deletePre(preNum, groupPosition);
                                                    }
                                                });

                                                //获取用户信息
                                                orderAdapter.setmUserInfoClickListener(new ExpandOrderAdapter.OnUserInfoClickLister() {
                                                    @Override
                                                    public void OnUserInfoClickLister(int groupPosition, int childPosition) {
                                                        getUserInfo(group_list_all.get(groupPosition).getCustomerId());
                                                    }
                                                });
                                            } else {
                                                // An empty page on load-more shows the groups
                                                // already loaded again and shows the refresh_end
                                                // message. An empty page 1 changes nothing on
                                                // screen.
                                                if (group_list_all.size() != 0) {
                                                    orderAdapter.refresh(group_list_all, child_list_all);
                                                    orderAdapter.notifyDataSetChanged();
                                                    refresh.endLoadingMore();
                                                    MyToast.show(getContext(), String.valueOf(getResources().getString(R.string.refresh_end)));
                                                }
                                            }
                                        }

                                    }

                            } else if (response.body().getStatus() == -100) {
                                // Status -100 passes the server message to FileUtil.showTip with
                                // the activity; any other non-zero status only shows it as a
                                // toast.
                                FileUtil.showTip(getActivity(), response.body().getMsg());
                            } else {
                                MyToast.show(getContext(), response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderModel> call, Throwable t) {
                        if (!isAdded()) {
                            return;
                        }
                        // Steps back a raised page so a retried load-more asks for the same page;
                        // a failing page 1 stays at 1.
                        if (page > 1) {
                            page--;
                        }
                        if (refresh != null) {
                            refresh.endLoadingMore();
                            refresh.endRefreshing();
                        }
                        WaitDialog.cancel();
                        MyToast.show(getContext(), String.valueOf(getResources().getString(R.string.request_failure)));
                    }
                });

    }


    /**
     * Deletes one entry by its order number, sending the stored accountPhone. On success it
     * removes the matching group from the accumulated lists and refreshes the adapter; on any
     * other outcome it shows a message.
     */
    private void deletePre(String preNum, final int groupPosition) {
        WaitDialog.show(getContext());
        //增加请求头部
        final String TerminalCode = SPUtil.getStringByKey(getContext(), "TerminalCode");
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder()
                                .addHeader("TerminalCode", TerminalCode).build();
                        return chain.proceed(request);
                    }

                }).retryOnConnectionFailure(true).build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        retrofit.create(ApiStore.class)
                .preDelete(accountPhone,preNum)
                .enqueue(new Callback<ResultModel>() {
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
                            if (response.body().getStatus() == 0) {
                                MyToast.show(getContext(), response.body().getMsg());
                                // Removes from both lists at the same index so child_list_all
                                // stays aligned with group_list_all. Later groups move down by
                                // one, and the click listeners see the new positions because they
                                // read the lists when clicked.
                                group_list_all.remove(groupPosition);
                                child_list_all.remove(groupPosition);
                                orderAdapter.refresh(group_list_all,child_list_all);
                                orderAdapter.notifyDataSetChanged();
                            } else {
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
                        MyToast.show(getContext(), String.valueOf(getResources().getString(R.string.request_failure)));
                    }
                });

    }

    /**
     * Fetches one customer's details. On success it opens UserInfoCheckActivity with the name,
     * mobile and company as extras; otherwise it shows the server message.
     */
    private void getUserInfo(int customerId) {
        WaitDialog.show(getContext());
        //增加请求头部
        final String TerminalCode = SPUtil.getStringByKey(getContext(), "TerminalCode");
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder()
                                .addHeader("TerminalCode", TerminalCode).build();
                        return chain.proceed(request);
                    }

                }).retryOnConnectionFailure(true).build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        retrofit.create(ApiStore.class)
                .userInfo(customerId)
                .enqueue(new Callback<UserInfoModel>() {
                    @Override
                    public void onResponse(Call<UserInfoModel> call, retrofit2.Response<UserInfoModel> response) {
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        if (!isAdded()) {
                            return;
                        }
                        if (response != null) {
                            WaitDialog.cancel();
                            if (response.body().getStatus() == 0) {
                                Intent intent = new Intent(getContext(), UserInfoCheckActivity.class);
                                intent.putExtra("name",response.body().getData().getName());
                                intent.putExtra("mobile",response.body().getData().getPhoneNumber());
                                intent.putExtra("company",response.body().getData().getCompanyName());
                                intent.putExtra("typeCode",0);
                                startActivity(intent);
                            }  else {
                                MyToast.show(getContext(), response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UserInfoModel> call, Throwable t) {
                        if (!isAdded()) {
                            return;
                        }
                        WaitDialog.cancel();
                        MyToast.show(getContext(), String.valueOf(getResources().getString(R.string.request_failure)));
                    }
                });

    }

    /**
     * Copies the order fields into one new group, taking its price from getPriceOpen. It builds
     * one child per unit in unitList and appends both to the per-page lists at the same index.
     * unitList must not be null, because its size is read at once.
     */
    private void addInfoData(OrderModel.DataBean dataBean, List<OrderModel.DataBean.UnitListBean> unitList) {
        OrderGroupModel group = new OrderGroupModel();
        group.setPreOrderId(dataBean.getPreOrderId());
        group.setRemark(dataBean.getRemark());
        group.setCustomerId(dataBean.getCustomerId());
        group.setPreOrderNum(dataBean.getPreOrderNum());
        group.setPrice(dataBean.getPriceOpen());
        group.setInvalid(dataBean.getInvalid());
        group_list.add(group);


        List<OrderChildModel> childModelList = new ArrayList<>();
        for (int i = 0; i < unitList.size(); i++) {
            OrderChildModel child = new OrderChildModel();
            child.setCode(unitList.get(i).getCode());
            child.setName(unitList.get(i).getName());
            child.setImgUrl(unitList.get(i).getImgUrl());
            child.setCount(unitList.get(i).getCount());
            child.setRemark(unitList.get(i).getRemark());
            childModelList.add(child);
        }
        child_list.add(childModelList);
    }

}
