/*
 * Static helpers that start the camera, the system gallery and the PictureSelector video picker
 * for a result, with the request code chosen by the caller. The camera writes into a file the
 * caller gives, exposed through the app's FileProvider whose authority is the package name plus
 * .fileprovider. Other classes use the same getUriForFile to hand files to other apps. The gallery
 * call also keeps the page's callback name in a static field for the upload that follows.
 */
package com.cyvovik.frame.function;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.luck.picture.lib.PictureSelector;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 打开相机、系统相册和视频选择；结果由 Album.onActivityResult 按请求码处理
 */
public class TransferAlbum {
    /**
     * 页面在 album(url, pathCallback) 中给的回调函数名，相册图片上传完后由 UploadFileThread 调用
     */
    public static String pathCallback = "";

    public static String getPhotoFileName() {
        // The quoted IMG is literal text and the rest is the local time down to milliseconds,
        // giving names of the form IMG_yyyyMMdd_HHmmss_SSS.jpg that differ even for two photos
        // taken within the same second.
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date()) + ".jpg";
    }

    /**
     * 交给相机等外部应用写入的文件地址（content://，见 res/xml/capture_paths.xml）
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static void doTakePhoto(Activity activity, File file, int requestCode, String uploadUrl) {
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(activity, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void doPickPhotoFromGallery(Activity activity, int requestCode, String uploadUrl, String pathCallback) {
        TransferAlbum.pathCallback = pathCallback;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void doPickVideoFromGallery(Activity activity, int requestCode, String uploadUrl) {
        PictureSelector.create(activity).openGallery(PictureSelector.TYPE_VIDEO).forResult(requestCode);
    }
}
