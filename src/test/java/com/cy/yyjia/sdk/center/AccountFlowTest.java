/*
 * Robolectric tests that drive SdkCenter's account flows through their dialogs: login with form
 * checks and sub-account choice, saved accounts and automatic login, switching accounts,
 * third-party results, registration and password reset. Each test starts from initSdk and reaches
 * the LoginDialog through openLogin, which sets the agree flag so login skips the agreement page.
 * Results are read from SPModel, the StandInServer's records, toasts, log counts and the events
 * list filled by loginListener and the game's listeners.
 */
package com.cy.yyjia.sdk.center;

import static android.os.Looper.getMainLooper;
import static com.cy.yyjia.sdk.TestSupport.account;
import static com.cy.yyjia.sdk.TestSupport.click;
import static com.cy.yyjia.sdk.TestSupport.initSdk;
import static com.cy.yyjia.sdk.TestSupport.logged;
import static com.cy.yyjia.sdk.TestSupport.server;
import static com.cy.yyjia.sdk.TestSupport.started;
import static com.cy.yyjia.sdk.TestSupport.subAccounts;
import static com.cy.yyjia.sdk.TestSupport.type;
import static com.cy.yyjia.sdk.TestSupport.until;
import static com.cy.yyjia.sdk.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.yyjia.sdk.TestSupport;
import com.cy.yyjia.sdk.TestSupport.Answer;
import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.dialog.BaseDialog;
import com.cy.yyjia.sdk.dialog.CommonRegisterDialog;
import com.cy.yyjia.sdk.dialog.LoginDialog;
import com.cy.yyjia.sdk.dialog.LoginLoadingDialog;
import com.cy.yyjia.sdk.dialog.OneRegisterDialog;
import com.cy.yyjia.sdk.dialog.ResetPasswordDialog;
import com.cy.yyjia.sdk.dialog.TelRegisterDialog;
import com.cy.yyjia.sdk.interfaces.LoginListener;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.AnalysisLogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {
    public final List<String> events = new ArrayList<>();
    public Activity game;
    public LoginActivity loginActivity;
    /**
     * Records each outcome as login:<id> or loginError:<message>, so waits can match on the
     * server's text.
     */
    public final LoginListener loginListener = new LoginListener() {
        public void onSuccess(String accountId, String sessionId) {
            events.add("login:" + accountId);
        }

        public void onError(String msg) {
            events.add("loginError:" + msg);
        }
    };

    @Before
    public void setUp() {
        game = initSdk(events);
    }

    @Test
    public void initKeepsTheConfigAndStartsAnalytics() {
        // These values come from the init answer that initSdk waited for.
        assertEquals("yes", SdkManager.getInstance().getConfigInfo().getQuickRes());
        assertEquals(server().base + "/page/user", SPModel.getMyUrl(game));
        assertEquals("1001", Globals.GAME_ID);
        assertTrue(AnalysisLogUtils.isdy && AnalysisLogUtils.isks);
        // Each analytics library logs its init once, so the two counts add up to 2.
        assertEquals(2, logged("BDConvert", "init") + logged("TurboAgent", "init appId=ks_demo"));
    }

    @Test
    public void loginChecksTheFormThenPicksASubAccount() throws Exception {
        String name = account(game, "secret1");
        LoginDialog login = openLogin();
        type(login, "et_account", name);
        type(login, "et_password", "secret1");
        click(login, "btn_login");
        // Checks run in order: the agreement tick first, then an empty name, then a password too
        // short such as 123, and only then the server.
        assertEquals(string("yyj_sdk_please_consent_to_registration_agreement"), ShadowToast.getTextOfLatestToast());
        click(login, "iv_read_agreement");
        type(login, "et_account", "");
        click(login, "btn_login");
        assertEquals(string("yyj_sdk_user_name_is_empty"), ShadowToast.getTextOfLatestToast());
        type(login, "et_account", name);
        type(login, "et_password", "123");
        click(login, "btn_login");
        assertEquals(string("yyj_sdk_password_input_tip"), ShadowToast.getTextOfLatestToast());
        type(login, "et_password", "wrong12");
        click(login, "btn_login");
        // A wrong password comes back through loginListener with the server's message.
        until(() -> events.contains("loginError:Wrong user name or password"));
        type(login, "et_password", "secret1");
        click(login, "btn_login");
        until(() -> SPModel.getLoginStatus(game));
        String uid = server().accounts.get(name).getString("uid");
        assertEquals(uid, SPModel.getUid(game));
        assertFalse(SPModel.getSessionId(game).isEmpty());
        // The cookie begins with auth_token set to the session id of this login.
        assertTrue(SPModel.getCookies(game).startsWith("auth_token=" + SPModel.getSessionId(game)));
        assertTrue(SPModel.getLoginUserList(game).containsKey(name));
        assertEquals(1, logged("ConvertReportHelper", "onEventV3 login"));

        // The sub-account picker appears after a delay, so two seconds of looper time pass first;
        // with no sub-accounts yet, the positive button creates one and the picker returns with
        // one row.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        subAccounts(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(subAccounts(1)).clickOnItem(0);
        String id = server().subAccounts.get(uid).getJSONObject(0).getString("id");
        // Picking it makes the sub-account id, not the uid, the account id reported to the game.
        assertEquals(id, SPModel.getAccountId(game));
        assertTrue(events.contains("login:" + id));
        // The floating ball is the last view added to the game's content.
        ViewGroup content = game.findViewById(android.R.id.content);
        View ball = content.getChildAt(content.getChildCount() - 1);
        ball.performClick();
        WebViewActivity page = started(game, WebViewActivity.class);
        assertEquals(string("yyj_sdk_user_center"), ((TextView) page.findViewById(ResourceUtils.getIdById(game, "tv_title"))).getText());
        WebView webView = page.findViewById(ResourceUtils.getIdById(game, "web_view"));
        assertEquals(server().base + "/page/user", shadowOf(webView).getLastLoadedUrl());
        // The agree button stays hidden on the user-center page.
        assertFalse(page.findViewById(ResourceUtils.getIdById(game, "btn_agree")).isShown());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        // hideFloatView removes the ball from its parent.
        SdkManager.getInstance().hideFloatView(game);
        assertNull(ball.getParent());
    }

    @Test
    public void loginDialogControlsAndAutomaticLogin() throws Exception {
        String name = account(game, "secret1");
        // Two saved users list newest first, so row 1 below is other1, whose delete button leaves
        // one row.
        SPModel.setLoginUser(game, "other1", "secret9");
        SPModel.setLoginUser(game, name, "secret1");
        LoginDialog login = openLogin();
        ListView list = (ListView) view(login, "lv_account_list");
        click(login, "iv_account_list");
        assertEquals(View.VISIBLE, view(login, "lv_account_list_box").getVisibility());
        click(login, "iv_account_list");
        assertEquals(View.GONE, view(login, "lv_account_list_box").getVisibility());
        list.getAdapter().getView(1, null, list).findViewById(ResourceUtils.getIdById(game, "iv_delete")).performClick();
        assertEquals(1, list.getAdapter().getCount());

        EditText password = (EditText) view(login, "et_password");
        click(login, "iv_show_password");
        // The eye icon toggles between visible and masked password input.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(login, "iv_show_password");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        click(login, "tv_useragreement");
        assertEquals(server().base + "/page/agreement", shadowOf(loginActivity).getNextStartedActivity().getStringExtra("url"));
        click(login, "tv_privacy");
        assertEquals(server().base + "/page/privacy", shadowOf(loginActivity).getNextStartedActivity().getStringExtra("url"));

        click(login, "iv_auto_login");
        assertTrue(SPModel.getAutoLoginStatus(game));
        // With automatic login on, picking the saved row logs in with its stored password.
        list.performItemClick(null, 0, 0);
        until(() -> SPModel.getLoginStatus(game));
        // Clearing only the session makes the next login run automatically behind the loading
        // dialog until a new session arrives.
        SPModel.setSessionId(game, "");
        openLogin();
        assertTrue(dialog(LoginLoadingDialog.class).isAdded());
        until(() -> !SPModel.getSessionId(game).isEmpty());

        SPModel.setLoginStatus(game, false);
        login = openLogin();
        // The clear box removes every saved user and empties the account field.
        click(login, "lv_clear_account_btn_box");
        assertTrue(SPModel.getLoginUserList(game).isEmpty());
        assertEquals("", ((TextView) view(login, "et_account")).getText().toString());
    }

    @Test
    public void switchAccountOnTheLoadingDialogLogsOut() throws Exception {
        LoginDialog login = openLogin();
        click(login, "iv_read_agreement");
        type(login, "et_account", account(game, "secret1"));
        type(login, "et_password", "secret1");
        click(login, "btn_login");
        until(() -> SPModel.getLoginStatus(game));
        // Switching account on the loading dialog logs out and finishes LoginActivity.
        click(dialog(LoginLoadingDialog.class), "btn_switch_account");
        assertFalse(SPModel.getLoginStatus(game));
        assertTrue(loginActivity.isFinishing());
        // Two seconds later no request has been sent and no picker shown, so the delayed
        // sub-account step was dropped; events hold only init and logout.
        long requests = logged("yyj_sdk", "---request-url");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(requests, logged("yyj_sdk", "---request-url"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(SPModel.getLoginStatus(game));
        assertEquals("[init, logout]", events.toString());
    }

    @Test
    public void thirdPartyResultLogsInWithWeixin() throws Exception {
        openLogin();
        dialog(LoginDialog.class).dismissDialog();
        // A cancelled result under request code 1000 brings the login dialog back.
        shadowOf(loginActivity).callOnActivityResult(1000, Activity.RESULT_CANCELED, null);
        assertTrue(dialog(LoginDialog.class).isAdded());
        // An onComplete result without user data still closes the activity.
        shadowOf(loginActivity).callOnActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("action", "onComplete"));
        assertTrue(loginActivity.isFinishing());
        openLogin();
        String uid = "w" + System.nanoTime();
        // With a uid the SDK logs in as wx_ plus that uid and the server creates that account.
        Intent data = new Intent().putExtra("action", "onComplete").putExtra("uid", uid).putExtra("openid", "o")
                .putExtra("unionid", "u").putExtra("iconurl", "").putExtra("name", "Wei");
        shadowOf(loginActivity).callOnActivityResult(1000, Activity.RESULT_OK, data);
        until(() -> SPModel.getLoginStatus(game));
        assertTrue(SPModel.isThirdLogin(game));
        assertEquals("wx_" + uid, SPModel.getUserName(game));
        assertTrue(server().accounts.containsKey("wx_" + uid));
    }

    @Test
    public void registrationsLogInThroughTheLoginDialog() throws Exception {
        click(openLogin(), "tv_register_now");
        TelRegisterDialog tel = dialog(TelRegisterDialog.class);
        // A time-derived phone keeps registrations unique on the shared server.
        String phone = "139" + System.nanoTime() % 100000000;
        type(tel, "et_phone", phone);
        click(tel, "btn_get_code");
        until(() -> server().codes.containsKey(phone));
        type(tel, "et_password", "secret1");
        type(tel, "et_code", "x");
        click(tel, "btn_register");
        // A wrong code comes back as the server's message in a toast.
        until(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        type(tel, "et_code", server().codes.get(phone));
        click(tel, "btn_register");
        loggedInAs(phone);

        click(openLogin(), "tv_register_now");
        // The phone dialog links to name registration; the phone number is already an account
        // name, so that attempt is refused.
        click(dialog(TelRegisterDialog.class), "tv_account_register");
        CommonRegisterDialog common = dialog(CommonRegisterDialog.class);
        type(common, "et_account", phone);
        type(common, "et_password", "secret1");
        click(common, "btn_register");
        until(() -> "The user name is already taken".equals(ShadowToast.getTextOfLatestToast()));
        type(common, "et_account", "n" + phone);
        click(common, "btn_register");
        loggedInAs("n" + phone);

        LoginDialog login = openLogin();
        // The guest row is shown, and its dialog proposes a generated name that registering then
        // logs in as.
        assertEquals(View.VISIBLE, view(login, "ll_tourist_login").getVisibility());
        click(login, "ll_tourist_login");
        OneRegisterDialog guest = dialog(OneRegisterDialog.class);
        String guestName = ((TextView) view(guest, "tv_account")).getText().toString();
        click(guest, "btn_register");
        loggedInAs(guestName);
    }

    @Test
    public void resetPasswordWithACode() throws Exception {
        String phone = "137" + System.nanoTime() % 100000000;
        new Answer().run(a -> HttpModel.sendPhoneCode(game, "86", phone, "register", a));
        new Answer().run(a -> HttpModel.register(game, phone, "secret1", server().codes.get(phone), "phone", "", "", a));
        click(openLogin(), "tv_forget_password");
        ResetPasswordDialog reset = dialog(ResetPasswordDialog.class);
        type(reset, "et_contact", phone);
        // Removing the earlier code lets the wait below see only the one the reset dialog
        // requests.
        server().codes.remove(phone);
        click(reset, "btn_get_code");
        until(() -> server().codes.containsKey(phone));
        type(reset, "et_code", server().codes.get(phone));
        type(reset, "et_new_password", "secret2");
        click(reset, "btn_confirm");
        // After the success toast the login dialog is back; the old password fails and the new one
        // logs in.
        until(() -> string("yyj_sdk_reset_password_success").equals(ShadowToast.getTextOfLatestToast()));
        LoginDialog login = dialog(LoginDialog.class);
        click(login, "iv_read_agreement");
        type(login, "et_account", phone);
        type(login, "et_password", "secret1");
        click(login, "btn_login");
        until(() -> events.contains("loginError:Wrong user name or password"));
        type(login, "et_password", "secret2");
        click(login, "btn_login");
        until(() -> SPModel.getLoginStatus(game));
    }

    /**
     * Setting the agree flag first sends login straight to LoginActivity rather than the agreement
     * page, and the LoginDialog is returned once its transaction has run.
     */
    public LoginDialog openLogin() {
        SPModel.setAgreeStatus(game, true);
        SdkCenter.getInstance().login(game, loginListener);
        loginActivity = started(game, LoginActivity.class);
        return dialog(LoginDialog.class);
    }

    private <T extends BaseDialog> T dialog(Class<T> type) {
        return TestSupport.dialog(loginActivity, type);
    }

    /**
     * Waits for login as this name, then clears the login status so the next step of the same test
     * starts logged out.
     */
    private void loggedInAs(String name) {
        until(() -> SPModel.getLoginStatus(game) && name.equals(SPModel.getUserName(game)));
        SPModel.setLoginStatus(game, false);
    }

    private String string(String name) {
        return ResourceUtils.getStringByString(game, name);
    }
}
