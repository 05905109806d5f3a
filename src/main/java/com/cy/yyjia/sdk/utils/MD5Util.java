package com.cy.yyjia.sdk.utils;

import java.security.MessageDigest;

/**
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex.
 */
public class MD5Util {
    /**
     * 32位小写 md5
     */
    public static String toMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 and the %02x format keep leading zeros, so the result is
                // always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Failures surface as an unchecked exception, never as a null result.
            throw new IllegalStateException(e);
        }
    }
}
