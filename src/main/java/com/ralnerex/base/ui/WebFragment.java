/*
 * Shows a web page in a fragment whose layout holds a WebView. Once the activity exists, it
 * enables the action bar's up button and reads the page address from the activity's intent. It
 * then hands that address, with its own WebViewClient, to ActivityUtils.configureWebviewUrl. That
 * client turns the loading indicator on and off as pages start and finish, and keeps clicked links
 * inside the same view. The host can reach that view's history through canGoBack and goBack.
 */
package com.ralnerex.base.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnerex.sideline.R;
import com.ralnerex.sideline.util.ActivityUtils;

@SuppressLint("ValidFragment")
public class WebFragment extends LoadableFragment {

	protected static final String TAG = WebFragment.class.getSimpleName();

	private WebView contentWebView;

	public WebFragment() {
		this(R.layout.generic_webview_fragment);
	}

	protected WebFragment(int layoutID) {
		super(layoutID);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);

		contentWebView = (WebView) findViewById(R.id.webview);

		String url = retrieveUrl();

		populateView(url);
	}

	/**
	 * Subclasses may override this to supply the address another way; the default reads the
	 * "param_link" string extra and throws IllegalArgumentException when it is missing.
	 */
	protected String retrieveUrl() {
		String url = getActivity().getIntent().getStringExtra(
				"param_link");

		if (url == null) {
			throw new IllegalArgumentException("PARAM_LINK must be provided!");
		}
		return url;
	}

	protected void populateView(String url) {
		ActivityUtils.configureWebviewUrl(getActivity(), contentWebView, url,
				new WebViewClient() {
					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						showLoading(true);
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						showLoading(false);
						super.onPageFinished(view, url);
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						Log.d(TAG, "shouldOverrideUrlLoading --> " + url);
						if (url != null) {
							view.loadUrl(url);
						}
						// Returning true tells the WebView the navigation was handled; the link
						// has already been loaded into this same view, so clicked pages open here
						// rather than being handed to another app.
						return true;
					}
				});
	}

	/**
	 * @return whether the web view has history to go back to
	 */
	public boolean canGoBack() {
		// The field stays null until onActivityCreated runs, so both history calls do nothing
		// before then.
		return contentWebView != null ? contentWebView.canGoBack() : false;
	}

	public void goBack() {
		if (contentWebView != null) {
			contentWebView.goBack();
		}
	}

	@Override
	public void onDestroy() {
		// Child views are removed before destroy, and any exception during teardown is ignored so
		// super.onDestroy is still reached.
		try {
			if (contentWebView != null) {
				contentWebView.removeAllViews();
				contentWebView.destroy();
			}
		} catch (Exception ignore) {
		}
		super.onDestroy();
	}
}
