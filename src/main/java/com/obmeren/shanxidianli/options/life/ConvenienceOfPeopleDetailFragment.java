/*
 * Shows the web page whose address comes in the fragment's bundle under NextActivity.Address,
 * without the main scroll view. While its view exists, it publishes its WebView through the static
 * NextActivity.webView and clears that field in onDestroyView. setupViews must run before
 * initialized, which sets up the WebView and loads the address.
 */
package com.obmeren.shanxidianli.options.life;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.NextActivity;
import com.obmeren.shanxidianli.options.parent.ParentFragment;

/**
 * 便民服务详情: the service page at the bundle's NextActivity.Address.
 */
public class ConvenienceOfPeopleDetailFragment extends ParentFragment {
	private WebView webView;

	@Override
	protected int getLayoutId() {
		setUseMain_scrollview(false);
		return R.layout.fragment_convenience;
	}

	@Override
	protected void setupViews(View parentView) {
		webView = (WebView) parentView.findViewById(R.id.convenience_webview);
		// While shown, NextActivity's back button walks this page history first.
		NextActivity.webView = webView;
	}

	@Override
	protected void initialized(Bundle savedInstanceState) {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Followed links stay in this WebView.
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(bundle.getString(NextActivity.Address));
	}

	@Override
	public void threadTask() {

	}

	@Override
	public void onDestroyView() {
		// Cleared before the view is torn down, so NextActivity stops reaching this WebView once
		// it is gone.
		NextActivity.webView = null;
		super.onDestroyView();
	}
}
