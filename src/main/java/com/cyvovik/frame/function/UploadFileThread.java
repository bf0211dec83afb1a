/*
 * A Runnable meant for a background thread: upload does the blocking HTTP POST, and run then posts
 * the outcome to the WebView's UI thread. There it dismisses the optional progress dialog and
 * either shows a failure toast or runs the page's JavaScript function. Before the request is sent,
 * upload returns null for a missing file or an empty address, and it also returns null for a reply
 * other than 200. An exception also leaves no answer, so all of these cases end the same way, in
 * the failure toast.
 */
package com.cyvovik.frame.function;

import android.app.ProgressDialog;
import android.webkit.WebView;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.utils.StringUtil;
import com.cyvovik.frame.utils.T;
import com.cyvovik.frame.utils.WebViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把文件以 multipart/form-data（字段 file、type，身份证另有 info）上传到页面给的地址，
 * 服务器的回答交给页面：uploadResult('type','回答'[,'info'])；相册图片若页面给了回调名则调它
 */
public class UploadFileThread implements Runnable {
    private static final String BOUNDARY = "----UploadFileThreadBoundary";
    private File file;
    private String type;
    private WebView webView;
    private ProgressDialog progress;
    private String uploadUrl;
    private String info;

    public UploadFileThread(File file, String type, WebView webView, ProgressDialog progress, String uploadUrl) {
        this.file = file;
        this.type = type;
        this.webView = webView;
        this.progress = progress;
        this.uploadUrl = uploadUrl;
    }

    /**
     * 身份证图片：地址取 getcardinfo 存下的 uploadUrl，没有则用 ConnUrls.UPLOAD_IMAGES
     */
    public UploadFileThread(File file, String type, WebView webView, String info) {
        // No progress dialog is passed, so run skips the dismiss step; the address is read from
        // SysSharePres when the object is built, not when it runs.
        this(file, type, webView, null, SysSharePres.getInstance().getUploadUrl());
        this.info = info;
        if (StringUtil.isEmpty(uploadUrl)) {
            uploadUrl = ConnUrls.UPLOAD_IMAGES;
        }
    }

    @Override
    public void run() {
        String answer = null;
        try {
            answer = upload();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The answer is copied to a final local so that the Runnable posted to the WebView, which
        // runs on the UI thread, can read it.
        final String result = answer;
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (progress != null) {
                    progress.dismiss();
                }
                if (result == null) {
                    T.showS(webView.getContext(), "上传失败");
                    return;
                }
                String function = "album".equals(type) && StringUtil.isNotEmpty(TransferAlbum.pathCallback)
                        ? TransferAlbum.pathCallback : "uploadResult";
                // The JavaScript arguments are quoted with single quotes, so result and info pass
                // through StringUtil.toJsFormate first; for example, type card, answer ok and info
                // x give javascript:uploadResult('card','ok','x').
                StringBuffer sb = new StringBuffer("javascript:" + function + "('" + type + "','"
                        + StringUtil.toJsFormate(result) + "'");
                if (info != null) {
                    sb.append(",'" + StringUtil.toJsFormate(info) + "'");
                }
                new WebViewUtils(webView).runOnWebThread(sb.append(")").toString());
            }
        });
    }

    private String upload() throws IOException {
        // Returning null here rather than throwing still leads run to the failure toast.
        if (file == null || !file.isFile() || StringUtil.isEmpty(uploadUrl)) {
            return null;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(60000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        // Each part opens with two dashes and this boundary, and the body ends with the boundary
        // followed by two more dashes, as the multipart format requires.
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        OutputStream out = conn.getOutputStream();
        StringBuffer head = new StringBuffer();
        // Text fields come before the file part: type is always sent, and info only when the
        // identity-card constructor set it.
        head.append(field("type", type));
        if (info != null) {
            head.append(field("info", info));
        }
        head.append("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        // The part headers are encoded as UTF-8, and copy then streams the file in 8 KB chunks
        // without loading it whole.
        out.write(head.toString().getBytes("UTF-8"));
        InputStream in = new FileInputStream(file);
        copy(in, out);
        in.close();
        out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        // Closing the output completes the request body, and getResponseCode then waits for the
        // server's reply.
        out.close();
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream response = conn.getInputStream();
        copy(response, body);
        response.close();
        return body.toString("UTF-8");
    }

    private static String field(String name, String value) {
        // For example, field("type", "album") yields the boundary line, then Content-Disposition:
        // form-data; name="type", a blank line, album and a closing CRLF.
        return "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value + "\r\n";
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
