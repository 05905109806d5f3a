/*
 * Callbacks the game implements. Each notify method in SdkManager forwards to exactly one of them,
 * along with the related role, pay or user object where there is one.
 */
package com.weltania.android.core;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaUser;

/**
 * The game's listener: every platform result comes back here.
 */
public interface SdkListener {
    void onProtocol(WeltaNiaState result);

    void onInit(WeltaNiaState result);

    void onLogin(WeltaNiaState result, WeltaNiaUser user);

    void onUpRole(WeltaNiaState result, WeltaNiaRole role);

    void onPayment(WeltaNiaState result, WeltaNiaPay pay);

    void onLogout(WeltaNiaState result);

    void onExit(WeltaNiaState result);
}
