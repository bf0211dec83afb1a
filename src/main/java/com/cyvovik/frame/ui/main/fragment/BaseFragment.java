/*
 * Base for fragments that each host a WebView and expose it through getWebView().
 */
package com.cyvovik.frame.ui.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

public abstract class BaseFragment extends Fragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public abstract WebView getWebView();
}
