/*
 * Robolectric tests of the SDK's web pages: the pay page, its payment-app links, the QQ intents of
 * SdkJs and the agreement page that precedes login. Each test starts from initSdk, so events
 * collects the game's listener calls, and opens a page through SdkCenter, taking the started
 * intent from the game activity. The PostingWebView shadow sends WebView posts to the
 * StandInServer with the cookies set for that URL, which is how orders reach the server here.
 * Results are read back from the server's records, log counts, toasts and the events list.
 */
package com.cy.yyjia.sdk.activity;

import static android.os.Looper.getMainLooper;
import static com.cy.yyjia.sdk.TestSupport.initSdk;
import static com.cy.yyjia.sdk.TestSupport.logged;
import static com.cy.yyjia.sdk.TestSupport.server;
import static com.cy.yyjia.sdk.TestSupport.started;
import static com.cy.yyjia.sdk.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.interfaces.LoginListener;
import com.cy.yyjia.sdk.interfaces.PayListener;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaymentWebTest.PostingWebView.class)
public class PaymentWebTest {
    /**
     * Filled by the SdkCenter listeners and the PayListener in openPay; tests look for entries
     * such as paid:<order> or payError.
     */
    private final List<String> events = new ArrayList<>();
    private Activity game;

    /**
     * Robolectric's WebView posts nothing: this one hands the body to the server as a WebView would.
     */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        @Implementation
        protected void postUrl(String url, byte[] postData) throws Exception {
            Request.Builder request = new Request.Builder().url(url);
            // The cookie header is copied from CookieManager so the server sees the session the
            // pay page set for that URL.
            if (CookieManager.getInstance().getCookie(url) != null) {
                request.header("Cookie", CookieManager.getInstance().getCookie(url));
            }
            RequestBody body = RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), postData);
            // execute blocks until the server answers, so the order exists once postUrl returns;
            // closing releases the response.
            new OkHttpClient().newCall(request.post(body).build()).execute().close();
        }
    }

    @Before
    public void setUp() {
        game = initSdk(events);
    }

    @Test
    public void payPostsTheOrderAndReportsItsResult() throws Exception {
        // The account id and cookie are set before opening, since the order's uid and the page
        // cookie are checked against them below.
        SPModel.setAccountId(game, "acc7");
        SPModel.setCookies(game, "auth_token=t7;&");
        String cp = "cp" + System.nanoTime();
        SdkPayActivity pay = openPay(cp);
        assertEquals("acc7", server().orders.get(cp).getString("uid"));
        // The money string 6.01 reaches the server unchanged.
        assertEquals("6.01", server().orders.get(cp).getString("money"));
        assertTrue(CookieManager.getInstance().getCookie(HttpConstants.URL_PAY).contains("auth_token=t7"));

        // SdkJs is registered on the page's WebView under the name SDK; calling it directly acts
        // as the page script would.
        SdkJs bridge = (SdkJs) shadowOf((WebView) view(pay, "web_view")).getJavascriptInterface("SDK");
        // The count of answered requests is noted first, so the wait below ends once the request
        // triggered by payCompletion has been answered.
        long answers = logged("yyj_sdk", "CodeDataResult-setResponse");
        bridge.payCompletion("success", cp, "");
        until(() -> logged("yyj_sdk", "CodeDataResult-setResponse") > answers);
        // A success status reports the order to PayListener and closes the page even before the
        // server marks it paid.
        assertTrue(events.contains("paid:" + cp));
        assertTrue(pay.isFinishing());
        // Only after markPaid does a second success report a purchase, and just once; 6.01 appears
        // in that report as 601.
        server().markPaid(cp);
        bridge.payCompletion("success", cp, "");
        until(() -> logged("ConvertReportHelper", "onEventPurchase") == 1);
        assertEquals(1, logged("ConvertReportHelper", "onEventPurchase android Goods 1001 1 android ¥ true 601"));
        assertEquals(1, logged("TurboAgent", "onPay 6.01"));

        // A fail status toasts the given message and calls onError.
        bridge.payCompletion("fail", cp, "Order not paid");
        assertEquals("Order not paid", ShadowToast.getTextOfLatestToast());
        assertTrue(events.contains("payError"));
        // Pressing back on a newly opened pay page counts as cancel.
        view(openPay(cp), "iv_back").performClick();
        assertTrue(events.contains("payCancel"));
    }

    @Test
    public void payLinksOpenInstalledApps() throws Exception {
        SdkPayActivity pay = openPay("cp" + System.nanoTime());
        WebView webView = (WebView) view(pay, "web_view");
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Before the apps are installed a weixin link is still taken over by the client but starts
        // nothing, while an alipays link is left to the WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?a=1"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp"));
        assertNull(shadowOf(pay).getNextStartedActivity());
        // A link to another host loads in the WebView, which then carries no SDK bridge.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://elsewhere.example/cashier"));
        assertNull(shadowOf(webView).getJavascriptInterface("SDK"));
        // Installing the two packages makes both schemes start an activity whose data is the link
        // itself.
        for (String app : new String[]{"com.tencent.mm", "com.eg.android.AlipayGphone"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(pay.getPackageManager()).installPackage(info);
        }
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?a=1"));
        assertEquals("weixin://wap/pay?a=1", shadowOf(pay).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp"));
        assertEquals("alipays://platformapi/startapp", shadowOf(pay).getNextStartedActivity().getDataString());
    }

    @Test
    public void qqIntentsAnswerWhetherSomethingHandlesThem() {
        SdkJs js = new SdkJs(game);
        // checkActivities makes startActivity fail when nothing resolves the intent, which
        // openQQChart and joinQQGroup report as false.
        shadowOf(game.getApplication()).checkActivities(true);
        assertFalse(js.openQQChart("10001"));
        assertFalse(js.joinQQGroup("k1"));
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new ActivityInfo();
        qq.activityInfo.packageName = "com.tencent.mobileqq";
        qq.activityInfo.name = "Chat";
        // The resolve entry must match the exact chat URI that openQQChart builds for uin 10001.
        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=10001"));
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(chat, qq);
        assertTrue(js.openQQChart("10001"));
        assertEquals(chat.getData(), shadowOf(game).getNextStartedActivity().getData());
    }

    @Test
    public void agreementPageComesBeforeLogin() throws Exception {
        // The cookie saved before login must be copied to the agreement page's URL.
        SPModel.setCookies(game, "auth_token=t8;&");
        WebViewToActivity page = openAgreement();
        assertEquals(ResourceUtils.getStringByString(game, "yyj_sdk_useragreement"), ((TextView) view(page, "tv_title")).getText());
        assertEquals(server().base + "/page/agreement", shadowOf((WebView) view(page, "web_view")).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(server().base + "/page/agreement").contains("auth_token=t8"));
        // Agreeing stores the flag, moves on to LoginActivity and closes the page.
        view(page, "btn_agree").performClick();
        assertTrue(SPModel.getAgreeStatus(game));
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());

        // Clearing the flag makes the next login open the agreement page again; disagreeing ends
        // with the game's exit listener.
        SPModel.setAgreeStatus(game, false);
        page = openAgreement();
        view(page, "btn_disagree").performClick();
        assertTrue(events.contains("exit") && page.isFinishing());

        page = openAgreement();
        // With a login status set, a jump to another host drops the SDK bridge and going back in
        // history restores it.
        SPModel.setLoginStatus(game, true);
        WebView webView = (WebView) view(page, "web_view");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://elsewhere.example/");
        shadowOf(webView).pushEntryToHistory(shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).pushEntryToHistory("https://elsewhere.example/");
        assertNull(shadowOf(webView).getJavascriptInterface("SDK"));
        page.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(shadowOf(webView).getJavascriptInterface("SDK") instanceof SdkJs);
        // A page opened straight at a foreign URL never gets the bridge.
        Intent elsewhere = new Intent(game, WebViewToActivity.class).putExtra("url", "https://elsewhere.example/");
        WebView other = (WebView) view(Robolectric.buildActivity(WebViewToActivity.class, elsewhere).setup().get(), "web_view");
        assertNull(shadowOf(other).getJavascriptInterface("SDK"));
        // The user page with op=logout clears the login state, fires the change-password listener
        // and finishes the page once the looper runs.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server().base + "/page/user?op=logout");
        shadowOf(getMainLooper()).idle();
        assertTrue(events.contains("changePassword") && page.isFinishing());
        assertFalse(SPModel.getLoginStatus(game));
    }

    /**
     * Login with the agree flag unset opens WebViewToActivity, which is then created from that
     * intent.
     */
    private WebViewToActivity openAgreement() {
        SdkCenter.getInstance().login(game, new LoginListener() {
            public void onSuccess(String accountId, String sessionId) {
            }

            public void onError(String msg) {
            }
        });
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewToActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewToActivity.class, intent).setup().get();
    }

    /**
     * The listener turns each pay outcome into an events entry; the started SdkPayActivity is
     * returned already resumed.
     */
    private SdkPayActivity openPay(String cp) {
        SdkCenter.getInstance().pay(game, new PayInfo("s1", "Hero", "g1", "Goods", "6.01", cp, "x"), new PayListener() {
            public void onSuccess(String status, String orderId) {
                events.add("paid:" + orderId);
            }

            public void onError() {
                events.add("payError");
            }

            public void onCancel() {
                events.add("payCancel");
            }
        });
        return started(game, SdkPayActivity.class);
    }

    private static android.view.View view(Activity activity, String id) {
        return activity.findViewById(ResourceUtils.getIdById(activity, id));
    }
}
