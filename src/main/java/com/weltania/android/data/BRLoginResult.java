package com.weltania.android.data;

/**
 * A registration result handed to SdkPlatform.onRegister.
 */
public class BRLoginResult {
}
