/*
 * onCreate reads the boss flag and starting tab, binds the tab bar, rebinds fragments restored by
 * tag, selects the tab, then starts an update check and the privacy consent flow. Tab index is 0
 * home, 1 cart, 2 order, 3 my. Each selection hides every created fragment with a false visibility
 * hint, then adds or shows the chosen one with a true hint, all in one transaction. Tab 2 uses
 * OrderBossFragment or OrderFragment depending on isBoss. Pressing back twice within two seconds
 * ends the process.
 */
package com.example.minp.order2.home;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.minp.order2.R;
import com.example.minp.order2.cart.CartFragment;
import com.example.minp.order2.my.MyFragment;
import com.example.minp.order2.order.OrderBossFragment;
import com.example.minp.order2.order.OrderFragment;
import com.example.minp.order2.util.SPUtil;
import com.example.minp.order2.version.UpdateManager;
import com.example.minp.order2.widget.MyToast;
import com.example.minp.order2.widget.PrivacyDialog;
import com.example.minp.order2.widget.TipDialog;

/**
 * Bottom-tab host. Each tab's fragment is created on first selection, then kept and toggled with
 * hide/show inside lay_frame. A recreated activity takes up the fragments restored from its saved
 * state, found by their tags.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "ShopOrder@" + MainActivity.class.getSimpleName();
    private HomeFragment homeFragment;//首页
    private CartFragment cartFragment;//购物车页
    private OrderBossFragment orderBossFragment;//老板订单页
    private OrderFragment orderFragment;//非老板用户订单页
    private MyFragment myFragment;//我的页面
    private FragmentTransaction transaction;
    private RelativeLayout rl_home, rl_cart, rl_order, rl_my;
    private ImageView img_home, img_cart, img_order, img_my;
    private TextView tv_home, tv_cart, tv_order, tv_my;
    /**
     * Static, so shared by all instances, but overwritten from the intent's "flag" extra (default
     * 0) on every onCreate before use.
     */
    private static int flag;
    /**
     * Read once per onCreate; decides which order fragment tab 2 creates and shows.
     */
    private boolean isBoss;
    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    private long exitTime = 0;
    private boolean isPrivacyTip = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before setSelected, which needs flag and isBoss, as must initView, whose views
        // setSelected colors.
        getIntentValue();
        initView();
        // These tags must match those passed to transaction.add in setSelected, or a recreated
        // activity would add duplicate fragments.
        homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home");
        cartFragment = (CartFragment) getSupportFragmentManager().findFragmentByTag("cart");
        orderBossFragment = (OrderBossFragment) getSupportFragmentManager().findFragmentByTag("orderBoss");
        orderFragment = (OrderFragment) getSupportFragmentManager().findFragmentByTag("order");
        myFragment = (MyFragment) getSupportFragmentManager().findFragmentByTag("my");
        // resetImg is not called here, so only the selected tab is turned red and the others keep
        // their layout colors.
        setSelected(flag);
        new UpdateManager(this).checkUpdate();
        showIsPrivacyTip();
    }



    private void getIntentValue() {
        isBoss = SPUtil.getBooleanByKey(this, "isBoss");
        flag = getIntent().getIntExtra("flag", 0);

    }

    private void initView() {
        rl_home = findViewById(R.id.rl_home);
        rl_cart = findViewById(R.id.rl_cart);
        rl_order = findViewById(R.id.rl_order);
        rl_my = findViewById(R.id.rl_my);
        img_home = findViewById(R.id.img_home);
        img_cart = findViewById(R.id.img_cart);
        img_order = findViewById(R.id.img_order);
        img_my = findViewById(R.id.img_my);
        tv_home = findViewById(R.id.tv_home);
        tv_cart = findViewById(R.id.tv_cart);
        tv_order = findViewById(R.id.tv_order);
        tv_my = findViewById(R.id.tv_my);
        rl_home.setOnClickListener(this);
        rl_cart.setOnClickListener(this);
        rl_order.setOnClickListener(this);
        rl_my.setOnClickListener(this);
    }


    /**
     * The dialog appears on each onCreate until the user agrees, which stores "isPrivacyTip" as
     * true; it cannot be cancelled, so a choice is required.
     */
    private void showIsPrivacyTip() {
        isPrivacyTip = SPUtil.getBooleanByKey(this, "isPrivacyTip");
        if (!isPrivacyTip) {
            final PrivacyDialog privacyDialog = new PrivacyDialog(this, R.style.MyDialog);
            privacyDialog.setYesOnclickListener("同意", new PrivacyDialog.onYesOnclickListener() {
                @Override
                public void onYesOnclick() {
                    privacyDialog.dismiss();
                    SPUtil.putBooleanContent(MainActivity.this, "isPrivacyTip", true);
                }
            });
            // Declining opens a second tip dialog instead of closing this one.
            privacyDialog.setNoOnclickListener("不同意", new PrivacyDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    showIsPrivacyTipNo();
                }
            });
            privacyDialog.setCancelable(false);
            privacyDialog.show();
        }
    }

    /**
     * "同意" here only closes the tip and saves nothing; "不同意并退出APP" closes it and finishes this
     * activity. Neither answer is stored, so the privacy prompt is shown again on the next
     * onCreate.
     */
    private void showIsPrivacyTipNo() {
        final TipDialog tipDialog = new TipDialog(this, R.style.MyDialog);
        tipDialog.setMessage(getResources().getString(R.string.privacy_tips));
        tipDialog.setYesOnclickListener("同意", new TipDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                tipDialog.dismiss();
            }
        });
        tipDialog.setNoOnclickListener("不同意并退出APP", new TipDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                tipDialog.dismiss();
                finish();
            }
        });
        tipDialog.setCancelable(false);
        tipDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Grays every tab first; setSelected then colors only the chosen one red.
        resetImg();
        switch (v.getId()) {
            case R.id.rl_cart:
                flag = 1;
                setSelected(flag);
                break;
            case R.id.rl_home:
                flag = 0;
                setSelected(flag);
                break;
            case R.id.rl_my:
                flag = 3;
                setSelected(flag);
                break;
            case R.id.rl_order:
                flag = 2;
                setSelected(flag);
                break;
        }
    }

    /**
     * Example: i = 2 with isBoss false hides all created fragments, adds a new OrderFragment
     * tagged "order" the first time or shows the existing one with a true hint, colors the order
     * tab red, then commits.
     */
    private void setSelected(int i) {
        transaction = getSupportFragmentManager().beginTransaction();
        hideTransaction(transaction);
        switch (i) {
            case 0:
                // A newly added fragment gets no true hint; HomeFragment does its first load in
                // onCreateView instead.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.lay_frame, homeFragment, "home");
                } else {
                    transaction.show(homeFragment);
                    // For HomeFragment this true hint reloads its list, because its view already
                    // exists, so each return to the home tab refetches.
                    homeFragment.setUserVisibleHint(true);
                }
                img_home.setColorFilter(getResources().getColor(R.color.red));
                tv_home.setTextColor(getResources().getColor(R.color.red));
                break;
            case 1:
                if (cartFragment == null) {
                    cartFragment = new CartFragment();
                    transaction.add(R.id.lay_frame, cartFragment, "cart");
                } else {
                    transaction.show(cartFragment);
                    cartFragment.setUserVisibleHint(true);
                }
                img_cart.setColorFilter(getResources().getColor(R.color.red));
                tv_cart.setTextColor(getResources().getColor(R.color.red));
                break;
            case 2:
                if (isBoss) {
                    if (orderBossFragment == null) {
                        orderBossFragment = new OrderBossFragment();
                        transaction.add(R.id.lay_frame, orderBossFragment, "orderBoss");
                    } else {
                        transaction.show(orderBossFragment);
                        orderBossFragment.setUserVisibleHint(true);
                    }
                } else {
                    if (orderFragment == null) {
                        orderFragment = new OrderFragment();
                        transaction.add(R.id.lay_frame, orderFragment, "order");
                    } else {
                        transaction.show(orderFragment);
                        orderFragment.setUserVisibleHint(true);
                    }
                }
                img_order.setColorFilter(getResources().getColor(R.color.red));
                tv_order.setTextColor(getResources().getColor(R.color.red));
                break;
            case 3:
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    transaction.add(R.id.lay_frame, myFragment, "my");
                } else {
                    transaction.show(myFragment);
                    myFragment.setUserVisibleHint(true);
                }
                img_my.setColorFilter(getResources().getColor(R.color.red));
                tv_my.setTextColor(getResources().getColor(R.color.red));
                break;
        }
        // commit schedules the hides, adds and shows to run together later on the main thread.
        transaction.commit();
    }

    /**
     * Also hides the fragment about to be selected; setSelected shows it again in the same
     * transaction, so only the chosen one ends up visible.
     */
    private void hideTransaction(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
            homeFragment.setUserVisibleHint(false);
        }
        if (cartFragment != null) {
            transaction.hide(cartFragment);
            cartFragment.setUserVisibleHint(false);
        }
        if (orderFragment != null) {
            transaction.hide(orderFragment);
            orderFragment.setUserVisibleHint(false);
        }
        if (orderBossFragment != null) {
            transaction.hide(orderBossFragment);
            orderBossFragment.setUserVisibleHint(false);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
            myFragment.setUserVisibleHint(false);
        }
    }

    /**
     * Puts every tab icon and label back to gray before a new tab is colored.
     */
    private void resetImg() {
        img_home.setColorFilter(getResources().getColor(R.color.gray));
        img_cart.setColorFilter(getResources().getColor(R.color.gray));
        img_order.setColorFilter(getResources().getColor(R.color.gray));
        img_my.setColorFilter(getResources().getColor(R.color.gray));
        tv_home.setTextColor(getResources().getColor(R.color.gray));
        tv_cart.setTextColor(getResources().getColor(R.color.gray));
        tv_order.setTextColor(getResources().getColor(R.color.gray));
        tv_my.setTextColor(getResources().getColor(R.color.gray));
    }

    /**
     * Example: exitTime starts at 0, so the first press toasts and records the time; a second
     * press 1500 ms later finishes and exits, while one 2500 ms later only toasts again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                MyToast.show(getApplicationContext(), "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // Ends the whole process after finishing this activity.
                System.exit(0);
            }
            // Consumes the back press so the default handling does not close the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
