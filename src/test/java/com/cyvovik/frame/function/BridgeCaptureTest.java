/*
 * Each test opens a ChildActivity on MAIN_MINE, takes the "Adapter" JavaScript interface, and
 * calls a bridge method as the page would. It then checks the screen that was started for a result
 * and its request code, builds that screen's answer by hand, and passes it to an Album for the
 * same web view. What reached the page is read as the web view's last loaded URL: a javascript:
 * call when the result was delivered, or "about:blank" when it was not. Uploads go to the
 * AppServer started once for the class.
 */
package com.cyvovik.frame.function;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.function.baiduface.DetectLoginActivity;
import com.cyvovik.frame.function.baiduface.RegActivity;
import com.cyvovik.frame.function.record.activity.MediaRecordActivity;
import com.cyvovik.frame.function.scan.activity.QRCodeActivity;
import com.cyvovik.frame.function.video.activity.MakeVideoActivity;
import com.cyvovik.frame.ui.main.activity.ChildActivity;
import com.iflytek.cloud.SpeechRecognizer;
import com.luck.picture.lib.entity.LocalMedia;
import com.turui.bank.ocr.CaptureActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import cn.cqpaxc.R;
import cn.cqpaxc.Wait;
import server.AppServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Capture, ID-card, face and dictation jobs as a page starts them through the bridge; results go back through ChildActivity's Album. */
@RunWith(RobolectricTestRunner.class)
public class BridgeCaptureTest {
    /**
     * Upload target passed to each capture call; the recorder and video screens carry it back in
     * the "uploadUrl" extra.
     */
    static final String URL = "http://www.app.example:8090/cqzz/service/v1/file/upload";
    ChildActivity child;
    WebView web;
    JsFunctionUtils js;

    @BeforeClass
    public static void server() throws Exception {
        AppServer.start();
    }

    @Before
    public void page() {
        // Mounted external storage lets getExternalCacheDir and the photo path resolve.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear(); // roots of an earlier test's storage
        child = Robolectric.buildActivity(ChildActivity.class, new Intent().putExtra("url", ConnUrls.MAIN_MINE)).setup().get();
        web = child.findViewById(R.id.webMainWebView);
        // The bridge object as the page sees it under the name "Adapter".
        js = (JsFunctionUtils) shadowOf(web).getJavascriptInterface("Adapter");
        // Gives every test the same baseline, so a result that never reaches the page leaves
        // "about:blank" as the last URL.
        web.loadUrl("about:blank");
    }

    /** The screen the bridge opened for a result, with its request code checked. */
    Intent started(int request) {
        // Each call takes the next queued start off the queue, so successive calls match
        // successive starts in order.
        ShadowActivity.IntentForResult next = shadowOf(child).getNextStartedActivityForResult();
        assertEquals(request, next.requestCode);
        return next.intent;
    }

