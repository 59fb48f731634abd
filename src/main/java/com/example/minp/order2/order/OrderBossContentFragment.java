/*
 * Shows pre-orders as an always-expanded, paged list and lets an account with typeCode 1 check one
 * and submit it as a formal order. Pull-down and load-more both call getPreList, which turns each
 * order into a group row and its units into child rows, holding the latest page in
 * group_list/child_list and all loaded pages in group_list_all/child_list_all. Adapter callbacks
 * keep one group checked and copy its id, CSS type and switches into fields. Submit runs isCheck,
 * then checkCompanyInfo, then submitOrder, sometimes by way of CompanyListActivity and
 * onActivityResult. A successful submit or delete reloads page 1.
 */
package com.example.minp.order2.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.example.minp.order2.R;
import com.example.minp.order2.adapter.ExpandOrderAdapter;
import com.example.minp.order2.model.BossCompanyInfoModel;
import com.example.minp.order2.model.OrderBossModel;
import com.example.minp.order2.model.OrderChildModel;
import com.example.minp.order2.model.OrderGroupModel;
import com.example.minp.order2.model.ResultModel;
import com.example.minp.order2.model.UserInfoModel;
import com.example.minp.order2.my.CompanyListActivity;
import com.example.minp.order2.my.UserInfoCheckActivity;
import com.example.minp.order2.util.ApiStore;
import com.example.minp.order2.util.CheckUtil;
import com.example.minp.order2.util.FileUtil;
import com.example.minp.order2.util.JudgeUtil;
import com.example.minp.order2.util.SPUtil;
import com.example.minp.order2.widget.CSSTypeDialog;
import com.example.minp.order2.widget.MyToast;
import com.example.minp.order2.widget.SuperExpandableListView;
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

/**
 * Acts as its own refresh delegate and click listener, so BGARefreshLayout calls back into the two
 * onBGARefreshLayout methods below and the submit button calls onClick.
 */
public class OrderBossContentFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate , View.OnClickListener{
    private TextView tv_title;
    private TextView tv_boss_submit;
    /**
     * Page number sent to orderBossList. It is reset to 1 by pull-down, delete and submit, raised
     * by load-more, and lowered again when a request for a page above 1 fails or returns a
     * non-zero status.
     */
    private int page = 1;
    private BGARefreshLayout refresh;
    private SuperExpandableListView expand_order;
    /**
     * Raw orders of the latest successful response only; it is replaced, not appended, on each
     * load.
     */
    private List<OrderBossModel.DataBean> orderList = new ArrayList<>();
    /**
     * Rows built from the latest page alone and cleared at the start of each status-0 load;
     * child_list.get(i) holds the units of group_list.get(i).
     */
    private List<OrderGroupModel> group_list = new ArrayList<>();
    /**
     * Every group loaded since the last page-1 load. Positions passed to the adapter callbacks are
     * used as indexes into this list, because later pages refresh the adapter with it.
     */
    private List<OrderGroupModel> group_list_all = new ArrayList<>();
    private List<List<OrderChildModel>> child_list = new ArrayList<>();
    /**
     * Filled in step with group_list_all, so index i here holds the units of group i there.
     */
    private List<List<OrderChildModel>> child_list_all = new ArrayList<>();
    private ExpandOrderAdapter orderAdapter;
    /**
     * Account type from SPUtil. It decides whether the submit button shows, and it is also sent to
     * orderBossList and passed to the adapter and to UserInfoCheckActivity.
     */
    private int typeCode;
    /**
     * Stored account phone, sent as the submitter with each formal order.
     */
    private String BossPhoneNumber;
    /**
     * Id of the group last reported by checkGroup; submitOrder sends it.
     */
    private int PreOrderId;
    /**
     * CSS type of the checked group, set by checkGroup or by a dialog pick on the checked group.
     * onClick stops the submit while it is empty or null.
     */
    private String CSSType;
    /**
     * Defaults until a group is checked. checkGroup replaces both values with the checked group's
     * switches, and isCheck reads its e-mail switch again before a submit.
     */
    private int switch_boss_css_statue = 0;
    private int switch_boss_emile_statue = 1;

