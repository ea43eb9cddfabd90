/*
 * Opens the URL passed as the "indexUrl" extra in a full-screen WebView, after copying the
 * JSESSIONID cookie of the app's HTTP client into the WebView cookie store so the page uses the
 * same session. onCreate runs the steps in order: views, extra, cookie, settings, then load. The
 * cookie step needs indexUrl and must run before the first load. A progress bar is visible while a
 * page loads, and a back text steps through the WebView history.
 */
package cn.com.evsaria.obh.hbt.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;

import java.util.List;

import org.apache.http.cookie.Cookie;

/*
 * 描述： 通用WebViewActivity
 */
public class WebActivity extends Activity {
	private WebView wb;
	private Intent mIntent;
	private String indexUrl;
	private ProgressBar pbLoading;
	private TextView tvApproval, tvBack;
	private RelativeLayout rlApproval;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hbt_webview);
		initView();
		mIntent = getIntent();
		indexUrl = mIntent.getStringExtra("indexUrl");
		syncCookie();
		initSettings();
		initValue();
	}

	private void initView() {
		wb = (WebView) findViewById(R.id.webview_hbt);
		pbLoading = (ProgressBar) findViewById(R.id.loading);
		rlApproval = (RelativeLayout) findViewById(R.id.hbt_rl_approval);
		tvApproval = (TextView) findViewById(R.id.hbt_tv_approval);
		tvBack = (TextView) findViewById(R.id.hbt_tv_back);
		rlApproval.setVisibility(View.GONE);
		// The approval bar is hidden by default and shown, with its text set, only when
		// Config.VERSION is 4.
		if (Config.VERSION == 4) {
			rlApproval.setVisibility(View.VISIBLE);
			tvApproval.setText("我的申请");
		}
		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no history to go back to, the tap does nothing and the activity stays open.
				if (wb != null && wb.canGoBack())
					wb.goBack();
			}
		});
	}

	private void syncCookie() {
		String PHPSESSIONID = "";
		List<Cookie> cookies = HttpClientContext.getCookieStore().getCookies();
		// The loop stops at the first cookie named JSESSIONID; if there is none, the initial value
		// is kept.
		for (Cookie cookie : cookies) {
			if ("JSESSIONID".equals(cookie.getName())) {
				PHPSESSIONID = cookie.getValue();
				break;
			}
		}
		// createInstance must come before the CookieSyncManager.getInstance() call below, which
		// throws otherwise; that sync only runs below API 21.
		CookieSyncManager.createInstance(this);

		CookieManager cookieManager = CookieManager.getInstance();

		cookieManager.setAcceptCookie(true);
		// The cookie is bound to indexUrl, so it goes with requests to that URL's domain.
		cookieManager.setCookie(indexUrl, "JSESSIONID=" + PHPSESSIONID);

		if (Build.VERSION.SDK_INT < 21)
			CookieSyncManager.getInstance().sync();
	}

	private void initSettings() {
		WebSettings mSettings = wb.getSettings();
		mSettings.setJavaScriptEnabled(true);
		mSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mSettings.setDomStorageEnabled(true);
		mSettings.setSupportZoom(true);
		mSettings.setBuiltInZoomControls(true);
		mSettings.setDisplayZoomControls(true);
		mSettings.setDatabaseEnabled(true);
		mSettings.setSavePassword(false);
		mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		mSettings.setUseWideViewPort(true);
		mSettings.setAllowContentAccess(true);
		mSettings.setUseWideViewPort(true);
		mSettings.setLoadWithOverviewMode(true);
		wb.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		wb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pbLoading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pbLoading.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true in every case keeps navigation inside this WebView: http and
				// https links load here, and links with any other scheme are not loaded at all.
				if (openWithWevView(url)) {
					view.loadUrl(url);
				}
				return true;
			}
		});
	}

	private void initValue() {
		if (mIntent != null && indexUrl != null)
			loadUrl(indexUrl);
	}

	private void loadUrl(String url) {
		if (wb != null && url != null)
			wb.loadUrl(url);
	}

	/**
	 * Matches the scheme prefix case-sensitively, so an upper-case scheme or a relative link
	 * returns false.
	 */
	protected boolean openWithWevView(String url) {
		if (url.startsWith("http:") || url.startsWith("https:")) {
			return true;
		} else {
			return false;
		}
	}
}
