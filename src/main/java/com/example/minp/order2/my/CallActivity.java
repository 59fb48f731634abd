/*
 * Shows the service contact channels and lets the user act on them. onCreate sets a black status
 * bar, drops the title bar and binds the rows. contact() then fetches the phone, SMS, mailbox and
 * website values asynchronously and writes them into the text views. Those text views are the
 * shared state: onClick reads their current text, so a tap before the reply arrives uses whatever
 * the layout shows. Phone, SMS and email taps go through a confirm dialog in showTip, which
 * launches the matching system intent; the web tap opens HtmlDetailActivity directly.
 */
package com.example.minp.order2.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.minp.order2.R;
import com.example.minp.order2.home.HtmlDetailActivity;
import com.example.minp.order2.model.ContactModel;
import com.example.minp.order2.util.ApiStore;
import com.example.minp.order2.util.CheckUtil;
import com.example.minp.order2.util.FileUtil;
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

public class CallActivity extends Activity implements View.OnClickListener {

    private String TAG="LeicaOrder@CallActivity";

    /**
     * Each row pairs with the text view of the same suffix; the row takes the tap and the text
     * view holds the value that is used.
     */
    private RelativeLayout rl_back, rl_phone, rl_message, rl_email, rl_web;
    private TextView tv_title, tv_phone, tv_message, tv_email, tv_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatusBarBackground();
        //去除白色标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view is set only after requestWindowFeature, because Android rejects window
        // feature requests once content has been added.
        setContentView(R.layout.activity_call);
        initView();
        contact();
    }

    public void changeStatusBarBackground() {
        Window window = getWindow();
        window.setStatusBarColor(Color.parseColor("#000000"));  //通知栏背景为黑色
    }

    public void initView() {
        rl_back=findViewById(R.id.rl_back);
        rl_phone = findViewById(R.id.rl_phone);
        rl_message = findViewById(R.id.rl_message);
        rl_email = findViewById(R.id.rl_email);
        rl_web = findViewById(R.id.rl_web);
        tv_title=findViewById(R.id.tv_title);
        tv_phone = findViewById(R.id.tv_phone);
        tv_message = findViewById(R.id.tv_message);
        tv_email = findViewById(R.id.tv_email);
        tv_web = findViewById(R.id.tv_web);

        rl_back.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_email.setOnClickListener(this);
        rl_message.setOnClickListener(this);
        rl_web.setOnClickListener(this);

        tv_title.setText(R.string.contact);
    }

    /**
     * Builds a fresh OkHttp client and Retrofit instance on every call, shows the wait dialog, and
     * enqueues the request so the callbacks run later on the main thread.
     */
    private void contact(){
        WaitDialog.show(this);

        // Read once here and captured by the interceptor, so every request made through this
        // client sends the value stored at this moment.
        final String TerminalCode = SPUtil.getStringByKey(CallActivity.this,"TerminalCode");

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        Request request = original.newBuilder()
                                .addHeader("TerminalCode", TerminalCode)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .retryOnConnectionFailure(true) //设置请求失败后会尝试重新连接
                .build();

        Retrofit retrofit=new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiStore apiStore=retrofit.create(ApiStore.class);

        Call<ContactModel> call=apiStore.contact();
        call.enqueue(new Callback<ContactModel>() {
            @Override
            public void onResponse(Call<ContactModel> call, retrofit2.Response<ContactModel> response) {
                // A missing body covers both error HTTP statuses and empty replies; both are
                // routed to onFailure, so the dialog closes and the generic failure toast shows.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response!=null) {
                    // The wait dialog closes before the status is examined, so every status branch
                    // leaves it dismissed.
                    WaitDialog.cancel();
                    // Status 0 fills the four text views; -100 shows the server message through
                    // FileUtil.showTip; any other status shows that message as a toast.
                    if (response.body().getStatus()==0) {
                        tv_phone.setText(response.body().getData().getServiceTel());
                        tv_message.setText(response.body().getData().getSMSPlatform());
                        tv_email.setText(response.body().getData().getServiceMailbox());
                        tv_web.setText(response.body().getData().getOfficialWebsite());

                    }else if (response.body().getStatus()==-100) {
                        FileUtil.showTip(CallActivity.this, response.body().getMsg());
                    }
                    else {
                        MyToast.show(CallActivity.this, response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<ContactModel> call, Throwable t) {
                WaitDialog.cancel();
                // Shows the localized request_failure string instead of the throwable's details.
                MyToast.show(CallActivity.this, String.valueOf(getResources().getString(R.string.request_failure)));
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (CheckUtil.checkDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_phone:
                // Passes the kind key and the number or address currently displayed; showTip
                // matches the key by exact string.
                showTip("phone",tv_phone.getText().toString());
                break;
            case R.id.rl_message:
                showTip("message",tv_message.getText().toString());
                break;
            case R.id.rl_email:
                showTip("email",tv_email.getText().toString());
                break;
            case R.id.rl_web:
                // The website text becomes the HtmlUrl extra and the localized call_web_title
                // string becomes the Name extra; this row shows no confirmation dialog.
                Intent intent = new Intent(this, HtmlDetailActivity.class);
                intent.putExtra("HtmlUrl", tv_web.getText().toString());
                intent.putExtra("Name", getResources().getString(R.string.call_web_title));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * tip must be "phone", "message" or "email"; any other value leaves the dialog's default
     * message and makes the confirm button only dismiss it. Both listeners dismiss the dialog
     * before acting.
     */
    private void showTip(final String tip, final String content) {
        final TipDialog tipDialog = new TipDialog(this, R.style.MyDialog);
        if (tip.equals("phone")) {
            tipDialog.setMessage("确认拨打电话吗？");
        }
        else if (tip.equals("message")) {
            tipDialog.setMessage("确认发送信息吗？");
        }
        else if (tip.equals("email")) {
            tipDialog.setMessage("确认发送邮件吗？");
        }
        tipDialog.setYesOnclickListener("确定", new TipDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                tipDialog.dismiss();
                if (tip.equals("phone")) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so the user still confirms it there.
                    Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + content));
                    startActivity(intent);
                }
                else if (tip.equals("message")) {
                    // The smsto scheme with ACTION_SENDTO targets messaging apps, with content as
                    // the recipient.
                    Uri uri = Uri.parse("smsto:"+content);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(intent);
                }
                else if (tip.equals("email")) {
                    // ACTION_SENDTO with a mailto URI limits the choice to mail apps, with content
                    // as the recipient address.
                    Intent data=new Intent(Intent.ACTION_SENDTO);
                    data.setData(Uri.parse("mailto:"+content));
                    startActivity(data);
                }
            }
        });
        tipDialog.setNoOnclickListener("取消", new TipDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                tipDialog.dismiss();
            }
        });
        // Back presses and outside taps do not close the dialog; only the two buttons do.
        tipDialog.setCancelable(false);
        tipDialog.show();
    }

}
