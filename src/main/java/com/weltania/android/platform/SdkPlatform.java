/*
 * Base platform adapter. The constructors store the SDK and pay channel codes in SdkParams and
 * work out the effective channel. The public entry points delegate to protected on* hooks that
 * subclasses may override. The default hooks either show a built-in dialog or forward the result
 * to the matching SdkManager notify method. Login and exit each have two steps: the overload
 * without a result opens UI, and the overload that takes a WeltaNiaState reports the outcome.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaUser;
import com.weltania.android.core.SdkManager;
import com.weltania.android.core.SdkParams;
import com.weltania.android.data.BRLoginResult;
import com.weltania.android.data.WeltaNiaConfig;
import com.weltania.android.ui.AgreementDialog;
import com.weltania.android.ui.BRUIFloating;
import com.weltania.android.ui.ExitDialog;
import com.weltania.android.ui.LoginPanel;
import com.weltania.android.utils.BRShared;
import com.weltania.android.utils.BRUtils;

public class SdkPlatform {

    public SdkPlatform() {
        // These are the default codes; "yxchannelmain" also turns on the APK channel lookup in
        // setSdkCode.
        this("yxchannelmain", "northwind");
    }

    public SdkPlatform(String id, String name) {
        // setSdkCode runs during construction, so an override in a subclass sees that subclass's
        // own fields still unset.
        setSdkCode(id, name);
    }

    @Keep
    protected void setSdkCode(String id, String name) {
        SdkParams.getInstance().setSdkChannel(id);
        SdkParams.getInstance().setPayChannel(name);

        String channel = id;

        // Only the default id consults the channel embedded in the APK; any other id is kept
        // unless the Google Play check replaces it.
        if (TextUtils.equals(channel, "yxchannelmain")) {
            String apkChannel = BRUtils.getChannel(getContext(), WeltaNiaConfig.walleChannel);
            if (!TextUtils.isEmpty(apkChannel)) {
                channel = apkChannel;
            }
        }

        // This check wins over both ids and also rewrites the SDK channel, so both read
        // "googleplay"; the pay channel keeps name.
        if (BRUtils.isGooglePlay()) {
            channel = "googleplay";
            SdkParams.getInstance().setSdkChannel(channel);
        }
        // Example: the default constructor with an APK channel "abc" gives SDK channel
        // yxchannelmain, pay channel northwind and channel abc.
        SdkParams.getInstance().setChannel(channel);
    }

    @Keep
    protected static Application getContext() {
        return SdkManager.getApplication();
    }

    /**
     * A no-op hook for subclasses.
     */
    public void prepare() {
    }

    public void showAgreement() {
        AgreementDialog dialog = new AgreementDialog();
        dialog.show();
    }

    @Keep
    @Deprecated
    public void onProtocolEnd(WeltaNiaState result) {
        // Agreement is stored only on a success code, but the given state is always forwarded.
        if (result.getCode() == WeltaNiaState.Code.success) {
            BRShared.getInstance().setProtocolAgreed(true);
        }

        SdkManager.getInstance().notifyProtocol(result);
    }

    @Keep
    public void onProtocolEnd(boolean agree) {
        if (agree) {
            // A refusal leaves any stored agreement untouched and only notifies a failure with an
            // empty message.
            BRShared.getInstance().setProtocolAgreed(true);
            SdkManager.getInstance().notifyProtocol(WeltaNiaState.success(""));
        } else {
            SdkManager.getInstance().notifyProtocol(WeltaNiaState.fail(""));
        }
    }

    @Keep
    public void doFloating(final Activity activity, final boolean show) {
        // The activity is ignored; visibility goes through the overridable onFloating hook.
        onFloating(show);
    }

    @Keep
    protected void onFloating(boolean show) {
        BRUIFloating.getInstance().setVisible(show);
    }

    public void init(WeltaNiaState result) {
        onInit(result);
    }

    @Keep
    protected void onInit(WeltaNiaState result) {
        // The default forwards the result directly; an override can do platform setup before
        // notifying.
        SdkManager.getInstance().notifyInit(result);

    }

    @Keep
    public void onRegister(BRLoginResult data) {
    }

    public void login(boolean autoLogin) {
        onLogin(autoLogin);
    }

    @Keep
    protected void onLogin(boolean autoLogin) {
        // Opens the built-in login panel; the overload that takes a state and a user is the one
        // that notifies SdkManager.
        LoginPanel dialog = LoginPanel.newInstance(autoLogin);
        dialog.show();
    }

    @Keep
    public void onLogin(WeltaNiaState result, WeltaNiaUser data) {
        SdkManager.getInstance().notifyLogin(result, data);
    }

    public void upRole(WeltaNiaState result, WeltaNiaRole data) {
        onUpRole(result, data);
    }

    @Keep
    protected void onUpRole(WeltaNiaState result, WeltaNiaRole data) {
        SdkManager.getInstance().notifyUpRole(result, data);
    }

    public void pay(WeltaNiaState result, WeltaNiaPay data) {
        onPayment(result, data);
    }

    @Keep
    protected void onPayment(WeltaNiaState result, WeltaNiaPay data) {
        SdkManager.getInstance().notifyPayment(result, data);
    }

    public void logout(WeltaNiaState result) {
        onLogout(result);
    }

    @Keep
    protected void onLogout(WeltaNiaState result) {
        SdkManager.getInstance().notifyLogout(result);
    }

    public void exit() {
        onExit();
    }

    @Keep
    protected void onExit() {
        // Shows the built-in exit dialog; the outcome is reported through onExit(WeltaNiaState).
        ExitDialog dialog = new ExitDialog();
        dialog.show();
    }

    @Keep
    public void onExit(WeltaNiaState result) {
        SdkManager.getInstance().notifyExit(result);
    }
}
