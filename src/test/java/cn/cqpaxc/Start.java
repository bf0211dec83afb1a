/*
 * Starts AppServer, builds whichever activity the app's launch intent names, and lets posted work
 * run. It then prints the visible view tree with ids, texts and web URLs, and draws the decor view
 * to a PNG. NATIVE graphics mode is what makes the drawing produce real pixels.
 */
package cn.cqpaxc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/** The start (README): the stand-in server, then the Application and the launcher; prints the screen, writes target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        AppServer.start();
        // The package manager's launch intent names the manifest's launcher activity, so the test
        // follows the manifest without hardcoding a class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("cn.cqpaxc");
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Idling runs posted layout and loading work before the screen is printed and drawn.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getName() + ":");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    private static void print(View v) {
        // Hidden views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Only ids in the app's own package (top byte 0x7f) are named; views without an id and
        // framework ids print no name.
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) + " " : "";
        // WebViews show their last URL and text views show their text; any other view is printed
        // only if it has an app id and a content description.
        if (v instanceof WebView) System.out.println("  " + id + "WebView: " + shadowOf((WebView) v).getLastLoadedUrl());
        else if (v instanceof TextView) System.out.println("  " + id + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        else if (!id.isEmpty() && v.getContentDescription() != null) System.out.println("  " + id + "button: " + v.getContentDescription());
        // Depth-first, so the output follows the layout order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