    /** Hands the screen's answer to the web screen's Album; returns what reached the page. */
    String answer(int request, int code, Intent data) {
        // A fresh Album on the same web view handles the result in place of the one the screen
        // would forward it to.
        new Album(web).onActivityResult(request, code, data, child);
        // The wait's outcome is not checked; the URL is read either way, so a missing upload fails
        // on the URL assertion instead.
        Wait.until(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); // upload done
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * PNG names get a real 60×40 PNG; any other name gets a file set to exactly `size` bytes. For
     * example, file("big.mp4", 5 << 20) is 5,242,880 bytes long.
     */
    File file(String name, long size) throws Exception {
        File f = new File(child.getExternalCacheDir(), name);
        if (name.endsWith(".png")) Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
        else new RandomAccessFile(f, "rw").setLength(size);
        return f;
    }

    @Test
    public void photoAndAlbumAreUploadedToThePage() throws Exception {
        js.camera(URL);
        Intent camera = started(Album.CAMERA_WITH_DATA);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // Stands in for the camera app by putting a decodable PNG where the capture was told to
        // write.
        file("p.png", 0).renameTo(Album.mCurrentPhotoFile);
        // The page receives uploadResult('camera', …) whose JSON, quotes escaped, opens with code
        // "10000".
        assertTrue(answer(Album.CAMERA_WITH_DATA, Activity.RESULT_OK, null).startsWith("javascript:uploadResult('camera','{\\\"code\\\":\\\"10000\\\""));
        // The second argument names the page callback, so the album result goes to onPic instead
        // of uploadResult.
        js.album(URL, "onPic");
        Intent pick = started(Album.PHOTO_PICKED_WITH_DATA);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertTrue(answer(Album.PHOTO_PICKED_WITH_DATA, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("q.png", 0)))).startsWith("javascript:onPic('album','{"));
        js.camera(URL);
        started(Album.CAMERA_WITH_DATA);
        // Resets the baseline so a failed upload can be told apart from the earlier successful
        // one.
        web.loadUrl("about:blank");
        file("bad.jpg", 9).renameTo(Album.mCurrentPhotoFile);
        // With invalid image data refused, the 9-byte bad.jpg cannot be decoded.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // the photo does not decode
        assertEquals("about:blank", answer(Album.CAMERA_WITH_DATA, Activity.RESULT_OK, null));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failed upload leaves the page untouched, closes the progress dialog and shows this
        // toast.
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordedAndPickedMediaAreUploaded() throws Exception {
        js.audio(URL);
        Intent rec = started(Album.doRecord_WITH_DATA);
        assertEquals(MediaRecordActivity.class.getName(), rec.getComponent().getClassName());
        // The recorder's answer echoes the upload URL and names the recorded file; it is sent back
        // with result code 4 below.
        Intent back = new Intent().putExtra("uploadUrl", rec.getStringExtra("uploadUrl")).putExtra("recordFilePath", file("a.wav", 9).getPath());
        assertTrue(answer(Album.doRecord_WITH_DATA, 4, back).startsWith("javascript:uploadResult('record','{"));
        js.photographic(URL);
        Intent video = started(Album.video_WITH_DATA);
        assertEquals(MakeVideoActivity.class.getName(), video.getComponent().getClassName());
        back = new Intent().putExtra("uploadUrl", video.getStringExtra("uploadUrl")).putExtra("videoFile", file("v.mp4", 9).getPath());
        assertTrue(answer(Album.video_WITH_DATA, Activity.RESULT_OK, back).startsWith("javascript:uploadResult('video','{"));
        js.chooseaudio(URL);
        Intent pick = started(Album.VIDEO_PICKED_WITH_DATA);
        web.loadUrl("about:blank");
        // Exactly 5 << 20 = 5,242,880 bytes is rejected with the size toast and nothing reaches
        // the page.
        ArrayList<LocalMedia> big = new ArrayList<>(Arrays.asList(new LocalMedia(file("big.mp4", 5 << 20).getPath())));
        assertEquals("about:blank", answer(Album.VIDEO_PICKED_WITH_DATA, Activity.RESULT_OK, new Intent().putExtra("selectList", big)));
        assertEquals("最大上传视频为5M", ShadowToast.getTextOfLatestToast());
        // One byte under that limit, 5,242,879 bytes, is uploaded and reported as a video.
        big.set(0, new LocalMedia(file("small.mp4", (5 << 20) - 1).getPath()));
        assertTrue(answer(Album.VIDEO_PICKED_WITH_DATA, Activity.RESULT_OK, new Intent().putExtra("selectList", big)).startsWith("javascript:uploadResult('video','{"));
    }

    @Test
    public void qrCodeReachesThePageCancelGivesNothing() {
        js.scan();
        Intent scan = started(Album.scan_WITH_DATA);
        assertEquals(QRCodeActivity.class.getName(), scan.getComponent().getClassName());
        // A cancelled scan delivers nothing even when data is attached.
        assertEquals("about:blank", answer(Album.scan_WITH_DATA, Activity.RESULT_CANCELED, new Intent().putExtra("data", "x")));
        // The scanned text is passed as a quoted JS argument, so its single quote arrives escaped
        // as \'.
        assertEquals("javascript:qrcodeResult('dev:1\\'2')", answer(Album.scan_WITH_DATA, Activity.RESULT_OK, new Intent().putExtra("data", "dev:1'2")));
    }

