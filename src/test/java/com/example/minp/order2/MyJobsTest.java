/*
 * Robolectric tests drive the my page and the screens it opens (personal info, contacts,
 * companies, contact us, about and privacy) against the base class's local server, checking both
 * what the views show and what the server account stores. Each test first logs in through the base
 * class, then builds screens, taps views and waits for the replies. Helpers chain the steps: a tap
 * queues a started intent, `next` checks it and builds the target screen, and the picture helpers
 * capture a for-result request and feed a result back into the same activity. `GalleryDecoder`
 * replaces the media store's bitmap lookup so that a picked picture keeps the pixels and size the
 * test registered. Error tests call `serverFails` before the action whose failure they check.
 */
package com.example.minp.order2;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;

import com.example.minp.order2.home.HtmlDetailActivity;
import com.example.minp.order2.home.MainActivity;
import com.example.minp.order2.login.LoginActivity;
import com.example.minp.order2.login.RegisterActivity;
import com.example.minp.order2.my.AboutUsActivity;
import com.example.minp.order2.my.CallActivity;
import com.example.minp.order2.my.CompanyInfoActivity;
import com.example.minp.order2.my.CompanyListActivity;
import com.example.minp.order2.my.MyFragment;
import com.example.minp.order2.my.PersonalInfoActivity;
import com.example.minp.order2.my.UserInfoActivity;
import com.example.minp.order2.my.UserInfoCreateActivity;
import com.example.minp.order2.util.FileUtil;
import com.example.minp.order2.util.JudgeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

import orderserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my page and the screens it opens, and the rules they rest on. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MyJobsTest.GalleryDecoder.class)
public class MyJobsTest extends OrderTestBase {

    /** Decodes the picked picture, where Robolectric's own getBitmap gives a blank 100x100. */
    @Implements(MediaStore.Images.Media.class)
    public static class GalleryDecoder {
        /**
         * Reads whatever stream the shadow content resolver has registered for the URI, so the
         * test controls the picture's exact bytes and size; `decodeStream` gives null if those
         * bytes are not an image.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Try-with-resources closes the registered stream once it is decoded, whether or not
            // decoding succeeds.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** Starts the activity that {@code from} asked for, checking which one it is. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // Pops the oldest queued start from the shadow, so two calls return two different intents;
        // with nothing queued it is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Compares class names so that a tap which opened the wrong screen fails here, rather than
        // at some later view lookup.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the target with the very intent that was sent, so its extras (such as "my" or
        // "SAPCode") reach it; `setup` runs it through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Looks the id up only in the latest dialog, so the dialog must already be showing and must
     * hold that view.
     */
    private static void clickDialog(int id) {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** Edits one row of the personal info screen through its ModifyDialog. */
    private static void modify(Activity personal, int row, String value) {
        // Tapping the row opens the edit dialog, which the next line takes as the latest dialog.
        click(personal, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_content)).setText(value);
        // Clears earlier toasts so the wait below matches only the toast from this save, not one
        // left over from an earlier edit with the same text.
        ShadowToast.reset();
        click(dialog.findViewById(R.id.tv_dialog_sure));
        // Blocks until the server has answered the save, so the caller can read the account right
        // after this returns.
        waitForToast("修改成功");
    }