    private int checkPosition;//check选中的订单是下拉加载列表中的第几个item,修改CustomOrderNum的时候使用
    /**
     * Empty until checkCompanyInfo or onActivityResult fills it; submitOrder sends whatever value
     * it holds at that moment.
     */
    private String SAPCode="";// 公司信息
    private String TAG = "ShopOrder@OrderBossContentFragment";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);

        // Views must be bound before getIntentValue sets the button's visibility, and typeCode
        // must be read before initRefreshLayout starts the first load, which sends it.
        initView(view);
        getIntentValue();
        initRefreshLayout();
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
        // Each time the fragment becomes visible, a new pull-to-refresh starts and the list
        // reloads from page 1. Before onCreateView there is no layout yet; its first load starts
        // there.
        if (isVisibleToUser && refresh != null) {              //当前界面可见
            initData();
        }

    }

    private void initView(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_boss_submit = (TextView) view.findViewById(R.id.tv_boss_submit);
        refresh = (BGARefreshLayout) view.findViewById(R.id.refresh);
        expand_order = (SuperExpandableListView) view.findViewById(R.id.expand_order);
        tv_title.setVisibility(View.GONE);
        tv_boss_submit.setOnClickListener(this);
    }

    private void getIntentValue() {
        // Only typeCode 1 shows the submit button; any other value hides it, so those accounts can
        // browse the list but not submit.
        typeCode = SPUtil.getIntegerByKey(getContext(),"typeCode");
        BossPhoneNumber = SPUtil.getStringByKey(getContext(),"accountPhone");
        if (typeCode == 1){
            tv_boss_submit.setVisibility(View.VISIBLE);
        } else {
            tv_boss_submit.setVisibility(View.GONE);
        }
    }

    private void initRefreshLayout() {
        // The second argument turns load-more on, so reaching the end of the list calls
        // onBGARefreshLayoutBeginLoadingMore.
        BGANormalRefreshViewHolder refreshMode = new BGANormalRefreshViewHolder(getContext(), true);
        refresh.setRefreshViewHolder(refreshMode);
        initData();
    }

    private void initData() {
        // The delegate is set again before each beginRefreshing, which shows the header and calls
        // onBGARefreshLayoutBeginRefreshing. The first load and every later visible-hint load
        // therefore both go through getPreList with page 1.
        refresh.setDelegate(this);
        refresh.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-down restarts at page 1; the success handler uses page 1 as its signal to drop the
        // accumulated lists.
        page = 1;
        Log.d(TAG, " 下拉    page == " + page);
        getPreList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Example: with pages 1 and 2 loaded, page becomes 3; if that request fails, page drops
        // back to 2. Returning true tells the layout a load is running, and endLoadingMore in the
        // callbacks ends it.
        page = page + 1;
        Log.d(TAG, " 上拉加载    page == " + page);
        getPreList();
        return true;
    }


    /**
     * Requests the current page and merges it into the shown list. On status 0 the page's orders
     * become group and child rows; page 1 replaces the accumulated lists and later pages append to
     * them. Status -100 goes to FileUtil.showTip; any other status shows the server message.
     */
    private void getPreList(){
        Log.d(TAG, " getPreList    page == " + page +"   typeCode == "+typeCode);
        // The wait dialog shown here is cancelled on every path that reaches the status checks or
        // onFailure while the fragment is added.
        WaitDialog.show(getContext());
        //        拦截器：每次请求时都添加TerminalCode到请求的头部
        final String TerminalCode = SPUtil.getStringByKey(getContext(), "TerminalCode");
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Request request = chain.request().newBuilder()
                                .addHeader("TerminalCode", TerminalCode)
                                .build();
                        return chain.proceed(request);
                    }
                }).retryOnConnectionFailure(true).build();

        retrofit2.Retrofit retrofit = new retrofit2.Retrofit.Builder()
                .client(httpClient)
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiStore apiStore = retrofit.create(ApiStore.class);
        // Retrofit runs these callbacks on the Android main thread, so views and the adapter are
        // touched directly inside them.
        apiStore.orderBossList(page, typeCode).enqueue(new Callback<OrderBossModel>() {
            @Override
            public void onResponse(Call<OrderBossModel> call, retrofit2.Response<OrderBossModel> response) {
                // A null body, as from a non-2xx response, is handled as a failure with an
                // HttpException, so onFailure ends the refresh and undoes the page increment.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // A response that arrives after the fragment is detached is dropped, since
                // getContext and getResources are then not usable.
                if (!isAdded()) {
                    return;
                }
                if (response != null) {
                    if (refresh != null) {
                        // Both ends are called because the same handler serves pull-down and
                        // load-more.
                        refresh.endLoadingMore();
                        refresh.endRefreshing();
                    }
                    WaitDialog.cancel();
                    Log.d(TAG, "  getStatus == " +response.body().getStatus());
                    // A failed load-more steps back, so the next one asks for the same page.
                    if (response.body().getStatus() != 0 && page > 1) {
                        page--;
                    }
                    // Only status 0 rebuilds rows; the page lists are cleared first so rows from
                    // the previous response are not mixed into this one.
                    if (response.body().getStatus() == 0) {
                        group_list.clear();
                        child_list.clear();
                        orderList.clear();
                        orderList = response.body().getData();
                        // When data is null nothing else is updated and the list keeps the rows it
                        // already shows.
                        if (orderList != null) {
                            expand_order.setVisibility(View.VISIBLE);
                            for (int i = 0; i < orderList.size(); i++) {
                                //     这里是数据转移，其实就是和ListView一样，只不过ListView是两个参数数组，ExpandableListView设置的是一个参数集合
                                addInfoData(response.body().getData().get(i), response.body().getData().get(i).getUnitList());
                            }
                            if (group_list != null) {
                                // Page 1 resets the accumulated lists, so a pull-down or a reload
                                // after delete or submit replaces everything. Example: with 25
                                // groups loaded, a pull-down that returns 10 leaves 10.
                                if (page == 1) {
                                    group_list_all.clear();
                                    child_list_all.clear();
                                }
                                // Groups and children are appended in the same order, which keeps
                                // the two accumulated lists index-aligned.
                                for (OrderGroupModel orderGroupModel : group_list) {
                                    group_list_all.add(orderGroupModel);
                                }
                                for (List<OrderChildModel> childModels : child_list){
                                    child_list_all.add(childModels);
                                }
                                if (group_list.size() != 0) {
                                    if (group_list.size() <= 10) {
                                        // Page 1 gets a new adapter over this page's lists; a
                                        // later page hands the accumulated lists to the existing
                                        // adapter through refresh.
                                        if (page == 1) {
                                            orderAdapter = new ExpandOrderAdapter(getContext(), group_list, child_list,true,typeCode);
                                            expand_order.setAdapter(orderAdapter);
                                        } else {
                                            orderAdapter.refresh(group_list_all,child_list_all);
                                            orderAdapter.notifyDataSetChanged();
                                            refresh.endLoadingMore();
                                        }
                                    }
                                    //展开所有分组
                                    for (int i = 0; i < group_list_all.size(); i++) {
                                        expand_order.expandGroup(i);
                                    }
                                    //拦截分组点击，阻止分组收起
                                    expand_order.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                        @Override
                                        public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {

                                            return true;
                                        }
                                    });
                                    // The listeners are set again after each non-empty page on the
                                    // current adapter. The positions they receive index into
                                    // group_list_all.
                                    orderAdapter.setCheckInterface(new ExpandOrderAdapter.CheckInterface() {

                                        @Override
                                        public void checkGroup(final int groupPosition, boolean isChecked, int switch_boss_css_statue, int switch_boss_emile_statue) {
                                            Log.d(TAG, "checkGroup   groupPosition == "+groupPosition+"   group_list == "+group_list.size()+
                                                    "   group_list_all == "+group_list_all.size());
                                            // Single selection: the tapped group takes isChecked
                                            // and every other group is unchecked. Example:
                                            // checking group 3 while group 0 is checked leaves
                                            // only group 3 checked. Unchecking still records that
                                            // group's id and type, and isCheck decides whether a
                                            // submit goes ahead.
                                            for (int i = 0; i < group_list_all.size(); i++) {
                                                if (groupPosition == i) {
                                                    group_list_all.get(i).setCheck(isChecked);
                                                } else {
                                                    group_list_all.get(i).setCheck(false);
                                                }
                                            }
                                            orderAdapter.notifyDataSetChanged();
                                            // The switch values arrive from the adapter with this
                                            // callback, and submitOrder later sends the e-mail
                                            // one.
                                            OrderBossContentFragment.this.switch_boss_css_statue = switch_boss_css_statue;
                                            OrderBossContentFragment.this.switch_boss_emile_statue = switch_boss_emile_statue;
                                            PreOrderId = group_list_all.get(groupPosition).getPreOrderId();
                                            CSSType = group_list_all.get(groupPosition).getCssType();
                                            Log.d(TAG, " PreOrderId == "+PreOrderId +"   CSSType == "+CSSType);

                                        }

                                        @Override
                                        public void checkChild(int i, int j, boolean isChecked) {

                                        }
                                    });
                                    orderAdapter.setmDeleteClickListener(new ExpandOrderAdapter.OnDeleteClickLister() {
                                        @Override
                                        public void OnDeleteClickLister(int groupPosition, int childPosition) {
                                            Log.d(TAG, " OnDeleteClickLister  groupPosition == "+groupPosition+"   group_list == "+group_list.size()+
                                                    "   group_list_all == "+group_list_all.size());
                                            // Deletes by the group's uploader phone and pre-order
                                            // number; a successful delete reloads from page 1.
                                            deletePre(group_list_all.get(groupPosition).getUpPhoneNumber(),
                                                    group_list_all.get(groupPosition).getPreOrderNum(),groupPosition);
                                        }
                                    });
                                    orderAdapter.setmUserInfoClickListener(new ExpandOrderAdapter.OnUserInfoClickLister() {
                                        @Override
                                        public void OnUserInfoClickLister(int groupPosition, int childPosition) {
                                            // Remembered so the result for ORDER_INFO_UPDATE can be
                                            // written back to this group.
                                            checkPosition = groupPosition;
                                            // The pre-order id is passed on as a string, the form
                                            // in which it is put into the UserInfoCheckActivity
                                            // intent.
                                            getUserInfo(group_list_all.get(groupPosition).getCustomerId(),
                                                    group_list_all.get(groupPosition).getCustomOrderNum(),group_list_all.get(groupPosition).getPreOrderId()+"");
                                        }
                                    });
                                    orderAdapter.setmPhoneClickListener(new ExpandOrderAdapter.OnPhoneClickLister() {
                                        @Override
                                        public void OnPhoneClickLister(int groupPosition, int childPosition) {

                                            // Asks for confirmation first, then opens the dialer
                                            // with the group's uploader phone.
                                            showTip(group_list_all.get(groupPosition).getUpPhoneNumber());
                                        }
                                    });
                                    orderAdapter.setmCSSClickListener(new ExpandOrderAdapter.OnCSSClickLister() {
                                        @Override
                                        public void OnCSSClickLister(int groupPosition, int childPosition, View viewById) {
                                            // viewById is the row's CSS type text view, which the
                                            // dialog writes the chosen type into directly.
                                            showCSSTypeTip(groupPosition,viewById);
                                        }
                                    });
                                } else {
                                    // An empty page with groups already loaded means load-more
                                    // reached the end: the adapter shows the accumulated rows and
                                    // a toast says so. An empty page with nothing loaded, such as
                                    // an empty page 1, hides the list.
                                    if (group_list_all.size() != 0) {
                                        orderAdapter.refresh(group_list_all,child_list_all);
                                        orderAdapter.notifyDataSetChanged();
                                        refresh.endLoadingMore();
                                        MyToast.show(getContext(), String.valueOf(getResources().getString(R.string.refresh_end)));
                                    } else {
                                        expand_order.setVisibility(View.GONE);
                                    }
                                }
                            }

                        }

                    } else if(response.body().getStatus() == -100){
                        FileUtil.showTip(getActivity(), response.body().getMsg());
                    } else {
                        MyToast.show(getContext(), response.body().getMsg());
                    }

                }
            }

            @Override
            public void onFailure(Call<OrderBossModel> call, Throwable throwable) {
                if (!isAdded()) {
                    return;
                }
                // Undoes the load-more increment so the next try asks for the same page; page 1
                // stays 1.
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
     * Lets the user pick a CSS type for one group. The choice is shown on the tapped view, stored
     * on the group in group_list_all and pushed to the adapter, so later rebinds keep it.
     */
    private void showCSSTypeTip(final int groupPosition, final View viewById){
        final CSSTypeDialog cssTypeDialog = new CSSTypeDialog(getContext(), R.style.MyDialog);
        cssTypeDialog.setCSSOnclickListener(new CSSTypeDialog.onCSSclickListener() {
            @Override
            public void onCSSClick(String type) {
                cssTypeDialog.dismiss();
                ((TextView)viewById).setText(type);
                // A type picked on the checked group becomes CSSType, which submitOrder sends;
                // another group only keeps its own type until checkGroup copies it.
                if (group_list_all.get(groupPosition).isCheck()) {
                    CSSType =type;
                }
                group_list_all.get(groupPosition).setCssType(type);
                // The adapter is refreshed with the accumulated lists, the same ones later pages
                // use.
                orderAdapter.refresh(group_list_all,child_list_all);
                orderAdapter.notifyDataSetChanged();
                Log.d(TAG, "  showCSSTypeTip    CSSType == "+CSSType);
            }
        });
        cssTypeDialog.show();
        return;

    }


    private void showTip(final String str) {
        final TipDialog tipDialog = new TipDialog(getContext(), R.style.MyDialog);
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call itself
        // and needs no call permission.
        tipDialog.setMessage("确认拨打电话吗？");
        tipDialog.setYesOnclickListener("确定", new TipDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                tipDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+str));
                startActivity(intent);

            }

        });
        tipDialog.setNoOnclickListener("取消", new TipDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                tipDialog.dismiss();
            }
        });
        // Not cancelable, so only the two buttons close the dialog.
        tipDialog.setCancelable(false);
        tipDialog.show();
        return;
    }

    /**
     * Deletes one pre-order on the server and, on status 0, reloads the list from page 1. Any
     * other status or a failure only shows a message and leaves the list as it is.
     */
    private void deletePre(String upPhoneNumber, String preOrderNum, final int groupPosition) {
        WaitDialog.show(getContext());
        final String TerminalCode = SPUtil.getStringByKey(getContext(), "TerminalCode");
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder()
                                .addHeader("TerminalCode", TerminalCode)
                                .build();
                        return chain.proceed(request);
                    }
                }).retryOnConnectionFailure(true).build();

        retrofit2.Retrofit retrofit = new retrofit2.Retrofit.Builder()
                .client(httpClient)
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiStore apiStore = retrofit.create(ApiStore.class);
        apiStore.preDelete(upPhoneNumber,preOrderNum).enqueue(new Callback<ResultModel>() {
            @Override
            public void onResponse(Call<ResultModel> call, retrofit2.Response<ResultModel> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                if (response != null){
                    WaitDialog.cancel();
                    if (response.body().getStatus() == 0){
                        MyToast.show(getContext(), response.body().getMsg());
                        // After a delete succeeds, the list is reloaded from page 1; reloading a
                        // later page would append it to the rows already shown.
                        page = 1;
                        getPreList();
                    } else {
                        MyToast.show(getContext(), response.body().getMsg());
                    }
                }

            }

            @Override
            public void onFailure(Call<ResultModel> call, Throwable throwable) {
                if (!isAdded()) {
                    return;
                }
                WaitDialog.cancel();
                MyToast.show(getContext(), String.valueOf(getResources().getString(R.string.request_failure)));
            }
        });
    }

    /**
     * Fetches the customer's profile and opens UserInfoCheckActivity with it plus the group's
     * CustomOrderNum and PreOrderId. Status -100 goes to FileUtil.showTip; other non-zero statuses
     * show the message.
     */
    private void getUserInfo(final int customerId, final String customOrderNum, final String preOrderId) {

        WaitDialog.show(getContext());
        final String TerminalCode = SPUtil.getStringByKey(getContext(), "TerminalCode");
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder()
                                .addHeader("TerminalCode", TerminalCode)
                                .build();
                        return chain.proceed(request);
                    }
                }).retryOnConnectionFailure(true).build();

        retrofit2.Retrofit retrofit = new retrofit2.Retrofit.Builder()
                .client(httpClient)
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiStore apiStore = retrofit.create(ApiStore.class);
        apiStore.userInfo(customerId).enqueue(new Callback<UserInfoModel>() {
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
                        intent.putExtra("name", response.body().getData().getName());
                        intent.putExtra("mobile", response.body().getData().getPhoneNumber());
                        intent.putExtra("company", response.body().getData().getCompanyName());
                        intent.putExtra("typeCode", typeCode);
                        intent.putExtra("CustomOrderNum", customOrderNum);
                        intent.putExtra("PreOrderId", preOrderId);
                        // onActivityResult expects ORDER_INFO_UPDATE_OK with the edited CustomOrderNum.
                        startActivityForResult(intent,JudgeUtil.ORDER_INFO_UPDATE);
                    } else if (response.body().getStatus() == -100) {
                        FileUtil.showTip(getActivity(), response.body().getMsg());
                    } else {
                        MyToast.show(getContext(), response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfoModel> call, Throwable throwable) {
                if (!isAdded()) {
                    return;
                }
                WaitDialog.cancel();
                MyToast.show(getContext(), String.valueOf(getResources().getString(R.string.request_failure)));
            }
        });
    }

    /**
     * Copies one order into a group row appended to group_list and its units into a child list
     * appended to child_list, so both get the same new index. Example: an order with 3 units adds
     * one group and a child list of 3. Check state, CSS type and switches are not set here.
     */
    private void addInfoData(final OrderBossModel.DataBean dataBean, List<OrderBossModel.DataBean.UnitListBean> unitListBeans) {
        //分组列表数据源
        OrderGroupModel entity = new OrderGroupModel();
        entity.setPreOrderId(dataBean.getPreOrderId());
        entity.setSAPOrderType(dataBean.getSAPOrderType());
        entity.setOrderType(dataBean.getOrderType());
        entity.setUpPhoneNumber(dataBean.getUpPhoneNumber());
        entity.setUpName(dataBean.getUpName());
        entity.setRemark(dataBean.getRemark());
        entity.setCustomerId(dataBean.getCustomerId());
        entity.setPreOrderNum(dataBean.getPreOrderNum());
        entity.setCustomOrderNum(dataBean.getCustomOrderNum());
        entity.setPrice(dataBean.getPrice());
        entity.setInvalid(dataBean.getInvalid());


        group_list.add(entity);

        //孩子列表数据源
        List<OrderChildModel> childModelList = new ArrayList<>();
        for (int i = 0; i < unitListBeans.size(); i++) {
            OrderChildModel childModel = new OrderChildModel();
            childModel.setCode(unitListBeans.get(i).getCode());
            childModel.setName(unitListBeans.get(i).getName());
            childModel.setImgUrl(unitListBeans.get(i).getImgUrl());
            childModel.setCount(unitListBeans.get(i).getCount());
            childModel.setRemark(unitListBeans.get(i).getRemark());
            childModel.setInvalid(unitListBeans.get(i).getInvalid());
            childModelList.add(childModel);
        }

        child_list.add(childModelList);
    }

    @Override
    public void onClick(View v) {
        // Taps that CheckUtil.checkDoubleClick flags are ignored.
        if (CheckUtil.checkDoubleClick()) {
            return;
        }
        switch(v.getId()){
            case R.id.tv_boss_submit:
                // Checks in order: a group must be checked, then it must have a CSS type, and only
                // then is the company info requested.
                if (isCheck()){
                    if (!TextUtils.isEmpty(CSSType)) {
                        checkCompanyInfo();
                    } else {
                        MyToast.show(getContext(), String.valueOf(getResources().getString(R.string.order_boss_css_choose)));
                    }

                } else {
                    MyToast.show(getContext(), String.valueOf(getResources().getString(R.string.check_none)));
                }
                break;
        }
    }

    private boolean isCheck(){
        // With nothing loaded, nothing can be checked.
        if (group_list_all == null || group_list_all.size() == 0){
            return false;
        }
        for (int i = 0; i < group_list_all.size(); i++){
            if (group_list_all.get(i).isCheck()){
                // Records the first checked group. Only one group can be checked at a time because
                // checkGroup clears the others. Its e-mail switch may have changed since the check.
                checkPosition = i;
                switch_boss_emile_statue = group_list_all.get(i).getEmileSwitch();
                return true;
            }
        }
        return false;
    }

    /**
     * Decides where SAPCode comes from. One company entry with filled equal to 1 submits at once
     * with its SAPCode. No data, several entries, an unfilled entry or status 1 opens
     * CompanyListActivity instead. Example: a response with two entries opens the list even if
     * both are filled.
     */
    private void checkCompanyInfo(){
        WaitDialog.show(getContext());
        final String TerminalCode = SPUtil.getStringByKey(getContext(), "TerminalCode");
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder()
                                .addHeader("TerminalCode", TerminalCode)
                                .build();
                        return chain.proceed(request);
                    }
                }).retryOnConnectionFailure(true).build();

        retrofit2.Retrofit retrofit = new retrofit2.Retrofit.Builder()
                .client(httpClient)
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiStore apiStore = retrofit.create(ApiStore.class);
        apiStore.bossCompanyInfo().enqueue(new Callback<BossCompanyInfoModel>() {
            @Override
            public void onResponse(Call<BossCompanyInfoModel> call, retrofit2.Response<BossCompanyInfoModel> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                WaitDialog.cancel();
                if (response.body().getStatus() == 0){
                    // data为空或长度不为1
                    if (response.body().getData() == null || response.body().getData().size() != 1){
                        Intent intent = new Intent(getContext(), CompanyListActivity.class);
                        // onActivityResult expects ORDER_COMPANY_INFO_OK with the chosen SAPCode.
                        startActivityForResult(intent,JudgeUtil.ORDER_COMPANY_INFO);
                    } else {
                        if (response.body().getData().get(0).getFilled()==1){
                            SAPCode = response.body().getData().get(0).getSAPCode();
                            submitOrder();
                        } else {
                            Intent intent = new Intent(getContext(), CompanyListActivity.class);
                            startActivityForResult(intent,JudgeUtil.ORDER_COMPANY_INFO);
                        }

                    }
                } else if (response.body().getStatus() == -100){
                    FileUtil.showTip(getContext(), response.body().getMsg());
                } else if(response.body().getStatus() == 1){
                    Intent intent = new Intent(getContext(), CompanyListActivity.class);
                    startActivityForResult(intent,JudgeUtil.ORDER_COMPANY_INFO);
                } else {
                    MyToast.show(getContext(), response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<BossCompanyInfoModel> call, Throwable throwable) {
                if (!isAdded()) {
                    return;
                }
                WaitDialog.cancel();
                MyToast.show(getContext(), String.valueOf(getResources().getString(R.string.request_failure)));
            }
        });
    }

    /**
     * Sends the checked PreOrderId, the account phone, CSSType, the e-mail switch and SAPCode.
     * Success reloads from page 1 so the list is fetched again; status -100 and other statuses
     * only show the message and keep the list.
     */
    private void submitOrder(){
        Log.d(TAG, " PreOrderId == "+PreOrderId+"   BossPhoneNumber == "+BossPhoneNumber+
                "   CSSType == "+CSSType+"   switch_boss_emile_statue == "+switch_boss_emile_statue);
        WaitDialog.show(getContext());
        final String TerminalCode = SPUtil.getStringByKey(getContext(), "TerminalCode");
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder()
                                .addHeader("TerminalCode", TerminalCode)
                                .build();
                        return chain.proceed(request);
                    }
                }).retryOnConnectionFailure(true).build();

        retrofit2.Retrofit retrofit = new retrofit2.Retrofit.Builder()
                .client(httpClient)
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiStore apiStore = retrofit.create(ApiStore.class);
        // The e-mail switch goes as a string, so a switch of 1 is sent as "1".
        apiStore.submitOrderFormal(PreOrderId,BossPhoneNumber,CSSType,String.valueOf(switch_boss_emile_statue),SAPCode).enqueue(new Callback<ResultModel>() {
            @Override
            public void onResponse(Call<ResultModel> call, retrofit2.Response<ResultModel> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                if (response != null){
                    WaitDialog.cancel();
                    if (response.body().getStatus() == 0){
                        MyToast.show(getContext(), response.body().getMsg());
                        page = 1;
                        getPreList();
                    } else if (response.body().getStatus() == -100){
                        FileUtil.showTip(getActivity(), response.body().getMsg());
                    } else {
                        MyToast.show(getContext(), response.body().getMsg());
                    }
                }

            }

            @Override
            public void onFailure(Call<ResultModel> call, Throwable throwable) {
                if (!isAdded()) {
                    return;
                }
                WaitDialog.cancel();
                MyToast.show(getContext(), String.valueOf(getResources().getString(R.string.request_failure)));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG,"onActivityResult   requestCode == "+requestCode+"   resultCode == "+resultCode);
        switch (requestCode){
            // ORDER_INFO_UPDATE opens UserInfoCheckActivity. Only ORDER_INFO_UPDATE_OK carries a
            // CustomOrderNum back.
            case JudgeUtil.ORDER_INFO_UPDATE:
                if (resultCode == JudgeUtil.ORDER_INFO_UPDATE_OK){
                    String CustomOrderNum = data.getStringExtra("CustomOrderNum");
                    Log.d(TAG,"onActivityResult   CustomOrderNum == "+CustomOrderNum);
                    // checkPosition is set both by the user-info tap and by isCheck, so the one
                    // written last decides which group gets the new number.
                    group_list_all.get(checkPosition).setCustomOrderNum(CustomOrderNum);
                    orderAdapter.refresh(group_list_all,child_list_all);
                    orderAdapter.notifyDataSetChanged();

                }
                break;
            // ORDER_COMPANY_INFO opens CompanyListActivity. ORDER_COMPANY_INFO_OK brings the SAPCode,
            // and the order is submitted right away with it.
            case JudgeUtil.ORDER_COMPANY_INFO:
                if (resultCode == JudgeUtil.ORDER_COMPANY_INFO_OK){
                    SAPCode = data.getStringExtra("SAPCode");
                    Log.d(TAG,"onActivityResult   SAPCode == "+SAPCode);
                    // Goes straight to submitOrder with the returned code, using the PreOrderId,
                    // CSSType and e-mail switch that isCheck and checkGroup left in the fields.
                    submitOrder();
                }
                break;
            default :
                break;
        }


    }
}
