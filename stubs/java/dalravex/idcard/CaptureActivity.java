// Stand-in for the second ID-card OCR engine's scan screen (dalravex.idcard): only the card images its caller reads.
package dalravex.idcard;

import android.app.Activity;
import android.graphics.Bitmap;

public class CaptureActivity extends Activity {
    public static Bitmap IDCardFaceImage, IDCardBackFullImage;
}
