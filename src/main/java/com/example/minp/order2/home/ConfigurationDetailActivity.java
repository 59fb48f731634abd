/*
 * Shows a configuration detail, fetched using one of three intent ids, as a two-level list whose
 * groups stay expanded, and can export it as a CSV file shared through a filtered chooser.
 * onCreate reads the ids and, when at least one is non-empty, getConfigurationDetail requests the
 * detail with a TerminalCode header. A status-0 reply fills the parallel group_list and child_list
 * through addInfoData and binds them to the adapter. The raw reply kept in dataBeanList is what
 * the export button writes: showResetNameTip sets PATH from the chosen name, exportCsv writes to
 * PATH, and sharing follows only a successful write.
 */
package com.example.minp.order2.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.minp.order2.R;
import com.example.minp.order2.adapter.ExpandConfigureDetailAdapter;
import com.example.minp.order2.model.ConfigurationDetailModel;
import com.example.minp.order2.util.ApiStore;
import com.example.minp.order2.util.CheckUtil;
import com.example.minp.order2.util.FileUtil;
import com.example.minp.order2.util.SPUtil;
import com.example.minp.order2.widget.ModifyDialog;
import com.example.minp.order2.widget.MyToast;
import com.example.minp.order2.widget.WaitDialog;
import com.example.minp.order2.util.Url;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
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
 * @Description 配置详情页面
 */

