/*
 * Shows a commodity's configuration list with its guidance, transmission and preferential prices,
 * and lets the user add it to the cart or go on to the upload-order screen. onCreate binds the
 * views and then calls getIntentValue, which picks one of two paths. For the "DirectPurchaseES"
 * type, the configurations come as a serialized list in the intent and the prices are filled in
 * locally. For any other type, getCommodity fetches the list for the intent's ResCode, joins the
 * codes and versions into comma-separated strings, and fills the same price views. The fields
 * PackageCode, packageVersion, OrderName, CommodityType, ResCode and RemarkSatellite are set by
 * those paths and by the convertible switch, and addCart and the upload intent read them later.
 * The ll_boss panel toggles after a fast double tap on the content area, but only for users whose
 * stored flags match the package.
 */
package com.example.minp.order2.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.example.minp.order2.R;
import com.example.minp.order2.adapter.CommodityConfigureAdapter;
import com.example.minp.order2.model.CommodityConfigureModel;
import com.example.minp.order2.model.HomeModel;
import com.example.minp.order2.model.ResultModel;
import com.example.minp.order2.util.ApiStore;
import com.example.minp.order2.util.CheckUtil;
import com.example.minp.order2.util.FileUtil;
import com.example.minp.order2.util.SPUtil;
import com.example.minp.order2.widget.MyListView;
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

/**
 * The activity is its own click, touch, refresh and checked-change listener, so each handler below
 * either dispatches on the view id or reacts to the one view it was registered on.
 */
