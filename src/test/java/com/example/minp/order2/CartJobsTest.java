package com.example.minp.order2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.example.minp.order2.cart.CartFragment;
import com.example.minp.order2.home.ConfigurationDetailActivity;
import com.example.minp.order2.home.MainActivity;
import com.example.minp.order2.home.UploadOrderActivity;
import com.example.minp.order2.my.CompanyListActivity;
import com.example.minp.order2.my.UserInfoActivity;
import com.example.minp.order2.widget.TipDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import orderserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 购物车与确认订单。 */
public class CartJobsTest extends OrderTestBase {

    /** MainActivity 打开购物车页签，等到列表显示出来。 */
    private static MainActivity cartTab() {
        // Flag 1 opens MainActivity on its cart tab. The wait on the adapter means the cart reply
        // has arrived, and every other helper here relies on that adapter being non-null.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", 1)).setup().get();
        final ExpandableListView list = (ExpandableListView) main.findViewById(R.id.expand_cart);
        waitFor(() -> list.getExpandableListAdapter() != null);
        return main;
    }

    /** 第 g 个购物车项所在的行。 */
    private static View group(Activity main, int g) {
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.expand_cart);
        // getChildAt counts only the rows now shown, so the group's flat position has the first
        // visible position taken off it. Flat positions also count expanded child rows, which is
        // why child rows such as the package line under a group sit between group rows. A group
        // scrolled out of view gives null.
        return list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)) - list.getFirstVisiblePosition());
    }

    private static void clickIn(Activity main, int g, int id) {
        // Clicks a control inside row g by id, such as the check box, the count buttons, the name
        // or the delete link.
        click(group(main, g).findViewById(id));
    }

    private static int groups(Activity main) {
        // Throws a NullPointerException if the cart has not loaded yet, so call it only after
        // cartTab.
        return ((ExpandableListView) main.findViewById(R.id.expand_cart)).getExpandableListAdapter().getGroupCount();
    }

    /** 替身里这位员工的购物车（每次重新取，读到的是替身当前的状态）。 */
    private static List<Store.CartRow> staffCart() {
        return server.account(STAFF).Cart;
    }

    @Test
    public void cartChecksCountsDeletesOpensDetailAndPlacesOrder() {
        loginAs(STAFF);
        final MainActivity main = cartTab();
        // The seeded cart has three rows, and the third is the invalid one that later tests
        // exclude.
        assertEquals(3, groups(main));
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.expand_cart);
        assertEquals("手簿套件", text(list.getChildAt(2), R.id.tv_package_name));  // 套餐的配置显示在组下

        clickIn(main, 0, R.id.cb_cart_check);
        clickIn(main, 1, R.id.cb_cart_check);
        assertEquals("￥77600.00", text(main, R.id.tv_price_all));    // 58000 + 9800 × 2
        assertTrue(((CheckBox) main.findViewById(R.id.cb_check_all)).isChecked());   // 有效的都选了

        clickIn(main, 0, R.id.tv_increase);
        waitFor(() -> staffCart().get(0).Count == 2);
        assertEquals("2", text(group(main, 0), R.id.tv_count));
        // With row 0 at a count of 2, the total is 58000 × 2 + 9800 × 2 = 135600.
        assertEquals("￥135600.00", text(main, R.id.tv_price_all));

        clickIn(main, 1, R.id.tv_decrease);
        waitFor(() -> staffCart().get(1).Count == 1);
        clickIn(main, 1, R.id.tv_decrease);                                // 到 1 为止
        assertEquals("数量不能再减少了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, staffCart().get(1).Count);
        assertEquals("1", text(group(main, 1), R.id.tv_count));

        clickIn(main, 2, R.id.tv_delete);                                  // 删掉已失效的一项
        // The row count drops only after the delete reply, so the test waits for two groups.
        waitFor(() -> groups(main) == 2);
        assertEquals(2, staffCart().size());

        clickIn(main, 0, R.id.tv_order_name);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfigurationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping the name opens the detail screen for that row, passing the row's cart id ("1"
        // for row 0) as a string.
        assertEquals("1", detail.getStringExtra("ShopTrolleyId"));

        // Both remaining rows go into the checkout. ContentId joins their cart ids with a comma in
        // list order, and guidancePrice carries their counts.
        clickIn(main, 0, R.id.cb_cart_check);
        clickIn(main, 1, R.id.cb_cart_check);
        click(main, R.id.btn_cart_check);
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(UploadOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("ShopTrolley", order.getStringExtra("Type"));
        assertEquals("1,2", order.getStringExtra("ContentId"));
        assertEquals("125800.00", order.getStringExtra("guidancePrice"));   // 58000 × 2 + 9800

        // UploadOrderActivity is built from the exact intent the cart started, so it gets Type,
        // ContentId and the price as the cart sent them.
        final UploadOrderActivity upload = Robolectric.buildActivity(UploadOrderActivity.class, order).setup().get();
        waitFor(() -> "赵敏".equals(text(upload, R.id.tv_name)));
        type(upload, R.id.et_cooperative_partner, BOSS);
        click(upload, R.id.btn_upload_order);
        waitFor(upload::isFinishing);
        // Robolectric does not pass results back between activities, so the upload screen's result
        // code is handed to MainActivity by hand. The empty cart that follows shows the cart
        // reloaded after the order.
        shadowOf(main).receiveResult(order, shadowOf(upload).getResultCode(), null);
        waitFor(() -> groups(main) == 0);
        assertTrue(staffCart().isEmpty());
        Store.PreOrder made = server.data.PreOrders.get(server.data.PreOrders.size() - 1);
        assertEquals(2, made.Lines.size());
        assertEquals("P1111,P1112", made.Lines.get(0).Codes);
        assertEquals(2, made.Lines.get(0).Count);
    }

    @Test
    public void selectAllCountsValidRowsOnlyAndJoinsTheirIds() {
        loginAs(STAFF);
        final MainActivity main = cartTab();
        // Select-all checks only the valid rows: 58000 + 9800 × 2 = 77600. The invalid row has no
        // visible check box.
        click(main, R.id.cb_check_all);
        assertEquals("￥77600.00", text(main, R.id.tv_price_all));       // 已失效的第 3 项不计
        assertEquals(View.INVISIBLE, group(main, 2).findViewById(R.id.cb_cart_check).getVisibility());
        click(main, R.id.btn_cart_check);
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals("1,2", order.getStringExtra("ContentId"));
        assertEquals("77600.00", order.getStringExtra("guidancePrice"));

        clickIn(main, 2, R.id.tv_increase);
        assertEquals("该商品已失效", ShadowToast.getTextOfLatestToast());
        assertEquals(1, staffCart().get(2).Count);

        // A second click on select-all clears the selection. Checking out with nothing picked then
        // shows a toast and starts no screen.
        click(main, R.id.cb_check_all);
        assertEquals("￥0.00", text(main, R.id.tv_price_all));
        click(main, R.id.btn_cart_check);
        assertEquals("请先选择一项", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** 从配置页直接下单时带来的参数。 */
    private static UploadOrderActivity directUpload(String price) {
        // These extras match what the configure screen sends for a direct purchase: the package
        // codes, one version per code, and an empty satellite remark.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), UploadOrderActivity.class)
                .putExtra("guidancePrice", price).putExtra("ContentId", "P1111,P1112").putExtra("packageVersion", "1,1")
                .putExtra("Type", "DirectPurchasePG").putExtra("RemarkSatellite", "");
        final UploadOrderActivity upload = Robolectric.buildActivity(UploadOrderActivity.class, in).setup().get();
        waitFor(() -> "赵敏".equals(text(upload, R.id.tv_name)));           // 默认联系人
        return upload;
    }

    @Test
    public void uploadOrderPicksContactSetsCountAndCreatesPreOrder() {
        loginAs(STAFF);
        final UploadOrderActivity upload = directUpload("58000.00");
        assertEquals("13700000001", text(upload, R.id.tv_mobile));

        // Tapping the address row opens UserInfoActivity as a contact picker.
        click(upload, R.id.rl_address);
        Intent pickIntent = shadowOf(upload).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), pickIntent.getComponent().getClassName());
        UserInfoActivity pick = Robolectric.buildActivity(UserInfoActivity.class, pickIntent).setup().get();
        final GridView grid = (GridView) pick.findViewById(R.id.gv_user_info);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        idleFor(600);
        shadowOf(grid).performItemClick(1);
        // The picker ends with result code 2. That result is fed back to the upload screen by
        // hand, and the name shown switches to the picked contact.
        assertEquals(2, shadowOf(pick).getResultCode());
        shadowOf(upload).receiveResult(pickIntent, 2, shadowOf(pick).getResultIntent());
        assertEquals("陈晨", text(upload, R.id.tv_name));

        click(upload, R.id.tv_add);
        // One tap on add makes the quantity 2: 58000 × 2 = 116000.
        assertEquals("总价：￥116000.00", text(upload, R.id.tv_price_all));
        type(upload, R.id.et_cooperative_partner, BOSS);
        click(upload, R.id.btn_upload_order);
        waitFor(upload::isFinishing);
        assertEquals("订单已提交给合作伙伴", ShadowToast.getTextOfLatestToast());
        Store.PreOrder made = server.data.PreOrders.get(server.data.PreOrders.size() - 1);
        assertEquals(BOSS, made.BossPhoneNumber);
        assertEquals(STAFF, made.UpPhoneNumber);
        // The pre-order records the picked contact's id, which is 2, not the id of the default
        // contact.
        assertEquals(2, made.CustomerId);
        assertEquals(2, made.Lines.get(0).Count);
        assertEquals(BOSS, text(directUpload("58000.00"), R.id.et_cooperative_partner));  // 下次自动填入
    }

    @Test
    public void uploadTotalFollowsQuantityAndNeverGoesBelowOne() {
        loginAs(STAFF);
        UploadOrderActivity upload = directUpload("12.5");
        // A price of 12.5 is shown with two decimals. Decreasing at a quantity of 1 is refused,
        // with a toast.
        assertEquals("总价：￥12.50", text(upload, R.id.tv_price_all));
        click(upload, R.id.tv_reduce);
        assertEquals("不能再减少了哦", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(upload, R.id.tv_num));
        click(upload, R.id.tv_add);
        click(upload, R.id.tv_add);
        // Two adds make the quantity 3, so 12.5 × 3 = 37.50. One reduce then gives 12.5 × 2 =
        // 25.00.
        assertEquals("总价：￥37.50", text(upload, R.id.tv_price_all));
        click(upload, R.id.tv_reduce);
        assertEquals("2", text(upload, R.id.tv_num));
        assertEquals("总价：￥25.00", text(upload, R.id.tv_price_all));
    }

    @Test
    public void partnerNeedsElevenCharactersAndAnUnfilledCompanyOffersTheCompanyList() {
        loginAs(STAFF);
        final UploadOrderActivity upload = directUpload("58000.00");
        int orders = server.data.PreOrders.size();
        EditText partner = (EditText) upload.findViewById(R.id.et_cooperative_partner);
        // Ten digits, one short of the eleven required. Calling the focus-loss listener directly
        // runs the same check the field runs when it loses focus.
        partner.setText("1390000000");
        partner.getOnFocusChangeListener().onFocusChange(partner, false);
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        // The toast record is cleared, so the next assertion proves that the submit itself shows
        // the message again.
        ShadowToast.reset();
        click(upload, R.id.btn_upload_order);
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());

        partner.setText(BOSS2);                                            // 公司信息未完善
        click(upload, R.id.btn_upload_order);
        // The dialog appears only after the partner lookup replies, so the test waits for the
        // TipDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("合作伙伴的公司信息尚未完善，请先补充公司信息", text(tip.getWindow().getDecorView(), R.id.tv_dialog_content));
        click(tip.findViewById(R.id.tv_dialog_sure));
        // Confirming the tip opens the company list. The upload screen stays open, and no
        // pre-order is added.
        assertEquals(CompanyListActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
        assertFalse(upload.isFinishing());
        assertEquals(orders, server.data.PreOrders.size());
    }

    /**
     * 服务器出错时，数量修改、删除、购物车列表、提交订单与默认联系人都提示请求失败；列表没取到时全选不出错；
     * 界面关掉后才到的回复被丢下。
     */
    @Test
    public void cartAndUploadOnServerErrors() {
        loginAs(STAFF);
        MainActivity main = cartTab();
        // The cart has already loaded, so only the count change and the delete below meet the
        // failure.
        serverFails();
        clickIn(main, 0, R.id.tv_increase);
        waitForFailure();
        clickIn(main, 2, R.id.tv_delete);
        waitForFailure();

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", 1)).setup();
        waitForFailure();
        // This second screen's cart load failed, so select-all runs over an empty list and the
        // total stays at 0.00.
        click(controller.get(), R.id.cb_check_all);
        assertEquals("￥0.00", text(controller.get(), R.id.tv_price_all));
        synchronized (server) {                                             // 替身在界面关掉后才回复
            ((CartFragment) controller.get().getSupportFragmentManager().getFragments().get(0)).onRefresh();
            controller.pause().stop().destroy();
        }
        // This gives the late reply time to reach the destroyed screen. The test passes as long as
        // nothing throws meanwhile.
        runFor(1000);

        server.reset();
        UploadOrderActivity upload = directUpload("58000.00");
        serverFails();
        type(upload, R.id.et_cooperative_partner, BOSS);
        click(upload, R.id.btn_upload_order);
        waitForFailure();
        assertFalse(upload.isFinishing());
        // A second upload screen built while failures are on shows the failure when it loads the
        // default contact.
        Robolectric.buildActivity(UploadOrderActivity.class, upload.getIntent()).setup();
        waitForFailure();
    }
}
