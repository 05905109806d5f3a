/*
 * Copies an InputStream into the file at a path in 8 KB chunks and reports success as a boolean.
 */
package com.cy.yyjia.sdk.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileIOUtils {
    /**
     * 将输入流写入文件，成功返回 true
     */
    public static boolean writeFileFromIS(String filePath, InputStream is) {
        // Try-with-resources closes both streams, including the caller's stream. FileOutputStream
        // overwrites an existing file.
        try (InputStream in = is; OutputStream os = new FileOutputStream(filePath)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // After an I/O error the method returns false, and a partly written file may remain.
            return false;
        }
    }
}
