/*
 * Launches capture and picker screens for photos, video, audio, QR codes, face reads, map
 * positions and ID cards, then turns their results into uploads or script calls on the web view.
 * The static launch methods start each screen with startActivityForResult and one of the
 * request-code constants. The host activity must pass each result into onActivityResult on an
 * instance built with that web view. Media results are decoded, shrunk and written to a file
 * before an UploadFileThread sends them, while text results are escaped and passed to page
 * functions. The camera file and upload type are static, so static launches and the later result
 * step share them.
 */
package com.cyvovik.frame.function;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import cn.cqpaxc.R;

import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.function.baiduface.DetectLoginActivity;
import com.cyvovik.frame.function.mapworld.activity.MapWorldChooseActivity;
import com.cyvovik.frame.function.photo.bean.ImageItem;
import com.cyvovik.frame.function.record.activity.MediaRecordActivity;
import com.cyvovik.frame.function.scan.activity.QRCodeActivity;
import com.cyvovik.frame.function.video.activity.MakeVideoActivity;
import com.cyvovik.frame.ui.main.utils.GpsUtils;
import com.cyvovik.frame.utils.BitmapUtils;
import com.cyvovik.frame.utils.SystemSettings;
import com.cyvovik.frame.utils.T;
import com.cyvovik.frame.utils.WebViewUtils;
import com.idcard.CardInfo;
import com.idcard.TFieldID;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import dalravex.exocrengine.EXIDCardResult;
import dalravex.idcard.CaptureActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Album {
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on these values,
     * so each must stay distinct, including face_read, which shares its name with the method that
     * launches the face screen.
     */
    public final static int CAMERA_WITH_DATA = 0x00000001;
    public final static int PHOTO_PICKED_WITH_DATA = 0x00000002;
    public final static int doCropPhoto_WITH_DATA = 0x00000003;
    public final static int doRecord_WITH_DATA = 0x00000004;
    public final static int video_WITH_DATA = 0x00000005;
    public final static int scan_WITH_DATA = 0x00000006;
    public final static int IDCardScan_WITH_DATA = 0x00000007;
    public final static int openBaiuMap_WITH_DATA = 0x00000008;
    public final static int VIDEO_PICKED_WITH_DATA = 0x00000009;
    public final static int face_read = 0x0000000A;
    public final static int REQUEST_TURUISCAN = 99;
    public final static int REQUEST_SCAN = 100;
    /**
     * Set by takePhoto before the camera starts and read in the CAMERA_WITH_DATA branch; it is
     * static because takePhoto has no instance.
     */
    public static File mCurrentPhotoFile;
    public static List<ImageItem> imgDataList = new ArrayList<ImageItem>();
    private WebView webView;
    /**
     * The file most recently handed to an upload thread; each media branch of onActivityResult
     * overwrites it.
     */
    private File uploadFile;
    private String savePath;
    private EXIDCardResult capture;
    private List<LocalMedia> selectList = new ArrayList<>();
    ProgressDialog progress;
    StringBuffer sb = new StringBuffer();
    /**
     * The tag given to UploadFileThread; each branch sets it to camera, album, record or video
     * before starting the thread.
     */
    private static String uploadType = "";

    /**
     * The web view is the target of every script call and every upload thread started from
     * onActivityResult.
     */
    public Album(WebView webView) {
        this.webView = webView;
    }

    /**
     * Shows a two-item chooser: index 0 takes a photo and index 1 opens the gallery with no page
     * callback.
     */
    public static void transferAlbum(final Activity activity, final String uploadUrl) {
        Context dialogContext = new ContextThemeWrapper(activity, android.R.style.Theme_Light);
        String[] items = new String[]{activity.getString(R.string.take_photo),
                activity.getString(R.string.transAlbum)};
        ArrayAdapter<String> ListAdapter = new ArrayAdapter<String>(dialogContext,
                android.R.layout.simple_list_item_1, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        builder.setTitle(R.string.attachToContact);
        // With -1 no row starts checked, so a tap on either row fires the listener, which closes
        // the dialog before launching.
        builder.setSingleChoiceItems(ListAdapter, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        takePhoto(activity, uploadUrl);
                        break;
                    case 1:
                        // Passes an empty path callback, unlike the open_system_album action,
                        // which forwards the page's value.
                        openSystemAlbum(activity, uploadUrl, "");
                        break;
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public static void takePhoto(Activity activity, String uploadUrl) {
        // The photo goes in the app camera folder under a name from
        // TransferAlbum.getPhotoFileName, and the same File is kept in mCurrentPhotoFile so the
        // result branch can find it.
        File file = new File(SystemSettings.getHzflCameraPath());
        mCurrentPhotoFile = new File(file, TransferAlbum.getPhotoFileName());
        TransferAlbum.doTakePhoto(activity, mCurrentPhotoFile, CAMERA_WITH_DATA, uploadUrl);
    }

    public static void openSystemAlbum(Activity activity, String uploadUrl, String pathCallback) {
        TransferAlbum.doPickPhotoFromGallery(activity, PHOTO_PICKED_WITH_DATA, uploadUrl, pathCallback);
    }

    public static void openSystemVideo(Activity activity, String uploadUrl) {
        TransferAlbum.doPickVideoFromGallery(activity, VIDEO_PICKED_WITH_DATA, uploadUrl);
    }

    public static void start_RecordAudio(Activity activity, String uploadUrl) {
        Intent intent = new Intent(activity, MediaRecordActivity.class);
        // The doRecord_WITH_DATA branch reads the upload URL back from the result intent rather
        // than the shared preference, so the record screen is expected to return this extra.
        intent.putExtra("uploadUrl", uploadUrl);
        activity.startActivityForResult(intent, doRecord_WITH_DATA);
    }

    public static void start_RecordVideo(Activity activity, String uploadUrl) {
        Intent intent = new Intent(activity, MakeVideoActivity.class);
        intent.putExtra("uploadUrl", uploadUrl);
        activity.startActivityForResult(intent, video_WITH_DATA);
    }

    public static void scan_QrCode(Activity activity) {
        Intent intent = new Intent(activity, QRCodeActivity.class);
        activity.startActivityForResult(intent, scan_WITH_DATA);
    }

    public static void face_read(Activity activity) {
        Intent intent = new Intent(activity, DetectLoginActivity.class);
        // Inside this method face_read names the int constant, not the method, so the request code
        // is 10.
        activity.startActivityForResult(intent, face_read);

    }

    /**
     * 开启地图选择位置
     *
     * @param activity
     * @param lat      纬度
     * @param lot      经度
     */
    public static void open_baiduMap(Activity activity, String lat, String lot) {
        // With GPS off, only the settings screen opens and no map is started; the caller has to
        // invoke this again after the user enables it.
        if (GpsUtils.checkGpsIsOpen(activity)) {
            Intent intent = new Intent(activity, MapWorldChooseActivity.class);
            intent.putExtra("latitude", lat);
            intent.putExtra("longitude", lot);
            activity.startActivityForResult(intent, openBaiuMap_WITH_DATA);
        } else {
            GpsUtils.openGPSSEtting(activity);
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 50 and writes it to temp.jpg at the external storage
     * root, so every call overwrites the same file; the File is returned even when writing threw.
     */
    public File getFile(Bitmap bitmap) {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, arrayOutputStream);
        File file = new File(Environment.getExternalStorageDirectory() + "/" + "temp" + ".jpg");
        try {
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            InputStream inputStream = new ByteArrayInputStream(arrayOutputStream.toByteArray());
            byte[] buffer = new byte[100 * 1024];
            int count = 0;
            while ((count = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, count);
            }
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    //根据路径获得图片信息并按比例压缩，返回bitmap
    private Bitmap ImageSizeCompress(Activity activity, Uri uri) {
        // Two streams are needed because the bounds-only decode consumes the first; both are
        // closed in finally, and any failure leaves the method returning null.
        InputStream inStream = null;
        InputStream inStream1 = null;
        Bitmap Image = null;
        try {
            //通过这个uri获取到图片对象
            //获得uri的流对象
            inStream = activity.getContentResolver().openInputStream(uri);

            //创建一个BitmapFactory.Options对象，用来描述从输入流中解析出来的位图数据
            BitmapFactory.Options options = new BitmapFactory.Options();

            //设置为true，是为了仅仅读取位图的宽和高
            options.inJustDecodeBounds = true;
            //从输入流中解析出位图，读取宽和高
            BitmapFactory.decodeStream(inStream, null, options);

            //获得屏幕的像素密度对象，从这个像素密度对象里面获得屏幕的宽和高
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            int height = dm.heightPixels;
            int width = dm.widthPixels;

            //计算缩放比
            int scaleH = (int) Math.ceil((float)options.outHeight / (float)height);
            int scaleW = (int) Math.ceil((float)options.outWidth / (float)width);

            //此处要取缩放比的最大值，取出来的的图片宽高都会小于等于屏幕的宽和高，
            //如果取缩放比的最小值，取出来的的图片宽高都会大于等于屏幕的宽和高，图片不清晰
            int scale = Math.max(scaleH, scaleW);
            // Example: a 4000x3000 image on a screen 1080 wide and 2340 high gives scaleH =
            // ceil(3000/2340) = 2 and scaleW = ceil(4000/1080) = 4, so it decodes at a quarter of
            // each side, 1000x750; a scale of 1 leaves inSampleSize at its default and the full
            // size.
            if(scale>1){
                options.inSampleSize = scale;
            }
            //然后将设置为true的属性还原为false,这个时候表示可以认为取出来的为位图对象了
            options.inJustDecodeBounds = false;
            //由于上一个流在调用了decodeStream方法又已经使用完毕了，所以需要重新为uri创建一个输入流
            inStream1 = activity.getContentResolver().openInputStream(uri);

            //重新从流中将图片解析出来，此时解析出来的已经是bitmap类型了
            Image = BitmapFactory.decodeStream(inStream1, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            try {
                if (inStream != null)
                    inStream.close();
                if (inStream1 != null)
                    inStream1.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Image;
    }

    //图片的质量压缩。此方法会大幅度降低图片的尺寸
    private Bitmap ImageMassCompress1(Bitmap bitmap) {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, arrayOutputStream);
        int size = arrayOutputStream.toByteArray().length;
        int max = 300 * 1024;
        if (size > max) { //大于300k时计算比例
            //判断比例
            int per = size * 100 / (max);
        }
        //以80的质量压缩
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, arrayOutputStream);
        //还是得把数据放进bitmap里
        Bitmap bitmap1 = BitmapFactory.decodeStream(new ByteArrayInputStream(arrayOutputStream.toByteArray()));
        return bitmap1;
    }

    // 压缩图片质量，直到不大于200KB
    public static Bitmap ImageMassCompress(Bitmap bitmap) {
        // Starts at quality 100 and steps down by 10, resetting the buffer each time so only the
        // latest encoding is measured.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, bos);
        // Integer division makes the loop stop below 201 KB: 205,823 bytes gives 200 and ends,
        // while 206,848 bytes gives 202 and tries again.
        while (bos.toByteArray().length / 1024 > 200) {
            bos.reset();
            options = options - 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, bos);
        }
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bos.toByteArray());
        // The returned bitmap is decoded from the compressed bytes, so it carries the JPEG loss at
        // an unchanged pixel size.
        bitmap = BitmapFactory.decodeStream(inputStream, null, null);
        return bitmap;
    }

    // 转义引号、反斜杠和换行，使内容可安全放入脚本字符串
    private static String escapeJs(String value) {
        // Null stays null, and the callers then concatenate it as the text null inside the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again; for example it'b becomes it\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Dispatches on the request code; only the QR scan and REQUEST_TURUISCAN branches check
     * resultCode, and the rest go by whether data or the photo file is present.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        switch (requestCode) {
            case CAMERA_WITH_DATA: {
                if (mCurrentPhotoFile != null && mCurrentPhotoFile.exists()) {
                    uploadType = "camera";
                    // The URL was stored by FunctionNativeUtils.callLocalMethod before the camera
                    // was launched.
                    String uploadUrl = SysSharePres.getInstance().getUploadUrl();

                    // The dialog is not cancelable and is passed to the upload thread, or dismissed
                    // here when the photo cannot be decoded.
                    progress = ProgressDialog.show(activity, "",
                            "正在上传图片...", true,
                            false);
                    // The photo is resized by BitmapUtils, compressed to about 200 KB and written
                    // to temp.jpg before the upload thread starts, so the thread reads a finished
                    // file.
                    Bitmap bitmap = BitmapUtils.getLocBitmapAndResize(mCurrentPhotoFile.getAbsolutePath(), 800);
                    if (bitmap != null) {
                        uploadFile = getFile(ImageMassCompress(bitmap));
                        new Thread(new UploadFileThread(uploadFile, uploadType, webView, progress, uploadUrl)).start();
                    } else {
                        progress.dismiss();
                        T.showS(activity, "上传失败");
                    }
                }
                break;
            }

            case PHOTO_PICKED_WITH_DATA:
                // Returns before the dialog is shown, so a pick that brings back no intent leaves
                // no progress dialog up.
                if (data == null) return;
                uploadType = "album";
                String uploadUrl = SysSharePres.getInstance().getUploadUrl();
                progress = ProgressDialog.show(activity, "",
                        "正在上传图片...", true,
                        false);
                Uri uri = data.getData();
                Bitmap bitmap = ImageSizeCompress(activity, uri);//压缩图片到合适尺寸
                if (bitmap != null) {
                    uploadFile = getFile(ImageMassCompress(bitmap));
                }
                new Thread(new UploadFileThread(uploadFile, uploadType, webView, progress, uploadUrl)).start();
                break;
            case doRecord_WITH_DATA:
                if (data != null) {
                    // The URL comes from the result intent rather than the shared preference,
                    // matching what start_RecordAudio put in the launch intent.
                    String uploadUrl1 = data.getStringExtra("uploadUrl");
                    progress = ProgressDialog.show(activity, "",
                            "正在上传语音...", true,
                            false);
                    String recordFile = data.getStringExtra("recordFilePath");
                    uploadType = "record";
                    if (recordFile != null) {
                        uploadFile = new File(recordFile);
                    }
                    new Thread(new UploadFileThread(uploadFile, uploadType, webView, progress, uploadUrl1)).start();
                }
                break;
            case video_WITH_DATA:
                if (data != null) {
                    // Same pattern as the audio branch, with the video path under the videoFile
                    // extra.
                    String uploadUrl1 = data.getStringExtra("uploadUrl");
                    progress = ProgressDialog.show(activity, "", "正在上传视频...", true, false);
                    String videoFile = data.getStringExtra("videoFile");
                    uploadType = "video";
                    if (videoFile != null) {
                        uploadFile = new File(videoFile);
                    }
                    new Thread(new UploadFileThread(uploadFile, uploadType, webView, progress, uploadUrl1)).start();
                }
                break;
            case VIDEO_PICKED_WITH_DATA:
                if (data != null) {
                    String uploadUrl1 = SysSharePres.getInstance().getUploadUrl();
                    uploadType = "video";
                    // Every selected item is handled in turn, and all of them share the one
                    // progress dialog.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    progress = ProgressDialog.show(activity, "",
                            "正在上传视频...", true,
                            false);
                    for (LocalMedia media : selectList) {
                        uploadFile = new File(media.getPath());
                        // Files of 5,242,880 bytes or more are refused: a 6,000,000-byte clip
                        // shows the size message and closes the shared dialog instead of
                        // uploading.
                        if (uploadFile.length() < 1024 * 1024 * 5) {
                            new Thread(new UploadFileThread(uploadFile, uploadType, webView, progress, uploadUrl1)).start();
                        } else {
                            T.showS(activity, "最大上传视频为5M");
                            progress.dismiss();
                        }
                    }
                }
                break;
            case scan_WITH_DATA:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String scanResult = data.getStringExtra("data");
                        // Calls the page's qrcodeResult with the scanned text as one quoted
                        // argument.
                        new WebViewUtils(webView).runOnWebThread("javascript:qrcodeResult('" + escapeJs(scanResult) + "')");
                    }
                }
                break;
            case face_read:
                if (data != null) {
                    String faceId = data.getStringExtra("faceId");
                    new WebViewUtils(webView).runOnWebThread("javascript:setFaceRead('" + escapeJs(faceId) + "')");
                }
                break;
            case openBaiuMap_WITH_DATA:
                if (data != null) {
                    String lat = data.getStringExtra("lat");
                    String lot = data.getStringExtra("lot");
                    String addr = data.getStringExtra("addr");
                    // Arguments go to setAddress in the order address, latitude, longitude, unlike
                    // the order in which the extras are read above.
                    new WebViewUtils(webView).runOnWebThread("javascript:setAddress('" + escapeJs(addr) + "'," + "'" + escapeJs(lat) + "'," + "'" + escapeJs(lot) + "');");
                }
                break;
            case IDCardScan_WITH_DATA:
                if (data != null) {
                    String resultInfo = data.getStringExtra("info");
                    String sideFlag = data.getStringExtra("type");
                    // A type of front or back picks the page function; any other value sends
                    // nothing.
                    if (sideFlag.equals("front")) {
                        new WebViewUtils(webView).runOnWebThread("javascript:setFrontInfo('" + escapeJs(resultInfo) + "')");
                    } else if (sideFlag.equals("back")) {
                        new WebViewUtils(webView).runOnWebThread("javascript:setBackInfo('" + escapeJs(resultInfo) + "')");
                    }
                }
                break;
            case REQUEST_SCAN:
                // The result is read from the extras under dalravex.idcard.scanResult; a missing
                // bundle or parcel ends the method without an upload.
                Bundle bundle = data != null ? data.getExtras() : null;
                if (bundle != null) {
                    capture = bundle.getParcelable("dalravex.idcard.scanResult");
                    if (capture == null)
                        return;
                    // Type 1 takes the front path and sends six comma-joined fields, as
                    // name,sex,nation,birth,address,cardnum, with the face image; any other type
                    // sends office,validdate with the back image.
                    if (capture.type == 1) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(capture.name + ",");
                        sb.append(capture.sex + ",");
                        sb.append(capture.nation + ",");
                        sb.append(capture.birth + ",");
                        sb.append(capture.address + ",");
                        sb.append(capture.cardnum);
                        bitMapUpdateFile(CaptureActivity.IDCardFaceImage, sb.toString());
                    } else {
                        StringBuffer sb = new StringBuffer();
                        sb.append(capture.office + ",");
                        sb.append(capture.validdate);
                        bitMapUpdateFile(CaptureActivity.IDCardBackFullImage, sb.toString());
                    }
                }
                break;
            case REQUEST_TURUISCAN:
                String result = "";
                // info is only read inside the branch for a successful scan.
                CardInfo info = data != null ? (CardInfo) data.getSerializableExtra("cardinfo") : null;
                // Only this result code leads to an upload; when the reader reports an error
                // nothing is uploaded, and without SmallBitmap the user is asked to scan the front
                // side.
                if (resultCode == com.turui.bank.ocr.CaptureActivity.RESULT_SCAN_IDCAD_OK) {
                    Bitmap SmallBitmap = com.turui.bank.ocr.CaptureActivity.SmallBitmap;
                    Bitmap TakeBitmap = com.turui.bank.ocr.CaptureActivity.TakeBitmap;
                    result = info.getAllinfo();
                    if (info.GetError() != null) {
                        result += "error=" + info.GetError();
                    } else {
                        if (SmallBitmap != null) {
                            StringBuffer sb = new StringBuffer();
                            // Same comma-joined field order as the front path of REQUEST_SCAN, so
                            // the page receives one format from either reader.
                            sb.append(info.getFieldString(TFieldID.NAME) + ",");
                            sb.append(info.getFieldString(TFieldID.SEX) + ",");
                            sb.append(info.getFieldString(TFieldID.FOLK) + ",");
                            sb.append(info.getFieldString(TFieldID.BIRTHDAY) + ",");
                            sb.append(info.getFieldString(TFieldID.ADDRESS) + ",");
                            sb.append(info.getFieldString(TFieldID.NUM));
                            bitMapUpdateFile(SmallBitmap, sb.toString());
                        } else {
                            Toast.makeText(activity, "请扫描证件正面", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Writes the card image as PNG to the images folder under a new photo name and starts an
     * idCardImg upload carrying the info text, using the constructor without a progress dialog. An
     * existing file is deleted and then recreated by the FileOutputStream, and PNG ignores the
     * quality value. An I/O failure is only printed, and no upload starts.
     */
    public void bitMapUpdateFile(Bitmap bitmap, String info) {
        try {
            File file = new File(SystemSettings.getHzflImagesPath(), TransferAlbum.getPhotoFileName());
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            new Thread(new UploadFileThread(file, "idCardImg", webView, info)).start();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
