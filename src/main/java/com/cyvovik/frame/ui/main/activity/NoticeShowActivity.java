/*
 * Hosts a single web page in a full-screen WebView with pull-to-refresh and a white status bar.
 * onCreate inflates the layout, tints the bar, starts JgzhzlService and registers with
 * Application. It then calls initView, which reads the "url" and "nofresh" extras and calls
 * setWebView to configure the WebView and load the page. setWebView runs again on every pull, so
 * settings, clients and the "Adapter" bridge are reapplied before each reload. onResume, the back
 * key and activity results reach the loaded page through WebViewUtils and Album.
 */
package com.cyvovik.frame.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.cqpaxc.R;

import com.cyvovik.frame.app.Application;
import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.function.Album;
import com.cyvovik.frame.function.CustomProgressDialog;
import com.cyvovik.frame.function.JsFunctionUtils;
import com.cyvovik.frame.ui.main.service.JgzhzlService;
import com.cyvovik.frame.ui.main.utils.MyWebChromeClient;
import com.cyvovik.frame.ui.main.utils.MyWebViewClient;
import com.cyvovik.frame.utils.StringUtil;
import com.cyvovik.frame.utils.WebViewUtils;

public class NoticeShowActivity extends Activity {

	/**
	 * Page to load. initView replaces it with the "url" extra, or with ConnUrls.ADD_TXT when that
	 * extra is missing or empty.
	 */
	private String url = "";

	/**
	 * Taken from the "nofresh" extra and false by default; when true, the pull-to-refresh gesture
	 * is switched off.
	 */
	private boolean nofresh;

	private WebView webMainWebView;

	private CustomProgressDialog dialog;
	private WebViewUtils webutil;

	private Activity activity;

	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_web_layout_activity);
		initState("#ffffff");
		startService(new Intent(this, JgzhzlService.class));
		Application.getInstance().addActivity(this);
		// Must come after setContentView, because initView looks up views in the inflated layout.
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after super.onDestroy, so its resources are released together
		// with the activity.
		webMainWebView.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the exact stored string "true" under key "refresh" makes the page run its fresh()
		// function; any other value leaves the page as it is.
		String cache = SysSharePres.getInstance().getValueByKey("refresh");
		if (StringUtil.isNotEmpty(cache) && cache.equals("true")) {
			// A new WebViewUtils wraps the same WebView, so the field webutil is not needed here.
			new WebViewUtils(webMainWebView)
					.runOnWebThread("javascript:fresh()");
		}
	}

	private void initView() {
		activity = this;
		url = getIntent().getStringExtra("url");
		if (StringUtil.isEmpty(url)) {
			url = ConnUrls.ADD_TXT;
		}

		nofresh = getIntent().getBooleanExtra("nofresh", false);

		webMainWebView = (WebView) findViewById(R.id.webMainWebView);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.pull_refresh);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				setWebView();
				// The spinner is cleared as soon as setWebView has requested the load.
				swipeRefreshLayout.setRefreshing(false);
			}
		});

		if (nofresh) {
			swipeRefreshLayout.setEnabled(false);
		}

		setWebView();
	}

	@SuppressWarnings("deprecation")
	private void setWebView() {
		// Both initView and every pull-to-refresh come through here, so the helper, the clients
		// and the JS bridge are rebuilt on the same WebView each time.
		webutil = new WebViewUtils(webMainWebView);
		WebSettings webSettings = webMainWebView.getSettings();
		// setJavaScriptEnable(true) 用于设置支持javascript
		webSettings.setJavaScriptEnabled(true);
		// 设置屏幕缩放
		webSettings.setBuiltInZoomControls(false);

		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// LOAD_NO_CACHE makes every load, including a pull refresh, fetch the page from the
		// network instead of the cache.
		webMainWebView.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		webMainWebView.setWebViewClient(new MyWebViewClient());
		webMainWebView.setWebChromeClient(new MyWebChromeClient(null,
				swipeRefreshLayout, dialog));// 辅助WebView处理Javascript的对话框，网站图标，网站Title，加载进度等。
		// Page scripts reach the JsFunctionUtils methods through the global name "Adapter".
		webMainWebView.addJavascriptInterface(new JsFunctionUtils(activity,
				webMainWebView, dialog), "Adapter");

		webutil.runOnWebThread(url);
		webMainWebView.requestFocus();
		webMainWebView.setFocusable(true);
		webMainWebView.setFocusableInTouchMode(true);
	}

	/**
	 * 5.0以上修改标题栏颜色
	 * 
	 * @param color
	 */
	private void initState(String color) {
		// 让程序判断当前运行的版本号。
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			// 获取窗体属性显著特点
			Window window = this.getWindow();

			// 清除FLAG_TRANSLUCENT_STATUS标记
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 再给窗体的Flag设置一个FLAG_DRAWS_SYSTEM_BAR_BACKGROUND
			// 即设置让系统给窗口绘制状态栏背景
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// 设置状态栏为浅色模式（深色图标）
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			// With "#ffffff" the bar is opaque white, and the light-status-bar flag above keeps
			// its icons dark so they stay visible.
			window.setStatusBarColor(Color.parseColor(color));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The page is asked to stop playback before the back key is handled. Returning super's
			// result keeps the normal back behaviour, so the activity still closes.
			new WebViewUtils(webMainWebView).runOnWebThread("javascript:stopPlay()");
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, whatever its request code, is passed to Album together with the WebView
		// and this activity.
		new Album(webMainWebView).onActivityResult(requestCode, resultCode,
				data, this);
	}
}
