/*
 * Walks the user down a tree of commodity levels, with one server request per level, and builds a
 * dash-joined code from the short codes picked. Each level that is not the last comes back as a
 * titled group, which is appended to two parallel lists shown in an expandable list. A pick posts
 * message 1 to the handler, which marks the checked item. Message 2 then trims deeper groups and
 * code segments, appends the new short code and requests the next level. When the server reports
 * the end of a path, the configure screen opens with the code instead of a new group appearing.
 */
package com.example.minp.order2.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.example.minp.order2.R;
import com.example.minp.order2.adapter.ExpandCommodityAdapter;
import com.example.minp.order2.model.CommodityModel;
import com.example.minp.order2.model.HomeModel;
import com.example.minp.order2.util.ApiStore;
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

public class CommodityActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private ExpandCommodityAdapter adapter;
    /**
     * Titles of the shown levels in order; index i matches index i of child_list, and the two
     * lists grow and shrink together.
     */
    private List<String> group_list = new ArrayList<>();
    private List<List<CommodityModel>> child_list = new ArrayList<>();
    private NestedExpandableListView expand_list;
    private String TAG = "MallApp@CommodityActivity";
    /**
     * ResCode is the dash-joined code of the current path; between picks it has as many segments
     * as there are groups, since group i was fetched with the first i+1 segments. ShortCode is the
     * code of the latest pick.
     */
    private String ResCode, ShortCode;
    /**
     * Group and item of the latest pick, set by message 1 and read by UpdateUIThread, by message 2
     * and when the list is rebuilt.
     */
    private int groupPosition, childPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity);

        // Views are bound before the first request because its callback uses expand_list.
        initView();
        getIntentValue();
        getCommodity(ResCode);
    }

    private void getIntentValue() {
        ResCode = getIntent().getStringExtra("ResCode");
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        expand_list = findViewById(R.id.expand_list);

        rl_back.setOnClickListener(this);
    }

    private void getCommodity(String mResCode) {
        Log.d(TAG, "getCommodity   ResCode == " + mResCode);
        WaitDialog.show(CommodityActivity.this);
        // Read once per request and captured by the interceptor below, so each call made through
        // this client carries the stored terminal code as a header.
        final String TerminalCode = SPUtil.getStringByKey(this,"TerminalCode");

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request()
                                .newBuilder()
                                .addHeader("TerminalCode", TerminalCode)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .retryOnConnectionFailure(true)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiStore apiStore = retrofit.create(ApiStore.class);
        Call<HomeModel> homeCall = apiStore.commodity(mResCode);
        // On Android, Retrofit delivers these callbacks on the main thread, so the views and lists
        // are changed here directly.
        homeCall.enqueue(new Callback<HomeModel>() {
            @Override
            public void onResponse(Call<HomeModel> call, retrofit2.Response<HomeModel> response) {
                // A missing body, as with a reply outside the 2xx range, is routed to onFailure so
                // the wait dialog is still dismissed and the failure toast shown.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response != null) {
                    WaitDialog.cancel();
                    Log.d(TAG, "  getStatus == " + response.body().getStatus());
                    // Status 0 is success; -100 shows the message through FileUtil.showTip, and
                    // any other status shows it as a toast.
                    if (response.body().getStatus() == 0) {
                        if (response.body().getData() != null) {
                            // At the end of a path no group is added; the configure screen is
                            // opened with the full code instead.
                            if (response.body().getData().isEnd()) {
                                String convertibleBtnContent = "";
                                int convertible = 0;
                                // The last item with a non-zero convertible value wins: for values
                                // 0, 2, 0, 3 the extras get 3 and that item's button text. If
                                // there is none, 0 and an empty text are sent.
                                for (int i = 0; i < response.body().getData().getList().size(); i++) {
                                    if (response.body().getData().getList().get(i).getConvertible() != 0) {
                                        convertible = response.body().getData().getList().get(i).getConvertible();
                                        convertibleBtnContent = response.body().getData().getList().get(i).getConvertibleBtnContent();
                                    }
                                }
                                Intent intent = new Intent(CommodityActivity.this, CommodityConfigureActivity.class);
                                intent.putExtra("Type", "DirectPurchasePG");
                                intent.putExtra("Convertible", convertible);
                                intent.putExtra("ConvertibleBtnContent", convertibleBtnContent);
                                intent.putExtra("ResCode", mResCode);
                                startActivity(intent);
                                // The leaf code was built by appending "-" plus the picked short
                                // code. Dropping that last segment restores the parent level, so
                                // the next pick appends to the parent and not to the leaf. For
                                // example, "A-B-X" becomes "A-B". A code of one segment came from
                                // the intent, has no parent level and stays as it is.
                                if (ResCode.contains("-")) {
                                    ResCode = ResCode.substring(0, ResCode.lastIndexOf("-"));
                                }
                                Log.d(TAG, "getCommodity   isEnd   ResCode == " + ResCode);
                            } else {
                                // Not the end, so the returned level is appended as a new group
                                // after the existing ones.
                                addInfoData(response.body().getData().getTitle(), response.body().getData().getList());

                                if (group_list != null) {
                                    // A new adapter is built over the same lists after each level
                                    // and is given the handler, which is how picks come back as
                                    // message 1.
                                    adapter = new ExpandCommodityAdapter(CommodityActivity.this, group_list, child_list, handler);
                                    expand_list.setAdapter(adapter);
                                    // Every group is shown open; the group click handler below
                                    // returns true to consume the click, so no group can be
                                    // collapsed.
                                    for (int i = 0; i < group_list.size(); i++) {
                                        expand_list.expandGroup(i);
                                    }
                                    expand_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                                        @Override
                                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                            return true;
                                        }
                                    });
                                    // Opens the page of the checked item in the tapped group. Only
                                    // the item marked by UpdateUIThread is checked, so nothing
                                    // opens if no item in that group was picked yet; an item
                                    // without a page shows a toast.
                                    adapter.setmDetailClickListener(new ExpandCommodityAdapter.OnDetailClickLister() {
                                        @Override
                                        public void OnDetailClickLister(int groupPosition) {
                                            for (int i = 0; i < child_list.get(groupPosition).size(); i++) {
                                                if (child_list.get(groupPosition).get(i).isCheck()) {
                                                    if (!TextUtils.isEmpty(child_list.get(groupPosition).get(i).getHtmlUrl())) {
                                                        Intent intent = new Intent(CommodityActivity.this, HtmlDetailActivity.class);
                                                        intent.putExtra("HtmlUrl", child_list.get(groupPosition).get(i).getHtmlUrl());
                                                        intent.putExtra("Name", child_list.get(groupPosition).get(i).getName());
                                                        startActivity(intent);
                                                    } else {
                                                        MyToast.show(CommodityActivity.this, String.valueOf(getResources().getString(R.string.detail_none)));
                                                    }
                                                }
                                            }
                                        }
                                    });
                                    // groupPosition is the group of the latest pick, or 0 before
                                    // the first pick.
                                    expand_list.setSelectedGroup(groupPosition);
                                    expand_list.scroll(group_list.size() - 1, 0);
                                }
                            }
                        }
                    } else if (response.body().getStatus() == -100) {
                        FileUtil.showTip(CommodityActivity.this, response.body().getMsg());
                    } else {
                        MyToast.show(CommodityActivity.this, response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<HomeModel> call, Throwable t) {
                // Dismisses the wait dialog shown by getCommodity, for network errors and for
                // empty bodies alike.
                WaitDialog.cancel();
                MyToast.show(CommodityActivity.this, String.valueOf(getResources().getString(R.string.request_failure)));
            }
        });
    }

    /**
     * Appends one level: the title as a new group and a CommodityModel copy of each returned item
     * as its children, keeping both lists the same length.
     */
    private void addInfoData(String groupName, List<HomeModel.DataBean.ListBean> info) {
        group_list.add(groupName);

        List<CommodityModel> commodityList = new ArrayList<>();
        for (int i = 0; i < info.size(); i++) {
            CommodityModel commodityModel = new CommodityModel();
            commodityModel.setShortCode(info.get(i).getShortCode());
            commodityModel.setName(info.get(i).getName());
            commodityModel.setHtmlUrl(info.get(i).getHtmlUrl());
            commodityModel.setImgUrl(info.get(i).getImgUrl());
            commodityModel.setIntro(info.get(i).getIntro());
            commodityModel.setConvertible(info.get(i).getConvertible());
            commodityModel.setConvertibleBtnContent(info.get(i).getConvertibleBtnContent());
            commodityList.add(commodityModel);
        }
        child_list.add(commodityList);
    }

    /**
     * Built during construction on the main thread, so it uses that thread's looper. Message 1
     * records a pick and message 2 reloads from it, in that order on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ShortCode = msg.getData().getString("ShortCode");
                    groupPosition = msg.getData().getInt("groupPosition");
                    childPosition = msg.getData().getInt("childPosition");
                    Log.d(TAG, "handleMessage    ShortCode == " + ShortCode + "  groupPosition == " + groupPosition + "  position == " + childPosition);
                    // Run on this thread, which owns the lists the adapter draws from.
                    new UpdateUIThread().run();
                    break;
                case 2:
                    Log.d(TAG, "handleMessage   111   group_list == " + group_list.size() + "  child_list == " + child_list.size());
                    // A pick in the last group needs no trimming, because the code already ends at
                    // that level.
                    if (groupPosition < group_list.size() - 1) {
                        // A higher level was picked again: cut the code and the groups back to that level
                        String ResCodes[] = ResCode.split("-");
                        String resCode = "";
                        // Keeps the first groupPosition+1 segments. With ResCode "A-X-Y" and three
                        // groups, a pick in group 0 keeps "A", groups 1 and 2 are removed below,
                        // and appending pick Z gives "A-Z".
                        for (int j = 0; j < groupPosition + 1; j++)
                        {
                            if (TextUtils.isEmpty(resCode)) {
                                resCode = ResCodes[j];
                            }else{
                                resCode = resCode + "-" + ResCodes[j];
                            }
                        }
                        ResCode = resCode;
                        Log.d(TAG, "handleMessage   ResCode == " + ResCode);
                        // Removing from the end keeps the lower indexes valid while the lists
                        // shrink; both lists drop the same index.
                        for (int i = group_list.size() - 1; i > groupPosition; i--) {
                            if (i > groupPosition) {
                                Log.d(TAG, "handleMessage   i == " + i);
                                group_list.remove(i);
                                child_list.remove(i);
                            }
                        }
                        // Refreshed before the request, so the removed groups and the new check
                        // marks show at once.
                        adapter.notifyDataSetChanged();
                        Log.d(TAG, "handleMessage   222   group_list == " + group_list.size() + "  child_list == " + child_list.size());
                        ResCode = ResCode + "-" + ShortCode;
                        getCommodity(ResCode);
                    }else{
                        adapter.notifyDataSetChanged();
                        // For example, "A-X" with two groups and pick Y in group 1 becomes
                        // "A-X-Y", and the next level is fetched.
                        ResCode = ResCode + "-" + ShortCode;
                        getCommodity(ResCode);
                    }
                    break;
            }
        }
    };

    /**
     * Checks exactly the picked item of the picked group and clears the others, then hands on to
     * message 2.
     */
    private class UpdateUIThread extends Thread {
        @Override
        public void run() {
            // If childPosition is past the end of the group, no item in it ends up checked.
            for (int i = 0; i < child_list.get(groupPosition).size(); i++) {
                if (i == childPosition) {
                    child_list.get(groupPosition).get(i).setCheck(true);
                }else{
                    child_list.get(groupPosition).get(i).setCheck(false);
                }
            }
            // Posted to the queue, so the reload runs after the handling of message 1 has
            // returned.
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back area registers this listener, and it closes the screen.
        if (v.getId() == R.id.rl_back) {
            finish();
        }
    }
}
