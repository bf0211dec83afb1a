/*
 * Shows the home page at ConnUrls.MAIN_INDEX in a WebView. initView finds the WebView in the
 * shared main_fragment_index layout and sets up a refresh listener, but then switches the pull
 * gesture off. It loads the page once through setWebView, which sets JavaScript, caching, the
 * clients and the "Adapter" bridge. onResume asks the page to run fresh() when the "refresh"
 * preference is "true". initState and setTranslucentStatus can tint the status bar blue via
 * SystemBarTintManager.
 */
package com.cyvovik.frame.ui.main.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.cqpaxc.R;

import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.function.CustomProgressDialog;
import com.cyvovik.frame.function.JsFunctionUtils;
import com.cyvovik.frame.ui.main.utils.MyWebChromeClient;
import com.cyvovik.frame.ui.main.utils.MyWebViewClient;
import com.cyvovik.frame.ui.main.utils.SystemBarTintManager;
import com.cyvovik.frame.utils.StringUtil;
import com.cyvovik.frame.utils.WebViewUtils;

/**
 * 首页
 * 
 *
 */
public class IndexFragment extends BaseFragment{
	private WebView indexWebView;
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

	private void initView(View v) {
		indexWebView = (WebView) v.findViewById(R.id.mainFragmentIndexWeb);
		swipeRefreshLayout =  (SwipeRefreshLayout) v.findViewById(R.id.pull_refresh);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
		android.R.color.holo_green_light,
		android.R.color.holo_orange_light,
		android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				setWebView();
				// The spinner is reset as soon as setWebView has requested the load.
				swipeRefreshLayout.setRefreshing(false);

			}
		});
		// Pull-to-refresh is disabled here, so a swipe does not reach the listener above. The home
		// page then changes only through the initial load and onResume's fresh() call.
		swipeRefreshLayout.setEnabled(false);
		// 第一次打开时显示主页
		setWebView();

	}
	
	/**
	 * On KitKat and later, this first turns on a translucent status bar. On every version it then
	 * tints the bar with R.color.blue through SystemBarTintManager.
	 */
	private void initState() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager mTintManager=new SystemBarTintManager(getActivity());
		mTintManager.setStatusBarTintEnabled(true);
		// 使用颜色资源
		mTintManager.setStatusBarTintResource(R.color.blue);

	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getActivity().getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Example: |= sets only the translucent flag and keeps the other window flags, and &=
		// ~bits clears only that flag. The updated parameters take effect through setAttributes.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);

	}
	@Override
	public void onResume() {
		super.onResume();
		String cache = SysSharePres.getInstance().getValueByKey("refresh");
		// The page's fresh() runs only when the stored value is exactly "true"; missing or other
		// values are ignored.
		if (StringUtil.isNotEmpty(cache) && cache.equals("true")) {
			WebViewUtils wu = new WebViewUtils(indexWebView);
			wu.runOnWebThread("javascript:fresh()");
		}
	}

	@SuppressWarnings("deprecation")
	private void setWebView() {
		// 主页部分的webview设定
		WebViewUtils webutil = new WebViewUtils(indexWebView);
		WebSettings webSettings = indexWebView.getSettings();
		
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// No caching is used, so the home page is fetched from the network on each load.
		indexWebView.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		indexWebView.setWebViewClient(new MyWebViewClient());
		indexWebView.setWebChromeClient(new MyWebChromeClient(null,
				swipeRefreshLayout, dialog));// 辅助WebView处理Javascript的对话框，网站图标，网站Title，加载进度等。
		// Page scripts reach native code through the object registered as "Adapter".
		indexWebView.addJavascriptInterface(new JsFunctionUtils(getActivity(),
				indexWebView, dialog), "Adapter");

		// Loads the home page address that this fragment always shows.
		webutil.runOnWebThread(ConnUrls.MAIN_INDEX);
	}

	@Override
	public WebView getWebView() {
		return indexWebView;
	}
	
	
}
