package com.example.minp.order2;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.minp.order2.home.MyApplication;
import com.example.minp.order2.util.CheckUtil;
import com.example.minp.order2.util.SPUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import orderserver.OrderServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the order server stand-in once, points Url.BASE_URL at it before the app reads it, and
 * gives every test the seed's state again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OrderTestBase {
    protected static final String STAFF = "13800000001", BOSS = "13900000001", BOSS2 = "13900000002";
    protected static OrderServer server;

    @Before
    public void startServer() {
        if (server == null) {
            server = OrderServer.start(0);
            System.setProperty("order.base.url", "http://127.0.0.1:" + server.port());
        }
        server.reset();
        MyApplication.activityLinkedList.clear();
        try {// CheckUtil keeps its last click across tests, while each test's clock starts anew.
            java.lang.reflect.Field last = CheckUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idleFor(600);
    }

    /** Stores a TerminalCode the stand-in knows for this account, as a login would. */
    protected static void loginAs(String phone) {
        SPUtil.putStringContent(RuntimeEnvironment.getApplication(), "TerminalCode", server.account(phone).TerminalCodes.get(0));
        SPUtil.putStringContent(RuntimeEnvironment.getApplication(), "accountPhone", phone);
        SPUtil.putBooleanContent(RuntimeEnvironment.getApplication(), "isBoss", server.account(phone).Boss);
        SPUtil.putBooleanContent(RuntimeEnvironment.getApplication(), "isPrivacyTip", true);
    }

    /** From here on the stand-in answers every request with HTTP 500, as a failing server does. */
    protected static void serverFails() {
        server.data = null;
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    fail("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets replies arrive for a while, for checks that nothing shows. */
    protected static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves the clock past CheckUtil's 500 ms double-click window. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void click(View view) {
        idleFor(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Waits for the next activity that this one starts, and takes it off the list. */
    protected static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void waitForToast(final String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the request failure toast, then clears it for the next case. */
    protected static void waitForFailure() {
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.request_failure));
        ShadowToast.reset();
    }
}
