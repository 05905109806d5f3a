/*
 * Holds the protocol-agreement flag: the single instance reads and writes SPModel's agree status
 * with the application from SdkManager, which must be set before either call.
 */
package com.weltania.android.utils;

import com.cy.yyjia.sdk.model.SPModel;
import com.weltania.android.core.SdkManager;

/**
 * The platform's stored state, kept in the yyjia SDK's store.
 */
public class BRShared {
    private static final BRShared instance = new BRShared();

    public static BRShared getInstance() {
        return instance;
    }

    public boolean isProtocolAgreed() {
        return SPModel.getAgreeStatus(SdkManager.getApplication());
    }

    public void setProtocolAgreed(boolean agreed) {
        SPModel.setAgreeStatus(SdkManager.getApplication(), agreed);
    }
}
