/*
 * Drives the wrapper SdkManager end to end under Robolectric and checks which callbacks reach the
 * game. Each listener callback is turned into a short string in events, so a test states the
 * expected callback order by comparing the list's text. Every test begins with start, which stores
 * the agreement flag before init. Other SDK screens are driven through their views, dialogs and
 * web views, with the main looper idled so that posted work has run before asserting.
 */
package com.weltania.android.core;

import static com.cy.yyjia.sdk.TestSupport.account;
import static com.cy.yyjia.sdk.TestSupport.click;
import static com.cy.yyjia.sdk.TestSupport.dialog;
import static com.cy.yyjia.sdk.TestSupport.server;
import static com.cy.yyjia.sdk.TestSupport.started;
import static com.cy.yyjia.sdk.TestSupport.subAccounts;
import static com.cy.yyjia.sdk.TestSupport.type;
import static com.cy.yyjia.sdk.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cy.yyjia.sdk.FoundationTest;
import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.activity.SdkPayActivity;
import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.dialog.LoginDialog;
import com.cy.yyjia.sdk.dialog.LoginLoadingDialog;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaUser;
import com.weltania.android.platform.SdkPlatform;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.channel.ChannelReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    /**
     * Filled by listener in call order. JUnit builds a new PlatformTest for each test, so every
     * test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    private Activity game;
    /**
     * Records each callback as name:code. Login adds the account id and token when a user is
     * given, and upRole and payment add the role id or CP order id. Payment records the whole
     * state's text instead of its code, which is why the payment test expects entries such as
     * success (cp-success).
     */
    private final SdkListener listener = new SdkListener() {
        public void onProtocol(WeltaNiaState result) {
            events.add("protocol:" + result.getCode());
        }

        public void onInit(WeltaNiaState result) {
            events.add("init:" + result.getCode());
        }

        public void onLogin(WeltaNiaState result, WeltaNiaUser user) {
            events.add("login:" + result.getCode() + (user == null ? "" : ":" + user.getAccountId() + ":" + user.getToken()));
        }

        public void onUpRole(WeltaNiaState result, WeltaNiaRole role) {
            events.add("upRole:" + result.getCode() + ":" + role.getRoleId());
        }

        public void onPayment(WeltaNiaState result, WeltaNiaPay pay) {
            events.add("payment:" + result + ":" + pay.getCpOrderId());
        }

        public void onLogout(WeltaNiaState result) {
            events.add("logout:" + result.getCode());
        }

        public void onExit(WeltaNiaState result) {
            events.add("exit:" + result.getCode());
        }
    };

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        server();
        // ChannelReader keeps this static flag between tests, so it is cleared here to stop one
        // test's channel reading from carrying over into the next.
        ChannelReader.initialized = false;
    }

    /**
     * With agreed false it returns at once, leaving the agreement dialog for the test to answer.
     */
    private void start(boolean agreed) {
        SPModel.setAgreeStatus(game, agreed);
        SdkManager.getInstance().init(game, listener);
        if (agreed) {
            until(() -> events.contains("init:success"));
        }
    }

    /**
     * Presses a button on the newest AlertDialog, then idles the main looper so that whatever the
     * click posted has run before the next assertion.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void channelComesFromTheApkAndReachesRequests() throws Exception {
        File apk = new File(game.getFilesDir(), "game.apk");
        // The APK bytes come from FoundationTest.signed with north1 as the channel. Pointing
        // sourceDir at this file is what lets init read the channel from it.
        Files.write(apk.toPath(), FoundationTest.signed("north1", "", ""));
        game.getApplicationInfo().sourceDir = apk.getPath();
        start(true);
        SdkParams params = SdkParams.getInstance();
        assertEquals("north1 yxchannelmain northwind", params.getChannel() + " " + params.getSdkChannel() + " " + params.getPayChannel());
        assertEquals("north1", Globals.CHANNEL_ID);
        SdkManager.getInstance().upRole(new WeltaNiaRole("r9", "Hero", "3", "s1"));
        until(() -> events.contains("upRole:success:r9"));
        // The role upload must carry the channel: the last role the server recorded has channelId
        // north1.
        assertEquals("north1", server().roles.get(server().roles.size() - 1).getString("channelId"));

        // Building an SdkPlatform rewrites the shared SdkParams, so the same params object now
        // shows other, other and pay2.
        new SdkPlatform("other", "pay2");
        assertEquals("other other pay2", params.getChannel() + " " + params.getSdkChannel() + " " + params.getPayChannel());
        // With the installer set to the Play Store package, a platform built with no arguments
        // gives googleplay for both channels, and the pay channel goes back to northwind.
        game.getPackageManager().setInstallerPackageName(game.getPackageName(), "com.android.vending");
        new SdkPlatform();
        assertEquals("googleplay googleplay northwind", params.getChannel() + " " + params.getSdkChannel() + " " + params.getPayChannel());
    }

    @Test
    public void agreementComesBeforeInit() {
        start(false);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[protocol:fail]", events.toString());
        // onProtocolEnd with a failed state adds a second protocol:fail and leaves the flag false.
        SdkManager.getInstance().getPlatform().onProtocolEnd(WeltaNiaState.fail(""));
        assertFalse(SPModel.getAgreeStatus(game));
        start(false);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(SPModel.getAgreeStatus(game));
        until(() -> events.contains("init:success"));
        assertEquals("[protocol:fail, protocol:fail, protocol:success, init:success]", events.toString());
        // onProtocolEnd with a success state stores the agreement on its own, not only through the
        // dialog's button.
        SPModel.setAgreeStatus(game, false);
        SdkManager.getInstance().getPlatform().onProtocolEnd(WeltaNiaState.success(""));
        assertTrue(SPModel.getAgreeStatus(game));
    }

    @Test
    public void initFailsWhenTheServerIsUnreachable() throws Exception {
        // The server address comes from the yyj_sdk_server meta-data. It is set here to a local
        // port that the test treats as unreachable, so init must report init:fail.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString("yyj_sdk_server", "http://127.0.0.1:1");
        start(false);
        // start(false) skips the wait for init:success, and the boolean onProtocolEnd then lets
        // init go ahead.
        SdkManager.getInstance().getPlatform().onProtocolEnd(true);
        until(() -> events.contains("init:fail"));
    }

    @Test
    public void loginGoesThroughTheYyjiaLogin() throws Exception {
        start(true);
        String name = account(game, "secret1");
        SdkManager.getInstance().login(true);
        LoginActivity login = started(game, LoginActivity.class);
        LoginDialog form = dialog(login, LoginDialog.class);
        // The agreement box is ticked first. The wrong password must give login:fail, and the same
        // form is then reused for the retry.
        click(form, "iv_read_agreement");
        type(form, "et_account", name);
        type(form, "et_password", "wrong12");
        click(form, "btn_login");
        until(() -> events.contains("login:fail"));
        type(form, "et_password", "secret1");
        click(form, "btn_login");
        until(() -> SPModel.getLoginStatus(game));
        // Moves the main looper clock two seconds forward so that delayed tasks posted after login
        // have run before subAccounts is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The first subAccounts dialog is confirmed and item 0 of the second is picked. Only then
        // is login:success expected, with the stored account id and session id as the user's id
        // and token.
        subAccounts(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(subAccounts(1)).clickOnItem(0);
        assertTrue(events.contains("login:success:" + SPModel.getAccountId(game) + ":" + SPModel.getSessionId(game)));

        // With auto-login stored, login(false) is still expected to show the login form and no
        // loading dialog.
        SPModel.setAutoLoginStatus(game, true);
        SdkManager.getInstance().login(false);
        login = started(game, LoginActivity.class);
        assertNull(dialog(login, LoginLoadingDialog.class));
        assertTrue(dialog(login, LoginDialog.class).isAdded());
    }

    @Test
    public void paymentResultsReachTheGame() {
        start(true);
        // One order is placed per status, each with CP order id cp-<status>. Success and fail go
        // through the page's SDK JavaScript interface via payCompletion, and back uses the page's
        // back button.
        for (String status : new String[]{"success", "fail", "back"}) {
            SdkManager.getInstance().pay(new WeltaNiaPay("s1", "Hero", "g1", "Gems", "6", "cp-" + status, ""));
            SdkPayActivity pay = started(game, SdkPayActivity.class);
            if (status.equals("back")) {
                pay.findViewById(ResourceUtils.getIdById(game, "iv_back")).performClick();
            } else {
                WebView webView = pay.findViewById(ResourceUtils.getIdById(game, "web_view"));
                ((SdkJs) shadowOf(webView).getJavascriptInterface("SDK")).payCompletion(status, "cp-" + status, "no");
            }
        }
        // Back turns into fail (cancel). The state's text carries a message in parentheses for
        // success and cancel but none for fail.
        assertEquals("[init:success, payment:success (cp-success):cp-success, payment:fail:cp-fail, payment:fail (cancel):cp-back]",
                events.toString());
    }

    @Test
    public void logoutExitAndFloating() {
        start(true);
        // Three paths each give logout:success: the wrapper, the inner yyjia SdkManager and a
        // changed password. The exit-game listener gives exit:success without any dialog.
        SdkManager.getInstance().logout();
        com.cy.yyjia.sdk.center.SdkManager.getInstance().logout();
        SdkCenter.getInstance().getChangePasswordListener().onSuccess();
        SdkCenter.getInstance().getExitGameListener().onSuccess();
        // Exit shows a dialog: the positive button gives exit:success and the negative button
        // gives exit:fail.
        SdkManager.getInstance().exit();
        answer(DialogInterface.BUTTON_POSITIVE);
        SdkManager.getInstance().exit();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[init:success, logout:success, logout:success, logout:success, exit:success, exit:success, exit:fail]",
                events.toString());

        ViewGroup content = game.findViewById(android.R.id.content);
        SdkManager.getInstance().doFloating(game, true);
        assertEquals(1, content.getChildCount());
        SdkManager.getInstance().doFloating(game, false);
        assertEquals(0, content.getChildCount());

        SdkManager.getInstance().doFloating(game, true);
        content.getChildAt(0).performClick();
        WebViewActivity page = started(game, WebViewActivity.class);
        SPModel.setLoginStatus(game, true);
        WebView webView = page.findViewById(ResourceUtils.getIdById(game, "web_view"));
        // Loading the logout URL through the page's web view client must report logout:success,
        // finish the page and clear the login status that was just set.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server().base + "/page/user?op=logout");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.get(events.size() - 1).equals("logout:success") && page.isFinishing());
        assertFalse(SPModel.getLoginStatus(game));
    }
}
