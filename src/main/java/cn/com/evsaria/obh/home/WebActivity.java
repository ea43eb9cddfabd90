/*
 * Hosts one web page in a WebView with script, DOM storage, zoom and wide-viewport settings on,
 * and shows a progress bar while a page loads. onCreate builds the view, calls the initWebView
 * hook that subclasses override, then copies the HTTP client's JSESSIONID into the WebView cookie
 * store before the first load, so the page shares the app's server session. The back key walks the
 * page history before it leaves the activity.
 */
package cn.com.evsaria.obh.home;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.net.HttpClientContext;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * In-app browser: loads the extra "url" (may be absent) with the session cookie of the HTTP
 * client; the title is the extra "location", else the page's own title.
 */
public class WebActivity extends BaseActivity {

	/**
	 * Exposed to subclasses, which use it from initWebView and later callbacks; it is already set
	 * when initWebView runs.
	 */
	protected WebView webView;
	/**
	 * The starting page from the intent, null when absent; it is not updated as the user
	 * navigates.
	 */
	protected String url;
	private ProgressBar pbLoading;
	private String location;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		url = getIntent().getStringExtra("url");
		location = getIntent().getStringExtra("location");
		addActionBar(location == null ? "" : location);
		webView = (WebView) findViewById(R.id.wv_web);
		pbLoading = (ProgressBar) findViewById(R.id.loading);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// An explicit location title always wins, and the page title fills in only when
				// none was passed.
				if (location == null && title != null) {
					getActionBar().setTitle(title);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pbLoading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				pbLoading.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Pages stay in this view; links of other schemes are dropped.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
				}
				// Returning true for every URL tells the WebView not to load the link itself, so
				// only the loadUrl above navigates.
				return true;
			}
		});
		// Runs before any load, so a script interface added by a subclass is already present on
		// the first page.
		initWebView();
		if (url != null) {
			// The cookie has to be set before loadUrl, or the first request goes out without the
			// session.
			syncCookie(url);
			webView.loadUrl(url);
		}
	}

	/** Called before the first page is loaded. */
	protected void initWebView() {
	}

	/** Gives the page the JSESSIONID of the HTTP client; returns it, or null when there is none. */
	protected String syncCookie(String pageUrl) {
		CookieStore store = HttpClientContext.getCookieStore();
		if (store == null || pageUrl == null) {
			return null;
		}
		// Only the first cookie named JSESSIONID, matched regardless of case, is copied, and only
		// for pageUrl; its value is returned so callers can tell whether a session exists.
		for (Cookie cookie : store.getCookies()) {
			if ("JSESSIONID".equalsIgnoreCase(cookie.getName())) {
				CookieManager manager = CookieManager.getInstance();
				manager.setAcceptCookie(true);
				manager.setCookie(pageUrl, "JSESSIONID=" + cookie.getValue());
				return cookie.getValue();
			}
		}
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the page has history, back goes one page back instead of closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity ends so its resources are released.
		webView.destroy();
		super.onDestroy();
	}
}
