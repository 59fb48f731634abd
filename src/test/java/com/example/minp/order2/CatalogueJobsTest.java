package com.example.minp.order2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.minp.order2.cart.CartFragment;
import com.example.minp.order2.home.CommodityActivity;
import com.example.minp.order2.home.CommodityConfigureActivity;
import com.example.minp.order2.home.ConfigurationDetailActivity;
import com.example.minp.order2.home.ESActivity;
import com.example.minp.order2.home.ESSearchActivity;
import com.example.minp.order2.home.HomeFragment;
import com.example.minp.order2.home.HtmlDetailActivity;
import com.example.minp.order2.home.MainActivity;
import com.example.minp.order2.home.MyApplication;
import com.example.minp.order2.home.UploadOrderActivity;
import com.example.minp.order2.model.ConfigurationDetailModel;
import com.example.minp.order2.my.MyFragment;
import com.example.minp.order2.order.OrderBossFragment;
import com.example.minp.order2.order.OrderFragment;
import com.example.minp.order2.util.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import orderserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main tabs, home, commodity drill-down, configure, ES categories, ES search, configuration detail. */
public class CatalogueJobsTest extends OrderTestBase {

    // ---- helpers

    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        // setup runs the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static Intent intent(Class<?> c) {
        // An explicit intent aimed at the given class in the test application.
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    /** The view under root showing exactly this text, or null. */
    private static View withText(View root, String s) {
        // Depth-first, in child order, so the first match found wins. The whole text must match
        // exactly, not just part of it.
        if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), s);
                if (v != null) return v;
            }
        return null;
    }

    /** The row of a list holding this text. */
    private static View row(ViewGroup list, String s) {
        // After idling, only the list's current child views are scanned, so rows that are not laid
        // out cannot be found. A miss throws rather than returning null.
        idleFor(100);
        for (int i = 0; i < list.getChildCount(); i++)
            if (withText(list.getChildAt(i), s) != null) return list.getChildAt(i);
        throw new AssertionError("no row " + s);
    }

    private static void itemClick(AdapterView<?> list, int position) {
        idleFor(600);
        // The view argument is null, so this works only with item listeners that use the position
        // or id. The idle periods before and after let pending work on the main looper run.
        list.performItemClick(null, position, position);
        idleFor(10);
    }

    /** Waits for the activity to start another one, and returns its intent. */
    private static void assertStarted(Class<?> c, Intent intent) {
        // Compares only the component class name of an intent that was already taken. It neither
        // waits nor returns anything.
        assertEquals(c.getName(), intent.getComponent().getClassName());
    }

    // ---- 9, 10 main tabs and home

    private static Fragment shown(MainActivity main) {
        // The tabs share the lay_frame container, and only the current one is left unhidden.
        // Fragments in any other container are ignored.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f.getId() == R.id.lay_frame && !f.isHidden()) return f;
        return null;
    }

    private static boolean red(Activity main, int label) {
        // A tab label counts as selected when its current text color equals the app's red color
        // resource.
        return main.getResources().getColor(R.color.red) == ((TextView) main.findViewById(label)).getCurrentTextColor();
    }

    @Test
    public void mainTabsShowTheirPagesInRed() {
        loginAs(STAFF);
        // Flag 1 opens the cart tab first, and the cart label turns red.
        MainActivity main = start(MainActivity.class, intent(MainActivity.class).putExtra("flag", 1));
        assertTrue(shown(main) instanceof CartFragment);
        assertTrue(red(main, R.id.tv_cart));
        click(main, R.id.rl_home);
        assertTrue(shown(main) instanceof HomeFragment);
        assertTrue(red(main, R.id.tv_home));
        assertFalse(red(main, R.id.tv_cart));
        click(main, R.id.rl_order);
        assertTrue(shown(main) instanceof OrderFragment);
        click(main, R.id.rl_my);
        assertTrue(shown(main) instanceof MyFragment);
        assertTrue(red(main, R.id.tv_my));
        // one back press only: the second would end the JVM
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows a toast and leaves the activity running.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A boss starts on home, and the order tab shows OrderBossFragment in place of
        // OrderFragment.
        loginAs(BOSS);
        MainActivity boss = start(MainActivity.class, intent(MainActivity.class));
        assertTrue(shown(boss) instanceof HomeFragment);
        click(boss, R.id.rl_order);
        assertTrue(shown(boss) instanceof OrderBossFragment);
    }

    @Test
    public void homeGridOpensCommodityOrES() {
        loginAs(STAFF);
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        GridView grid = main.findViewById(R.id.gv_commodity);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(server.data.HomeTitle, text(main, R.id.tv_title));
        assertEquals(server.data.Tree.size(), grid.getAdapter().getCount());
        assertNotNull(row(grid, "测量机器人"));
        // Tile 1 opens CommodityActivity with ResCode "2" and also stores "2" under packageName.
        // Tile 3 goes to ESActivity and stores "44".
        itemClick(grid, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertStarted(CommodityActivity.class, next);
        assertEquals("2", next.getStringExtra("ResCode"));
        assertEquals("2", SPUtil.getStringByKey(main, "packageName"));
        itemClick(grid, 3);
        assertStarted(ESActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("44", SPUtil.getStringByKey(main, "packageName"));
    }

    /**
     * A recreated main screen takes up its restored tabs instead of adding copies over them; a home
     * reply that arrives after the screen is gone is dropped.
     */
    @Test
    public void mainScreenRecreatedAndClosed() {
        loginAs(STAFF);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup();
        // Opening the cart first means both the home and cart fragments exist before the recreate.
        click(controller.get(), R.id.rl_cart);
        controller.recreate();
        MainActivity main = controller.get();
        List<Fragment> tabs = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        tabs.removeIf(f -> f.getId() != R.id.lay_frame);
        // After the recreate there are still only two fragments in lay_frame, so the restored ones
        // are reused, and home is the visible one.
        assertEquals(2, tabs.size());
        tabs.removeIf(Fragment::isHidden);
        assertEquals(1, tabs.size());
        assertTrue(tabs.get(0) instanceof HomeFragment);
        assertSame(main.getApplication(), MyApplication.getInstance());
        serverFails();
        synchronized (server) { // the stand-in answers once the screen is gone
            ((HomeFragment) shown(main)).onRefresh();
            controller.pause().stop().destroy();
        }
        runFor(1000);
    }

    // ---- 11 drill-down

    private static ExpandableListView drillFrom(String resCode) {
        // Picking the first receiver adds a second group, and the test waits until the list shows
        // two groups.
        CommodityActivity act = start(CommodityActivity.class, intent(CommodityActivity.class).putExtra("ResCode", resCode));
        ExpandableListView list = act.findViewById(R.id.expand_list);
        waitFor(() -> list.getExpandableListAdapter() != null);
        click(row(list, "基础型接收机"));
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        return list;
    }

    private static boolean checked(ViewGroup list, String name) {
        // Reads the check box of the row holding this name.
        return ((CheckBox) row(list, name).findViewById(R.id.cb_child_check)).isChecked();
    }

    @Test
    public void drillDownReachesTheConfigureScreen() {
        loginAs(STAFF);
        ExpandableListView list = drillFrom("1");
        Activity act = (Activity) list.getContext();
        // The picked receiver is shown checked, and its package group is listed below it.
        assertTrue(checked(list, "基础型接收机"));
        assertNotNull(row(list, "网络RTK套装"));
        // the detail link of a group opens the page of the child picked in it
        click(row(list, "选择型号").findViewById(R.id.tv_group_detail));
        Intent page = shadowOf(act).getNextStartedActivity();
        assertStarted(HtmlDetailActivity.class, page);
        assertEquals("http://127.0.0.1:" + server.port() + "/Web/gnss.html", page.getStringExtra("HtmlUrl"));
        click(row(list, "标准套装"));
        Intent next = nextStarted(act);
        assertStarted(CommodityConfigureActivity.class, next);
        assertEquals("DirectPurchasePG", next.getStringExtra("Type"));
        assertEquals("1-1-1", next.getStringExtra("ResCode"));
        // Convertible and the button text are passed on from the picked package.
        assertEquals(1, next.getIntExtra("Convertible", 0));
        assertEquals("加装卫星通讯模块", next.getStringExtra("ConvertibleBtnContent"));
    }

    /**
     * After an end level the code drops its last part, unless it has only one; a pick in an earlier
     * group cuts the later groups.
     */
    @Test
    public void resCodeCutsBackToThePickedLevel() {
        loginAs(STAFF);
        ExpandableListView list = drillFrom("1");
        Activity act = (Activity) list.getContext();
        // Both packages sit under the same receiver, so only the last part of the code differs:
        // 1-1-1 and 1-1-2.
        click(row(list, "标准套装"));
        assertEquals("1-1-1", nextStarted(act).getStringExtra("ResCode"));
        click(row(list, "网络RTK套装"));
        assertEquals("1-1-2", nextStarted(act).getStringExtra("ResCode"));
        // Picking another receiver in the first group replaces the package group. There are still
        // two groups, the old package is gone and the old receiver is unchecked.
        click(row(list, "高精度接收机"));
        waitFor(() -> withText(list, "双机套装") != null);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertNull(withText(list, "网络RTK套装"));
        assertFalse(checked(list, "基础型接收机"));
        click(row(list, "选择型号").findViewById(R.id.tv_group_detail)); // this model has no page
        assertEquals("暂无详情", ShadowToast.getTextOfLatestToast());
        click(row(list, "双机套装"));
        assertEquals("1-2-2", nextStarted(act).getStringExtra("ResCode"));

        // An unknown code, "9", shows a toast and leaves the list with no adapter.
        CommodityActivity wrong = start(CommodityActivity.class, intent(CommodityActivity.class).putExtra("ResCode", "9"));
        waitForToast("没有找到该商品");
        assertNull(((ExpandableListView) wrong.findViewById(R.id.expand_list)).getExpandableListAdapter());

        server.data.Tree.get(3).Configs = server.data.Tree.get(1).Children.get(0).Configs; // a home tile that is a package itself
        CommodityActivity one = start(CommodityActivity.class, intent(CommodityActivity.class).putExtra("ResCode", "44"));
        // A tile that holds configurations itself goes straight on to the configure screen and
        // keeps its one-part code, "44".
        assertEquals("44", nextStarted(one).getStringExtra("ResCode"));
    }

    // ---- 12 configure

    private static CommodityConfigureActivity configure(Intent intent) {
        // Type is always set to DirectPurchasePG here. The wait on the list adapter means the
        // configurations have loaded.
        CommodityConfigureActivity act = start(CommodityConfigureActivity.class, intent.putExtra("Type", "DirectPurchasePG"));
        waitFor(() -> ((AdapterView<?>) act.findViewById(R.id.lv_commodity_configure)).getAdapter() != null);
        return act;
    }

    private static CommodityConfigureActivity configure(String resCode) {
        return configure(intent(CommodityConfigureActivity.class).putExtra("ResCode", resCode));
    }

    @Test
    public void configurePackageAddsToCartAndUploads() {
        loginAs(STAFF);
        CommodityConfigureActivity act = configure(intent(CommodityConfigureActivity.class).putExtra("ResCode", "1-1-1")
                .putExtra("Convertible", 1).putExtra("ConvertibleBtnContent", "加装卫星通讯模块"));
        AdapterView<?> list = act.findViewById(R.id.lv_commodity_configure);
        // The package 1-1-1 has two configuration lines.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("58000.00 元", text(act, R.id.tv_guidance_price));
        assertEquals("52000.00 元", text(act, R.id.tv_transmission_price));
        type(act, R.id.et_discount_rate, "90");
        // The discount rate is a percentage of the transmission price: 52000 × 90% = 46800.
        assertEquals("46800.00 元", text(act, R.id.tv_preferential_policy_price));
        assertEquals("加装卫星通讯模块", text(act, R.id.tv_convertible));
        // Turning the switch on makes the button text the remark of the cart row that is added.
        click(act, R.id.switch_convertible);
        click(act, R.id.tv_add_cart);
        waitForToast("已加入购物车");
        List<Store.CartRow> cart = server.account(STAFF).Cart;
        // Three seeded rows plus the new one, so the added row is at index 3.
        assertEquals(4, cart.size());
        assertEquals("P1111,P1112", cart.get(3).Codes);
        assertEquals("1,1", cart.get(3).Versions);
        assertEquals("1-1-1", cart.get(3).ResCode);
        assertEquals("加装卫星通讯模块", cart.get(3).Remark);

        // A line's detail link passes the whole package's joined codes, not just that one line's
        // code.
        itemClick(list, 1);
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertStarted(ConfigurationDetailActivity.class, detail);
        assertEquals("P1111,P1112", detail.getStringExtra("PackageCode"));
        click(act, R.id.rl_cart);
        Intent cartTab = shadowOf(act).getNextStartedActivity();
        assertStarted(MainActivity.class, cartTab);
        // The cart icon opens MainActivity with flag 1, which is the cart tab.
        assertEquals(1, cartTab.getIntExtra("flag", 0));
        click(act, R.id.tv_upload_order);
        Intent upload = shadowOf(act).getNextStartedActivity();
        assertStarted(UploadOrderActivity.class, upload);
        assertEquals("P1111,P1112", upload.getStringExtra("ContentId"));
        assertEquals("1,1", upload.getStringExtra("packageVersion"));
        assertEquals("58000.00", upload.getStringExtra("guidancePrice"));
        assertEquals("DirectPurchasePG", upload.getStringExtra("Type"));
        assertEquals("加装卫星通讯模块", upload.getStringExtra("RemarkSatellite"));
    }

    /** Codes and versions of a level's configurations are joined by commas in the same order. */
    @Test
    public void packageCodesAndVersionsAreJoined() {
        loginAs(STAFF);
        CommodityConfigureActivity two = configure("1-2-1");
        // This level has no convertible option, so the switch row is hidden.
        assertEquals(View.GONE, two.findViewById(R.id.rl_convertible).getVisibility());
        click(two, R.id.tv_upload_order);
        Intent upload = shadowOf(two).getNextStartedActivity();
        assertEquals("P1211,P1212", upload.getStringExtra("ContentId"));
        assertEquals("2,1", upload.getStringExtra("packageVersion"));
        click(two, R.id.tv_add_cart);
        waitForToast("已加入购物车");
        // the seeded row of these codes has the old versions 1,1: this one is a row of its own
        Store.CartRow added = server.account(STAFF).Cart.get(3);
        assertEquals("P1211,P1212", added.Codes);
        assertEquals("2,1", added.Versions);

        CommodityConfigureActivity one = configure("1-2-2");
        click(one, R.id.tv_upload_order);
        upload = shadowOf(one).getNextStartedActivity();
        // With a single configuration there is no comma in either extra.
        assertEquals("P1221", upload.getStringExtra("ContentId"));
        assertEquals("1", upload.getStringExtra("packageVersion"));
    }

    /** The product flags a login stores, and the home tile last opened. */
    private static void flagsAs(String phone, String tile) {
        // Writes the account's four product flags and the tile into the preferences. The panel
        // checks in panelAfterDoubleTap depend on these values.
        Store.Account a = server.account(phone);
        Context app = RuntimeEnvironment.getApplication();
        SPUtil.putBooleanContent(app, "isGNSS", a.GNSS);
        SPUtil.putBooleanContent(app, "isMS60", a.MS60);
        SPUtil.putBooleanContent(app, "isLS", a.LS);
        SPUtil.putBooleanContent(app, "isES", a.ES);
        SPUtil.putStringContent(app, "packageName", tile);
    }

    /** A tap on the empty bottom edge of the view. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up carry the same time stamp and point, x = 1 and one pixel above the bottom
        // edge, so each call is a single quick tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, v.getHeight() - 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, v.getHeight() - 1, 0));
    }

    /** The boss panel's visibility after a double tap on a fresh configure screen. */
    private static int panelAfterDoubleTap(String phone, String tile, String resCode) {
        loginAs(phone);
        flagsAs(phone, tile);
        CommodityConfigureActivity act = configure(resCode);
        // The two taps are 100 ms apart, which the boss test shows is quick enough to count as a
        // double tap.
        tap(act.findViewById(R.id.ll_content));
        idleFor(100);
        tap(act.findViewById(R.id.ll_content));
        return act.findViewById(R.id.ll_boss).getVisibility();
    }

    /** The panel opens for a boss with the home tile's product flag; the discount is a percentage. */
    @Test
    public void bossPanelAndDiscount() {
        loginAs(BOSS);
        flagsAs(BOSS, "1");
        CommodityConfigureActivity act = configure("1-1-1");
        View content = act.findViewById(R.id.ll_content), panel = act.findViewById(R.id.ll_boss);
        tap(content);
        idleFor(600);
        // The 600 ms idle before this tap is too slow for a double tap, so the panel stays hidden.
        tap(content); // too slow for a double tap
        assertEquals(View.GONE, panel.getVisibility());
        idleFor(100);
        tap(content);
        // A tap 100 ms after the last one counts as a double tap and shows the panel.
        assertEquals(View.VISIBLE, panel.getVisibility());
        type(act, R.id.et_discount_rate, "12.5");
        // 52000 × 12.5% = 6500.
        assertEquals("6500.00 元", text(act, R.id.tv_preferential_policy_price));
        type(act, R.id.et_discount_rate, ""); // an empty field keeps the last price
        assertEquals("6500.00 元", text(act, R.id.tv_preferential_policy_price));
        type(act, R.id.et_discount_rate, "."); // so does a partial number, also on a refresh
        pullDown(act);
        assertEquals("6500.00 元", text(act, R.id.tv_preferential_policy_price));
        idleFor(600);
        tap(content);
        idleFor(100);
        tap(content);
        // A second double tap hides the panel again, so the gesture toggles it.
        assertEquals(View.GONE, panel.getVisibility());

        // Each case starts a new configure screen with another login and tile. The panel opens
        // only for a boss whose account has the flag for that tile's product.
        assertEquals(View.GONE, panelAfterDoubleTap(BOSS, "3", "3-1")); // this boss has no LS
        assertEquals(View.VISIBLE, panelAfterDoubleTap(BOSS2, "3", "3-1"));
        assertEquals(View.GONE, panelAfterDoubleTap(STAFF, "1", "1-1-1"));
    }

    // ---- 13, 14 ES

    @Test
    public void esCategoriesOpenTheConfigureScreen() {
        loginAs(STAFF);
        ESActivity act = start(ESActivity.class, intent(ESActivity.class));
        AdapterView<?> left = act.findViewById(R.id.lv_es_left);
        ExpandableListView right = act.findViewById(R.id.expand_es_right);
        waitFor(() -> right.getExpandableListAdapter() != null);
        // The left list has two categories. The first one's groups are shown on the right from the
        // start.
        assertEquals(2, left.getAdapter().getCount());
        assertNotNull(row(right, "后处理"));
        assertNotNull(row(right, "成图"));
        itemClick(left, 1);
        // Picking the second category replaces the groups on the right, and the first category's
        // groups go.
        waitFor(() -> withText(right, "道路") != null);
        assertNull(withText(right, "后处理"));
        // Each group row on the right holds its own inner list, lv_child. The item click goes to
        // that inner list.
        itemClick((AdapterView<?>) row(right, "道路放样模块").findViewById(R.id.lv_child), 0);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertStarted(CommodityConfigureActivity.class, next);
        assertEquals("DirectPurchaseES", next.getStringExtra("Type"));

        // This screen is built straight from the ES intent, with Type DirectPurchaseES, and not
        // through configure, which would set the Type to DirectPurchasePG.
        CommodityConfigureActivity conf = start(CommodityConfigureActivity.class, next);
        assertEquals("7200.00 元", text(conf, R.id.tv_guidance_price));
        assertNotNull(withText(conf.findViewById(R.id.lv_commodity_configure), "物料号：7200011"));
        pullDown(conf);
        // A pull-to-refresh leaves the price and the material line as they were.
        assertEquals("7200.00 元", text(conf, R.id.tv_guidance_price));
        assertNotNull(withText(conf.findViewById(R.id.lv_commodity_configure), "物料号：7200011"));
        click(conf, R.id.tv_add_cart);
        waitForToast("已加入购物车");
        Store.CartRow r = server.account(STAFF).Cart.get(3);
        // An ES cart row is stored as EnclosureSoftware, with the material number as its code.
        assertEquals("EnclosureSoftware", r.CommodityType);
        assertEquals("7200011", r.Codes);
        click(conf, R.id.tv_upload_order);
        Intent upload = shadowOf(conf).getNextStartedActivity();
        assertEquals("7200011", upload.getStringExtra("ContentId"));
        assertEquals("1", upload.getStringExtra("packageVersion"));
        assertEquals("DirectPurchaseES", upload.getStringExtra("Type"));

        // The right-hand icon opens ES search.
        click(act, R.id.rl_right);
        assertStarted(ESSearchActivity.class, shadowOf(act).getNextStartedActivity());
    }

    /**
     * A finger's pull from the top of the configure screen's list. Robolectric draws no frames,
     * so the spinner never lands; when the pull started a refresh, its listener is called here.
     */
    private static void pullDown(CommodityConfigureActivity act) {
        SwipeRefreshLayout v = act.findViewById(R.id.swipe_refresh_layout);
        long t = SystemClock.uptimeMillis();
        // Down at y = 10, then moves every 50 px from 60 to 1000, then up at 1000. That is a long
        // enough drag for the layout to start refreshing.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 60; y <= 1000; y += 50) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
        if (v.isRefreshing()) {
            act.onRefresh();
        }
        // Gives the reload's reply time to arrive before the caller checks the screen.
        runFor(1000);
    }

    /** Enter in the search field, as the keyboard sends it to the focused field. */
    private static void enter(Activity act, String s) {
        TextView et = act.findViewById(R.id.et_search);
        et.setText(s);
        et.requestFocus();
        // Setting the shadow's current focus makes the activity report the field as focused, as a
        // real keyboard would.
        shadowOf(act).setCurrentFocus(et);
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static List<String> tags(Activity act) {
        ViewGroup tags = act.findViewById(R.id.tg_search_history);
        List<String> list = new ArrayList<>();
        // A hidden tag group counts as an empty history.
        if (tags.getVisibility() == View.VISIBLE)
            for (int i = 0; i < tags.getChildCount(); i++) list.add(((TextView) tags.getChildAt(i)).getText().toString());
        return list;
    }

    @Test
    public void esSearchListsMatchesAndKeepsHistory() {
        loginAs(STAFF);
        ESSearchActivity act = start(ESSearchActivity.class, intent(ESSearchActivity.class));
        click(act, R.id.img_search_history_delete); // the history is kept for the whole process
        AdapterView<?> results = act.findViewById(R.id.lv_search);
        type(act, R.id.et_search, "放样");
        click(act, R.id.tv_search);
        waitFor(() -> results.getAdapter() != null);
        // The query 放样 matches two results.
        assertEquals(2, results.getAdapter().getCount());
        assertNotNull(row(results, "杆塔放样模块"));
        // The Enter key searches too, and it adds the query to the history after the earlier one.
        enter(act, "成图");
        waitFor(() -> withText(results, "地形成图模块") != null);
        assertEquals(Arrays.asList("放样", "成图"), tags(act));
        // Tapping a history tag runs that query again.
        click(((ViewGroup) act.findViewById(R.id.tg_search_history)).getChildAt(0));
        waitFor(() -> withText(results, "道路放样模块") != null);
        itemClick(results, 0);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertStarted(CommodityConfigureActivity.class, next);
        assertEquals("DirectPurchaseES", next.getStringExtra("Type"));
        // The intent carries an ESList with one item.
        assertEquals(1, ((List<?>) next.getSerializableExtra("ESList")).size());
    }

    /** A query joins the history once, without spaces; blanks add nothing; the history outlives the screen. */
    @Test
    public void searchHistoryRules() {
        loginAs(STAFF);
        ESSearchActivity act = start(ESSearchActivity.class, intent(ESSearchActivity.class));
        click(act, R.id.img_search_history_delete);
        AdapterView<?> results = act.findViewById(R.id.lv_search);
        // An empty query and a query of only spaces add no tag.
        click(act, R.id.tv_search);
        type(act, R.id.et_search, "   ");
        click(act, R.id.tv_search);
        assertEquals(0, tags(act).size());
        // Both "坐标 转换" and "坐标转换 " are stored once, as "坐标转换".
        type(act, R.id.et_search, "坐标 转换");
        click(act, R.id.tv_search);
        type(act, R.id.et_search, "坐标转换 ");
        click(act, R.id.tv_search);
        waitFor(() -> withText(results, "坐标转换模块") != null);
        type(act, R.id.et_search, "7100");
        click(act, R.id.tv_search);
        waitFor(() -> withText(results, "地形成图模块") != null);
        // The query 7100 lists four results.
        assertEquals(4, results.getAdapter().getCount());
        assertEquals(Arrays.asList("坐标转换", "7100"), tags(act));
        // A new search screen shows the same history. The delete icon then clears it.
        ESSearchActivity again = start(ESSearchActivity.class, intent(ESSearchActivity.class));
        assertEquals(Arrays.asList("坐标转换", "7100"), tags(again));
        click(again, R.id.img_search_history_delete);
        assertEquals(0, tags(again).size());
    }

    /** Server errors on each catalogue screen's loads, an add to the cart and an ES search show the request failure. */
    @Test
    public void catalogueScreensOnServerErrors() {
        loginAs(STAFF);
        CommodityConfigureActivity conf = configure("1-1-1");
        ESActivity es = start(ESActivity.class, intent(ESActivity.class));
        waitFor(() -> ((ExpandableListView) es.findViewById(R.id.expand_es_right)).getExpandableListAdapter() != null);
        serverFails();
        click(conf, R.id.tv_add_cart);
        waitForFailure();
        itemClick((AdapterView<?>) es.findViewById(R.id.lv_es_left), 1);
        waitForFailure();
        for (Class<? extends Activity> c : Arrays.asList(CommodityActivity.class, CommodityConfigureActivity.class,
                ConfigurationDetailActivity.class, ESActivity.class)) {
            // Each screen gets both ResCode and PackageCode, so whichever one it reads is present.
            // Each load then meets the failure.
            Activity act = start(c, intent(c).putExtra("ResCode", "1").putExtra("PackageCode", "P1111"));
            waitForFailure();
            if (act instanceof CommodityConfigureActivity) type(act, R.id.et_discount_rate, "90"); // no price loaded
        }
        ESSearchActivity search = start(ESSearchActivity.class, intent(ESSearchActivity.class));
        type(search, R.id.et_search, "放样");
        click(search, R.id.tv_search);
        waitForFailure();
    }

    // ---- 15 configuration detail

    private static ConfigurationDetailActivity detail(String key, String value) {
        // Starts the detail screen with a single key (PreOrderId, ShopTrolleyId or PackageCode)
        // and waits for its list.
        ConfigurationDetailActivity act = start(ConfigurationDetailActivity.class, intent(ConfigurationDetailActivity.class).putExtra(key, value));
        waitFor(() -> ((ExpandableListView) act.findViewById(R.id.expand_configure_detail)).getExpandableListAdapter() != null);
        return act;
    }

    /** Exports through the dialog: the name typed there, or orderDetail when it is left empty. */
    private static File export(ConfigurationDetailActivity act, String name) {
        click(act, R.id.btn_export);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is filled in with orderDetail, and the test then replaces that text.
        assertEquals("orderDetail", text(dialog.getWindow().getDecorView(), R.id.et_dialog_content));
        ((TextView) dialog.findViewById(R.id.et_dialog_content)).setText(name);
        click(dialog.findViewById(R.id.tv_dialog_sure));
        // The expected file sits in the app's external Pictures directory, named by the typed text
        // plus .csv. Empty text gives orderDetail.csv.
        return new File(act.getExternalFilesDir(Environment.DIRECTORY_PICTURES), (name.isEmpty() ? "orderDetail" : name) + ".csv");
    }

    /**
     * The CSV is UTF-8 with a byte-order mark: per group its "name", then code,"name",count per item,
     * CRLF line ends. (Only this test exports: FileProvider keeps the first files directory it saw.)
     */
    @Test
    public void configurationDetailExportsAndShares() throws Exception {
        loginAs(STAFF);
        ExpandableListView list = detail("PreOrderId", "6").findViewById(R.id.expand_configure_detail);
        // Pre-order 6 shows three groups, and the third is the ES module.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertNotNull(row(list, "锂电池"));
        assertEquals("静态数据后处理模块", ((ConfigurationDetailModel.DataBean) list.getExpandableListAdapter().getGroup(2)).getName());
        // the seeded cart row 3 has out-of-date versions: its groups are marked
        list = detail("ShopTrolleyId", "3").findViewById(R.id.expand_configure_detail);
        assertEquals(View.VISIBLE, row(list, "高精度主机").findViewById(R.id.tv_group_invalid).getVisibility());
        // An unknown package code shows a toast that names it.
        start(ConfigurationDetailActivity.class, intent(ConfigurationDetailActivity.class).putExtra("PackageCode", "P9999"));
        waitForToast("没有找到配置 P9999");

        ConfigurationDetailActivity act = detail("PackageCode", "P1221");
        // Package P1221 has one group, "双机主机", with items A1201 (count 2) and A1221 (count 1).
        assertEquals("\uFEFF\"双机主机\"\r\nA1201,\"高精度主机\",2\r\nA1221,\"电台\",1\r\n", // U+FEFF is EF BB BF in UTF-8
                new String(Files.readAllBytes(export(act, "").toPath()), StandardCharsets.UTF_8));
        // no share target on this device: the file is written and nothing more opens
        assertNull(shadowOf(act).getNextStartedActivity());

        ActivityInfo qq = new ActivityInfo(); // a share target whose label the export looks for
        qq.packageName = "com.example.share";
        qq.name = "com.example.share.ShareActivity";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.nonLocalizedLabel = "QQ";
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = qq;
        // The target is registered for ACTION_SEND with any MIME type.
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), target);
        assertTrue(export(act, "清单").exists());
        Intent chooser = shadowOf(act).getNextStartedActivity();
        // The share is sent through a chooser. The inner intent is tied to the target's package.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.share", share.getPackage());
        // The URI uses the fileProvider authority and the pictures path. The file name is the
        // typed name, 清单, percent-encoded in UTF-8.
        assertEquals("content://com.example.minp.order2.fileProvider/pictures/%E6%B8%85%E5%8D%95.csv",
                ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).toString());
    }
}
