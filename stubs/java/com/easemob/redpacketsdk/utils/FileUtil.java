// Stand-in for the red-packet payment SDK's file helper: error log file and ID photo paths (no log upload).
package com.easemob.redpacketsdk.utils;

import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.bean.ErrorLogBean;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {
    private static final FileUtil instance = new FileUtil();

    public static FileUtil getInstance() {
        return instance;
    }

    public void checkUpload(long now) {
    }

    public ErrorLogBean createObject(String type, String url, String time, String message, String requestId) {
        ErrorLogBean bean = new ErrorLogBean();
        bean.type = type;
        bean.url = url;
        bean.time = time;
        bean.message = message;
        bean.requestId = requestId;
        return bean;
    }

    public void writeObjectToFile(ErrorLogBean bean) {
        try (FileWriter w = new FileWriter(new File(RedPacket.getInstance().getContext().getFilesDir(), "rp_error.log"), true)) {
            w.write(bean + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The photo folder, or null when there is no external storage. */
    public File getImagePath() {
        File dir = RedPacket.getInstance().getContext().getExternalFilesDir(null);
        return dir == null ? null : new File(dir, "rp_images");
    }

    public String createImageName() {
        return "IMG_" + System.currentTimeMillis() + ".jpg";
    }
}
