/*
 * Robolectric tests that drive the account screens from launch through privacy consent, version
 * prompts, staff and boss login, registration, password reset, session expiry, log out and account
 * removal. Tests build activities, type into and click their views, wait for replies, then check
 * toasts, dialogs, the next started activity, stored SPUtil preferences and the account data held
 * by the server object. That object and the preferences (TerminalCode, isPrivacyTip, isBoss,
 * accountPhone) are shared state, so several tests call quiet() to remove the version and privacy
 * dialogs that would otherwise cover the screen. The helpers at the end find shown dialogs, read
 * the app's build number and fetch the HTTP status of addresses the app opens.
 */
package com.example.minp.order2;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.example.minp.order2.home.MainActivity;
import com.example.minp.order2.login.ForgetPasswordActivity;
import com.example.minp.order2.login.LoginActivity;
import com.example.minp.order2.login.RegisterActivity;
import com.example.minp.order2.my.AboutUsActivity;
import com.example.minp.order2.util.FileUtil;
import com.example.minp.order2.util.JudgeUtil;
import com.example.minp.order2.util.SPUtil;
import com.example.minp.order2.util.Url;
import com.example.minp.order2.widget.PrivacyDialog;
import com.example.minp.order2.widget.TipDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import orderserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account: launch, privacy, version check, login, register, password, expiry, log out. */
public class AccountJobsTest extends OrderTestBase {
    /**
     * This is the Robolectric application. SPUtil calls and the raw preference reads in lookUp all
     * go through it, so values written in one step are seen by screens started later in the same
     * test.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void launchRoutesByStoredTerminalCode() {
        // Resolves the launcher entry from the manifest. The next line checks that it is
        // LoginActivity, and that screen then decides on its own whether to move on.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals(app().getString(R.string.login), text(login, R.id.btn_login));
        assertEquals(app().getString(R.string.mobile_hint), ((EditText) login.findViewById(R.id.et_mobile)).getHint().toString());
        assertEquals(app().getString(R.string.password_hint), ((EditText) login.findViewById(R.id.et_password)).getHint().toString());
        assertEquals(app().getString(R.string.get_code), text(login, R.id.tv_get_code));
        // The SMS code field stays hidden until a phone lookup marks the account as a boss, as the
        // boss tests below show.
        assertEquals(View.GONE, login.findViewById(R.id.et_code).getVisibility());
        // 未登录：留在登录页，隐私提示与版本检查都运行
        assertNotNull(shown(PrivacyDialog.class));
        // The version check replies asynchronously, so its TipDialog has to be waited for, while
        // the privacy dialog is already up once setup returns.
        waitFor(() -> shown(TipDialog.class) != null);
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // After loginAs(STAFF), building LoginActivity from the same launch intent finishes it
        // during setup and starts MainActivity.
        loginAs(STAFF);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), next(again));
    }

    @Test
    public void privacyConsentInLoginAndMain() throws Exception {
        // The newest server build is made equal to the app's, so no update prompt competes with
        // the privacy dialogs; the same consent flow then runs on both screens.
        server.data.Versions.get(0).BuildNum = appBuild();
        privacyConsent(() -> start(LoginActivity.class));
        loginAs(STAFF);
        // The first run ended by agreeing, which stored true, so the flag is reset to make
        // MainActivity ask again.
        SPUtil.putBooleanContent(app(), "isPrivacyTip", false);
        privacyConsent(() -> start(MainActivity.class));
    }

    /** Decline twice closes the screen, agree stores the flag, and the next start shows no dialog. */
    private void privacyConsent(Callable<Activity> starter) throws Exception {
        // Each starter.call() builds a fresh screen. The three calls below cover a first visit
        // that declines, a visit that agrees, and a visit that must show nothing.
        Activity first = starter.call();
        PrivacyDialog privacy = shown(PrivacyDialog.class);
        // Reads the address the dialog's web view last loaded, then fetches that same address to
        // prove it answers 200.
        String page = shadowOf((WebView) privacy.findViewById(R.id.myWebView)).getLastLoadedUrl();
        assertEquals(JudgeUtil.privacy_tip, page);
        assertEquals(200, status(page));
        // First decline: a TipDialog explains why consent is needed. Its sure button closes only
        // the tip and leaves the privacy dialog up for another choice.
        click(privacy.findViewById(R.id.tv_dialog_cancel));
        TipDialog tip = shown(TipDialog.class);
        assertEquals(app().getString(R.string.privacy_tips), text(tip.getWindow().getDecorView(), R.id.tv_dialog_content));
        click(tip.findViewById(R.id.tv_dialog_sure));
        assertFalse(tip.isShowing());
        assertTrue(privacy.isShowing());
        // Second decline, answered this time with the tip's cancel button, finishes the screen and
        // stores no consent.
        click(privacy.findViewById(R.id.tv_dialog_cancel));
        click(shown(TipDialog.class).findViewById(R.id.tv_dialog_cancel));
        assertTrue(first.isFinishing());
        assertFalse(SPUtil.getBooleanByKey(app(), "isPrivacyTip"));

        starter.call();
        privacy = shown(PrivacyDialog.class);
        click(privacy.findViewById(R.id.tv_dialog_sure));
        assertFalse(privacy.isShowing());
        assertTrue(SPUtil.getBooleanByKey(app(), "isPrivacyTip"));

        // Closed dialogs stay in ShadowDialog's list, so an unchanged count after a third start
        // proves that no new privacy dialog was created.
        int dialogs = count(PrivacyDialog.class);
        starter.call();
        assertEquals(dialogs, count(PrivacyDialog.class));
    }

