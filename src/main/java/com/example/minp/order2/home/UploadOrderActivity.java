/*
 * Lets the user confirm and submit one order. The unit price, content id and order type come from
 * the launching Intent, and the default contact is loaded from the server. The user can change the
 * quantity, the contact and an 11-character partner number before the order is posted. onCreate
 * must run getIntentValue before initView, because view setup reads the price and type, and
 * getDefault runs last. Count, priceAll and CustomerId are shared fields: the click handlers,
 * onActivityResult and the contact callback update them, and uploadOrder sends them, each call
 * through a client that adds a TerminalCode header read from SPUtil.
 */
package com.example.minp.order2.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.minp.order2.R;
import com.example.minp.order2.model.ResultModel;
import com.example.minp.order2.model.UserInfoModel;
import com.example.minp.order2.my.CompanyListActivity;
import com.example.minp.order2.my.UserInfoActivity;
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
 * Acts as its own click and focus listener, so onClick and onFocusChange both dispatch on the view
 * id.
 */
public class UploadOrderActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private RelativeLayout rl_address;
    private RelativeLayout rl_num;
    private RelativeLayout rl_remark;
    private ImageView img_address;
    private TextView tv_receiving_address;
    private TextView tv_view_shipping_address;
    private TextView tv_name;
    private TextView tv_mobile;
    private TextView tv_company;
    private TextView tv_guidance_price;
    private TextView tv_num;
    private EditText et_cooperative_partner;
    private EditText et_remark;
    private TextView tv_reduce;
    private TextView tv_add;
    private TextView tv_price_all;
    private Button btn_upload_order;
    /**
     * Unit price string from the Intent; it is parsed with Double.valueOf for every total, which
     * throws if it is not a number.
     */
    private String guidancePrice;
    /**
     * Total formatted to two decimals, recomputed as guidancePrice times Count whenever the
     * quantity changes and sent as the order price.
     */
    private String priceAll;
    /**
     * Stays empty unless the order type is DirectPurchasePG.
     */
    private String RemarkSatellite = "";
    /**
     * Quantity sent with the order; starts at 1, follows the number shown in tv_num, and is set to
     * 0 for ShopTrolley.
     */
    private int  Count = 1;
    private String ContentId;
    private String cooperativePartner;
    /**
     * Contact id from the default-contact request or the contact picker; it stays 0 until either
     * one supplies a value.
     */
    private int CustomerId;
    /**
     * Order type from the Intent; ShopTrolley and DirectPurchasePG change both the form and what
     * is sent.
     */
    private String Type;
    /**
     * Sent with the order as received, except that ShopTrolley clears it to an empty string.
     */
    private String packageVersion;
    private String TAG="ShopOrder@UploadOrderActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_order);

        // Intent values are read first because initView formats them into the price labels and
        // decides the layout from Type.
        getIntentValue();
        initView();

        // Runs after initView so the contact views it fills already exist.
        getDefault();
    }

    private void getIntentValue() {
        guidancePrice = getIntent().getStringExtra("guidancePrice");
        ContentId = getIntent().getStringExtra("ContentId");
        Type = getIntent().getStringExtra("Type");
        packageVersion = getIntent().getStringExtra("packageVersion");
        cooperativePartner = SPUtil.getStringByKey(this,"cooperativePartner");
        // For DirectPurchasePG the remark comes from the Intent extra, which is null if that extra
        // is absent; every other type keeps the empty default.
        if(!TextUtils.isEmpty(Type)) {
            if (Type.equals("DirectPurchasePG")) {
                RemarkSatellite = getIntent().getStringExtra("RemarkSatellite");
            }
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_num = (RelativeLayout) findViewById(R.id.rl_num);
        rl_remark = (RelativeLayout) findViewById(R.id.rl_remark);
        img_address = (ImageView) findViewById(R.id.img_address);
        tv_receiving_address = (TextView) findViewById(R.id.tv_receiving_address);
        tv_view_shipping_address = (TextView) findViewById(R.id.tv_view_shipping_address);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_guidance_price = (TextView) findViewById(R.id.tv_guidance_price);
        et_cooperative_partner = (EditText) findViewById(R.id.et_cooperative_partner);
        btn_upload_order = (Button) findViewById(R.id.btn_upload_order);
        tv_reduce = (TextView) findViewById(R.id.tv_reduce);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_price_all = (TextView) findViewById(R.id.tv_price_all);
        et_remark = (EditText) findViewById(R.id.et_remark);

        rl_back.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        btn_upload_order.setOnClickListener(this);
        tv_reduce.setOnClickListener(this);
        tv_add.setOnClickListener(this);

        et_cooperative_partner.setOnFocusChangeListener(this);


        tv_title.setText(R.string.upload_order);
        if(!TextUtils.isEmpty(guidancePrice)) {
            tv_guidance_price.setText(guidancePrice + "元 （单价）");
            // Example: guidancePrice "12.5" with the starting Count of 1 gives priceAll "12.50".
            priceAll = String.format("%.2f",Double.valueOf(guidancePrice) * Count);
        }
        // Cart orders hide quantity and remark and send Count 0 with an empty packageVersion.
        // priceAll was already computed with Count 1 above, so for carts it stays one unit price.
        if(!TextUtils.isEmpty(Type) && Type.equals("ShopTrolley")){
            rl_num.setVisibility(View.GONE);
            rl_remark.setVisibility(View.GONE);
            Count = 0;
            packageVersion = "";
        }else{
            rl_num.setVisibility(View.VISIBLE);
            rl_remark.setVisibility(View.VISIBLE);
            tv_price_all.setText("总价：￥" + priceAll);
        }
        // Pre-fills the partner number that the last successful upload saved under the same key.
        if (!TextUtils.isEmpty(cooperativePartner)) {
            et_cooperative_partner.setText(cooperativePartner);
        }
        Log.d(TAG," upLoadOrder   priceAll == "+priceAll+"    Count == "+Count);
    }

    private void getDefault() {

        // The wait dialog is cancelled in both callbacks, including the null-body path that is
        // routed to onFailure.
        WaitDialog.show(this);
        // Read once here and captured by the interceptor, so every request from this client
        // carries the value current at this call.
        final String TerminalCode = SPUtil.getStringByKey(this,"TerminalCode");
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                                    .addInterceptor(new Interceptor() {
                                        @Override
                                        public Response intercept(Chain chain) throws IOException {
                                            Request request = chain.request().newBuilder()
                                                    .addHeader("TerminalCode", TerminalCode)
                                                    .build();
                                            return chain.proceed(request);
                                        }
                                    })
                                    .retryOnConnectionFailure(true)
                                    .build();
        //步骤1：创建一个Retrofit对象,并添加拦截器
        Retrofit retrofit = new Retrofit.Builder()
                            .client(okHttpClient)
                            .baseUrl(Url.BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
        //步骤2：创建 网络请求接口的实例
        ApiStore apiStore = retrofit.create(ApiStore.class);
        //对 发送请求 进行封装
        Call<UserInfoModel>call = apiStore.userInfoDefult();
        //步骤3:发送网络请求(异步)
        call.enqueue(new Callback<UserInfoModel>() {
            //请求成功时回调
            @Override
            public void onResponse(Call<UserInfoModel> call, retrofit2.Response<UserInfoModel> response) {
                // Retrofit gives no body for a non-2xx reply, so such replies are passed to
                // onFailure and show the same failure toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                //请求处理,输出结果
                if (response != null) {
                    WaitDialog.cancel();
                    // Status 0 fills the contact and swaps the placeholder address texts for the
                    // contact views. Status -100 shows FileUtil's tip, and any other status only
                    // closes the wait dialog.
                    if (response.body().getStatus() == 0) {
                        CustomerId = response.body().getData().getId();
                        tv_name.setText(response.body().getData().getName());
                        tv_mobile.setText(response.body().getData().getPhoneNumber());
                        tv_company.setText(response.body().getData().getCompanyName());

                        img_address.setVisibility(View.VISIBLE);
                        tv_name.setVisibility(View.VISIBLE);
                        tv_mobile.setVisibility(View.VISIBLE);
                        tv_company.setVisibility(View.VISIBLE);
                        tv_receiving_address.setVisibility(View.GONE);
                        tv_view_shipping_address.setVisibility(View.GONE);

                    }else if(response.body().getStatus() == -100){
                        FileUtil.showTip(UploadOrderActivity.this, response.body().getMsg());
                    }
                }
            }

            //请求失败时候的回调
            @Override
            public void onFailure(Call<UserInfoModel> call, Throwable throwable) {
                WaitDialog.cancel();
                MyToast.show(UploadOrderActivity.this, getResources().getString(R.string.request_failure));

            }
        });
    }

    @Override
    public void onClick(View v) {
        // A click that CheckUtil reports as a repeat is dropped before any branch runs.
        if (CheckUtil.checkDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_address:
                Intent intent = new Intent(this, UserInfoActivity.class);
                intent.putExtra("UploadOrder",  "UploadOrder");
                // Paired with SELECT_ADDRESS_RESULT in onActivityResult. Any other
                // result leaves the current contact unchanged.
                startActivityForResult(intent, JudgeUtil.SELECT_ADDRESS);
                break;
            case R.id.tv_reduce:
                // The shown number drives Count, and 1 is the lower bound. Example: tv_num "2"
                // with guidancePrice "10" becomes "1", Count 1 and priceAll "10.00".
                if (Integer.valueOf(tv_num.getText().toString()) > 1){

                    tv_num.setText(String.valueOf(Integer.valueOf(tv_num.getText().toString()) - 1));
                    Count = Integer.parseInt(tv_num.getText().toString());
                    priceAll = String.format("%.2f",Double.valueOf(guidancePrice) * Count);
                    tv_price_all.setText("总价：￥" + priceAll);

                }else{
                    Toast.makeText(this, "不能再减少了哦", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_add:
                // There is no upper bound; each tap adds one and recomputes the total, so going
                // from 2 to 3 at "10" gives "30.00".
                tv_num.setText(String.valueOf(Integer.valueOf(tv_num.getText().toString()) + 1));
                Count = Integer.parseInt(tv_num.getText().toString());
                priceAll = String.format("%.2f",Double.valueOf(guidancePrice) * Count);
                tv_price_all.setText("总价：￥" + priceAll);
                Log.d(TAG," upLoadOrder   priceAll == "+priceAll+"    Count == "+Count);
                break;
            case R.id.btn_upload_order:

                // Checks run in order. First the partner number must be exactly 11 characters.
                // Then a contact name must be showing, which getDefault or onActivityResult
                // supplies. Only then is the keyboard hidden and the order sent.
                if (TextUtils.isEmpty(et_cooperative_partner.getText().toString()) || et_cooperative_partner.getText().toString().length() !=11){

                    MyToast.show(this, getResources().getString(R.string.mobile_error));

                }else if(TextUtils.isEmpty(String.valueOf(CustomerId)) || TextUtils.isEmpty(tv_name.getText().toString())){
                    MyToast.show(this, getResources().getString(R.string.info_null));

                }else{
                    // Closes the keyboard before uploadOrder puts up its wait dialog.
                    shutUpSoftKeyBoard();
                    uploadOrder();
                }
                break;
            default:
                break;
        }
    }

    private void shutUpSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard closes whichever field in this
        // window holds focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    private void uploadOrder() {
        // Shown here and cancelled in each callback, including the null-body path.
        WaitDialog.show(this);
        Log.d(TAG," upLoadOrder   priceAll == "+priceAll+"    Count == "+Count+" CustomerId" + String.valueOf(CustomerId)+ "   et_remark == " + et_remark.getText().toString()+ "    RemarkSatellite == " + RemarkSatellite);

        // Builds the same TerminalCode client as getDefault. The request sends the shared fields
        // as they are at this moment: priceAll and Count from the last quantity change, or one
        // unit price and 0 for ShopTrolley. It also sends the partner text, CustomerId as a
        // string, the remark, packageVersion and RemarkSatellite.
        final String TerminalCode = SPUtil.getStringByKey(this,"TerminalCode");
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder()
                                .addHeader("TerminalCode", TerminalCode)
                                .build();

                        return chain.proceed(request);
                    }
                })
                .retryOnConnectionFailure(true)
                .build();

        //步骤1：创建一个Retrofit对象,并添加拦截器
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //步骤2：创建 网络请求接口的实例
        ApiStore apiStore = retrofit.create(ApiStore.class);
        //对 发送请求 进行封装
        Call<ResultModel> call = apiStore.uploadOrder(ContentId,Type,priceAll,et_cooperative_partner.getText().toString(),String.valueOf(CustomerId),Count,et_remark.getText().toString(),packageVersion,RemarkSatellite);

        //步骤3:发送网络请求(异步)
        call.enqueue(new Callback<ResultModel>() {
            //请求成功时回调
            @Override
            public void onResponse(Call<ResultModel> call, retrofit2.Response<ResultModel> response) {
                // A null body is handled the same way as a network failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                //请求处理,输出结果
                if (response != null) {
                    WaitDialog.cancel();
                    // The partner number is stored only after a successful upload. CART_UPDATE_OK
                    // tells the calling screen that the order went through.
                    if(response.body().getStatus() == 0){
                        MyToast.show(UploadOrderActivity.this,response.body().getMsg());
                        SPUtil.putStringContent(UploadOrderActivity.this,"cooperativePartner",et_cooperative_partner.getText().toString());
                        setResult(JudgeUtil.CART_UPDATE_OK);
                        finish();
                    }else if(response.body().getStatus()==3){
                        // Status 3 opens a dialog offering to go to CompanyListActivity. Status
                        // -100 uses FileUtil's tip, and any other status shows the server message
                        // while this screen stays open for another try.
                        showTip(response.body().getMsg());

                    } else if(response.body().getStatus() == -100){
                        FileUtil.showTip(UploadOrderActivity.this, response.body().getMsg());
                    }else{
                        MyToast.show(UploadOrderActivity.this,response.body().getMsg());
                    }
                }
            }
            //请求失败时候的回调
            @Override
            public void onFailure(Call<ResultModel> call, Throwable throwable) {
                WaitDialog.cancel();
                MyToast.show(UploadOrderActivity.this, getResources().getString(R.string.request_failure));
            }
        });

    }

    private void showTip (String msg){
        // The yes button dismisses the dialog and starts CompanyListActivity without finishing
        // this screen, so the user comes back here to submit again. The no button only dismisses.
        final TipDialog tipDialog  = new TipDialog(this,R.style.MyDialog);
        tipDialog.setMessage(msg);
        tipDialog.setYesOnclickListener( "去补充", new TipDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                Intent intent = new Intent(UploadOrderActivity.this,CompanyListActivity.class);
                tipDialog.dismiss();
                startActivity(intent);
            }
        });
        tipDialog.setNoOnclickListener( "取消", new TipDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a SELECT_ADDRESS request answered with SELECT_ADDRESS_RESULT replaces the contact;
        // any other pair leaves the fields as they were.
        if (requestCode == JudgeUtil.SELECT_ADDRESS && resultCode == JudgeUtil.SELECT_ADDRESS_RESULT){

            // Falls back to 0 when the picker sends no CustomerId extra.
            CustomerId = data.getIntExtra("CustomerId", 0);
            tv_name.setText(data.getStringExtra("name"));
            tv_mobile.setText(data.getStringExtra("mobile"));
            tv_company.setText(data.getStringExtra("company"));

            // Same view switch as a successful getDefault: the contact block replaces the
            // placeholder address texts.
            img_address.setVisibility(View.VISIBLE);
            tv_name.setVisibility(View.VISIBLE);
            tv_mobile.setVisibility(View.VISIBLE);
            tv_company.setVisibility(View.VISIBLE);
            tv_receiving_address.setVisibility(View.GONE);
            tv_view_shipping_address.setVisibility(View.GONE);
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){
            case R.id.et_cooperative_partner:

                // Only warns when focus leaves a partner number that is not 11 characters long;
                // the same check in onClick is what actually stops the upload.
                if(!hasFocus && et_cooperative_partner.getText().toString().length() != 11){
                    MyToast.show(UploadOrderActivity.this, getResources().getString(R.string.mobile_error));
                }
                break;

            default:
                break;
        }
    }
}
