/*
 * Robolectric tests drive MainActivity's order list as staff and as boss against the order server
 * that OrderTestBase starts, and check both what the screen shows and the pre-orders the server
 * stores afterwards. Each test logs in with loginAs, opens MainActivity, finds the visible list
 * through shownList, and reaches a row with group or child, which turn a group index into an
 * on-screen child view. Actions go through click, which first idles past the double-click window,
 * and replies that arrive on other threads are awaited with waitFor or waitForToast. Screens that
 * MainActivity starts are built from the captured intents, and the tests pass their results back
 * to MainActivity with receiveResult.
 */
package com.example.minp.order2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.example.minp.order2.home.ConfigurationDetailActivity;
import com.example.minp.order2.home.MainActivity;
import com.example.minp.order2.my.CompanyListActivity;
import com.example.minp.order2.my.UserInfoCheckActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import orderserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Staff orders and boss orders on MainActivity's order tab. */
public class OrderJobsTest extends OrderTestBase {

    /** The staff's pre-orders, an item's detail, the customer link and a delete. */
    @Test
    public void staffOrders() {
        // The staff's first page holds ten orders with the highest order number on top, as row 0
        // here and row 12 in the paging test show.
        MainActivity main = openOrderTab(STAFF);
        ExpandableListView list = shownList(main);
        assertEquals(10, rows(list));
        assertEquals("订单号：YD000013", text(group(list, 0), R.id.tv_source_name));

        // The child row of an order holds its item list, and clicking the first item starts the
        // detail screen with the order id as a string extra.
        ListView items = child(list, 0).findViewById(R.id.lv_order_commodity);
        items.performItemClick(items.getChildAt(0), 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfigurationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("13", detail.getStringExtra("PreOrderId"));
        // A started intent is only recorded, so the detail screen is built from it by hand; it
        // loads its parts by request, hence the poll until its adapter has one group.
        Activity page = Robolectric.buildActivity(ConfigurationDetailActivity.class, detail).setup().get();
        ExpandableListView parts = page.findViewById(R.id.expand_configure_detail);
        waitFor(() -> parts.getExpandableListAdapter() != null && parts.getExpandableListAdapter().getGroupCount() == 1);

        // child(list, 1) is the child row of the second order, where the customer link sits.
        click(child(list, 1).findViewById(R.id.tv_order_user_info));
        Intent customer = nextStarted(main);
        assertEquals(UserInfoCheckActivity.class.getName(), customer.getComponent().getClassName());
        assertEquals("陈晨", customer.getStringExtra("name"));
        Activity check = Robolectric.buildActivity(UserInfoCheckActivity.class, customer).setup().get();
        assertEquals("13700000002", text(check.getWindow().getDecorView(), R.id.et_mobile));
        // The staff sees the customer screen without the order-number row, while the boss case
        // below sees it shown.
        assertEquals(View.GONE, check.findViewById(R.id.rl_order).getVisibility());

        // A staff delete removes order 13 on the server, leaving nine rows with the next order on
        // top.
        click(child(list, 0).findViewById(R.id.tv_delete));
        waitForToast("订单已删除");
        assertEquals(9, rows(list));
        assertEquals("订单号：YD000012", text(group(list, 0), R.id.tv_source_name));
        assertNull(server.data.preOrder(13));
    }

    /**
     * The boss of one filled company: call the uploader, edit a customer order number,
     * reject one order, submit another without e-mail, and find it on the submitted tab.
     */
    @Test
    public void bossOrders() {
        // BOSS has a single company with bank, tax id and account all set, so submit goes straight
        // to the server; companyListUnlessOneFilledCompany blanks one of these to force the
        // company list.
        MainActivity main = openOrderTab(BOSS);
        ExpandableListView list = shownList(main);
        assertEquals(5, rows(list));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_boss_submit).getVisibility());

