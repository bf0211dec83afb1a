/*
 * Robolectric tests for the capture features. AppServer is started once for the class. Each test
 * gets mounted external storage, a cleared FileProvider cache and a fresh plain Activity that
 * hosts web views and records started intents. The helpers upload a file through UploadFileThread,
 * make small PNGs and fake the media store. Wait.until drives the main looper while worker threads
 * finish.
 */
package cn.cqpaxc;

import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.cyvovik.frame.function.*;
import com.cyvovik.frame.function.photo.activity.*;
import com.cyvovik.frame.function.record.activity.*;
import com.cyvovik.frame.function.scan.activity.QRCodeActivity;
import com.cyvovik.frame.function.video.activity.MakeVideoActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import server.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Capture jobs: audio, video, viewers, QR scan, the image chooser; uploads go to the stand-in server (photo and album: BridgeCaptureTest). */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    /**
     * Upload endpoint on the AppServer; it is passed to UploadFileThread and sent as the uploadUrl
     * extra to the recorder and video screens.
     */
    static final String URL = "http://www.app.example:8090/cqzz/service/v1/file/upload";
    /**
     * Rebuilt in setUp, so started intents and toasts from one test do not carry over to the next.
     */
    Activity a;

    @BeforeClass
    public static void server() throws Exception {
        AppServer.start();
    }

    @Before
    public void setUp() {
        // Mounted state lets external storage calls such as getExternalCacheDir in png return a
        // folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // each test has its own storage folder: drop the roots FileProvider cached for the last one
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // setup() drives create, start and resume, so the activity can take a content view at
        // once.
        a = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A page's WebView on screen; returns what the upload sent back to the page. */
    String upload(File f, String type, ProgressDialog progress) {
        WebView web = new WebView(a);
        a.setContentView(web);
        // The upload runs on its own thread, the way the app runs it, while this thread pumps the
        // looper.
        new Thread(new UploadFileThread(f, type, web, progress, URL)).start();
        // Ends when the page got a URL or the dialog closed. With a null dialog only a URL ends
        // it, so a failure waits out the 10 s limit and returns null.
        Wait.until(() -> shadowOf(web).getLastLoadedUrl() != null || progress != null && !progress.isShowing());
        return shadowOf(web).getLastLoadedUrl();
    }

    File png(String name) throws Exception {
        File f = new File(a.getExternalCacheDir(), name);
        // A blank 40x40 PNG in the external cache dir, real image bytes for uploads and the album.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
        return f;
    }

    /** The device's media store, holding the given files. */
    void media(String... paths) {
        // One DATA column holding a file path per row.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        for (String p : paths) cursor.addRow(new Object[]{p});
        // Registering under MediaStore's authority routes the app's media queries to this
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            // Every query returns the same cursor, whatever the URI, projection or selection.
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return cursor; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    @Test
    public void failedUploadDismissesAndTellsUser() {
        // Covers both a null file and a file that does not exist; each must give no URL, a closed
        // dialog and the failure toast.
        for (File f : new File[]{null, new File(a.getCacheDir(), "missing")}) {
            ProgressDialog progress = ProgressDialog.show(a, "", "", true, false);
            assertNull(upload(f, "record", progress));
            assertFalse(progress.isShowing());
            assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void recordAudioPlaysAndReturnsWav() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Each read takes about 20 ms and fills the buffer with 7s, so the recorded samples
            // are easy to recognise in the file.
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                SystemClock.sleep(20);
                Arrays.fill(b, off, off + len, (byte) 7);
                return len;
            }
        });
        MediaRecordActivity r = Robolectric.buildActivity(MediaRecordActivity.class, new Intent().putExtra("uploadUrl", URL)).setup().get();
        View play = r.findViewById(R.id.playimgview);
        // The first click starts recording, and the second, about 200 ms later, stops it and
        // writes the file.
        play.performClick();
        Thread.sleep(200);
        play.performClick();
        File wav = ReflectionHelpers.getField(r, "newAudioFile");
        byte[] bytes = Files.readAllBytes(wav.toPath());
        assertEquals("RIFF", new String(bytes, 0, 4));
        // A WAV header is 44 bytes, so byte 44 is the first sample and must be a recorded 7.
        assertTrue(bytes.length > 44 && bytes[44] == 7);
        // ShadowMediaPlayer needs media info for a data source before it can prepare it; here it
        // is a 1000 ms clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        play.performClick();
        assertEquals("（正在播放）", ((TextView) r.findViewById(R.id.recourdtime)).getText().toString());
        r.findViewById(R.id.confirmButton).performClick();
        // The confirm button returns result code 4 with the file path and the upload URL it was
        // given.
        assertEquals(4, shadowOf(r).getResultCode());
        assertEquals(wav.getAbsolutePath(), shadowOf(r).getResultIntent().getStringExtra("recordFilePath"));
        assertEquals(URL, shadowOf(r).getResultIntent().getStringExtra("uploadUrl"));
        // The source is static, so clearing it keeps it out of later tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void closingTheRecorderFreesMicrophoneAndPlayer() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                SystemClock.sleep(20);
                return len;
            }
        });
        // false closes the screen while it is recording; true records, stops, starts playback and
        // then closes.
        for (boolean play : new boolean[]{false, true}) {
            ActivityController<MediaRecordActivity> c = Robolectric.buildActivity(MediaRecordActivity.class, new Intent().putExtra("uploadUrl", URL)).setup();
            View button = c.get().findViewById(R.id.playimgview);
            button.performClick();
            // The AudioRecord is read by reflection before closing, so its state can be checked
            // afterwards.
            AudioRecord mic = ReflectionHelpers.getField(ReflectionHelpers.getField(c.get(), "extAudioRecorder"), "audioRecord");
            if (play) {
                button.performClick();
                File wav = ReflectionHelpers.getField(c.get(), "newAudioFile");
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
                button.performClick();
            }
            // Read before close; only checked when playback ran, since the player is used only in
            // that case.
            MediaPlayer player = ReflectionHelpers.getField(c.get(), "mMediaPlayer");
            c.get().findViewById(R.id.close).performClick();
            // The close click is followed by the full lifecycle teardown the system would run.
            c.pause().stop().destroy();
            assertEquals(AudioRecord.RECORDSTATE_STOPPED, mic.getRecordingState());
            if (play) assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void playAudioOpenDocShowImage() throws Exception {
        File f = png("a.png");
        // The regex keeps the characters after the escaped url key up to the next backslash, which
        // is the stored file's address.
        String url = upload(f, "record", null).replaceAll(".*url\\\\\":\\\\\"([^\\\\]*).*", "$1");
        new ShowImgOrAudio(a).clickOneVoice(url);
        assertTrue(Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null));
        assertEquals(PlayRecordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The downloaded audio file must match the uploaded PNG byte for byte, which shows the
        // download wrote the file unchanged.
        assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(PlayRecordActivity.audioFile.toPath()));
        new ShowImgOrAudio(a).openDoc(url);
        assertTrue(Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals("image/png", view.getType());
        // The document is offered to viewers as a content URI with its type taken from the file.
        assertEquals("content", view.getData().getScheme());
        new ShowImgOrAudio(a).clickOneImg(url);
        // Building the zoom screen from the sent intent checks that the intent is enough to open
        // the image.
        Robolectric.buildActivity(ImageZoomActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        // A file the server does not have must end in the download-failure toast.
        new ShowImgOrAudio(a).clickOneVoice(URL.replace("file/upload", "none.mp3"));
        assertTrue(Wait.until(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void recordVideoReturnsFileOrNothing() throws Exception {
        for (int code : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            MakeVideoActivity v = Robolectric.buildActivity(MakeVideoActivity.class, new Intent().putExtra("uploadUrl", URL)).setup().get();
            Intent capture = shadowOf(v).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
            File video = ReflectionHelpers.getField(v, "videoFile");
            // On success a camera app would have written the file; one byte stands in for that.
            if (code == Activity.RESULT_OK) Files.write(video.toPath(), new byte[]{9});
            shadowOf(v).receiveResult(capture, code, null);
            assertTrue(v.isFinishing());
            Intent result = shadowOf(v).getResultIntent();
            // A cancelled capture finishes with no videoFile extra, or with no result intent at
            // all.
            assertEquals(code == Activity.RESULT_OK ? video.getAbsolutePath() : null, result == null ? null : result.getStringExtra("videoFile"));
        }
    }

    @Test
    public void scanQrCode() throws Exception {
        ActivityController<QRCodeActivity> c = Robolectric.buildActivity(QRCodeActivity.class).setup();
        Camera camera = ReflectionHelpers.getField(c.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 preview frame is width * height luma bytes plus half that for chroma, so 3/2 of
        // the pixel count.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // An all-white frame holds no code, so the screen must stay open.
        Arrays.fill(frame, (byte) 255);
        shadowOf(camera).invokePreviewCallback(frame.clone());
        assertFalse(c.get().isFinishing());
        // The square code is as high as the preview and is drawn into the top-left of the luma
        // plane, setting its dark modules to 0.
        BitMatrix m = new QRCodeWriter().encode("dev:1'2", BarcodeFormat.QR_CODE, size.height, size.height);
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.height; x++) if (m.get(x, y)) frame[y * size.width + x] = 0;
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        assertEquals("dev:1'2", shadowOf(c.get()).getResultIntent().getStringExtra("data"));
        c.pause();
        // Pausing must release the camera.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void chooseImagesFromAlbumAndOpenOne() throws Exception {
        // The static list is cleared so that images picked in another test do not show up here.
        ChooseImgTempActivity.mDataList = null;
        ActivityController<ChooseImgTempActivity> c = Robolectric.buildActivity(ChooseImgTempActivity.class).setup();
        GridView grid = c.get().findViewById(R.id.choose_img_gridview);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_img_style_album_text).performClick();
        Intent wall = shadowOf(c.get()).getNextStartedActivity();
        // The album picker is asked for up to 8 images.
        assertEquals(8, wall.getIntExtra("count", 0));
        media(png("p1.png").getPath(), png("p2.png").getPath());
        // The limit is lowered to 1 so that the second pick triggers the limit toast.
        PhotoWallActivity w = Robolectric.buildActivity(PhotoWallActivity.class, wall.putExtra("count", 1)).setup().get();
        GridView wallGrid = w.findViewById(R.id.photo_wall_grid);
        wallGrid.performItemClick(null, 0, 0);
        wallGrid.performItemClick(null, 1, 1);
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        w.findViewById(R.id.photo_wall_confirm).performClick();
        // Running the looper delivers the confirmed selection back to the choose screen before its
        // grid is read again.
        shadowOf(Looper.getMainLooper()).idle();
        grid = c.get().findViewById(R.id.choose_img_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent zoom = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(ImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
        // Opening the first cell starts the zoom screen at position 0.
        assertEquals(0, zoom.getIntExtra("current_img_position", -1));
        c.destroy();
    }
}
