// Stand-in for appcompat-v7's AppCompatActivity (not served by Maven Central): a support FragmentActivity.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Adds nothing to FragmentActivity here, so there is no support action bar or AppCompat theming.
 */
public class AppCompatActivity extends FragmentActivity {
}
