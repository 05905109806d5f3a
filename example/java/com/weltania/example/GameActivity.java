/*
 * Sample host game built on com.weltania.android.core.SdkManager. onCreate shows a title and
 * starts the platform, passing this activity as both the Activity and the SdkListener. Every
 * callback prints its result with a [game] prefix. Only onInit acts: it asks for login when
 * initialization reports success, so login is never requested before init completes.
 */
package com.weltania.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaUser;
import com.weltania.android.core.SdkListener;
import com.weltania.android.core.SdkManager;

/**
 * The host's part of the example: a game that starts the platform with a listener printing each
 * callback, and logs in once the platform is ready.
 */
public class GameActivity extends Activity implements SdkListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("Example game");
        title.setTextSize(28);
        setContentView(title);
        // Results come back through the SdkListener methods below, and login waits for onInit.
        SdkManager.getInstance().init(this, this);
    }

    private static void print(String line) {
        System.out.println("[game] " + line);
    }

    @Override
    public void onProtocol(WeltaNiaState result) {
        print("onProtocol " + result);
    }

    @Override
    public void onInit(WeltaNiaState result) {
        print("onInit " + result);
        // Any code other than success leaves the game without a login attempt.
        if (result.getCode() == WeltaNiaState.Code.success) {
            SdkManager.getInstance().login(true);
        }
    }

    @Override
    public void onLogin(WeltaNiaState result, WeltaNiaUser user) {
        print("onLogin " + result + " " + user);
    }

    @Override
    public void onUpRole(WeltaNiaState result, WeltaNiaRole role) {
        print("onUpRole " + result);
    }

    @Override
    public void onPayment(WeltaNiaState result, WeltaNiaPay pay) {
        print("onPayment " + result);
    }

    @Override
    public void onLogout(WeltaNiaState result) {
        print("onLogout " + result);
    }

    @Override
    public void onExit(WeltaNiaState result) {
        print("onExit " + result);
    }
}
