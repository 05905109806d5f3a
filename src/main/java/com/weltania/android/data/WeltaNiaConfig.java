package com.weltania.android.data;

/**
 * Holds a single public int constant for channel selection, readable without an instance.
 */
public class WeltaNiaConfig {
    /**
     * Selects the channel written into the APK (signing block or file trailer).
     */
    public static final int walleChannel = 1;
}