public class CommodityConfigureActivity extends AppCompatActivity implements View.OnClickListener
        , View.OnTouchListener, SwipeRefreshLayout.OnRefreshListener
        , CompoundButton.OnCheckedChangeListener {
    private SwipeRefreshLayout swipe_refresh_layout;
    private RelativeLayout rl_back;
    private TextView tv_title, tv_transmission_price
            , tv_preferential_policy_price, tv_add_cart, tv_guidance_price, tv_upload_order, tv_convertible;
    private MyListView lv_commodity_configure;
    private RelativeLayout rl_cart, rl_convertible;
    private LinearLayout ll_content, ll_boss;
    private EditText et_discount_rate;
    /**
     * Replaced as a whole on each successful fetch. It feeds getPackageInfo and the adapter rows
     * on the package path, and stays empty on the ES path.
     */
    private List<HomeModel.DataBean.ListBean> commodityConfigureList = new ArrayList<>();
    /**
     * Type chooses the path and is also handed to the adapter and the upload screen. CommodityType
     * is "EnclosureSoftware" on the ES path and "Package" otherwise. ResCode is empty on the ES
     * path.
     */
    private String Type, CommodityType, ResCode, OrderName;
    /**
     * Starts as an empty string, so an addCart call made before a fetch completes sends "". After
     * a fetch it holds the comma-joined codes; on the ES path it holds the first item's material
     * number.
     */
    private String PackageCode = "";
    private String packageVersion;
    /**
     * RemarkSatellite stays "" until the convertible switch is turned on.
     */
    private String guidancePrice, transmissionPrice, RemarkSatellite = "";
    private final int SELECT_ADDRESS = 1;                         // 选择地址
    private final int SELECT_ADDRESS_RESULT = 2;                  // 选择的地址结果
    /**
     * Backs the list adapter. On the ES path it is the list taken straight from the intent. On the
     * package path it is cleared and rebuilt on every successful fetch.
     */
    private List<CommodityConfigureModel> configureModelList = new ArrayList<>(); // 记录多配置信息
    private String TAG = "LeicaOrder@" + this.getClass().getSimpleName();
    private String packageName;
    /**
     * Read once from SPUtil in getIntentValue and used only by doubleClick to decide whether the
     * hidden panel can be toggled.
     */
    private Boolean isBoss, isLS, isGNSS, isMS60, isES;     // 判断是否bos
    private Switch switch_convertible;
    private String ConvertibleBtnContent;
    /**
     * Defaults to 0 when the extra is absent, and 0 hides the convertible switch row.
     */
    private int Convertible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because the other two steps use the bound views. getIntentValue
        // comes last because it writes prices into those views and may start a network fetch.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_configure);
        initView(); // 初始化
        initSwipeViewAndsetting();
        getIntentValue(); // 获取传参
    }

    private void initView() {
        swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_commodity_configure = (MyListView) findViewById(R.id.lv_commodity_configure);
        tv_guidance_price = (TextView) findViewById(R.id.tv_guidance_price);
        rl_cart = (RelativeLayout) findViewById(R.id.rl_cart);
        tv_upload_order = (TextView) findViewById(R.id.tv_upload_order);
        tv_add_cart = (TextView) findViewById(R.id.tv_add_cart);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_boss = (LinearLayout) findViewById(R.id.ll_boss);
        tv_transmission_price = (TextView) findViewById(R.id.tv_transmission_price);
        tv_preferential_policy_price = (TextView) findViewById(R.id.tv_preferential_policy_price);
        et_discount_rate = (EditText) findViewById(R.id.et_discount_rate);
        rl_convertible = (RelativeLayout) findViewById(R.id.rl_convertible);
        tv_convertible = (TextView) findViewById(R.id.tv_convertible);
        switch_convertible = (Switch) findViewById(R.id.switch_convertible);

        rl_back.setOnClickListener(this);
        rl_cart.setOnClickListener(this);
        tv_upload_order.setOnClickListener(this);
        tv_add_cart.setOnClickListener(this);
        ll_content.setOnTouchListener(this);
        // discountWatcher is a field initializer, so it already exists before onCreate runs.
        et_discount_rate.addTextChangedListener(discountWatcher);
        switch_convertible.setOnCheckedChangeListener(this);

        tv_title.setText(R.string.configure_list);
    }

    // 获取传参
    private void getIntentValue() {
        // Reads the launch extras and stored flags, then either fills the screen from the intent
        // or starts a fetch.
        Type = getIntent().getStringExtra("Type");
        ConvertibleBtnContent = getIntent().getStringExtra("ConvertibleBtnContent");
        Convertible = getIntent().getIntExtra("Convertible", 0);

        packageName = SPUtil.getStringByKey(CommodityConfigureActivity.this, "packageName");
        isBoss = SPUtil.getBooleanByKey(CommodityConfigureActivity.this, "isBoss");
        isLS = SPUtil.getBooleanByKey(CommodityConfigureActivity.this, "isLS");
        isES = SPUtil.getBooleanByKey(CommodityConfigureActivity.this, "isES");
        isMS60 = SPUtil.getBooleanByKey(CommodityConfigureActivity.this, "isMS60");
        isGNSS = SPUtil.getBooleanByKey(CommodityConfigureActivity.this, "isGNSS");


        // Any non-zero Convertible shows the switch row. An empty ConvertibleBtnContent keeps the
        // label from the layout.
        if (Convertible == 0)
            rl_convertible.setVisibility(View.GONE);
        else {
            rl_convertible.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(ConvertibleBtnContent))
                tv_convertible.setText(ConvertibleBtnContent);
        }


        if (!TextUtils.isEmpty(Type) && Type.equals("DirectPurchaseES")) {
            // The ES direct-purchase path takes its configurations from the intent and makes no
            // network call, so it has nothing to refresh.
            swipe_refresh_layout.setEnabled(false);
            // The reads below all use element 0, so this path expects at least one configuration.
            // Only the first item supplies the code, version, name and prices.
            configureModelList = (List) getIntent().getSerializableExtra("ESList");
            CommodityConfigureAdapter adapter = new CommodityConfigureAdapter(CommodityConfigureActivity.this, configureModelList, Type);
            lv_commodity_configure.setAdapter(adapter);

            PackageCode = configureModelList.get(0).getMaterialNumber();
            packageVersion = String.valueOf(configureModelList.get(0).getVersion());
            OrderName = configureModelList.get(0).getName();
            CommodityType = "EnclosureSoftware";
            ResCode = "";
            guidancePrice = configureModelList.get(0).getPriceOpen();
            if (!TextUtils.isEmpty(guidancePrice)) {
                tv_guidance_price.setText(guidancePrice + " 元");
            }
            transmissionPrice = configureModelList.get(0).getPrice();
            if (!TextUtils.isEmpty(transmissionPrice)) {
                tv_transmission_price.setText(transmissionPrice + " 元");
                // The discount field holds a percentage applied to the transmission price. For
                // example, "95" with a price of "1000" gives 95 / 100 × 1000, shown as "950.00 元".
                tv_preferential_policy_price.setText(
                        String.format("%.2f", Double.valueOf(et_discount_rate.getText().toString()) / 100
                                * Double.valueOf(transmissionPrice))
                                + " 元");
            }
        } else {
            // Until the fetch returns, PackageCode keeps its initial "" and packageVersion stays
            // unset, so cart and upload actions see those values.
            CommodityType = "Package";
            OrderName = "";
            ResCode = getIntent().getStringExtra("ResCode");
            getCommodity(ResCode);
        }
        Log.d(TAG, "getIntentValue   Type == " + Type);
    }

    // 初始化下拉刷新
    private void initSwipeViewAndsetting() {
        swipe_refresh_layout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe_refresh_layout.setOnRefreshListener(this);
    }

    /**
     * Builds a new OkHttp client and Retrofit instance on each call, shows the wait dialog, and
     * clears it along with the refresh spinner in both callbacks. Success fills the list, the
     * joined codes and versions, and the prices.
     */
    private void getCommodity(final String ResCode) {
        Log.d(TAG, "getCommodity   ResCode == " + ResCode);
        WaitDialog.show(this);
        // Read once per call and captured by the interceptor, so every request from this client
        // carries the same TerminalCode header.
        final String TerminalCode = SPUtil.getStringByKey(CommodityConfigureActivity.this, "TerminalCode");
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
        ApiStore apiService = retrofit.create(ApiStore.class);
        apiService.commodity(ResCode).enqueue(new Callback<HomeModel>() {
            @Override
            public void onResponse(Call<HomeModel> call, retrofit2.Response<HomeModel> response) {
                // Retrofit gives a null body for error responses. Those are routed to onFailure so
                // the dialog and spinner are cleared and the generic failure message is shown.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response != null) {
                    WaitDialog.cancel();
                    if (CommodityConfigureActivity.this.swipe_refresh_layout != null)
                        CommodityConfigureActivity.this.swipe_refresh_layout.setRefreshing(false);
                    // Status 0 is success. Status -100 shows the server message through
                    // FileUtil.showTip, and any other status shows it as a toast.
                    if (response.body().getStatus() == 0) {
                        // getPackageInfo reads this field, so the assignment has to come before
                        // the call.
                        CommodityConfigureActivity.this.commodityConfigureList = response.body().getData().getList();
                        getPackageInfo();

                        // Clearing first keeps a pull-to-refresh from appending duplicate rows.
                        // Only code, name, intro and version are copied into each row model.
                        configureModelList.clear();
                        for (int i = 0; i < commodityConfigureList.size(); i++) {
                            CommodityConfigureModel model = new CommodityConfigureModel();
                            model.setCode(commodityConfigureList.get(i).getCode());
                            model.setName(commodityConfigureList.get(i).getName());
                            model.setIntro(commodityConfigureList.get(i).getIntro());
                            model.setVersion(commodityConfigureList.get(i).getVersion());
                            configureModelList.add(model);
                        }
                        CommodityConfigureAdapter adapter = new CommodityConfigureAdapter(CommodityConfigureActivity.this, configureModelList, Type);
                        CommodityConfigureActivity.this.lv_commodity_configure.setAdapter(adapter);

                        // Every row sends the same PackageCode, which is the comma-joined codes of
                        // all configurations, so the clicked position is not used.
                        CommodityConfigureActivity.this.lv_commodity_configure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // When CheckUtil.checkDoubleClick() returns true the tap is
                                // dropped, so a rapid repeat does not open the detail screen
                                // twice.
                                if (CheckUtil.checkDoubleClick())
                                    return;
                                Log.d(TAG, "  PackageCode == " + PackageCode);
                                Intent intent = new Intent(CommodityConfigureActivity.this, ConfigurationDetailActivity.class);
                                intent.putExtra("PackageCode", PackageCode);
                                startActivity(intent);
                            }
                        });


                        // The prices come from the response's data object, not from the list
                        // items, so there is one price for the whole package.
                        guidancePrice = response.body().getData().getPriceOpen();
                        if (!TextUtils.isEmpty(guidancePrice)) {
                            CommodityConfigureActivity.this.tv_guidance_price.setText(guidancePrice + " 元");
                        }

                        transmissionPrice = response.body().getData().getPrice();
                        if (!TextUtils.isEmpty(transmissionPrice)) {
                            CommodityConfigureActivity.this.tv_transmission_price.setText(transmissionPrice + " 元");

                            // The same percentage calculation as the ES path, run again whenever a
                            // fetch succeeds, so a refresh picks up a changed server price. An empty
                            // or partial discount such as "." keeps the last price, as while typing.
                            try {
                                CommodityConfigureActivity.this.tv_preferential_policy_price.setText(
                                        String.format("%.2f", Double.valueOf(CommodityConfigureActivity.this.et_discount_rate.getText().toString()) / 100
                                                * Double.valueOf(transmissionPrice))
                                                + " 元");
                            } catch (NumberFormatException e) {
                                // the last price stays
                            }
                        }

                    } else if (response.body().getStatus() == -100) {
                        FileUtil.showTip(CommodityConfigureActivity.this, response.body().getMsg());
                    } else {
                        MyToast.show(CommodityConfigureActivity.this, response.body().getMsg());
                    }

                }
            }

            @Override
            public void onFailure(Call<HomeModel> call, Throwable t) {
                // A network error, or a null body forwarded from onResponse, ends here. The screen
                // keeps whatever list and prices it already had.
                WaitDialog.cancel();
                if (CommodityConfigureActivity.this.swipe_refresh_layout != null)
                    CommodityConfigureActivity.this.swipe_refresh_layout.setRefreshing(false);
                MyToast.show(CommodityConfigureActivity.this, String.valueOf(CommodityConfigureActivity.this.getResources().getString(R.string.request_failure)));
            }
        });
    }

    // 多配置的配置编号(PackageCode)与版本(packageVersion)
    private void getPackageInfo() {
        // Joins all codes and versions with commas. For example, codes A and B with versions 1 and
        // 2 give "A,B" and "1,2". An empty list leaves both as "".
        PackageCode = "";
        packageVersion = "";
        for (int i = 0; i < commodityConfigureList.size(); i++) {
            PackageCode += commodityConfigureList.get(i).getCode() + ",";
            packageVersion += commodityConfigureList.get(i).getVersion() + ",";
        }
        // The loop appends a comma after every item, so any non-empty result ends with one. Only
        // that last comma is removed.
        if (!TextUtils.isEmpty(PackageCode) && PackageCode.substring(PackageCode.length() - 1, PackageCode.length()).equals(",")) {
            PackageCode = PackageCode.substring(0, PackageCode.length() - 1);
        }
        if (!TextUtils.isEmpty(packageVersion) && packageVersion.substring(packageVersion.length() - 1, packageVersion.length()).equals(",")) {
            packageVersion = packageVersion.substring(0, packageVersion.length() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        // The guard applies to all four buttons, so a quick second tap on any of them is ignored.
        if (CheckUtil.checkDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.rl_cart:
                goCart();
                break;

            case R.id.tv_upload_order:
                Intent upload_intent = new Intent(CommodityConfigureActivity.this, UploadOrderActivity.class);
                upload_intent.putExtra("guidancePrice", guidancePrice);
                upload_intent.putExtra("ContentId", PackageCode);
                upload_intent.putExtra("packageVersion", packageVersion);
                upload_intent.putExtra("Type", Type);
                upload_intent.putExtra("RemarkSatellite", RemarkSatellite);

                // The upload screen is started with request code SELECT_ADDRESS. onActivityResult
                // only passes the result on to super.
                startActivityForResult(upload_intent, SELECT_ADDRESS);
                break;
            case R.id.tv_add_cart:
                addCart();
                break;

        }
    }

    // 跳至购物车
    private void goCart() {
        Intent intent = new Intent(CommodityConfigureActivity.this, MainActivity.class);
        intent.putExtra("flag", 1);
        startActivity(intent);
    }

    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP on ll_content counts as a tap. Returning true consumes every touch on the
        // view, so later events of the gesture keep arriving here.
        switch (v.getId()) {
            case R.id.ll_content:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:        //抬起时统计连续点击
                        doubleClick();
                        break;
                }
                break;

        }
        return true;
    }

    /**
     * Holds the uptimes of the last two qualifying taps, oldest first. A length of two means two
     * taps are needed.
     */
    long[] mHits = new long[2];
    //监听点击的次数
    private void doubleClick() {
        // Only isBoss users can toggle the panel. packageName must also be one of the four values
        // checked below, and the flag paired with that value must be true.
        Boolean canClick = false;
        if (isBoss) {
            if (packageName.equals("1") && isGNSS) {
                canClick = true;
            } else if (packageName.equals("2") && isMS60) {
                canClick = true;
            } else if (packageName.equals("3") && isLS) {
                canClick = true;
            } else if (packageName.equals("44") && isES) {
                canClick = true;
            }
        } else {
            return;
        }
        if (!canClick)
            return;

        //数组从第二位开始的元素全部拷贝到数组的第一位开始的位置上，实现往左移位
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        //给数组最后一个元素赋值(实现左移后，末位补上新的里程碑時間)
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // Toggles when the older tap is at most 500 ms old. For example, taps at 1000 and 1300
        // pass because 1000 ≥ 800, while taps at 1000 and 1600 fail because 1000 < 1100. Before a
        // second tap, mHits[0] is 0, which passes only if uptime is under 500 ms.
        if (mHits[0] >= (SystemClock.uptimeMillis() - 500)) {
            setBossVisible();
        }

    }

    /**
     * Switches only between VISIBLE and GONE. An INVISIBLE panel is left as it is.
     */
    private void setBossVisible() {
        if (ll_boss.getVisibility() == View.VISIBLE)
            ll_boss.setVisibility(View.GONE);
        else if (ll_boss.getVisibility() == View.GONE)
            ll_boss.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the current field values as they stand, so on the package path they depend on a
     * completed fetch. Both status branches show the server's message.
     */
    private void addCart() {
        Log.d(TAG, "  addCart  PackageCode == " + PackageCode
                + "  ResCode == " + ResCode + "   packageVersion == " + this.packageVersion);
        WaitDialog.show(this);
        final String TerminalCode = SPUtil.getStringByKey(CommodityConfigureActivity.this, "TerminalCode");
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
        ApiStore apiService = retrofit.create(ApiStore.class);
        // These six values come from getIntentValue, getPackageInfo and the convertible switch.
        apiService.addCart(PackageCode, ResCode, OrderName, CommodityType, packageVersion, RemarkSatellite).enqueue(new Callback<ResultModel>() {
            @Override
            public void onResponse(Call<ResultModel> call, retrofit2.Response<ResultModel> response) {
                // A null body is treated as a failure, which clears the wait dialog and shows the
                // generic message.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response != null) {
                    WaitDialog.cancel();
                    if (response.body().getStatus() == 0) {
                        MyToast.show(CommodityConfigureActivity.this, response.body().getMsg());
                    } else {
                        MyToast.show(CommodityConfigureActivity.this, response.body().getMsg());
                    }

                }
            }

            @Override
            public void onFailure(Call<ResultModel> call, Throwable t) {
                WaitDialog.cancel();
                MyToast.show(CommodityConfigureActivity.this, String.valueOf(CommodityConfigureActivity.this.getResources().getString(R.string.request_failure)));
            }
        });

    }

    @Override
    public void onRefresh() {
        // Re-fetches using the ResCode from the launching intent (package path only).
        getCommodity(ResCode);
    }


    /**
     * Recomputes the preferential price from the typed percentage and the loaded transmission
     * price, using the same formula as getIntentValue and getCommodity.
     */
    private TextWatcher discountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Recomputes the preferential price as the user types. Clearing the field, a partial
            // number such as "." and a price not loaded yet skip the update, so the last computed
            // price stays on screen.
            if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(transmissionPrice)) {
                try {
                    CommodityConfigureActivity.this.tv_preferential_policy_price.setText(
                            String.format("%.2f", Double.valueOf(s.toString()) / 100
                                    * Double.valueOf(transmissionPrice))
                                    + " 元");
                } catch (NumberFormatException e) {
                    // the last price stays
                }
            }
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // RemarkSatellite is read only when addCart runs or the upload intent is built, so
        // toggling the switch affects later actions, not ones already sent.
        if (isChecked)
            RemarkSatellite = ConvertibleBtnContent;
        else
            RemarkSatellite = "";
    }
}