    @Test
    public void idCardScanStopsAtTheExpiredEngine() {
        for (String side : new String[]{"front", "back"}) {
            js.getcardinfo(side, URL);
            // The ID-card engine reports itself expired with this toast, yet the capture screen is
            // still started.
            assertTrue(ShadowToast.showedToast("引擎过期"));
            Intent scan = started(Album.REQUEST_TURUISCAN);
            assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
            // ShouldFront is true only for the front side.
            assertEquals("front".equals(side), scan.getBooleanExtra("ShouldFront", false));
            // Runs the real capture screen and forwards whatever result it set; nothing reaches
            // the page.
            ShadowActivity s = shadowOf(Robolectric.buildActivity(CaptureActivity.class, scan).setup().get());
            assertEquals("about:blank", answer(Album.REQUEST_TURUISCAN, s.getResultCode(), s.getResultIntent()));
        }
        // Scan answers with no data, or cancelled by the back key, are each dropped without a page
        // call.
        assertEquals("about:blank", answer(Album.REQUEST_SCAN, 0, new Intent()));
        assertEquals("about:blank", answer(Album.REQUEST_SCAN, Activity.RESULT_CANCELED, null)); // scan screens left by back
        assertEquals("about:blank", answer(Album.REQUEST_TURUISCAN, Activity.RESULT_CANCELED, null));
        // A null intent for the ID-card request is ignored.
        assertEquals("about:blank", answer(Album.IDCardScan_WITH_DATA, 0, null));
        // The "back" type routes the info to setBackInfo, with its single quote escaped.
        assertEquals("javascript:setBackInfo('a\\'b')", answer(Album.IDCardScan_WITH_DATA, 0, new Intent().putExtra("type", "back").putExtra("info", "a'b")));
    }

    @Test
    public void faceRegisterAndReadReachThePage() {
        js.getFaceRegister();
        // Face registration is started without a request code, so nothing comes back to the page.
        assertEquals(RegActivity.class.getName(), shadowOf(child).getNextStartedActivity().getComponent().getClassName());
        js.getFaceRead();
        Intent read = started(Album.face_read);
        assertEquals(DetectLoginActivity.class.getName(), read.getComponent().getClassName());
        // The recognised face id reaches the page through setFaceRead.
        assertEquals("javascript:setFaceRead('1001')", answer(Album.face_read, Activity.RESULT_OK, new Intent().putExtra("faceId", "1001")));
    }

    @Test
    public void dictationIntoThePage() throws Exception {
        // The bridge method runs on a thread of its own, as a page call would, and the join waits
        // for it to return.
        Thread bridge = new Thread(js::startTalking);
        bridge.start();
        bridge.join();
        // Runs what the bridge posted to the main thread, which shows the dictation popup.
        ShadowLooper.idleMainLooper();
        View pop = shadowOf(child.getApplication()).getLatestPopupWindow().getContentView();
        View mic = pop.findViewById(R.id.saySoundPop);
        // Holding the mic button starts listening; the recogniser is fed "你好" before release.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        SpeechRecognizer.hear("你好");
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        // The popup shows the recognised text with "。" appended, and the bridge getter returns the
        // same string.
        assertEquals("你好。", ((TextView) pop.findViewById(R.id.txtSoundPop)).getText().toString());
        assertEquals("你好。", js.getTextByVoice());
        pop.findViewById(R.id.commitSoundPop).performClick();
        ShadowLooper.idleMainLooper();
        // Committing sends the text to the page through setTextByVoice.
        assertEquals("javascript:setTextByVoice('你好。')", shadowOf(web).getLastLoadedUrl());
        pop.findViewById(R.id.clearSoundPop).performClick();
        // After clearing, a commit has nothing to send and shows a toast instead of calling the
        // page.
        pop.findViewById(R.id.commitSoundPop).performClick();
        assertEquals("没有可提交的文字", ShadowToast.getTextOfLatestToast());
    }
}
