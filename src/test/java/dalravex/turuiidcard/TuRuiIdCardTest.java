/*
 * Robolectric tests of the ID-card screen and of OCRFORPATH when the recognition engine reports
 * that it has expired. The scan helper selects an engine type, clicks the button, builds the
 * screen that opened from the same intent, and hands that screen's result code and data back to
 * the card activity before reading the result text. OCRFORPATH prints its answer, so the second
 * test captures System.out.
 */
package dalravex.turuiidcard;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.idcard.TRECAPIImpl;
import com.turui.bank.ocr.CaptureActivity;
import com.ui.card.TRCardScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import cn.cqpaxc.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TuRuiIdCardTest {

    /** Picks engine type `pos`, starts a scan, runs the screen it opens and hands its answer back. */
    private String scan(TuRuiIdCardActivitiy a, int pos, Class<? extends android.app.Activity> screen) {
        ((Spinner) a.findViewById(R.id.SpinnerEngineType)).setSelection(pos);
        // Idles the main looper so the selection is applied before the click.
        shadowOf(a.getMainLooper()).idle();
        a.findViewById(R.id.BtIDCARD).performClick();
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        ShadowActivity s = shadowOf(Robolectric.buildActivity(screen, next.intent).setup().get());
        // Passes on whatever the opened screen set with setResult; for example, type 1 goes
        // through CaptureActivity and type 3 through TRCardScan.
        shadowOf(a).receiveResult(next.intent, s.getResultCode(), s.getResultIntent());
        return ((TextView) a.findViewById(R.id.textViewResult)).getText().toString();
    }

    @Test
    public void scanAndPhotoAnswerExpired() {
        TuRuiIdCardActivitiy a = Robolectric.buildActivity(TuRuiIdCardActivitiy.class).setup().get();
        // Just starting the activity already shows the expiry toast.
        assertEquals("引擎过期", ShadowToast.getTextOfLatestToast());
        assertEquals("扫描点击返回或者引擎过期\n", scan(a, 1, CaptureActivity.class));
        assertEquals("拍照点击返回或者引擎过期\n", scan(a, 3, TRCardScan.class));
        // Result code 0 with no data leaves the earlier text unchanged.
        shadowOf(a).receiveResult(new Intent(a, TRCardScan.class), 0, null); // back press: result kept
        assertEquals("拍照点击返回或者引擎过期\n", ((TextView) a.findViewById(R.id.textViewResult)).getText().toString());
    }

    @Test
    public void ocrForPathStopsAtExpiry() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        try {
            // Called with the engine's own time key, yet only the expiry line is printed.
            new OCRFORPATH().OCRFORPATH("/sdcard/card.jpg", new TRECAPIImpl().TR_GetEngineTimeKey());
        } finally {
            // Restored in finally, so System.out comes back even if OCRFORPATH throws.
            System.setOut(out);
        }
        assertEquals("引擎过期\n", buf.toString());
    }
}
