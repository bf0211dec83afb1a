/*
 * Opens media that a web page points to. A single image goes to ImageZoomActivity as a one-item
 * list. Voice clips and documents go through fetch, which uses a local path as it is or downloads
 * an http or https address on a background thread into a folder from SystemSettings. Back on the
 * UI thread, open hands audio to PlayRecordActivity and documents to another app through an
 * ACTION_VIEW intent carrying a FileProvider address.
 */
package com.cyvovik.frame.function;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.cyvovik.frame.function.photo.activity.ImageZoomActivity;
import com.cyvovik.frame.function.photo.bean.ImageItem;
import com.cyvovik.frame.function.record.activity.PlayRecordActivity;
import com.cyvovik.frame.utils.SystemSettings;
import com.cyvovik.frame.utils.T;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 页面给的图片、语音、附件（网址或本机路径）：看大图、播放语音、下载后用别的应用打开
 */
public class ShowImgOrAudio {
    private Activity activity;

    public ShowImgOrAudio(Activity activity) {
        this.activity = activity;
    }

    /**
     * The extra keys img_list and current_img_position match the ones ImageZoomActivity reads; the
     * single image sits at position 0.
     */
    public void clickOneImg(String url) {
        ImageItem item = new ImageItem();
        item.setSourcePath(url);
        ArrayList<ImageItem> list = new ArrayList<ImageItem>();
        list.add(item);
        Intent intent = new Intent(activity, ImageZoomActivity.class);
        intent.putExtra("img_list", list);
        intent.putExtra("current_img_position", 0);
        activity.startActivity(intent);
    }

    public void clickOneVoice(String url) {
        fetch(url, SystemSettings.getHzflRecordPath(), false);
    }

    public void openDoc(String url) {
        fetch(url, SystemSettings.getHzflDocPath(), true);
    }

    /**
     * 本机文件直接用；网址先在后台下载到 dir，再回到界面线程打开
     */
    private void fetch(final String url, final String dir, final boolean doc) {
        if (url == null || url.isEmpty()) {
            return;
        }
        // Anything that does not start with http, which also covers https, is treated as a local
        // path and opened at once on the calling thread.
        if (!url.startsWith("http")) {
            open(new File(url), doc);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(60000);
                    // Any status other than 200 leaves file null, and the UI step reports that as
                    // a failed download.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // The file takes the last path segment of the address as its name, so an
                        // address ending in /files/x.amr is saved as x.amr in dir; with no path
                        // the name is download, and an existing file of that name is overwritten.
                        String name = Uri.parse(url).getLastPathSegment();
                        file = new File(dir, name == null ? "download" : name);
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                        out.close();
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Resetting file after an exception keeps a half-written download from being
                    // opened.
                    file = null;
                }
                final File got = file;
                // The toast and startActivity are run back on the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (got == null) {
                            T.showS(activity, "下载失败");
                        } else {
                            open(got, doc);
                        }
                    }
                });
            }
        }).start();
    }

    private void open(File file, boolean doc) {
        if (!doc) {
            // The file is handed over through a static field rather than an intent extra, so the
            // field is set before the activity starts.
            PlayRecordActivity.audioFile = file;
            activity.startActivity(new Intent(activity, PlayRecordActivity.class));
            return;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName()).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(TransferAlbum.getUriForFile(activity, file), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            T.showS(activity, "没有可以打开此文件的应用");
        }
    }
}
