/*
 * Builds a two-pane catalogue screen. On create it requests the category list, shows it in the
 * left list and loads the first category's items into the right expandable list; tapping a left
 * row reloads the right pane for that row's short code. Each request builds its own OkHttp client,
 * whose interceptor adds a TerminalCode header read through SPUtil, and Retrofit parses the JSON
 * with Gson through ApiStore. Right-pane results are rebuilt into the parallel group_list and
 * child_list. The back button closes the screen and the right button opens ESSearchActivity.
 */
package com.example.minp.order2.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.minp.order2.R;
import com.example.minp.order2.adapter.ESLeftAdapter;
import com.example.minp.order2.adapter.ExpandESCommodityAdapter;
import com.example.minp.order2.model.ESLeftModel;
import com.example.minp.order2.model.ESRightGroupModel;
import com.example.minp.order2.model.ESRightModel;
import com.example.minp.order2.util.ApiStore;
import com.example.minp.order2.util.CheckUtil;
import com.example.minp.order2.util.FileUtil;
import com.example.minp.order2.util.SPUtil;
import com.example.minp.order2.widget.MyToast;
import com.example.minp.order2.widget.NestedExpandableListView;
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

public class ESActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private RelativeLayout rl_right;
    private TextView tv_title;
    private ListView lv_es_left;
    private NestedExpandableListView expand_es_right;

    /**
     * Replaced by the server list on each successful left response; the row click listener indexes
     * into it by position, so positions must match the adapter built from this same list.
     */
    private List<ESLeftModel.DataBean.ESListBean> esLeftModels = new ArrayList<>();
    private List<ESRightModel.DataBean.ContentListBean> contentListBeans = new ArrayList<>();
    /**
     * Parallel to child_list: child_list.get(i) holds the child rows of group_list.get(i), and the
     * expandable adapter reads both as one structure.
     */
    private List<ESRightGroupModel> group_list = new ArrayList<>();
    private List<List<ESRightModel.DataBean.ContentListBean.UnitListBean>> child_list = new ArrayList<>();
    /**
     * Short code of the selected category: the first row after the left list loads, then whichever
     * row was tapped.
     */
    private int ResCode;
    private String TAG = "EsShop@ESActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, or its findViewById calls would find nothing.
        setContentView(R.layout.activity_es);

        initView();
        // Runs after initView because the response callback writes into lv_es_left and
        // expand_es_right.
        getESLeft();
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_right = findViewById(R.id.rl_right);
        tv_title = findViewById(R.id.tv_title);
        lv_es_left = findViewById(R.id.lv_es_left);
        expand_es_right = findViewById(R.id.expand_es_right);

        rl_back.setOnClickListener(this);
        rl_right.setOnClickListener(this);

        tv_title.setText(R.string.es);
    }

    private void getESLeft() {
        WaitDialog.show(this);
        // Read once per request and captured as final by the anonymous interceptor, so a change
        // saved later only affects later requests.
        final String TerminalCode = SPUtil.getStringByKey(ESActivity.this, "TerminalCode");
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        Request updateRequest =
                                originalRequest.newBuilder()
                                        .addHeader("TerminalCode", TerminalCode)
                                        .build();
                        return chain.proceed(updateRequest);
                    }
                })
                .retryOnConnectionFailure(true)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiStore apiStore = retrofit.create(ApiStore.class);
        Call<ESLeftModel> call = apiStore.getESCategory();
        // enqueue runs the call off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so they can touch views directly.
        call.enqueue(new Callback<ESLeftModel>() {
            @Override
            public void onResponse(Call<ESLeftModel> call, retrofit2.Response<ESLeftModel> response) {
                // A missing body, for example on a non-2xx HTTP status, is routed into onFailure,
                // which cancels the dialog and shows the generic failure message.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if(response != null){
                    WaitDialog.cancel();
                    // Status 0 fills the lists, -100 shows the message through FileUtil.showTip,
                    // and any other status shows it as a toast.
                    if(response.body().getStatus() == 0){
                        esLeftModels = response.body().getData().getESList();
                        // An empty or null category list leaves both panes untouched and sends no
                        // item request.
                        if(esLeftModels != null && esLeftModels.size() != 0){
                            final ESLeftAdapter esLeftAdapter = new ESLeftAdapter(ESActivity.this,esLeftModels);
                            lv_es_left.setAdapter(esLeftAdapter);
                            // The first category loads automatically: with rows whose short codes
                            // are 5, 7 and 9, this calls getESRight(5).
                            ResCode = esLeftModels.get(0).getShortCode();
                            getESRight(ResCode);

                            // Registered after each successful load; in the example above, tapping
                            // position 2 sets ResCode to 9 and requests those items.
                            lv_es_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                    // The adapter is told the tapped position and redrawn before
                                    // the new items arrive.
                                    esLeftAdapter.setSeclection(position);
                                    esLeftAdapter.notifyDataSetChanged();
                                    ResCode = esLeftModels.get(position).getShortCode();
                                    getESRight(ResCode);
                                }
                            });
                        }
                    }else if (response.body().getStatus() == -100) {
                        FileUtil.showTip(ESActivity.this, response.body().getMsg());
                    } else {
                        MyToast.show(ESActivity.this,response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<ESLeftModel> call, Throwable t) {
                WaitDialog.cancel();
                MyToast.show(ESActivity.this,getResources().getString(R.string.request_failure));
            }
        });
    }

    /**
     * Requests the items of one category and rebuilds the right pane from them; the wait dialog is
     * shown again here after the left callback has cancelled its own.
     */
    private void getESRight(int code) {
        Log.d(TAG, "getCommodity   ResCode == " +code);
        WaitDialog.show(this);
        final String TerminalCode = SPUtil.getStringByKey(ESActivity.this, "TerminalCode");
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        Request updateRequest =
                                originalRequest.newBuilder()
                                        .addHeader("TerminalCode", TerminalCode)
                                        .build();
                        return chain.proceed(updateRequest);
                    }
                })
                .retryOnConnectionFailure(true)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiStore apiStore = retrofit.create(ApiStore.class);
        Call<ESRightModel> call = apiStore.getESCommodity(code);
        call.enqueue(new Callback<ESRightModel>() {
            @Override
            public void onResponse(Call<ESRightModel> call, retrofit2.Response<ESRightModel> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if(response != null){
                    WaitDialog.cancel();
                    if(response.body().getStatus() == 0){
                        // Cleared first so switching categories replaces the right pane's groups
                        // instead of appending to the previous category's.
                        group_list.clear();
                        child_list.clear();
                        contentListBeans = response.body().getData().getContentList();
                        if(contentListBeans != null){
                            // One group and one child list are added per content entry, keeping
                            // both lists the same length.
                            for(int i= 0; i < contentListBeans.size(); i++){
                                addInfoData(response.body().getData().getContentList().get(i),response.body().getData().getContentList().get(i).getUnitList());
                            }
                            if(group_list != null){
                                ExpandESCommodityAdapter expandESCommodityAdapter = new ExpandESCommodityAdapter(ESActivity.this,group_list,child_list);
                                expand_es_right.setAdapter(expandESCommodityAdapter);
                                // Every group starts expanded; the click listener below returns
                                // true, which consumes group clicks so groups cannot be collapsed
                                // by tapping.
                                for(int i=0; i<group_list.size(); i++){
                                    expand_es_right.expandGroup(i);
                                }
                                expand_es_right.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                    @Override
                                    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                                        Log.d(TAG, "setOnGroupClickListener     groupPosition == " +i);
                                        return true;
                                    }
                                });
                            }
                        }
                    } else {
                        // Unlike the category request, there is no -100 branch here; every
                        // non-zero status becomes a toast.
                        MyToast.show(ESActivity.this,response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<ESRightModel> call, Throwable t) {
                WaitDialog.cancel();
                MyToast.show(ESActivity.this,getResources().getString(R.string.request_failure));
            }
        });
    }


    /**
     * Appends one group holding the entry's name and short code, then builds a fresh list of new
     * UnitListBean objects by copying seven fields from each received unit. The unit list must not
     * be null; an empty one still adds the group, with no children.
     */
    private void addInfoData(ESRightModel.DataBean.ContentListBean contentListBean, List<ESRightModel.DataBean.ContentListBean.UnitListBean> unitListBeans) {
        ESRightGroupModel groupModel = new ESRightGroupModel();
        groupModel.setName(contentListBean.getName());
        groupModel.setShortCode(contentListBean.getShortCode());
        group_list.add(groupModel);

        List<ESRightModel.DataBean.ContentListBean.UnitListBean> unitListBeanList = new ArrayList<>();
        for (int i = 0; i < unitListBeans.size(); i++) {
            ESRightModel.DataBean.ContentListBean.UnitListBean unitListBean =new ESRightModel.DataBean.ContentListBean.UnitListBean();
            unitListBean.setShortCode(unitListBeans.get(i).getShortCode());
            unitListBean.setName(unitListBeans.get(i).getName());
            unitListBean.setMaterialNumber(unitListBeans.get(i).getMaterialNumber());
            unitListBean.setESType(unitListBeans.get(i).getESType());
            unitListBean.setPrice(unitListBeans.get(i).getPrice());
            unitListBean.setPriceOpen(unitListBeans.get(i).getPriceOpen());
            unitListBean.setVersion(unitListBeans.get(i).getVersion());


            unitListBeanList.add(unitListBean);
        }
        child_list.add(unitListBeanList);
    }

    @Override
    public void onClick(View view) {
        // A click that CheckUtil reports as a repeat is ignored, so a fast double tap cannot open
        // two search screens.
        if (CheckUtil.checkDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            /**
             * 返回、搜索
             */
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_right:
                // Starts the search screen on top; this activity stays on the back stack.
                startActivity(new Intent(ESActivity.this,ESSearchActivity.class));
                break;
        }
    }
}