    @Test
    public void versionCheckPromptsOnlyOlderBuilds() throws IOException {
        // Privacy is marked as agreed, so the only TipDialog left is the version prompt; it
        // appears only because the server's newest build is above the app's.
        SPUtil.putBooleanContent(app(), "isPrivacyTip", true);
        Store.AppVersion latest = server.data.Versions.get(0);
        assertTrue(latest.BuildNum > appBuild());
        LoginActivity login = start(LoginActivity.class);
        waitFor(() -> shown(TipDialog.class) != null);
        TipDialog prompt = shown(TipDialog.class);
        assertEquals(latest.Msg, text(prompt.getWindow().getDecorView(), R.id.tv_dialog_content));
        click(prompt.findViewById(R.id.tv_dialog_sure));
        // The sure button opens the address built from Url.BASE_URL and the version's DownLoadUrl
        // with ACTION_VIEW, and fetching it checks that the file is served.
        Intent download = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Url.BASE_URL + latest.DownLoadUrl, download.getDataString());
        assertEquals(200, status(download.getDataString()));

        // MainActivity runs the same check for a logged-in user; cancel only closes the prompt.
        loginAs(STAFF);
        start(MainActivity.class);
        waitFor(() -> shown(TipDialog.class) != null);
        click(shown(TipDialog.class).findViewById(R.id.tv_dialog_cancel));

