/*
 * Shows a web page whose URL and title come from the launching intent's "HtmlUrl" and "Name"
 * extras, with a progress bar that follows page loading. onCreate reads the extras first, because
 * initView writes Name into the title and setWeb loads HtmlUrl into the web view that initView
 * binds.
 */
package com.example.minp.order2.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.minp.order2.R;

public class HtmlDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "ShopOrder@" + HtmlDetailActivity.class.getSimpleName();
    private RelativeLayout rl_back;
    private TextView tv_title;
    private ProgressBar progress_bar;
    private WebView myWebView;
    private String Name;
    private String HtmlUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_detail);
        // Must precede initView, which uses Name.
        getIntentValue();
        initView();
        setWeb();
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        tv_title = findViewById(R.id.tv_title);
        progress_bar = findViewById(R.id.progress_bar);
        myWebView = findViewById(R.id.wv);
        rl_back.setOnClickListener(this);
        // Concatenating with "" turns a missing Name extra into the text "null".
        tv_title.setText(""+Name);
    }

    private void getIntentValue() {
        //初始化变量
        HtmlUrl = getIntent().getStringExtra("HtmlUrl");
        Name = getIntent().getStringExtra("Name");
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void setWeb() {
        WebSettings webSettings = myWebView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不加载缓存内容
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        myWebView.loadUrl(HtmlUrl);//加载需要显示的网页
        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {//监听页面加载
                // For example, 40 shows the bar at 40 and 100 hides it; any later value below 100
                // shows it again.
                if (newProgress == 100) {
                    progress_bar.setVisibility(View.GONE);
                } else {
                    progress_bar.setVisibility(View.VISIBLE);
                    progress_bar.setProgress(newProgress);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back area simply closes this screen.
        if (v.getId() == R.id.rl_back) {
            finish();
        }
    }
}