        // The call icon first shows a confirm dialog, and only its confirm button starts
        // ACTION_DIAL with the uploader's number as a tel: URI.
        click(child(list, 0).findViewById(R.id.img_call));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());

        click(child(list, 1).findViewById(R.id.tv_order_user_info));
        Intent customer = nextStarted(main);
        // The boss's intent carries typeCode 1, and with it the customer screen shows the
        // order-number row.
        assertEquals(1, customer.getIntExtra("typeCode", 0));
        Activity check = Robolectric.buildActivity(UserInfoCheckActivity.class, customer).setup().get();
        assertEquals(View.VISIBLE, check.findViewById(R.id.rl_order).getVisibility());
        type(check, R.id.et_order, "KH-2024-007");
        // Leaving by the back row saves the typed number on the server and sets result 2007. After
        // MainActivity gets that result, the same link carries the new number, so the list kept
        // it.
        click(check, R.id.rl_back);
        waitFor(check::isFinishing);
        assertEquals("KH-2024-007", server.data.preOrder(7).CustomOrderNum);
        assertEquals(2007, shadowOf(check).getResultCode());
        shadowOf(main).receiveResult(customer, 2007, shadowOf(check).getResultIntent());
        click(child(list, 1).findViewById(R.id.tv_order_user_info));
        assertEquals("KH-2024-007", nextStarted(main).getStringExtra("CustomOrderNum"));

        // For the boss the delete button rejects the order; the row count drops only after the
        // reload arrives, so it is polled rather than asserted at once.
        click(child(list, 1).findViewById(R.id.tv_delete));
        waitForToast("已拒绝该订单");
        waitFor(() -> rows(list) == 4);
        assertNull(server.data.preOrder(7));

        // The e-mail switch is flipped before the order is checked, and the server later stores
        // BLSendEmail "0" for it.
        click(child(list, 0).findViewById(R.id.switch_boss_emile));
        checkOrder(list, 0);
        chooseType(list, 0, "寄售订单");
        click(main, R.id.tv_boss_submit);
        waitForToast("订单已提交");
        waitFor(() -> rows(list) == 3);
        // Order 8 is first after the reject; submitting moves its Index from 1, which unsubmitted
        // orders keep, to 2, and stores the chosen type and the company's SAP code.
        Store.PreOrder sent = server.data.preOrder(8);
        assertEquals(2, sent.Index);
        assertEquals("寄售订单", sent.OrderType);
        assertEquals("C1001", sent.SAPCode);
        assertEquals("0", sent.BLSendEmail);

        // The submitted tab has its own list in the content frame, which shownList picks because
        // it is the visible one; submitted rows hide the check box.
        click(main, R.id.tv_order_boss_end);
        ExpandableListView done = shownList(main);
        waitFor(() -> rows(done) == 4);
        assertEquals("订单号：YD000008", text(group(done, 0), R.id.tv_source_name));
        assertEquals("单据类型：寄售订单", text(child(done, 0), R.id.tv_order_type));
        assertEquals(View.GONE, group(done, 0).findViewById(R.id.cb_choose).getVisibility());
    }

    /** The boss of two unfilled companies: one is filled, then picked in the list. */
    @Test
    public void bossSubmitPicksCompany() {
        // Only the first of BOSS2's two companies is filled before the screen opens, so with two
        // companies submit still opens the company list.
        Store.Company company = server.account(BOSS2).Companies.get(0);
        company.CBank = "建设银行海淀支行";
        company.CTaxID = "91110000000000002B";
        company.CBankAccount = "6200000000000000001";
        MainActivity main = openOrderTab(BOSS2);
        ExpandableListView list = shownList(main);
        checkOrder(list, 0);
        chooseType(list, 0, "标准订单");
        click(main, R.id.tv_boss_submit);
        Intent pick = nextStarted(main);
        assertEquals(CompanyListActivity.class.getName(), pick.getComponent().getClassName());

        Activity companies = Robolectric.buildActivity(CompanyListActivity.class, pick).setup().get();
        GridView grid = companies.findViewById(R.id.gv_company_list);
        waitFor(() -> grid.getChildCount() == 2);
        // Tapping the unfilled second company only shows the company tip and keeps the list open;
        // the filled first one asks for confirmation, then sets result 2009 with the choice.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(main.getString(R.string.company_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(companies.isFinishing());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure));
        assertEquals(2009, shadowOf(companies).getResultCode());
        shadowOf(main).receiveResult(pick, 2009, shadowOf(companies).getResultIntent());

        // The switch was left as drawn, so the toast is the one that reports the mail, and order
        // 13 becomes submitted with the picked company's SAP code.
        waitForToast("订单已提交，确认邮件已发送");
        waitFor(() -> rows(list) == 4);
        assertEquals(2, server.data.preOrder(13).Index);
        assertEquals("C2001", server.data.preOrder(13).SAPCode);
        click(main, R.id.tv_order_boss_end);
        ExpandableListView done = shownList(main);
        waitFor(() -> rows(done) == 1);
        assertEquals("订单号：YD000013", text(group(done, 0), R.id.tv_source_name));
    }

    /** Ten a page; load-more appends until an empty page says so; pull-to-refresh goes to page 1. */
    @Test
    public void pagingAndPageOneReset() {
        MainActivity main = openOrderTab(STAFF);
        ExpandableListView list = shownList(main);
        BGARefreshLayout refresh = main.findViewById(R.id.refresh);
        // Page 2 adds the last three orders to page 1's ten, giving 13 rows that end with
        // YD000001; the next load-more gets an empty page and only shows the end toast.
        loadMore(refresh);
        waitFor(() -> rows(list) == 13);
        assertEquals("订单号：YD000001", text(group(list, 12), R.id.tv_source_name));
        loadMore(refresh);
        waitForToast(main.getString(R.string.refresh_end));
        assertEquals(13, rows(list));

        // The clock is moved past the load-more footer first; pulling to refresh then replaces the
        // list with page 1, and the next load-more asks for page 2 again, back to 13 rows.
        idleFor(400);
        refresh.beginRefreshing();
        waitFor(() -> rows(list) == 10);
        assertEquals("订单号：YD000013", text(group(list, 0), R.id.tv_source_name));
        loadMore(refresh);
        waitFor(() -> rows(list) == 13);
    }

    /**
     * Server errors on the staff list, a delete and a customer lookup show the request failure; a
     * failed load-more asks for the same page next time; a failure after the screen is gone is
     * dropped.
     */
    @Test
    public void staffOrdersOnServerErrors() {
        // Built by hand to keep the controller for destroying the screen later; loginAs only has
        // to come before setup, which runs onCreate.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", 2));
        loginAs(STAFF);
        MainActivity main = controller.setup().get();
        ExpandableListView list = shownList(main);
        waitFor(() -> rows(list) == 10);
        BGARefreshLayout refresh = main.findViewById(R.id.refresh);
        // From here every request gets HTTP 500, and each waitForFailure clears the toast so the
        // next wait needs a new one.
        serverFails();
        loadMore(refresh);
        waitForFailure();
        click(child(list, 0).findViewById(R.id.tv_delete));
        waitForFailure();
        click(child(list, 1).findViewById(R.id.tv_order_user_info));
        waitForFailure();
        assertEquals(10, rows(list));

        // After reset the same load-more yields 13 rows, so the failed page 2 was asked for again
        // rather than skipped.
        server.reset();
        loadMore(refresh);
        waitFor(() -> rows(list) == 13);
        // A refresh is started against the failing server and the screen destroyed before the
        // reply; runFor lets that reply arrive, and the test passes as long as nothing throws.
        serverFails();
        idleFor(400);
        refresh.beginRefreshing();
        controller.pause().stop().destroy();
        runFor(1000);
    }

    /** A reject with two pages loaded reloads page 1 instead of appending page 2 again. */
    @Test
    public void bossReloadsPageOneAfterReject() {
        // Eight more boss orders copy order 4's uploader, customer and lines, so the boss list
        // spans two pages: 5 + 8 = 13 rows.
        Store.PreOrder model = server.data.preOrder(4);
        for (int id = 101; id <= 108; id++) {
            Store.PreOrder o = new Store.PreOrder();
            o.PreOrderId = id;
            o.PreOrderNum = "YD000" + id;
            o.UpPhoneNumber = model.UpPhoneNumber;
            o.BossPhoneNumber = BOSS;
            o.CustomerId = model.CustomerId;
            o.Lines = model.Lines;
            server.data.PreOrders.add(o);
        }
        MainActivity main = openOrderTab(BOSS);
        ExpandableListView list = shownList(main);
        loadMore((BGARefreshLayout) main.findViewById(R.id.refresh));
        waitFor(() -> rows(list) == 13);
        // Row 12 is the last row of page 2. Rejecting it reloads only page 1, giving ten rows led
        // by the highest id, 108, not page 1 plus a repeated page 2.
        click(child(list, 12).findViewById(R.id.tv_delete));
        waitForToast("已拒绝该订单");
        waitFor(() -> rows(list) == 10);
        assertNull(server.data.preOrder(4));
        assertEquals("订单号：YD000108", text(group(list, 0), R.id.tv_source_name));
    }

    /** Submit needs a checked order and a type for it; checking another order unchecks the first. */
    @Test
    public void oneCheckedOrderAndSubmitPreconditions() {
        MainActivity main = openOrderTab(BOSS);
        ExpandableListView list = shownList(main);
        // With nothing checked submit shows check_none; checking row 0 twice turns it off again,
        // so the second submit shows the same tip.
        click(main, R.id.tv_boss_submit);
        assertEquals(main.getString(R.string.check_none), ShadowToast.getTextOfLatestToast());
        checkOrder(list, 0);
        checkOrder(list, 0);
        assertFalse(((CheckBox) group(list, 0).findViewById(R.id.cb_choose)).isChecked());
        click(main, R.id.tv_boss_submit);
        assertEquals(main.getString(R.string.check_none), ShadowToast.getTextOfLatestToast());

        // A checked order without a type gets the type tip; row 0's type does not help once row 1
        // is checked in its place.
        checkOrder(list, 0);
        click(main, R.id.tv_boss_submit);
        assertEquals(main.getString(R.string.order_boss_css_choose), ShadowToast.getTextOfLatestToast());
        chooseType(list, 0, "免费订单");
        checkOrder(list, 1);
        assertFalse(((CheckBox) group(list, 0).findViewById(R.id.cb_choose)).isChecked());
        assertTrue(((CheckBox) group(list, 1).findViewById(R.id.cb_choose)).isChecked());
        click(main, R.id.tv_boss_submit);
        assertEquals(main.getString(R.string.order_boss_css_choose), ShadowToast.getTextOfLatestToast());

        // Only the checked order 7 is submitted, with its own type, while order 8 keeps Index 1.
        chooseType(list, 1, "标准订单");
        chooseType(list, 0, "寄售订单");
        click(main, R.id.tv_boss_submit);
        waitForToast("订单已提交，确认邮件已发送");
        assertEquals(2, server.data.preOrder(7).Index);
        assertEquals("标准订单", server.data.preOrder(7).OrderType);
        assertEquals(1, server.data.preOrder(8).Index);
    }

    /** Each order keeps its own e-mail switch through redraws, a check elsewhere and a later change. */
    @Test
    public void eachOrderKeepsItsEmailSwitch() {
        MainActivity main = openOrderTab(BOSS);
        ExpandableListView list = shownList(main);
        // Row 0's switch is flipped off, and checking row 1 redraws the list without turning it
        // back on; order 7's untouched switch sends mail.
        click(child(list, 0).findViewById(R.id.switch_boss_emile));
        checkOrder(list, 1);
        assertFalse(((Switch) child(list, 0).findViewById(R.id.switch_boss_emile)).isChecked());
        chooseType(list, 1, "标准订单");
        click(main, R.id.tv_boss_submit);
        waitForToast("订单已提交，确认邮件已发送");
        assertEquals("1", server.data.preOrder(7).BLSendEmail);

        waitFor(() -> rows(list) == 4);
        // After the reload order 8 is row 0 again, and one flip of its switch submits it with
        // BLSendEmail "0".
        checkOrder(list, 0);
        click(child(list, 0).findViewById(R.id.switch_boss_emile));
        chooseType(list, 0, "标准订单");
        click(main, R.id.tv_boss_submit);
        waitForToast("订单已提交");
        assertEquals("0", server.data.preOrder(8).BLSendEmail);
    }

    /**
     * Server errors on the boss list, a reject, a customer lookup and the company check show the
     * request failure; a failure after the screen is gone is dropped.
     */
    @Test
    public void bossOrdersOnServerErrors() {
        loginAs(BOSS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", 2));
        MainActivity main = controller.setup().get();
        ExpandableListView list = shownList(main);
        waitFor(() -> rows(list) == 5);
        serverFails();
        loadMore((BGARefreshLayout) main.findViewById(R.id.refresh));
        waitForFailure();
        click(child(list, 0).findViewById(R.id.tv_delete));
        waitForFailure();
        click(child(list, 1).findViewById(R.id.tv_order_user_info));
        waitForFailure();
        // The submit's company check is a request too, so it also ends in the failure toast.
        checkOrder(list, 0);
        chooseType(list, 0, "标准订单");
        click(main, R.id.tv_boss_submit);
        waitForFailure();
        assertEquals(5, rows(list));

        idleFor(400);
        ((BGARefreshLayout) main.findViewById(R.id.refresh)).beginRefreshing();
        controller.pause().stop().destroy();
        runFor(1000);
    }

    /** Quick taps show a tab again before its page is laid out; the page still loads once it is. */
    @Test
    public void quickTabTapsStillLoadTheList() {
        loginAs(BOSS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", 2)).setup().get();
        waitFor(() -> rows(shownList(main)) == 5);
        // performClick is used instead of click so no time passes between the three taps, and the
        // submitted page is shown again before it is laid out; its three rows must still come.
        main.findViewById(R.id.tv_order_boss_end).performClick();
        main.findViewById(R.id.tv_order_boss_no).performClick();
        main.findViewById(R.id.tv_order_boss_end).performClick();
        waitFor(() -> rows(shownList(main)) == 3);

        loginAs(STAFF);
        // Without the flag extra the order tab is reached by tapping; order, home and order again
        // are tapped before layout, and the list is read directly.
        MainActivity staff = Robolectric.buildActivity(MainActivity.class).setup().get();
        staff.findViewById(R.id.rl_order).performClick();
        staff.findViewById(R.id.rl_home).performClick();
        staff.findViewById(R.id.rl_order).performClick();
        idleFor(10);
        waitFor(() -> rows(staff.findViewById(R.id.expand_order)) == 10);
    }

    /** A recreated boss screen takes up the order pages restored from its saved state. */
    @Test
    public void bossScreenRecreated() {
        loginAs(BOSS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get(), R.id.rl_order);
        waitFor(() -> rows(shownList(controller.get())) == 5);
        // After recreate the content frame must hold exactly one page, so the restored page is
        // used rather than a second one added, and it still loads five rows.
        controller.recreate();
        click(controller.get(), R.id.rl_order);
        ViewGroup pages = controller.get().findViewById(R.id.content_view);
        assertEquals(1, pages.getChildCount());
        waitFor(() -> rows(shownList(controller.get())) == 5);
    }

    /** Without exactly one filled company (an unfilled one, or none) the company list opens. */
    @Test
    public void companyListUnlessOneFilledCompany() {
        MainActivity main = openOrderTab(BOSS);
        ExpandableListView list = shownList(main);
        checkOrder(list, 0);
        chooseType(list, 0, "标准订单");

        // A blank bank makes the only company unfilled, and an empty company list also opens the
        // picker; order 8 keeps Index 1 since nothing was submitted.
        server.account(BOSS).Companies.get(0).CBank = "";
        click(main, R.id.tv_boss_submit);
        assertEquals(CompanyListActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        server.account(BOSS).Companies.clear();
        click(main, R.id.tv_boss_submit);
        assertEquals(CompanyListActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals(1, server.data.preOrder(8).Index);
    }

    // ---- helpers

    private static MainActivity openOrderTab(String phone) {
        // Callers read the row count right after this returns, so they rely on the adapter being
        // set once the first page is in.
        loginAs(phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ExpandableListView list = shownList(main);
        waitFor(() -> list.getExpandableListAdapter() != null);
        return main;
    }

    /** The order list of the tab on screen (each boss tab has its own). */
    private static ExpandableListView shownList(Activity activity) {
        // The 10 ms idle lets pending tab switches and layout run first; without the content_view
        // frame the screen's single list is used.
        idleFor(10);
        ViewGroup frame = activity.findViewById(R.id.content_view);
        if (frame == null) {
            return activity.findViewById(R.id.expand_order);
        }
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
                return frame.getChildAt(i).findViewById(R.id.expand_order);
            }
        }
        throw new AssertionError("no tab shown");
    }

    /**
     * One group per order; no adapter yet counts as 0, so waitFor conditions can poll before the
     * first reply.
     */
    private static int rows(ExpandableListView list) {
        return list.getExpandableListAdapter() == null ? 0 : list.getExpandableListAdapter().getGroupCount();
    }

    private static View group(ExpandableListView list, int g) {
        // Flat position minus the first visible position gives the child index on screen; with
        // each group expanded to one child, group 1 is at flat position 2.
        return list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)) - list.getFirstVisiblePosition());
    }

    private static View child(ExpandableListView list, int g) {
        // Always child 0 of the group; with each group holding one child, child(list, 1) is at
        // flat position 3.
        return list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, 0)) - list.getFirstVisiblePosition());
    }

    /** Load-more as the layout starts it, after its footer of the last load has gone (300 ms). */
    private static void loadMore(BGARefreshLayout refresh) {
        // 400 ms is longer than the footer's 300 ms, so the last load's footer is gone before this
        // one starts.
        idleFor(400);
        refresh.beginLoadingMore();
    }

    private static void checkOrder(ExpandableListView list, int g) {
        click(group(list, g).findViewById(R.id.cb_choose));
    }

    private static void chooseType(ExpandableListView list, int g, String type) {
        // The dialog closes only when an option is clicked, so the final assertion also fails when
        // no option's text matches.
        click(child(list, g).findViewById(R.id.tv_css_type));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup types = dialog.findViewById(R.id.ll_css_type);
        for (int i = 0; i < types.getChildCount(); i++) {
            if (type.equals(((TextView) types.getChildAt(i)).getText().toString())) {
                click(types.getChildAt(i));
            }
        }
        assertFalse(dialog.isShowing());
    }
}
