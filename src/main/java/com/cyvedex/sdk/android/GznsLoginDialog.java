/*
 * Shows a page in a full-screen web view and waits for navigation to the redirect address. When
 * that happens, the query is read: a success stat yields a Bundle of stat, code and msg for
 * onComplete, any other stat yields a GznsException. A load error goes to onError and a cancel to
 * onCancel. The finished flag makes sure the listener hears exactly one of these outcomes,
 * whichever event comes first.
 */
package com.cyvedex.sdk.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvedex.sdk.android.config.GlobalConfig;

/**
 * 授权登录窗口：打开登录页，拦截跳转到回调地址的请求并取出stat、code、msg
 */
class GznsLoginDialog extends Dialog {

	private String mUrl;

	private GznsAuthListener mListener;

	private WebView mWebView;

	/** 已回调过监听器 */
	private boolean finished = false;

	public GznsLoginDialog(Context context, String url, GznsAuthListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mUrl = url;
		mListener = listener;
		// Sets up the cookie sync manager before any web view is created in this dialog.
		CookieSyncManager.createInstance(context);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancel reports only if no other outcome has been reported yet.
				if (!finished) {
					finished = true;
					mListener.onCancel();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(getContext());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new LoginWebViewClient());
		setContentView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mWebView.loadUrl(mUrl);
	}

	private boolean isRedirect(String url) {
		String redirectUri = Gzns.getAuthorizeParam().getRedirectUri();
		// A prefix match, so the redirect address with any query string counts; an empty or
		// missing redirect address matches nothing.
		return url != null && redirectUri != null && redirectUri.length() > 0 && url.startsWith(redirectUri);
	}

	private void handleRedirect(String url) {
		// The same redirect can reach here from both shouldOverrideUrlLoading and onPageStarted;
		// only the first call acts.
		if (finished) {
			return;
		}
		finished = true;
		dismiss();
		Uri uri = Uri.parse(url);
		String stat = uri.getQueryParameter(Gzns.KEY_STAT);
		String msg = uri.getQueryParameter(Gzns.KEY_MSG);
		if (GlobalConfig.STAT_SUCCESS.equals(stat)) {
			Bundle values = new Bundle();
			values.putString(Gzns.KEY_STAT, stat);
			values.putString(Gzns.KEY_CODE, uri.getQueryParameter(Gzns.KEY_CODE));
			values.putString(Gzns.KEY_MSG, msg);
			mListener.onComplete(values);
		} else {
			// -1 is the code passed on when stat is missing or not a number.
			int code = -1;
			try {
				code = Integer.parseInt(stat);
			} catch (NumberFormatException e) {
				// stat缺失或非数字
			}
			mListener.onGznsException(new GznsException(msg, code));
		}
	}

	private class LoginWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isRedirect(url)) {
				handleRedirect(url);
				return true;
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (isRedirect(url)) {
				// The redirect page itself is not loaded; the dialog only needs its query
				// parameters.
				view.stopLoading();
				handleRedirect(url);
				return;
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// An error after an outcome was already reported is ignored, so a redirect followed by
			// a failed load gives one callback.
			if (finished) {
				return;
			}
			finished = true;
			dismiss();
			mListener.onError(new GznsDialogError(description, errorCode, failingUrl));
		}
	}
}
