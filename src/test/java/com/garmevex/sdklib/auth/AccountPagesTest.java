/*
 * Takes the user through AuthActivity's account pages, using the test server as the backend and
 * UserDao as the store of saved accounts. Covered pages are login, register, quick register,
 * terms, password reset, phone binding and real-name. Each test first runs initApp so the SDK
 * knows the server and the demo's callback, then opens AuthActivity on a starting page. All pages
 * sit in one root with only one of them visible, so every lookup goes through page(), and ids
 * shared by several pages resolve to the page on screen. Passwords are compared in the hash()
 * form, the MD5 of the password plus Constant.PWD_KEY, which is what the server and UserDao hold.
 */
package com.garmevex.sdklib.auth;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevex.sdkdemo.MainActivity;
import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.database.UserDao;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.utils.EncryptUtils;
import com.garmevex.sdklib.utils.ResourceUtils;
import com.garmevex.zsdkwebgame.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's own account pages (AuthActivity view_login and the pages it links), as a user goes through them. */
public class AccountPagesTest extends AppTest {

    /**
     * The AuthActivity under test; each call to open replaces it.
     */
    private AuthActivity activity;

    /** The demo app after its Init button succeeded: the server's URLs are known and the app's callback is set. */
    private void initApp() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.findViewById(ResourceUtils.getIdByName(host, "zsdk_demo_init")).performClick();
        waitForToast("初始化成功");
        SDKLibBridge.get().setSdkReady(false);
    }

    private void open(String pager) {
        // The start page travels as an intent extra, such as VIEW_LOGIN. Robolectric does not
        // launch started activities, so the activity is built directly.
        activity = Robolectric.buildActivity(AuthActivity.class,
                new Intent(app, AuthActivity.class).putExtra(AuthActivity.INTENT_START_PAGER, pager)).setup().get();
    }

    /** The page now shown (AuthActivity keeps the others hidden in the same root). */
    private View page() {
        // The content view's first child is the root that holds every page.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getVisibility() == View.VISIBLE) {
                return root.getChildAt(i);
            }
        }
        // Fails the test if every page is hidden.
        throw new AssertionError("no page shown");
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String idName) {
        // Searching only the visible page matters because pages share ids, such as
        // zsdk_username_et and zsdk_register_btn on both the login and register pages.
        return (T) page().findViewById(ResourceUtils.getIdByName(activity, idName));
    }

    private String text(String idName) {
        return ((TextView) find(idName)).getText().toString();
    }

    private void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
    }

    private void click(String idName) {
        find(idName).performClick();
    }

    public static String hash(String password) {
        return EncryptUtils.md5Encryption(password + Constant.PWD_KEY);
    }

    /** The app's IZSDKCallback (the demo screen) got onLoginSuccess for this account. */
    private void waitForAppLogin(String account) {
        // Gets the uid the server assigned to this account, then waits for the demo's log line
        // carrying exactly that uid.
        String line = "登录成功: uid: " + server.account(account).get("uid");
        waitUntil(() -> ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.equals(line)));
    }

    private void logIn(String account, String password) {
        type("zsdk_username_et", account);
        type("zsdk_password_et", "");
        type("zsdk_password_et", password);
        click("zsdk_login_btn");
    }

    @Test
    public void registeredAccountLogsInWithItsTypedPassword() {
        initApp();
        UserDao.getInstance(app).addUser(new UserInfo("earlier01", hash("earlier01"))); // saved on an earlier login
        open(AuthActivity.VIEW_LOGIN);
        click("zsdk_register_btn");
        // The same button id opens the register page from login and, once there, submits the
        // registration.
        assertEquals("账号注册", text("zsdk_dialog_tv"));
        type("zsdk_username_et", "newuser01");
        type("zsdk_password_et", "secret12");
        type("zsdk_password_again_et", "secret12");
        click("zsdk_register_btn");
        waitForToast("注册成功");
        assertEquals("账号登录", text("zsdk_dialog_tv"));
        // After registering, the page switches back to login with the new name already filled in.
        assertEquals("newuser01", text("zsdk_username_et"));

        logIn("newuser01", "secret12");
        waitForAppLogin("newuser01");
        assertTrue(UserDao.getInstance(app).hasUser("newuser01"));
        assertTrue(SDKBridge.get().getAccess().isLogged());
        assertEquals(server.account("newuser01").get("uid"), SDKBridge.get().getAccess().getLoginUid());
        assertTrue(SDKBridge.get().isFloatingShow());
        // A successful login saves the account locally, marks the access as logged in with the
        // server's uid, shows the floating view and finishes the activity.
        assertTrue(activity.isFinishing());

        open(AuthActivity.VIEW_LOGIN);
        click("zsdk_down_iv");
        ListView list = find("zsdk_user_list");
        shadowOf(list).populateItems();
        // The account used last comes first in the saved list, ahead of earlier01, which was saved
        // before it.
        assertEquals(0, shadowOf(list).findIndexOfItemContainingText("newuser01"));
    }

    @Test
    public void fieldsAreCheckedBeforeAnythingIsSent() {
        initApp();
        open(AuthActivity.VIEW_LOGIN);
        logIn("someone01", "");
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        // The toast log is reset so the next assertion can only pass if the repeated press shows
        // the toast again.
        ShadowToast.reset();
        click("zsdk_login_btn"); // the same empty password, asked again
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());

        server.addAccount("someone01", hash("right123"));
        logIn("someone01", "wrong123");
        waitForToast("密码错误");
        // A wrong password leaves the page open.
        assertFalse(activity.isFinishing());

        click("zsdk_register_btn");
        type("zsdk_username_et", "ab");
        type("zsdk_password_et", "secret12");
        type("zsdk_password_again_et", "secret12");
        click("zsdk_register_btn");
        // A two-letter name is refused on the device, even though both passwords match.
        assertEquals("用户名格式不正确！", ShadowToast.getTextOfLatestToast());
        type("zsdk_username_et", "someone01");
        type("zsdk_password_again_et", "secret13");
        click("zsdk_register_btn");
        // The mismatch is caught on the device. Once both fields agree, the request goes out and
        // the server answers that the account exists.
        assertEquals("两次输入的密码不同，请重新输入！", ShadowToast.getTextOfLatestToast());
        type("zsdk_password_again_et", "secret12");
        click("zsdk_register_btn");
        // The toast ends with the server's text, so only its end is matched.
        waitUntil(() -> ShadowToast.getTextOfLatestToast().endsWith("账号已存在"));
    }

    @Test
    public void accountListFillsTheFieldsAndDeletesAnAccountAfterAsking() {
        initApp();
        server.addAccount("listuser1", hash("secret12"));
        UserDao dao = UserDao.getInstance(app);
        dao.addUser(new UserInfo("listuser2", hash("other123")));
        dao.addUser(new UserInfo("listuser1", hash("secret12")));
        open(AuthActivity.VIEW_LOGIN);
        // Saved accounts are listed newest first, so listuser1, added last, fills the fields when
        // the page opens.
        assertEquals("listuser1", text("zsdk_username_et"));

        click("zsdk_down_iv");
        ListView list = find("zsdk_user_list");
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText("listuser2"));
        assertEquals("listuser2", text("zsdk_username_et"));
        // Picking an entry fills the password field with the stored hash, not with a plain
        // password.
        assertEquals(hash("other123"), text("zsdk_password_et"));

        click("zsdk_down_iv");
        shadowOf(list).populateItems();
        ((ViewGroup) shadowOf(list).findItemContainingText("listuser2")).getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否删除？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !dao.hasUser("listuser2"));
        // Once listuser2 is deleted, the remaining saved account is put back in the fields.
        assertEquals("listuser1", text("zsdk_username_et"));

        click("zsdk_login_btn"); // with the saved password hash
        waitForAppLogin("listuser1");
    }

    @Test
    public void aPasswordTypedOverTheSavedOneIsTheOneSent() {
        initApp();
        server.addAccount("saveduser", hash("abcdefgh12345678"));
        UserDao.getInstance(app).addUser(new UserInfo("saveduser", hash("oldpass1"))); // before the password changed
        open(AuthActivity.VIEW_LOGIN);
        // The field shows the saved hash. The login must send the newly typed password, whose hash
        // is what the server now holds.
        assertEquals(hash("oldpass1"), text("zsdk_password_et"));
        type("zsdk_password_et", "abcdefgh12345678");
        click("zsdk_login_btn");
        waitForAppLogin("saveduser");
    }

    @Test
    public void quickRegisterSavesAPictureOfTheAccountAndLogsIn() {
        initApp();
        // the gallery: the first picture inserted is written here
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The database counter is set so that the first insert's id is 1, matching the URI ending
        // in /1 where the gallery stream is registered.
        shadowOf(app.getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);
        open(AuthActivity.VIEW_LOGIN);
        click("zsdk_quick_register_btn");
        // Quick register creates the account on the server, writes the picture and then shows this
        // notice, so the test waits for the notice.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("账号密码已截图保存至相册:"));
        String account = text("zsdk_username_et");
        String shown = text("zsdk_password_et");
        assertNotNull(server.account(account));
        // The picture is found by a display name built from the account; for an account named abc
        // it would be ZSDK_abc.png.
        ContentValues picture = shadowOf(app.getContentResolver()).getInsertStatements().stream()
                .map(ShadowContentResolver.InsertStatement::getContentValues)
                .filter(v -> ("ZSDK_" + account + ".png").equals(v.getAsString(MediaStore.Images.Media.DISPLAY_NAME)))
                .findFirst().orElse(null);
        assertNotNull(picture);
        assertTrue(gallery.size() > 0);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing the notice's neutral button continues on to the app login.
        notice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitForAppLogin(account);
        assertTrue(UserDao.getInstance(app).hasUser(account));
        assertTrue(activity.isFinishing());

        // Later the user types the password the picture shows.
        ShadowLog.clear();
        open(AuthActivity.VIEW_LOGIN);
        // The password shown in the field is the plain one: logging in with it works against the
        // hash the server stored.
        logIn(account, shown);
        waitForAppLogin(account);
    }

    @Test
    public void termsShowTheServersPageWithLinksBlockedAndCloseBackToRegister() {
        initApp();
        open(AuthActivity.VIEW_LOGIN);
        click("zsdk_register_btn");
        type("zsdk_username_et", "keepme01");
        click("zsdk_terms_btn");
        ViewGroup terms = (ViewGroup) page();
        // The terms page's WebView is its last child.
        WebView web = (WebView) terms.getChildAt(terms.getChildCount() - 1);
        assertEquals(server.baseUrl() + "/api/i301", shadowOf(web).getLastLoadedUrl());
        // Any other URL is intercepted: shouldOverrideUrlLoading returns true, so the view does
        // not navigate there.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/elsewhere"));
        click("zsdk_close_iv");
        assertEquals("账号注册", text("zsdk_dialog_tv"));
        // Closing the terms returns to register with the typed name kept.
        assertEquals("keepme01", text("zsdk_username_et"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheServersCodeAndTheNewOneLogsIn() {
        initApp();
        server.addAccount("forgot01", hash("oldpass1"));
        UserDao.getInstance(app).addUser(new UserInfo("forgot01", hash("oldpass1")));
        open(AuthActivity.VIEW_LOGIN);
        click("zsdk_forget_pwd_btn");
        assertEquals("修改密码手机验证", text("zsdk_dialog_tv"));
        type("zsdk_username_et", "forgot01");
        click("zsdk_get_verify_num");
        waitForToast("短信已发送");
        // During the countdown the button shows the seconds left and is disabled. After 60 seconds
        // of main-looper time it shows its label again.
        assertTrue(text("zsdk_get_verify_num").matches("\\d+s后可重新获取"));
        assertFalse(find("zsdk_get_verify_num").isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text("zsdk_get_verify_num"));

        // This is the code the server issued for this account's reset.
        type("zsdk_verify_num_et", server.lastResetCode("forgot01"));
        click("zsdk_commit_btn");
        waitForToast("验证成功");
        assertEquals("修改密码", text("zsdk_dialog_tv"));
        type("zsdk_new_pwd_et", "newpass1");
        type("zsdk_submit_new_pwd_et", "newpass1");
        click("zsdk_change_btn");
        waitForToast("密码修改成功！");
        assertEquals("账号登录", text("zsdk_dialog_tv"));
        assertEquals(hash("newpass1"), server.account("forgot01").get("password"));
        // the saved account no longer holds the old password
        for (UserInfo saved : UserDao.getInstance(app).getAllUsers()) {
            if ("forgot01".equals(saved.getUsername())) {
                // After the reset the saved entry's password is empty, so the old hash is no
                // longer offered.
                assertEquals("", saved.getPassword());
            }
        }

        logIn("forgot01", "newpass1");
        waitForAppLogin("forgot01");
    }

    @Test
    public void phoneBindingAndRealNameFollowALoginThatAsksForThem() {
        initApp();
        // With these flags, a login asks for phone binding and then real-name, so the pages
        // continue instead of the activity finishing.
        server.setNewAccountFlags(1, 1);
        server.addAccount("bindme01", hash("secret12"));
        open(AuthActivity.VIEW_LOGIN);
        logIn("bindme01", "secret12");
        waitUntil(() -> "手机绑定".equals(text("zsdk_dialog_tv")));

        // A seven-digit number fails the phone check on the device before any request is sent.
        type("zsdk_phone_et", "1380013");
        click("zsdk_get_verify_num");
        assertEquals("手机格式不正确！", ShadowToast.getTextOfLatestToast());
        type("zsdk_phone_et", "13800138000");
        click("zsdk_get_verify_num");
        waitForToast("短信已发送");
        assertTrue(text("zsdk_get_verify_num").matches("\\d+s后可重新获取"));
        String code = server.lastSmsCode("13800138000");
        // Only the first digit is changed, so 123456 becomes 223456: a wrong code of the right
        // length.
        type("zsdk_verify_num_et", (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        click("zsdk_commit_btn");
        waitUntil(() -> ShadowToast.getTextOfLatestToast().endsWith("验证码错误"));
        // After the wrong code a fresh one is requested, and the latest code the server sent is
        // the one entered.
        click("zsdk_get_verify_num");
        waitForToast("短信已发送");
        type("zsdk_verify_num_et", server.lastSmsCode("13800138000"));
        click("zsdk_commit_btn");
        waitForToast("绑定手机成功");

        assertEquals("实名认证", text("zsdk_dialog_tv"));
        type("zsdk_name_et", "张三");
        // Fourteen digits fail the ID format check on the device, while the 18-digit number below
        // passes it.
        type("zsdk_id_number_et", "11010119900307");
        click("zsdk_submit_btn");
        assertEquals("身份证号码格式不正确！", ShadowToast.getTextOfLatestToast());
        type("zsdk_id_number_et", "110101199003071234");
        click("zsdk_submit_btn");
        waitUntil(() -> ShadowToast.showedToast("实名认证成功"));
        // Real-name success completes the login: the app's callback runs and the activity
        // finishes.
        waitForAppLogin("bindme01");
        assertTrue(activity.isFinishing());
        Map<String, String> account = server.account("bindme01");
        assertEquals("13800138000", account.get("phone"));
        assertEquals("张三", account.get("realname"));
        // The server keeps the bound phone and the name, while its telephone and IDcard fields
        // read "0".
        assertEquals("0", account.get("telephone"));
        assertEquals("0", account.get("IDcard"));
    }
}
