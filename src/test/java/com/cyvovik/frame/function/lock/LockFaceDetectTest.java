/*
 * Robolectric tests for the pattern lock view, the face login and registration screens, and
 * DetectView's drawing. NATIVE graphics mode makes drawing into a Bitmap produce real pixels that
 * the tests can check.
 */
package com.cyvovik.frame.function.lock;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.aip.face.FaceService;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.function.baiduface.DetectLoginActivity;
import com.cyvovik.frame.function.baiduface.RegActivity;
import com.cyvovik.frame.function.idCardScan.DetectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.cqpaxc.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockFaceDetectTest {

    /**
     * Replays a pattern of digits 1 to 9 as touches at the centres of v.points, using index =
     * digit − 1, so "123" touches points 0, 1 and 2. The first touch is DOWN, the rest are MOVE,
     * then an UP ends it. Returns how many selected points end in STATUS_ERROR.
     */
    private static int draw(PatternLockLayout v, String pattern) {
        for (int i = 0; i < pattern.length(); i++) {
            PatternPoint p = v.points.get(pattern.charAt(i) - '1');
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, p.centerX, p.centerY, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        int errors = 0;
        for (PatternPoint p : v.selected) errors += p.status == PatternPointBase.STATUS_ERROR ? 1 : 0;
        return errors;
    }

    @Test
    public void lockAcceptsOnlyTheExpectedPattern() {
        LockDemoActivity a = Robolectric.buildActivity(LockDemoActivity.class).setup().get();
        PatternLockLayout v = a.findViewById(R.id.lockDemoView);
        // The expected pattern gives 0 errors and 7 selected points. Any other pattern marks every
        // selected point as an error: 3 for "123" and 7 for "1478963". That count also shows each
        // new DOWN clears the previous selection.
        assertEquals(0, draw(v, "1235789"));
        assertEquals(7, v.selected.size());
        assertEquals(3, draw(v, "123"));
        assertEquals(7, draw(v, "1478963"));
    }

    private static String tip(Activity a) {
        return ((TextView) a.findViewById(R.id.faceTip)).getText().toString();
    }

    @Test
    public void faceRegisterThenRead() {
        // FaceService.see sets which face the camera reports; null reports none.
        FaceService.see(null);
        DetectLoginActivity d = Robolectric.buildActivity(DetectLoginActivity.class).setup().get();
        assertEquals("未检测到人脸，请正对摄像头", tip(d));
        FaceService.see("face-A");
        // Retrying with face-A before registration reports it unregistered. Registration needs
        // app_userid. Once registered, the same retry finishes with RESULT_OK and faceId set to
        // that stored user id.
        d.findViewById(R.id.faceRetry).performClick();
        assertEquals("人脸未注册", tip(d));
        assertEquals("请先登录", tip(Robolectric.buildActivity(RegActivity.class).setup().get()));
        SysSharePres.getInstance().setValueByKey("app_userid", "1001");
        assertEquals("人脸注册成功", tip(Robolectric.buildActivity(RegActivity.class).setup().get()));
        d.findViewById(R.id.faceRetry).performClick();
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        assertEquals("1001", shadowOf(d).getResultIntent().getStringExtra("faceId"));
    }

    @Test
    public void detectViewShowsBorderAndMode() {
        DetectView v = new DetectView(RuntimeEnvironment.getApplication());
        v.layout(0, 0, 400, 800);
        // The eight ints are four x,y corners, so the border is the square from (50,50) to
        // (350,350), and the pixel at (200,50) lies on its top edge.
        v.setPreviewSize(300, 400);
        v.showBorder(new int[]{50, 50, 350, 50, 350, 350, 50, 350}, false);
        Bitmap b = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        assertEquals(0xFFFF0000, b.getPixel(200, 50));   // border
        assertEquals(0xFF000FFF, b.getPixel(50, 400));   // landscape guide frame
        v.switchMode(true);
        // Cleared to transparent so pixels left from the first draw are not mistaken for the new
        // frame.
        b.eraseColor(0);
        v.draw(new Canvas(b));
        assertEquals(0xFF000FFF, b.getPixel(25, 400));   // portrait guide frame
        assertFalse(b.getPixel(50, 400) == 0xFF000FFF);
    }
}