        // Once the newest build equals the app's, neither screen may prompt. Clearing TerminalCode
        // keeps LoginActivity on screen so that its own check runs.
        latest.BuildNum = appBuild();
        SPUtil.putStringContent(app(), "TerminalCode", "");
        int dialogs = count(TipDialog.class);
        start(LoginActivity.class);
        loginAs(STAFF);
        start(MainActivity.class);
        // Nothing here can be waited for positively, so runFor(1500) gives both version replies
        // time to arrive before the dialog count is compared.
        runFor(1500);
        assertEquals(dialogs, count(TipDialog.class));
    }

    @Test
    public void loginStaffAndBossWithSmsCode() {
        // A staff account logs in with phone and password alone. The stored TerminalCode must then
        // be one the server lists for that account.
        quiet();
        LoginActivity staff = start(LoginActivity.class);
        lookUp(staff, STAFF);
        type(staff, R.id.et_password, "staff123");
        click(staff, R.id.btn_login);
        waitFor(staff::isFinishing);
        assertEquals(MainActivity.class.getName(), next(staff));
        assertEquals(STAFF, SPUtil.getStringByKey(app(), "accountPhone"));
        assertTrue(server.account(STAFF).TerminalCodes.contains(SPUtil.getStringByKey(app(), "TerminalCode")));

        // Cleared so the second LoginActivity stays on screen for the boss login instead of moving
        // straight on.
        SPUtil.putStringContent(app(), "TerminalCode", "");
        LoginActivity boss = start(LoginActivity.class);
        lookUp(boss, BOSS);
        assertEquals(View.VISIBLE, boss.findViewById(R.id.et_code).getVisibility());
        assertEquals(View.VISIBLE, boss.findViewById(R.id.tv_get_code).getVisibility());
        type(boss, R.id.et_password, "boss123");
        click(boss, R.id.tv_get_code);
        waitForToast("验证码已发送");
        // After sending, the button counts down and shows a number followed by the resend text.
        assertTrue(text(boss, R.id.tv_get_code).matches("\\d+后重新获取"));
        // Reads back the code the server recorded for this phone, so the test needs no real SMS.
        type(boss, R.id.et_code, server.lastCode(BOSS, "2"));
        click(boss, R.id.btn_login);
        waitFor(boss::isFinishing);
        assertEquals(MainActivity.class.getName(), next(boss));
        // isBoss is still true after the boss login, and the new terminal code is again registered
        // on the server.
        assertTrue(SPUtil.getBooleanByKey(app(), "isBoss"));
        assertTrue(server.account(BOSS).TerminalCodes.contains(SPUtil.getStringByKey(app(), "TerminalCode")));
    }

    @Test
    public void registerLogsInTheNewAccount() {
        String phone = "13700009999";
        RegisterActivity reg = start(RegisterActivity.class);
        // The phone with its last digit dropped is rejected on the spot with the mobile_error
        // toast, with no reply to wait for.
        type(reg, R.id.et_mobile, "1370000999");
        click(reg, R.id.tv_get_code);
        assertEquals(app().getString(R.string.mobile_error), ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_mobile, phone);
        click(reg, R.id.tv_get_code);
        waitForToast("验证码已发送");
        assertTrue(text(reg, R.id.tv_get_code).matches("\\d+后重新获取"));
        type(reg, R.id.et_name, "刘洋");
        type(reg, R.id.et_emile, "liu.yang@survey.com");
        type(reg, R.id.et_company, "西部测绘院");
        type(reg, R.id.et_password, "liu789");
        type(reg, R.id.et_password_sure, "liu789");
        type(reg, R.id.et_code, server.lastCode(phone, "1"));
        // A successful registration logs straight in: the screen finishes into MainActivity, and
        // the phone and terminal code are stored as they are for a login.
        click(reg, R.id.btn_register);
        waitFor(reg::isFinishing);
        assertEquals(MainActivity.class.getName(), next(reg));
        // Each typed field must reach the server account unchanged, the password included.
        Store.Account a = server.account(phone);
        assertEquals("刘洋", a.Name);
        assertEquals("liu.yang@survey.com", a.Email);
        assertEquals("西部测绘院", a.CompanyName);
        assertEquals("liu789", a.PassWord);
        assertEquals(phone, SPUtil.getStringByKey(app(), "accountPhone"));
        assertTrue(a.TerminalCodes.contains(SPUtil.getStringByKey(app(), "TerminalCode")));
    }

    @Test
    public void forgotPasswordThenTheNewOneLogsIn() {
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
        // With no phone typed, sending a code is refused at once with the mobile_hint text.
        click(forget, R.id.tv_get_code);
        assertEquals(app().getString(R.string.mobile_hint), ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_mobile, STAFF);
        click(forget, R.id.tv_get_code);
        waitForToast("验证码已发送");
        type(forget, R.id.et_password, "staff456");
        type(forget, R.id.et_code, server.lastCode(STAFF, "3"));
        click(forget, R.id.btn_modify_password);
        // Success finishes the screen with a toast asking the user to log in again, and the server
        // now holds the new password.
        waitForToast("密码修改成功，请重新登录");
        assertTrue(forget.isFinishing());
        assertEquals("staff456", server.account(STAFF).PassWord);

        // A normal staff login proves that the new password works.
        quiet();
        LoginActivity login = start(LoginActivity.class);
        lookUp(login, STAFF);
        type(login, R.id.et_password, "staff456");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next(login));
    }

    @Test
    public void expiredSessionReturnsToLogin() {
        quiet();
        loginAs(STAFF);
        // The server no longer lists the stored terminal code, so MainActivity's reply brings up
        // the expiry dialog.
        server.account(STAFF).TerminalCodes.clear();
        // AboutUsActivity is opened first to check that the expiry closes other open screens too,
        // not only the one that got the reply.
        AboutUsActivity about = start(AboutUsActivity.class);
        MainActivity main = start(MainActivity.class);
        waitFor(() -> shown(TipDialog.class) != null);
        TipDialog tip = shown(TipDialog.class);
        assertEquals("登录已失效，请重新登录", text(tip.getWindow().getDecorView(), R.id.tv_dialog_content));
        // The expiry dialog hides its cancel button; sure clears the stored code, finishes both
        // screens and starts LoginActivity.
        assertEquals(View.GONE, tip.findViewById(R.id.tv_dialog_cancel).getVisibility());
        click(tip.findViewById(R.id.tv_dialog_sure));
        assertEquals("", SPUtil.getStringByKey(app(), "TerminalCode"));
        assertTrue(about.isFinishing());
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(main));
    }

    @Test
    public void logOutAndCancelTheAccount() {
        quiet();
        loginAs(STAFF);
        MainActivity main = startMyTab();
        // A plain exit only logs out locally: the terminal code is cleared and LoginActivity
        // starts, while the server account remains.
        click(main, R.id.btn_exit);
        assertEquals("", SPUtil.getStringByKey(app(), "TerminalCode"));
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(main));
        assertNotNull(server.account(STAFF));

        loginAs(STAFF);
        MainActivity again = startMyTab();
        // Account removal asks first. Cancel closes the prompt and keeps the account; sure deletes
        // it on the server and logs out.
        click(again, R.id.tv_account_logout);
        TipDialog confirm = shown(TipDialog.class);
        assertEquals(app().getString(R.string.logout_tip), text(confirm.getWindow().getDecorView(), R.id.tv_dialog_content));
        click(confirm.findViewById(R.id.tv_dialog_cancel));
        assertFalse(confirm.isShowing());
        assertNotNull(server.account(STAFF));
        click(again, R.id.tv_account_logout);
        click(shown(TipDialog.class).findViewById(R.id.tv_dialog_sure));
        waitForToast("账号已注销");
        assertNull(server.account(STAFF));
        assertEquals("", SPUtil.getStringByKey(app(), "TerminalCode"));
        assertTrue(again.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(again));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void loginMistakesShowTheirMessages() {
        quiet();
        LoginActivity login = start(LoginActivity.class);
        // The checks run in order and toast at once: the phone first, then the password. Only
        // after both pass is the wrong password sent to the server.
        click(login, R.id.btn_login);
        assertEquals(app().getString(R.string.mobile_hint), ShadowToast.getTextOfLatestToast());
        lookUp(login, STAFF);
        click(login, R.id.btn_login);
        assertEquals(app().getString(R.string.password_hint), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_password, "staff321");
        click(login, R.id.btn_login);
        waitForToast("账号或密码错误");
        assertFalse(login.isFinishing());
        // A refused login adds no terminal code, so the account still has exactly one.
        assertEquals(1, server.account(STAFF).TerminalCodes.size());
    }

    /** Server errors on the login screen's requests and on both forgot-password ones show the request failure. */
    @Test
    public void loginAndForgotPasswordOnServerErrors() {
        quiet();
        LoginActivity login = start(LoginActivity.class);
        lookUp(login, BOSS);
        // Called after the lookup, so the lookup still succeeds and shows the code row; each
        // request that follows must end in waitForFailure.
        serverFails();
        type(login, R.id.et_password, "boss123");
        click(login, R.id.tv_get_code);
        waitForFailure();
        type(login, R.id.et_code, "123456");
        click(login, R.id.btn_login);
        waitForFailure();
        // Typing another phone starts a new lookup, and its failure must be shown as well.
        type(login, R.id.et_mobile, STAFF);
        waitForFailure();
        assertFalse(login.isFinishing());

        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
        type(forget, R.id.et_mobile, STAFF);
        // Toasts from the login screen are cleared, so the failures found next must come from this
        // screen's requests.
        ShadowToast.reset();
        click(forget, R.id.tv_get_code);
        waitForFailure();
        type(forget, R.id.et_password, "staff456");
        type(forget, R.id.et_code, "123456");
        click(forget, R.id.btn_modify_password);
        waitForFailure();
        assertFalse(forget.isFinishing());
    }

    @Test
    public void bossCodeIsDemandedOnlyAfterABossLookup() {
        quiet();
        LoginActivity login = start(LoginActivity.class);
        lookUp(login, BOSS);
        type(login, R.id.et_password, "boss123");
        click(login, R.id.btn_login);
        // With no code typed, the boss login is stopped locally with code_hint. A wrong code
        // reaches the server, is refused and adds no terminal code.
        assertEquals(app().getString(R.string.code_hint), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_code, "000000");
        click(login, R.id.btn_login);
        waitForToast("验证码错误");
        assertEquals(1, server.account(BOSS).TerminalCodes.size());
        // 改成员工账号后验证码一行隐藏，不再需要验证码
        lookUp(login, STAFF);
        assertEquals(View.GONE, login.findViewById(R.id.et_code).getVisibility());
        type(login, R.id.et_password, "staff123");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        // The staff lookup replaced the stored isBoss, so the earlier boss lookup leaves no boss
        // flag behind.
        assertFalse(SPUtil.getBooleanByKey(app(), "isBoss"));
    }

    @Test
    public void registerChecksFieldsInOrder() {
        RegisterActivity reg = start(RegisterActivity.class);
        // The three arrays run in step: each click must raise messages[i], and then fields[i] gets
        // values[i], which fixes the first empty or wrong field. For example, an empty form gives
        // mobile_hint, "liu@survey" gives emile_error, and the confirm value liu788 gives
        // password_error.
        int[] messages = {R.string.mobile_hint, R.string.name_hint, R.string.emile_hint, R.string.emile_error,
                R.string.password_hint, R.string.password_hint, R.string.password_error, R.string.code_hint};
        int[] fields = {R.id.et_mobile, R.id.et_name, R.id.et_emile, R.id.et_emile,
                R.id.et_password, R.id.et_password_sure, R.id.et_password_sure, R.id.et_code};
        String[] values = {"13700009999", "刘洋", "liu@survey", "liu@survey.com", "liu789", "liu788", "liu789", "123456"};
        for (int i = 0; i < messages.length; i++) {
            click(reg, R.id.btn_register);
            assertEquals(app().getString(messages[i]), ShadowToast.getTextOfLatestToast());
            type(reg, fields[i], values[i]);
        }
        // The company is checked last, after the code. With it still empty the screen stays open
        // and no account is created.
        click(reg, R.id.btn_register);
        assertEquals(app().getString(R.string.company_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
        assertNull(server.account("13700009999"));
    }

    @Test
    public void emailPattern() {
        // Accepted: dotted or underscored local parts, a plus tag, subdomains and a bracketed IP
        // address. Rejected: the sales.example domain, a domain with no dot, a missing @ and a
        // space.
        assertTrue(FileUtil.checkEmail("li.qiang@partner.com"));
        assertTrue(FileUtil.checkEmail("wang_fang+order@mail.survey.cn"));
        assertTrue(FileUtil.checkEmail("zhao@[192.168.1.20]"));
        assertFalse(FileUtil.checkEmail("zhangwei@sales.example"));
        assertFalse(FileUtil.checkEmail("liu@survey"));
        assertFalse(FileUtil.checkEmail("liu.survey.com"));
        assertFalse(FileUtil.checkEmail("liu yang@survey.com"));
    }

    // ---------------------------------------------------------------- helpers

    private static <T extends Activity> T start(Class<T> type) {
        // setup() runs create, start, resume and the first layout before returning the activity.
        return Robolectric.buildActivity(type).setup().get();
    }

    private static MainActivity startMyTab() {
        // Builds MainActivity with the flag extra set to 3, and returns only after tv_name shows
        // the expected account name, so the exit and removal buttons act on a loaded screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("flag", 3)).setup().get();
        waitFor(() -> "张伟".equals(text(main, R.id.tv_name)));
        return main;
    }

    /** The app()'s build is the latest and the privacy terms are agreed: no dialog over the screen. */
    private static void quiet() {
        server.data.Versions.get(0).BuildNum = appBuild();
        SPUtil.putBooleanContent(app(), "isPrivacyTip", true);
    }

    private static int appBuild() {
        try {
            // The installed versionCode, compared with the server's BuildNum values. A failed
            // package lookup becomes a test failure instead of a checked exception.
            return app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Types the phone and waits for the accountBoss reply, which stores isBoss. */
    private static void lookUp(Activity login, String phone) {
        // isBoss is removed first, so waiting for it to come back proves that the reply for this
        // phone has arrived, not that an older value is still stored.
        app().getSharedPreferences("LeicaOrder", 0).edit().remove("isBoss").commit();
        type(login, R.id.et_mobile, phone);
        waitFor(() -> app().getSharedPreferences("LeicaOrder", 0).contains("isBoss"));
    }

    private static String next(Activity activity) {
        // Robolectric pops the next started intent, so each call consumes one; if the screen
        // started nothing, this throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The last shown dialog of this type still on screen, or null. */
    private static <T extends Dialog> T shown(Class<T> type) {
        // The list keeps every dialog ever shown, closed ones too, so it is scanned from the
        // newest back and the first one still showing is returned.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    private static int count(Class<? extends Dialog> type) {
        int n = 0;
        // Closed dialogs count as well, so comparing counts taken before and after a start shows
        // whether a new dialog was created.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += type.isInstance(d) ? 1 : 0;
        }
        return n;
    }

    /** The stand-in's HTTP status for an address the app opens. */
    private static int status(String url) throws IOException {
        // Opens an HTTP connection to the address and reads only the status code; disconnect in
        // the finally block releases it even when reading fails.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
