/*
 * Reads an input stream to its end and returns its bytes as Base64 text.
 */
package com.cyvovik.frame.function;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FunctionUtlis {
    /**
     * 读完输入流并转成 Base64 文字（按 76 字一行断开）
     */
    public static String GetImageStr(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 only at the end of the stream, and each chunk of n bytes is appended, so
        // the whole content sits in memory before it is encoded.
        for (int n; (n = in.read(buffer)) != -1; ) {
            bos.write(buffer, 0, n);
        }
        return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
    }
}
