/*
 * Encrypts and decrypts strings under a key through one routine, authcode, where the decode flag
 * changes only the framing. Encoding adds a header to the plaintext, runs RC4 and puts a random
 * salt in front. Decoding strips the salt, runs the same RC4 pass, then accepts the text only if
 * the header's expiry and check agree.
 */
package com.cy.yyjia.sdk.utils;

import android.util.Base64;

/**
 * authcode 编解码，与服务器约定的传输格式：
 * 4位随机 keyc + base64(RC4(10位过期时间 + 16位校验 + 明文))，密钥由 md5 派生，base64 去掉 "="
 */
public class AuthcodeUtils {
    /**
     * Length of the salt prefix; decoding reads exactly this many characters back off the front.
     */
    private static final int CKEY_LENGTH = 4;

    public static String authcodeEncode(String source, String key) {
        return authcode(source, key, false);
    }

    /**
     * 解码失败或校验不通过时返回 ""
     */
    public static String authcodeDecode(String source, String key) {
        return authcode(source, key, true);
    }

    private static String authcode(String source, String key, boolean decode) {
        try {
            // The key is hashed first, so keya and keyb each come from one 16-character half of a
            // 32-character hex string.
            key = MD5Util.toMD5(key);
            String keya = MD5Util.toMD5(key.substring(0, 16));
            String keyb = MD5Util.toMD5(key.substring(16, 32));
            // When encoding, the salt is the last four hex characters of an MD5 of
            // System.nanoTime(), so the same input gives a different output each call.
            String keyc = decode ? source.substring(0, CKEY_LENGTH)
                    : MD5Util.toMD5(String.valueOf(System.nanoTime())).substring(32 - CKEY_LENGTH);
            // The RC4 key depends on the salt, so decoding recovers the text only if the
            // four-character prefix is intact.
            byte[] cryptKey = (keya + MD5Util.toMD5(keya + keyc)).getBytes("UTF-8");
            byte[] data;
            if (decode) {
                data = Base64.decode(source.substring(CKEY_LENGTH), Base64.DEFAULT);
            } else {
                // Ten zeros mean no expiry, and the decoder accepts 0 or any later Unix time in
                // seconds.
                byte[] head = ("0000000000" + MD5Util.toMD5(source + keyb).substring(0, 16)).getBytes("UTF-8");
                byte[] text = source.getBytes("UTF-8");
                data = new byte[head.length + text.length];
                System.arraycopy(head, 0, data, 0, head.length);
                System.arraycopy(text, 0, data, head.length, text.length);
            }
            int[] box = new int[256];
            for (int i = 0; i < 256; i++) {
                box[i] = i;
            }
            // RC4 key scheduling permutes 0..255 using the key bytes, masked with 0xff so they
            // count as unsigned.
            for (int i = 0, j = 0; i < 256; i++) {
                j = (j + box[i] + (cryptKey[i % cryptKey.length] & 0xff)) % 256;
                int tmp = box[i];
                box[i] = box[j];
                box[j] = tmp;
            }
            byte[] result = new byte[data.length];
            // Each keystream byte is XORed into the data, so this same pass both encrypts and
            // decrypts.
            for (int i = 0, a = 0, j = 0; i < data.length; i++) {
                a = (a + 1) % 256;
                j = (j + box[a]) % 256;
                int tmp = box[a];
                box[a] = box[j];
                box[j] = tmp;
                result[i] = (byte) (data[i] ^ box[(box[a] + box[j]) % 256]);
            }
            if (!decode) {
                return keyc + Base64.encodeToString(result, Base64.NO_WRAP).replace("=", "");
            }
            // Bytes 0-9 hold the expiry, 10-25 the check and 26 onward the text. A shorter result
            // or a non-numeric expiry throws and yields "".
            long expiry = Long.parseLong(new String(result, 0, 10, "UTF-8"));
            String text = new String(result, 26, result.length - 26, "UTF-8");
            if ((expiry == 0 || expiry > System.currentTimeMillis() / 1000)
                    && new String(result, 10, 16, "UTF-8").equals(MD5Util.toMD5(text + keyb).substring(0, 16))) {
                return text;
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }
}
