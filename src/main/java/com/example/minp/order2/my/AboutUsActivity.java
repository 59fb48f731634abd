/*
 * Shows the static about-us screen: onCreate inflates the layout, then initView binds the back row
 * and the title, and the activity itself handles clicks, closing the screen when the back row is
 * tapped.
 */
package com.example.minp.order2.my;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.minp.order2.R;
import com.example.minp.order2.util.CheckUtil;

public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG="LeicaOrder@AboutUsActivity";

    private RelativeLayout rl_back;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        tv_title = findViewById(R.id.tv_title);

        rl_back.setOnClickListener(this);
        tv_title.setText(R.string.about_us);
    }

    @Override
    public void onClick(View v) {
        // Any click is dropped when CheckUtil.checkDoubleClick() returns true, before the view id
        // is looked at.
        if (CheckUtil.checkDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }
}