    /** Random pixels, whose JPEG stays large. */
    private static Bitmap noise(int width, int height) {
        // One int per pixel in ARGB order, width times height; for example 1200x900 gives
        // 1,080,000 entries.
        int[] pixels = new int[width * height];
        // A fixed seed gives the same pixels on every run, so size checks on the JPEG stay
        // repeatable.
        Random random = new Random(7);
        // The top byte 0xff makes each pixel opaque and the random low 24 bits give it any RGB
        // colour; such noise barely compresses, which pushes large pictures into the shrinking
        // path.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Picks a picture from the gallery on the personal info screen and waits for its upload. */
    private static void pickFromGallery(PersonalInfoActivity personal, Bitmap picture) {
        // The head row opens a chooser dialog; choosing the gallery must close it, as the
        // assertion below checks.
        click(personal, R.id.rl_head);
        clickDialog(R.id.tv_choose_photo);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The gallery is started for a result, so its request is read from the for-result queue
        // rather than the plain start queue.
        ShadowActivity.IntentForResult pick = shadowOf(personal).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Any content URI will do, as long as the same one is both registered below and returned
        // in the result.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless (the quality argument is ignored for it), so the screen receives exactly
        // the generated pixels.
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registers the bytes that `GalleryDecoder` will read when the screen asks the media store
        // for this URI.
        shadowOf(personal.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        ShadowToast.reset();
        // Replies as a gallery would, with the picked URI as the result's data.
        shadowOf(personal).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        waitForToast("头像修改成功");
    }

    /** Taps "拍照" on the personal info screen, with a camera app installed. */
    private static ShadowActivity.IntentForResult takePhoto(PersonalInfoActivity personal) {
        // A hand-made resolve entry, so a package manager query for `ACTION_IMAGE_CAPTURE` finds
        // one handler.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // The entry is tied to a bare capture intent, so it matches only a query for that action.
        shadowOf(personal.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        click(personal, R.id.rl_head);
        clickDialog(R.id.tv_take_photo);
        // Returns the camera request when `CAMERA` is granted and the system permission request
        // otherwise, as the permission test shows.
        return shadowOf(personal).getNextStartedActivityForResult();
    }

    private static GridView grid(Activity activity, int id, int count) {
        GridView grid = activity.findViewById(id);
        // Waits until the adapter count and the laid-out child count both equal `count`, so
        // `getChildAt(i)` works for every `i < count`.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count && grid.getChildCount() == count);
        return grid;
    }

    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The `\A` delimiter makes the whole body one token; an empty body makes `next` throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static Bitmap shown(ImageView view) {
        // Null whenever the view holds no `BitmapDrawable`, which the tests use to tell "no
        // picture yet" from a loaded one.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    // 20 my page

    @Test
    public void myPageShowsTheAccountOpensEachEntryAndReloadsAfterPersonalInfo() {
        loginAs(BOSS);
        // Flag 3 makes `MainActivity` show the my page in `lay_frame`, as the view lookups below
        // rely on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", 3)).setup().get();
        View my = main.findViewById(R.id.lay_frame);
        // The name arrives from the server after setup, so it is waited for; the fields checked
        // after it are already filled by then.
        waitFor(() -> "李强".equals(text(my, R.id.tv_name)));
        assertEquals(BOSS, text(my, R.id.tv_mobile));
        assertEquals("V1.0", text(my, R.id.tv_version));
        // The boss account sees the company row, while the staff account at the end of this test
        // does not.
        assertEquals(View.VISIBLE, my.findViewById(R.id.rl_company).getVisibility());

        // Rows and screens are paired by index; only the company row, the first, passes the "my"
        // extra, which the loop checks with `i == 0`.
        int[] rows = {R.id.rl_company, R.id.rl_user, R.id.rl_contact_us, R.id.rl_about_us, R.id.rl_privacy_policy, R.id.rl_personal};
        Class<?>[] screens = {CompanyListActivity.class, UserInfoActivity.class, CallActivity.class, AboutUsActivity.class,
                HtmlDetailActivity.class, PersonalInfoActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(my.findViewById(rows[i]));
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(i == 0 ? "my" : null, started.getStringExtra("my"));
        }
        // the head image opens personal info too; a new picture there reloads this page
        click(my.findViewById(R.id.img_head));
        // Unlike the rows, the head image starts personal info for a result, so its request is
        // read from the for-result queue.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        PersonalInfoActivity personal = Robolectric.buildActivity(PersonalInfoActivity.class, request.intent).setup().get();
        pickFromGallery(personal, noise(90, 90));
        // Leaving personal info finishes it, while its result code and intent stay readable on its
        // shadow.
        click(personal, R.id.rl_back);
        assertTrue(personal.isFinishing());
        ImageView head = my.findViewById(R.id.img_head);
        // Before the result is delivered, the my page still shows no bitmap.
        assertNull(shown(head));
        // Hands personal info's result to the my page; that result is what makes the page reload
        // and show the new head image.
        shadowOf(main).receiveResult(request.intent, shadowOf(personal).getResultCode(), shadowOf(personal).getResultIntent());
        waitFor(() -> shown(head) != null);

        // Switching to the staff login and building a fresh `MainActivity` shows the page for an
        // account without companies.
        loginAs(STAFF);
        MainActivity staff = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", 3)).setup().get();
        View staffPage = staff.findViewById(R.id.lay_frame);
        waitFor(() -> "张伟".equals(text(staffPage, R.id.tv_name)));
        assertEquals(View.GONE, staffPage.findViewById(R.id.rl_company).getVisibility());
    }

    // 21 personal info

    @Test
    public void personalInfoEditsNameEmailAndCompany() {
        loginAs(STAFF);
        PersonalInfoActivity personal = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        waitFor(() -> "张伟".equals(text(personal, R.id.tv_user_name)));
        assertEquals(STAFF, text(personal, R.id.tv_user_mobile));
        assertEquals("zhangwei@sales.example", text(personal, R.id.tv_user_email));

        // Each edit waits for its own success toast, so the three saves run one after another.
        modify(personal, R.id.rl_user_name, "张小伟");
        modify(personal, R.id.rl_user_email, "xiaowei@sales.example");
        modify(personal, R.id.rl_user_company, "华南销售部");
        Store.Account me = server.account(STAFF);
        assertEquals("张小伟", me.Name);
        assertEquals("xiaowei@sales.example", me.Email);
        assertEquals("华南销售部", me.CompanyName);
        assertEquals("华南销售部", text(personal, R.id.tv_user_company));
        // Edits set the same result code as a head upload, so a caller that checks only that code
        // reloads after name, email or company changes too.
        assertEquals(JudgeUtil.HEAD_UPDATE_OK, shadowOf(personal).getResultCode());
    }

    @Test
    public void headImageFromGalleryAndCameraIsShrunkShownAndUploaded() {
        loginAs(STAFF);
        PersonalInfoActivity personal = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        waitFor(() -> "张伟".equals(text(personal, R.id.tv_user_name)));
        ImageView head = personal.findViewById(R.id.img_head);

        // A 1200x900 noise picture is too large as a JPEG, so the upload must be both shrunk and
        // kept under 300 KB.
        pickFromGallery(personal, noise(1200, 900));
        byte[] stored = server.account(STAFF).HeadImageBytes;
        assertTrue(stored.length <= 300 * 1024);
        Bitmap uploaded = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertTrue(uploaded.getWidth() < 1200);
        // The screen shows the same shrunk bitmap it uploads, so the widths match.
        assertEquals(shown(head).getWidth(), uploaded.getWidth());
        assertEquals(JudgeUtil.HEAD_UPDATE_OK, shadowOf(personal).getResultCode());

        // camera, permission granted: the thumbnail comes back under "data"
        shadowOf(personal.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult capture = takePhoto(personal);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        ShadowToast.reset();
        // The camera result carries its thumbnail as a `Bitmap` under the "data" extra, not as a
        // URI.
        shadowOf(personal).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", noise(160, 120)));
        waitForToast("头像修改成功");
        // The gallery upload and this camera upload are two successful uploads, which leave the
        // stored version at 2.
        assertEquals(2, server.account(STAFF).HeadImageVersion);
        stored = server.account(STAFF).HeadImageBytes;
        // At 160x120 the picture is small enough to keep its width: it is neither shrunk on upload
        // nor on display.
        assertEquals(160, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
        assertEquals(160, shown(head).getWidth());
    }

    @Test
    public void cameraPermissionGrantedStartsTheCameraAndRefusedLeadsToTheAppSettings() {
        loginAs(STAFF);
        PersonalInfoActivity personal = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // Without a granted permission, the first thing started is the system permission request,
        // not the camera.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", takePhoto(personal).intent.getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(personal).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Granting through the callback, with the same request code, starts the camera at once.
        personal.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(personal).getNextStartedActivity().getAction());

        // Denying through the same callback shows a tip dialog instead of starting anything.
        personal.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        click(tip.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent settings = shadowOf(personal).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent points at this app's own details page through a "package:" URI.
        assertEquals("package:" + personal.getPackageName(), settings.getDataString());
    }

    // 22 contacts

    @Test
    public void contactsListCreateEditAndPickForAnOrder() {
        loginAs(STAFF);
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity list = controller.get();
        // The staff account starts with two contacts; only the first is marked default.
        GridView grid = grid(list, R.id.gv_user_info, 2);
        assertEquals("赵敏", text(grid.getChildAt(0), R.id.tv_name));
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.tv_default).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.tv_default).getVisibility());

        // create, once with a 10-digit phone
        click(list, R.id.btn_create_user_info);
        UserInfoCreateActivity create = next(list, UserInfoCreateActivity.class).get();
        type(create, R.id.et_name, "周杰");
        // Ten digits are refused with a toast before any request is made, so the screen stays open
        // for the retry.
        type(create, R.id.et_mobile, "1370000000");
        type(create, R.id.et_company, "水利勘测院");
        click(create, R.id.btn_create_user_info);
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        type(create, R.id.et_mobile, "13700000009");
        click(create, R.id.btn_create_user_info);
        waitForToast("新建成功");
        assertTrue(create.isFinishing());
        // The new contact is appended at index 2 and is not default, since the switch was left
        // off.
        Store.Customer added = server.account(STAFF).Customers.get(2);
        assertEquals("周杰", added.Name);
        assertFalse(added.Default);

        // back on the list: edit the second one and make it the default
        controller.pause().resume();
        grid = grid(list, R.id.gv_user_info, 3);
        // Edits the second contact, the one at index 1 in the server list.
        click(grid.getChildAt(1).findViewById(R.id.img_edit));
        UserInfoCreateActivity edit = next(list, UserInfoCreateActivity.class).get();
        assertEquals("13700000002", text(edit, R.id.et_mobile));
        Switch defaultSwitch = edit.findViewById(R.id.switch_default_info);
        assertFalse(defaultSwitch.isChecked());
        // Turning the switch on makes this contact default on the server, as the check below
        // shows.
        defaultSwitch.setChecked(true);
        type(edit, R.id.et_company, "交通规划设计院");
        click(edit, R.id.btn_create_user_info);
        waitForToast("修改成功");
        assertEquals("交通规划设计院", server.account(STAFF).Customers.get(1).CompanyName);
        assertTrue(server.account(STAFF).Customers.get(1).Default);

        // picking one for an order returns it (UploadOrderActivity asks with "UploadOrder", request 1)
        UserInfoActivity pick = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("UploadOrder", "UploadOrder")).setup().get();
        GridView choices = grid(pick, R.id.gv_user_info, 3);
        idleFor(600);
        // Position 2 is the contact created above, so the returned id, name and mobile must be the
        // new contact's.
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        assertTrue(pick.isFinishing());
        assertEquals(JudgeUtil.SELECT_ADDRESS_RESULT, shadowOf(pick).getResultCode());
        Intent chosen = shadowOf(pick).getResultIntent();
        assertEquals(added.Id, chosen.getIntExtra("CustomerId", 0));
        assertEquals("周杰", chosen.getStringExtra("name"));
        assertEquals("13700000009", chosen.getStringExtra("mobile"));
    }

    // 23 companies

    @Test
    public void companiesListEditSaveAndPickOnlyAFilledOne() {
        loginAs(BOSS2);
        // The "my" extra opens the list in edit mode; the second list below, built without it, is
        // in pick mode.
        ActivityController<CompanyListActivity> controller = Robolectric.buildActivity(CompanyListActivity.class,
                new Intent().putExtra("my", "my")).setup();
        CompanyListActivity list = controller.get();
        GridView grid = grid(list, R.id.gv_company_list, 2);
        // The second company starts with missing fields and is labelled as unfilled.
        assertEquals("信息未完善", text(grid.getChildAt(1), R.id.tv_filled));

        click(grid.getChildAt(1).findViewById(R.id.tv_edit));
        CompanyInfoActivity info = next(list, CompanyInfoActivity.class).get();
        // The edit screen loads the company from the server, so the test waits for a field before
        // typing over it.
        waitFor(() -> "华北渠道".equals(text(info, R.id.et_channel)));
        type(info, R.id.et_address, "天津市南开区科研路2号");
        type(info, R.id.et_contact, "刘洋");
        type(info, R.id.et_mobile, "022-70000001");
        type(info, R.id.et_bank, "建设银行南开支行");
        type(info, R.id.et_tax_id, "91120000000000002B");
        click(info, R.id.btn_company_info);
        // The bank account is still empty, so the save is refused and nothing is sent.
        assertEquals("请填写完整的公司信息", ShadowToast.getTextOfLatestToast());
        type(info, R.id.et_bank_account, "2002000000000000002");
        click(info, R.id.btn_company_info);
        waitForToast("保存成功");
        assertTrue(info.isFinishing());
        Store.Company saved = server.account(BOSS2).Companies.get(1);
        assertEquals("刘洋", saved.CContacts);
        assertEquals("022-70000001", saved.CTel);
        // After the save, every field that `filled()` checks is set on the stored company.
        assertTrue(saved.filled());
        controller.pause().resume();
        // The resumed list reloads and relabels the same row as filled.
        waitFor(() -> "信息已完善".equals(text(grid.getChildAt(1), R.id.tv_filled)));

        // picking a company for an order: the unfilled one is refused, the filled one returned
        CompanyListActivity choose = Robolectric.buildActivity(CompanyListActivity.class).setup().get();
        GridView choices = grid(choose, R.id.gv_company_list, 2);
        idleFor(600);
        // Position 0 is refused with a toast because that company is not filled, and no dialog
        // opens for it.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        assertEquals("该公司信息尚未完善，请先补充", ShadowToast.getTextOfLatestToast());
        idleFor(600);
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        // Position 1, just completed, asks for confirmation, naming the company in the dialog.
        assertEquals("你确定选北方空间信息天津分公司吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_content));
        clickDialog(R.id.tv_dialog_sure);
        assertTrue(choose.isFinishing());
        assertEquals(JudgeUtil.ORDER_COMPANY_INFO_OK, shadowOf(choose).getResultCode());
        // Confirming returns only the company's SAP code to the caller.
        assertEquals("C2002", shadowOf(choose).getResultIntent().getStringExtra("SAPCode"));
    }

    // 24 contact us

    @Test
    public void contactUsRowsConfirmAndStartTheirIntents() throws Exception {
        loginAs(STAFF);
        CallActivity call = Robolectric.buildActivity(CallActivity.class).setup().get();
        // The phone number is loaded from the server, so the test waits for it before tapping.
        waitFor(() -> "400-800-1234".equals(text(call, R.id.tv_phone)));
        int[] rows = {R.id.rl_phone, R.id.rl_message, R.id.rl_email};
        String[] actions = {Intent.ACTION_DIAL, Intent.ACTION_SENDTO, Intent.ACTION_SENDTO};
        String[] data = {"tel:400-800-1234", "smsto:10690001234", "mailto:service@order.example"};
        for (int i = 0; i < rows.length; i++) {
            click(call, rows[i]);
            // Each row first shows a confirm dialog; nothing is started until it is confirmed.
            assertNull(shadowOf(call).getNextStartedActivity());
            clickDialog(R.id.tv_dialog_sure);
            Intent started = shadowOf(call).getNextStartedActivity();
            assertEquals(actions[i], started.getAction());
            // Phone dials, message and email open SENDTO with smsto: and mailto: data, matching
            // the arrays by index.
            assertEquals(data[i], started.getDataString());
        }
        click(call, R.id.rl_web);
        HtmlDetailActivity web = next(call, HtmlDetailActivity.class).get();
        // The web row loads the server's about page into the `WebView`.
        String url = "http://127.0.0.1:" + server.port() + "/Web/about.html";
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl());
        assertEquals("官方网站", text(web, R.id.tv_title));
    }

    // 25 about us, privacy policy

    @Test
    public void aboutUsClosesAndThePrivacyPageOpensFromLoginRegisterAndMyPage() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("关于我们", text(about, R.id.tv_title));
        click(about, R.id.rl_back);
        assertTrue(about.isFinishing());

        String url = "http://127.0.0.1:" + server.port() + "/Web/protocol.html";
        // Fetches the privacy page over HTTP from the local server, to check that the URL the
        // screens load really serves it.
        assertTrue(page(url).contains("隐私政策"));
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_privacy_clause);
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, R.id.tv_privacy_clause);
        loginAs(STAFF);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", 3)).setup().get();
        click(main, R.id.rl_privacy_policy);
        // The login, register and my screens each queued a start of the same privacy page, checked
        // here one at a time.
        for (Activity from : new Activity[]{login, register, main}) {
            HtmlDetailActivity page = next(from, HtmlDetailActivity.class).get();
            assertEquals("隐私政策", text(page, R.id.tv_title));
            assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());
        }
    }

    // server errors

    /** The my page shows the request failure; a reply after it is gone is dropped; marked visible before it is attached, it waits for its view. */
    @Test
    public void myPageOnServerErrors() {
        loginAs(STAFF);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", 3)).setup();
        MainActivity main = controller.get();
        waitFor(() -> "张伟".equals(text(main, R.id.tv_name)));
        // The my page fragment sits in `lay_frame`; the test drives it directly through its
        // visibility hint.
        Fragment my = main.getSupportFragmentManager().findFragmentById(R.id.lay_frame);
        serverFails();
        // Marking it visible makes it reload, and with the server failing that reload shows the
        // request failure.
        my.setUserVisibleHint(true);
        waitForFailure();
        // Logout also needs the server; when that request fails, the activity must stay open.
        click(main, R.id.tv_account_logout);
        clickDialog(R.id.tv_dialog_sure);
        waitForFailure();
        assertFalse(main.isFinishing());

        // Starts a reload, then destroys the screen before the reply; the test passes only if the
        // late reply is dropped without a crash.
        my.setUserVisibleHint(true);
        controller.pause().stop().destroy();
        runFor(1000);
        // A fragment that was never attached may be marked visible without throwing.
        new MyFragment().setUserVisibleHint(true);
    }

    @Test
    public void personalInfoOnServerErrors() {
        loginAs(STAFF);
        PersonalInfoActivity personal = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        waitFor(() -> "张伟".equals(text(personal, R.id.tv_user_name)));
        serverFails();
        click(personal, R.id.rl_user_name);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_content)).setText("张小伟");
        clickDialog(R.id.tv_dialog_sure);
        waitForFailure();
        // A failed name save leaves the old name on screen.
        assertEquals("张伟", text(personal, R.id.tv_user_name));
        shadowOf(personal.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult capture = takePhoto(personal);
        ShadowToast.reset();
        shadowOf(personal).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", noise(160, 120)));
        waitForFailure();
        // Opening the screen fresh fails on its first load, which is also reported as a failure.
        Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        waitForFailure();
    }

    /** A company list that turns empty drops its old rows; server errors on companies, contacts and contact us show the request failure. */
    @Test
    public void companiesContactsAndContactUsOnServerErrors() {
        loginAs(BOSS);
        // This screen is loaded before the server fails, so its save later in the test is the
        // request that fails.
        CompanyInfoActivity info = Robolectric.buildActivity(CompanyInfoActivity.class, new Intent().putExtra("SAPCode", "C1001")).setup().get();
        waitFor(() -> "021-50000002".equals(text(info, R.id.et_fax)));
        ActivityController<CompanyListActivity> controller = Robolectric.buildActivity(CompanyListActivity.class,
                new Intent().putExtra("my", "my")).setup();
        GridView grid = grid(controller.get(), R.id.gv_company_list, 1);
        // Emptying the server list and resuming shows the empty tip and must drop the row that was
        // already shown.
        server.account(BOSS).Companies.clear();
        controller.pause().resume();
        waitFor(() -> controller.get().findViewById(R.id.tv_tip).getVisibility() == View.VISIBLE);
        assertEquals(0, grid.getCount());
        serverFails();
        controller.pause().resume();
        waitForFailure();
        Class<?>[] screens = {CompanyInfoActivity.class, UserInfoActivity.class, CallActivity.class};
        for (Class<?> screen : screens) {
            // Each screen's first load fails; the "SAPCode" extra gives the company screen a
            // company to ask for.
            Robolectric.buildActivity((Class<? extends Activity>) screen, new Intent().putExtra("SAPCode", "C1001")).setup();
            waitForFailure();
        }
        // Saving the already loaded company fails and must leave the screen open.
        click(info, R.id.btn_company_info);
        waitForFailure();
        assertFalse(info.isFinishing());
    }

    // rules

    @Test
    public void compressBitmapKeepsSmallPicturesAndShrinksLargeOnesUnder300K() {
        // The image view only needs a context, which any built activity provides.
        ImageView view = new ImageView(Robolectric.buildActivity(AboutUsActivity.class).setup().get());
        // 200x150 is kept as is, while 1600x1200 and the wide 3000x500 must both be shrunk.
        int[][] sizes = {{200, 150}, {1600, 1200}, {3000, 500}};
        for (int[] size : sizes) {
            String base64 = FileUtil.compressBitmap(noise(size[0], size[1]), view);
            byte[] jpeg = Base64.decode(base64, Base64.DEFAULT);
            Bitmap out = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            assertTrue(jpeg.length <= 300 * 1024);
            assertTrue(size[0] == 200 ? out.getWidth() == 200 : out.getWidth() < size[0]);
            // The aspect ratio survives within 0.02; for 3000x500 both sides give about 0.167.
            assertEquals(size[1] / (double) size[0], out.getHeight() / (double) out.getWidth(), 0.02);
            // `compressBitmap` also shows the shrunk bitmap in the view it is given.
            assertEquals(out.getWidth(), shown(view).getWidth());
        }
    }

    @Test
    public void contactFormWantsAnElevenDigitPhoneFirstThenNameAndCompany() {
        loginAs(STAFF);
        UserInfoCreateActivity create = Robolectric.buildActivity(UserInfoCreateActivity.class).setup().get();
        assertEquals("新建客户信息", text(create, R.id.tv_title));
        // Rows are checked in order: the phone comes first, so a bad phone wins even when name and
        // company are blank.
        String[][] forms = {{"", "周杰", "水利勘测院"}, {"1370000000", "", ""}, {"13700000009", "", "水利勘测院"},
                {"13700000009", "周杰", ""}};
        // The same index pairs each form with the toast it must produce.
        String[] toasts = {"请输入11位手机号", "请输入11位手机号", "请填写完整的客户信息", "请填写完整的客户信息"};
        for (int i = 0; i < forms.length; i++) {
            type(create, R.id.et_mobile, forms[i][0]);
            type(create, R.id.et_name, forms[i][1]);
            type(create, R.id.et_company, forms[i][2]);
            ShadowToast.reset();
            click(create, R.id.btn_create_user_info);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        idleFor(600);
        assertFalse(create.isFinishing());
        // No form was accepted, so the server still holds the account's two starting contacts.
        assertEquals(2, server.account(STAFF).Customers.size());
    }

    @Test
    public void companyFormRequiresEveryFieldButFax() {
        loginAs(BOSS);
        CompanyInfoActivity info = Robolectric.buildActivity(CompanyInfoActivity.class, new Intent().putExtra("SAPCode", "C1001")).setup().get();
        waitFor(() -> "021-50000002".equals(text(info, R.id.et_fax)));
        // Each required field in turn is blanked alone, and restored afterwards so that only one
        // field is ever missing.
        int[] required = {R.id.et_address, R.id.et_mobile, R.id.et_contact, R.id.et_bank, R.id.et_tax_id, R.id.et_bank_account};
        for (int id : required) {
            String kept = text(info, id);
            type(info, id, "");
            ShadowToast.reset();
            click(info, R.id.btn_company_info);
            assertEquals("请填写完整的公司信息", ShadowToast.getTextOfLatestToast());
            type(info, id, kept);
        }
        assertFalse(info.isFinishing());
        // Fax may be blank; the save still goes through and stores an empty fax.
        type(info, R.id.et_fax, "");
        type(info, R.id.et_address, "上海市浦东新区科技路9号");
        click(info, R.id.btn_company_info);
        waitForToast("保存成功");
        Store.Company c = server.account(BOSS).Companies.get(0);
        assertEquals("", c.CFax);
        assertEquals("上海市浦东新区科技路9号", c.CAddress);
        // Fields that were not edited keep their stored values.
        assertEquals("91310000000000001A", c.CTaxID);
    }

    @Test
    public void aNewDefaultContactIsTheOnlyDefaultAndSwitchingItOffLeavesNone() {
        loginAs(STAFF);
        UserInfoCreateActivity create = Robolectric.buildActivity(UserInfoCreateActivity.class).setup().get();
        type(create, R.id.et_mobile, "13700000009");
        type(create, R.id.et_name, "周杰");
        type(create, R.id.et_company, "水利勘测院");
        ((Switch) create.findViewById(R.id.switch_default_info)).setChecked(true);
        click(create, R.id.btn_create_user_info);
        waitForToast("新建成功");
        List<Store.Customer> customers = server.account(STAFF).Customers;
        // One string shows all three flags at once: the new default clears both earlier defaults.
        assertEquals("[false, false, true]", "[" + customers.get(0).Default + ", " + customers.get(1).Default + ", " + customers.get(2).Default + "]");

        // the list hands the edit screen the remark "Default", which turns the switch on
        UserInfoActivity list = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        GridView grid = grid(list, R.id.gv_user_info, 3);
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.tv_default).getVisibility());
        // The third row is the new default contact, so the edit screen opens with its switch on.
        click(grid.getChildAt(2).findViewById(R.id.img_edit));
        UserInfoCreateActivity edit = next(list, UserInfoCreateActivity.class).get();
        assertEquals("修改客户信息", text(edit, R.id.tv_title));
        Switch defaultSwitch = edit.findViewById(R.id.switch_default_info);
        assertTrue(defaultSwitch.isChecked());
        defaultSwitch.setChecked(false);
        click(edit, R.id.btn_create_user_info);
        waitForToast("修改成功");
        // Turning the switch off leaves no default at all; it does not pass the mark back to
        // another contact.
        for (Store.Customer c : customers) assertFalse(c.Default);
        // Saving an existing contact updates it in place and adds no new entry.
        assertEquals(3, customers.size());
    }
}
