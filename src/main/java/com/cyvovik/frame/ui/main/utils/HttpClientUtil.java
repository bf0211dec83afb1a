/*
 * Blocking GET helper: opens the connection with 10-second connect and read timeouts and rejects
 * any status but 200. It then reads the whole body into memory and decodes it as UTF-8.
 */
package com.cyvovik.frame.ui.main.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClientUtil {

    /** The body of a GET of the URL; throws when the server answers other than 200. */
    public static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // Copies 4 KB at a time until read reports the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return out.toString("UTF-8");
        } finally {
            // Runs on the error path too, releasing the connection.
            conn.disconnect();
        }
    }
}