public class ConfigurationDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private ExpandableListView expand_configure_detail;
    private Button btn_export;

    /**
     * Raw data list from the last status-0 reply, which exportCsv writes instead of the copies in
     * group_list. It stays the initial empty list until such a reply arrives, and also when the
     * reply's data list is empty, because the loop never runs then.
     */
    private List<ConfigurationDetailModel.DataBean> dataBeanList = new ArrayList<>();
    /**
     * Group headers copied by addInfoData. Entry i of child_list holds the items of entry i here,
     * so both lists must be filled and cleared together for the adapter to pair them.
     */
    private List<ConfigurationDetailModel.DataBean> group_list = new ArrayList<>();
    private List<List<ConfigurationDetailModel.DataBean.ItemListBean>> child_list = new ArrayList<>();

    private String TAG = "LeicaOrder@ConfigurationDetailActivity";
    private String PackageCode;
    private String PreOrderId;
    private String ShopTrolleyId;

    /**
     * Export file path, set by the dialog's confirm handler just before exportCsv opens it;
     * exportCsv has no other source for it.
     */
    private String PATH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuration_detail);

        initView();

        getIntentValue();

        // Requests only when at least one id is non-empty, which also ensures
        // getConfigurationDetail picks a call. For example, with only PreOrderId set, the
        // all-empty test is false and its negation is true.
        if (!(TextUtils.isEmpty(PackageCode) && TextUtils.isEmpty(PreOrderId) && TextUtils.isEmpty(ShopTrolleyId))){
            getConfigurationDetail();
        }

    }

    /**
     * 初始化控件
     */
    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        expand_configure_detail = (ExpandableListView) findViewById(R.id.expand_configure_detail);
        btn_export = (Button) findViewById(R.id.btn_export);

        rl_back.setOnClickListener(this);
        btn_export.setOnClickListener(this);

        tv_title.setText(R.string.configure_detail);
    }

    /**
     * 获取配置单详情接口Id
     */
    private void getIntentValue() {
        PackageCode = getIntent().getStringExtra("PackageCode");
        PreOrderId = getIntent().getStringExtra("PreOrderId");
        ShopTrolleyId = getIntent().getStringExtra("ShopTrolleyId");

        Log.d(TAG, "getIntentValue   PackageCode == " + PackageCode + "  PreOrderId == " + PreOrderId +
                "   ShopTrolleyId == " + ShopTrolleyId);

    }

    /**
     * 获取配置详情信息
     */
    private void getConfigurationDetail() {
        WaitDialog.show(this);
        // Read once and captured by the interceptor, so every request from this client carries the
        // same TerminalCode header value.
        final String TerminalCode = SPUtil.getStringByKey(this, "TerminalCode");
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request newRequest = chain.request().newBuilder()
                                .addHeader("TerminalCode", TerminalCode)
                                .build();
                        return chain.proceed(newRequest);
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
        Call<ConfigurationDetailModel> call = null;
        // Priority is PackageCode, then PreOrderId, then ShopTrolleyId. For example, with
        // PackageCode and ShopTrolleyId both set, only configurationDetail is called.
        if (!TextUtils.isEmpty(PackageCode)){
            call = apiStore.configurationDetail(PackageCode);
        }else if (!TextUtils.isEmpty(PreOrderId)){
            call = apiStore.orderItemDetail(PreOrderId);
        }else if (!TextUtils.isEmpty(ShopTrolleyId)){
            call = apiStore.shoptrolleyDetail(ShopTrolleyId);
        }

        call.enqueue(new Callback<ConfigurationDetailModel>() {
            @Override
            public void onResponse(Call<ConfigurationDetailModel> call, retrofit2.Response<ConfigurationDetailModel> response) {
                // A missing body is routed to onFailure, which closes the wait dialog and shows
                // the generic failure text, so the status handling below can read the body.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response != null){
                    // The wait dialog closes before the status check, so it goes away in every
                    // status branch.
                    WaitDialog.cancel();
                    if (response.body().getStatus() == 0){
                        // Clearing first keeps a repeated load from appending a second copy of the
                        // groups, and keeps both lists index-aligned.
                        group_list.clear();
                        child_list.clear();
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            dataBeanList = response.body().getData();
                            addInfoData(dataBeanList.get(i),dataBeanList.get(i).getItemList());
                        }
                        if (group_list != null){

                            // The export button is shown once a status-0 reply has been bound, so
                            // an export uses dataBeanList from that reply.
                            btn_export.setVisibility(View.VISIBLE);

                            ExpandConfigureDetailAdapter expandListAdapter = new ExpandConfigureDetailAdapter(ConfigurationDetailActivity.this, group_list, child_list);

                            expand_configure_detail.setAdapter(expandListAdapter);
                            // Every group is expanded, and the listener below consumes header
                            // clicks by returning true, so tapping a header cannot collapse a
                            // group.
                            for(int i = 0; i < group_list.size( ); i++) {
                                expand_configure_detail.expandGroup(i);
                            }
                            expand_configure_detail.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                @Override
                                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                    return true;
                                }
                            });
                        }
                    }else if (response.body().getStatus() == -100){
                        // Status -100 goes to FileUtil.showTip and any other non-zero status to a
                        // toast; both show the server's message.
                        FileUtil.showTip(ConfigurationDetailActivity.this,response.body().getMsg());
                    }else {
                        MyToast.show(ConfigurationDetailActivity.this , response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<ConfigurationDetailModel> call, Throwable t) {
                WaitDialog.cancel();
                MyToast.show(ConfigurationDetailActivity.this , String.valueOf(getResources().getString(R.string.request_failure)));
            }
        });
    }

    /**
     * 添加信息
     * @param dataBean
     * @param list
     */
    private void addInfoData(ConfigurationDetailModel.DataBean dataBean ,List<ConfigurationDetailModel.DataBean.ItemListBean> list) {
        // Copies only name, type and invalid for the group, and name, code, count and invalid for
        // each item, into new beans. An empty item list still adds an empty child list, keeping
        // indexes aligned, while a null list throws.
        ConfigurationDetailModel.DataBean date = new ConfigurationDetailModel.DataBean();
        date.setName(dataBean.getName());
        date.setType(dataBean.getType());
        date.setInvalid(dataBean.getInvalid());
        group_list.add(date);

        List<ConfigurationDetailModel.DataBean.ItemListBean> itemListBeanList = new ArrayList<>();
        for (int k = 0; k < list.size(); k++) {
            ConfigurationDetailModel.DataBean.ItemListBean itemListBean = new ConfigurationDetailModel.DataBean.ItemListBean();
            itemListBean.setName(list.get(k).getName());
            itemListBean.setCode(list.get(k).getCode());
            itemListBean.setCount(list.get(k).getCount());
            itemListBean.setInvalid(list.get(k).getInvalid());
            itemListBeanList.add(itemListBean);
        }
        child_list.add(itemListBeanList);
    }

    @Override
    public void onClick(View view) {

        // A click for which CheckUtil.checkDoubleClick returns true is dropped before dispatch,
        // for both the back area and the export button.
        if (CheckUtil.checkDoubleClick()){
            return;
        }

        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_export:
                //导出文件
                showResetNameTip();
                break;
        }
    }

    /**
     * 弹出文件重命名提醒框
     */
    private void showResetNameTip(){
        final ModifyDialog modifyDialog = new ModifyDialog(this, R.style.MyDialog);
        modifyDialog.setFlag(1);
        modifyDialog.setTitle(getResources().getString(R.string.export_reset_name));
        // The preset text is orderDetail, the same name used below when the entered name is empty.
        modifyDialog.setMessage("orderDetail");
        modifyDialog.setYesOnclickListener(getResources().getString(R.string.export), new ModifyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                modifyDialog.dismiss();
                if (!TextUtils.isEmpty(modifyDialog.getModity())){
                    // The file goes under the app's external Pictures files directory with .csv
                    // appended. For example, entering spec gives .../spec.csv, and an empty entry
                    // gives .../orderDetail.csv.
                    PATH =  ConfigurationDetailActivity.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/" + modifyDialog.getModity() + ".csv";
                } else {
                    PATH =  ConfigurationDetailActivity.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/" + "orderDetail" + ".csv";
                }

                Log.d(TAG, "   modifyDialog == " + modifyDialog.getModity());

                //导出文件，成功后分享
                if (exportCsv(dataBeanList)){

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    File exportFile = new File(PATH);
                    intent.setType("*/*");
                    // getUriForFile throws if this authority or the file's directory is not
                    // configured for a FileProvider. The same Uri is attached to every targeted
                    // intent.
                    Uri path = FileProvider.getUriForFile(ConfigurationDetailActivity.this, "com.example.minp.order2.fileProvider", exportFile);

                    // The query intent has only an action and a type, so it lists every activity
                    // that accepts ACTION_SEND for any type.
                    List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);

                    if (!resInfo.isEmpty()) {

                        List<Intent> targetedShareIntents = new ArrayList<Intent>();

                        for (ResolveInfo info : resInfo) {
                            Intent targeted = new Intent(Intent.ACTION_SEND);
                            targeted.setType("*/*");

                            ActivityInfo activityInfo = info.activityInfo;

                            targeted.putExtra(Intent.EXTRA_STREAM,path);
                            targeted.setPackage(activityInfo.packageName);
                            targeted.setClassName(activityInfo.packageName, info.activityInfo.name);


                            PackageManager packageManager = getApplicationContext().getPackageManager();
                            // Keeps only targets whose app label contains one of the three literal
                            // strings. contains is case-sensitive, so the lowercase and uppercase
                            // forms are checked separately.
                            if (info.activityInfo.applicationInfo.loadLabel(packageManager).toString().contains("微信") || info.activityInfo.applicationInfo.loadLabel(packageManager).toString().contains("qq") || info.activityInfo.applicationInfo.loadLabel(packageManager).toString().contains("QQ")) {
                                targetedShareIntents.add(targeted);
                            }

                        }

                        // When no target matches, the handler returns without any message,
                        // although the CSV file has already been written.
                        if(targetedShareIntents.size() == 0){
                            return;
                        }
                        // The first kept intent becomes the chooser's main intent and is removed
                        // so it is not listed twice; the rest go into EXTRA_INITIAL_INTENTS. For
                        // example, three matches give one main intent and two initial ones.
                        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "选择分享");

                        if (chooserIntent == null) {
                            return;
                        }

                        // 添加其他意图
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                                targetedShareIntents.toArray(new Parcelable[]{}));

                        try {
                            // A failure to launch the chooser is only logged.
                            startActivity(chooserIntent);
                        } catch (Exception e) {
                            Log.d(TAG, "  Exception  e == " + e);
                        }

                    }

                } else {
                    // Shown when exportCsv returns false; no share is attempted then.
                    MyToast.show(ConfigurationDetailActivity.this,"导出失败");
                }
            }
        });
        modifyDialog.show();
    }

    /**
     * 导出表格
     **/
    private boolean exportCsv(List<ConfigurationDetailModel.DataBean> dataBeanList) {
        //定义文件保存的路径

        File file = new File(PATH);
        FileOutputStream out = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // FileOutputStream without append truncates any existing file at PATH, so a repeated
            // export with the same name overwrites it.
            out = new FileOutputStream(file);
            osw = new OutputStreamWriter(out, "UTF-8");
            // These three bytes are written to osw before bw wraps it, so they precede every row
            // in the file.
            osw.write(new String(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}));
            bw = new BufferedWriter(osw);
            // A null list yields a file holding only the leading bytes, and the method still
            // returns true.
            if (dataBeanList != null){
                for (int i = 0; i < dataBeanList.size(); i++) {
                    // Each group is one line with its "name", then one line per item as
                    // code,"name",count, every line ending in CRLF. For example, code A1, name X,
                    // count 2 gives the line A1,"X",2. The quotes keep a comma inside a name in
                    // one cell, and a quote inside a name is doubled. A null name or count is
                    // written as the text null.
                    bw.append("\"").append((dataBeanList.get(i).getName() + "").replace("\"", "\"\"")).append("\"").append("\r\n");
                    // A null item list throws here. The finally block still closes the writers, so
                    // rows written so far may remain in the file, and the method returns false.
                    for (int j = 0; j < dataBeanList.get(i).getItemList().size(); j++) {
                        //追加文件内容
                        bw.append(dataBeanList.get(i).getItemList().get(j).getCode()).append(",").append("\"").append((dataBeanList.get(i).getItemList().get(j).getName()+"").replace("\"", "\"\"")).append("\"").append(",").append(dataBeanList.get(i).getItemList().get(j).getCount()+"").append("\r\n");
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including an encoding or null-pointer failure in the loop, yields
            // false, which the caller turns into the failure toast.
            Log.d(TAG, "Exception   e == " + e.toString());
            return false;
        } finally {
            //关闭文件流
            if (bw != null) {
                // Closing bw first flushes its buffer through osw to out, so until then the rows
                // may not be in the file. Close errors are only printed, and the method still
                // returns true after a successful write loop.
                try {
                    bw.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (osw != null) {
                try {
                    osw.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return true;
    }

}
