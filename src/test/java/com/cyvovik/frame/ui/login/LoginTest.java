package com.cyvovik.frame.ui.login;

import android.widget.LinearLayout;

import com.cyvovik.frame.ui.login.activity.LoginSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginSettingShowsItsLayout() {
        LoginSettingActivity a = Robolectric.buildActivity(LoginSettingActivity.class).setup().get();
        assertTrue(shadowOf(a).getContentView() instanceof LinearLayout);
    }
}
