/*
 * Hosts five web fragments behind a row of bottom tabs and shows one at a time. showTab does every
 * switch: it hides the current fragment, shows the chosen one or adds it the first time, and marks
 * the matching tab view selected. Clicks, the static handler and openUrl all go through it. A url
 * from the launching or a new intent is loaded into the first fragment's web view, activity
 * results are forwarded to Album, and the back key needs two presses within two seconds to exit.
 */
package com.cyvovik.frame.ui.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.cqpaxc.R;

import com.cyvovik.frame.app.Application;
import com.cyvovik.frame.function.Album;
import com.cyvovik.frame.function.websocketpush.service.NoticeService2;
import com.cyvovik.frame.ui.main.fragment.BaseFragment;
import com.cyvovik.frame.ui.main.fragment.BookingFragment;
import com.cyvovik.frame.ui.main.fragment.CrackDownFragment;
import com.cyvovik.frame.ui.main.fragment.GroupFragment;
import com.cyvovik.frame.ui.main.fragment.IndexFragment;
import com.cyvovik.frame.ui.main.fragment.LawFragmentTian;
import com.cyvovik.frame.ui.main.service.JgzhzlService;
import com.cyvovik.frame.utils.StringUtil;
import com.cyvovik.frame.utils.T;
import com.cyvovik.frame.utils.WebViewUtils;

/**
 * 主界面：底部标签切换各个网页碎片
 * handler: what=0 切换到 arg1 指定的标签（JsFunctionUtils.changeTab）
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Static so other code can post what=0 messages to switch tabs. Each new instance's onCreate
     * replaces it.
     */
    public static Handler handler;

    /**
     * The order matches the child order of mainTabs, because a tab's child index is used as the
     * fragment index.
     */
    private final BaseFragment[] fragments = {new IndexFragment(), new GroupFragment(), new BookingFragment(), new CrackDownFragment(), new LawFragmentTian()};
    private ViewGroup mainTabs;
    /**
     * Stays -1 until the first showTab, so nothing is hidden the first time.
     */
    private int current = -1;
    private String url;
    /**
     * Time of the last back press that showed the exit hint. Starting at 0 means the first press
     * always shows the hint.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        Application.getInstance().addActivity(this);
        String color = getIntent().getStringExtra("color");
        // The status bar falls back to #1491ff when the intent gives no color.
        initState(StringUtil.isEmpty(color) ? "#1491ff" : color);
        url = getIntent().getStringExtra("url");
        mainTabs = (ViewGroup) findViewById(R.id.mainTabs);
        for (int i = 0; i < mainTabs.getChildCount(); i++) {
            mainTabs.getChildAt(i).setOnClickListener(this);
        }
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    showTab(msg.arg1);
                }
            }
        };
        // Tab 0 is shown here so current is a valid index before the back key or an activity
        // result uses it.
        showTab(0);
        startService(new Intent(this, NoticeService2.class));
        startService(new Intent(this, JgzhzlService.class));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        url = intent.getStringExtra("url");
        openUrl();
    }

    @Override
    protected void onStart() {
        super.onStart();
        openUrl();
    }

    /** 跳转 main 时带的 url 在首页打开 */
    private void openUrl() {
        // url is cleared after use so a later onStart does not load it again.
        if (StringUtil.isNotEmpty(url)) {
            showTab(0);
            new WebViewUtils(fragments[0].getWebView()).runOnWebThread(url);
            url = null;
        }
    }

    private void initState(String color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(color));
        }
    }

    private void showTab(int index) {
        // Out-of-range indices and the tab already shown are ignored; indexOfChild gives -1 for a
        // view that is not in mainTabs.
        if (index < 0 || index >= fragments.length || index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.hide(fragments[current]);
        }
        if (fragments[index].isAdded()) {
            ft.show(fragments[index]);
        } else {
            ft.add(R.id.mainContent, fragments[index]);
        }
        // Allowing state loss lets a switch requested through the handler go ahead after state is
        // saved. Executing pending transactions makes the change take effect now rather than
        // later.
        ft.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        current = index;
        for (int i = 0; i < mainTabs.getChildCount(); i++) {
            mainTabs.getChildAt(i).setSelected(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        showTab(mainTabs.indexOfChild(v));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Tells the current page to stop playback before the exit check.
            if (fragments[current].getWebView() != null)
                new WebViewUtils(fragments[current].getWebView()).runOnWebThread("javascript:stopPlay()");
            // Presses at 0 s and 1.5 s exit the app. Presses at 0 s and 2.5 s only show the hint
            // again and restart the two-second window.
            if (System.currentTimeMillis() - exitTime > 2000) {
                T.showS(this, getString(R.string.press_again_exit));
                exitTime = System.currentTimeMillis();
            } else {
                Application.getInstance().exit();
            }
            // Returning true skips the default back handling, so the key never simply finishes
            // this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its requestCode, goes to Album together with the current tab's
        // web view.
        new Album(fragments[current].getWebView()).onActivityResult(requestCode, resultCode, data, this);
    }
}
