/*
 * Shows one remote booking list page in a WebView with pull-to-refresh. onCreateView inflates the
 * shared main_fragment_index layout, and initView wires the refresh gesture. setWebView then
 * configures the WebView, installs the clients and the "Adapter" bridge, and loads the page. Each
 * pull reruns setWebView. onResume asks the page to refresh itself when the shared "refresh"
 * preference is "true", and an activity result with request code 100001 reloads the list.
 */
package com.cyvovik.frame.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.cqpaxc.R;

import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.function.CustomProgressDialog;
import com.cyvovik.frame.function.JsFunctionUtils;
import com.cyvovik.frame.ui.main.utils.MyWebChromeClient;
import com.cyvovik.frame.ui.main.utils.MyWebViewClient;
import com.cyvovik.frame.utils.StringUtil;
import com.cyvovik.frame.utils.WebViewUtils;

public class BookingFragment extends BaseFragment {

	private WebView bookingWebView;
	/**
	 * Kept as a field so that onActivityResult can reuse the helper created by the latest
	 * setWebView call.
	 */
	private WebViewUtils webutil;
	private SwipeRefreshLayout swipeRefreshLayout;
	private CustomProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.main_fragment_index, container,
				false);

		initView(v);
		return v;

	}

	@Override
	public void onResume() {
		super.onResume();
		String cache = SysSharePres.getInstance().getValueByKey("refresh");
		// Only the exact value "true" triggers the page's fresh() function; a missing or different
		// value does nothing.
		if (StringUtil.isNotEmpty(cache) && cache.equals("true")) {
			WebViewUtils wu = new WebViewUtils(bookingWebView);
			wu.runOnWebThread("javascript:fresh()");
		}
	}
	private void initView(View v) {
		bookingWebView = (WebView) v
				.findViewById(R.id.mainFragmentIndexWeb);
		swipeRefreshLayout =  (SwipeRefreshLayout) v.findViewById(R.id.pull_refresh);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
		android.R.color.holo_green_light,
		android.R.color.holo_orange_light,
		android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			 @Override
            public void onRefresh() {
                setWebView();
                // The spinner is cleared right after setWebView has requested the reload.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
		setWebView();

	}

	@SuppressWarnings("deprecation")
	private void setWebView() {
		// This runs on first display and on every pull, so settings, clients and the bridge are
		// reapplied each time before the page loads.
		webutil = new WebViewUtils(bookingWebView);
		WebSettings webSettings = bookingWebView.getSettings();
		// 用于设置支持javascript
		webSettings.setJavaScriptEnabled(true);
		// 设置屏幕缩放
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// No caching is used, so every reload fetches the list from the server again.
		bookingWebView.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);

		bookingWebView.setWebViewClient(new MyWebViewClient());
		bookingWebView.setWebChromeClient(new MyWebChromeClient(null,
				swipeRefreshLayout, dialog));// 辅助WebView处理Javascript的对话框，网站图标，网站Title，加载进度等。
		// Page scripts call into native code through the object named "Adapter".
		bookingWebView.addJavascriptInterface(new JsFunctionUtils(getActivity(),
				bookingWebView, dialog), "Adapter");

		webutil.runOnWebThread("http://portal.example:8090/cqzz/mobile/GovernApp/module/booking/checkList.html");
	}

	@Override
	public WebView getWebView() {
		return bookingWebView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes are ignored; this one reloads the same list page the fragment opened
		// with.
		if (requestCode == 100001) {
			
			webutil.runOnWebThread("http://portal.example:8090/cqzz/mobile/GovernApp/module/booking/checkList.html");
		}
	}
}
