/*
 * Drives the main screen's web hall tab under Robolectric against the backend that Host.start
 * brings up. Each test opens the tab through hallTab, plays the page's side by calling the __agent
 * bridge directly, and reads the page's answer as the last URL the WebView loaded. Login requests
 * leave as activities started for result. The test builds each one, drives it, and hands its
 * result back with receiveResult, so the order is: ask, finish the login screen, deliver the
 * result, then assert. The file chooser is driven the same way through the WebChromeClient.
 */
package cn.com.evsaria.obh.hall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import backend.Backend;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.business.LoginActivity;
import cn.com.evsaria.obh.business.login.YXLoginActivity;
import cn.com.evsaria.obh.onlinebidding.py.WebAppInterface;
import cn.com.evsaria.obh.util.StringUtils;

/** The web hall tab: its page at the stored address, the page's login bridge and its file chooser. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class WebHallTest {
	/**
	 * Backend, main screen and web view of the current test, all set by hallTab before any other
	 * helper reads them.
	 */
	private Backend b;
	private Activity main;
	private WebView web;

	@After
	public void stop() {
		// Host.start and Host.launch run again in every test, so each one is closed after each
		// test.
		Host.stop();
	}

	/**
	 * Starts the given edition, launches the main screen and taps tab view 202 in the tab bar.
	 * Only after the idle does it look up the web view, which the tab's content holds.
	 */
	private void hallTab(int edition) throws Exception {
		b = Host.start(edition);
		main = Host.launch();
		((ViewGroup) main.findViewById(R.id.tabbar)).findViewById(202).performClick();
		Host.idle();
		web = (WebView) main.findViewById(R.id.webview_hbt);
	}

	/** What the page does: __agent.execute with its URL-encoded request. */
	private void pageAsksForTheUser(String key) {
		// The bridge object the app registered on the WebView under the name the page script
		// calls.
		WebAppInterface agent = (WebAppInterface) shadowOf(web).getJavascriptInterface("__agent");
		// The request is a JSON object of type doLogin, URL-encoded as the page sends it. Its key
		// is echoed back in the callback so the page can match the answer to its request.
		agent.execute(StringUtils.encodeUrl("{\"type\":\"doLogin\",\"key\":\"" + key + "\"}"));
		Host.idle();
	}

	private String userCallback(String key, String user) {
		// The answer the app loads into the page: the key, the URL-encoded user_code JSON as the
		// result, and undefined where an error would go.
		return "javascript:MDNative.callback('" + key + "', '" + StringUtils.encodeUrl("{\"user_code\":\"" + user + "\"}") + "', undefined)";
	}

	@Test
	public void thePagesLoginGoesThroughTheAppsLoginAndTheUserReachesThePage() throws Exception {
		hallTab(4);
		// Before any request, the tab loads the personal page under the backend's base URL.
		assertEquals(b.baseUrl() + "/WXbusiness/app/buss/personal", shadowOf(web).getLastLoadedUrl());

		pageAsksForTheUser("k1");
		// Taking the entry removes it from Robolectric's queue of activities started for result.
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		final Activity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
		((EditText) login.findViewById(R.id.edt_loginuser)).setText("zhangsan");
		((EditText) login.findViewById(R.id.edt_loginpassword)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// The login screen sets its result before finishing, so the result is read only once it is
		// finishing.
		Host.until(() -> login.isFinishing());
		// Delivering the result to the main screen is what makes the app answer the page.
		shadowOf(main).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals(userCallback("k1", "zhangsan"), shadowOf(web).getLastLoadedUrl());
		// Finds the session the backend opened for this user by its value; get() throws if the
		// login made none.
		String session = b.store().getSessions().entrySet().stream().filter(e -> "zhangsan".equals(e.getValue())).findFirst().get().getKey();
		// The same session id must be in the WebView's cookie jar for the page's address, so the
		// page's own requests run as the logged-in user.
		assertTrue(CookieManager.getInstance().getCookie(b.baseUrl() + "/WXbusiness/app/buss/personal").contains("JSESSIONID=" + session));

		// Logged in, the next request is answered at once.
		while (shadowOf(main).getNextStartedActivityForResult() != null)
			;
		// The loop above empties the started-for-result queue, so the final null check sees only
		// what the k2 request started.
		pageAsksForTheUser("k2");
		assertEquals(userCallback("k2", "zhangsan"), shadowOf(web).getLastLoadedUrl());
		// Null shows the second request was answered from the stored login without opening the
		// login screen.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void aCancelledLoginTellsThePage() throws Exception {
		hallTab(4);
		pageAsksForTheUser("k3");
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		Activity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
		// Cancel sets a result without any user data, and the bridge turns it into an error
		// answer.
		login.findViewById(R.id.btn_cancel).performClick();
		shadowOf(main).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		// For a cancel the result slot is undefined and the third argument carries the URL-encoded
		// error object with the same key.
		assertEquals("javascript:MDNative.callback('k3', undefined, '" + StringUtils.encodeUrl("{states:取消登录}") + "')",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void theFileThePagePicksReachesThePageAndACancelledPickIsNoLoginAnswer() throws Exception {
		// Edition 6 opens the same personal page but, as the end of the test shows, a different
		// login screen.
		hallTab(6);
		assertEquals(b.baseUrl() + "/WXbusiness/app/buss/personal", shadowOf(web).getLastLoadedUrl());
		// Collects every value the chooser hands back, so the test can count the calls as well as
		// check their contents.
		final List<Uri[]> picked = new ArrayList<Uri[]>();
		ValueCallback<Uri[]> input = new ValueCallback<Uri[]>() {
			public void onReceiveValue(Uri[] value) {
				picked.add(value);
			}
		};
		// Calls the chooser hook as the WebView would; the file chooser parameters are null here.
		shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, null);
		IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
		// The app wraps a GET_CONTENT intent in a system chooser, and the inner intent rides in
		// EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Intent content = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
		Uri file = Uri.parse("content://media/external/file/7");
		// An OK result whose data is one Uri must reach the page as an array holding just that
		// Uri.
		shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
		assertArrayEquals(new Uri[] { file }, picked.get(0));

		String page = shadowOf(web).getLastLoadedUrl();
		shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, null);
		chooser = shadowOf(main).getNextStartedActivityForResult();
		// A cancelled pick with no data intent.
		shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
		assertEquals(2, picked.size());
		assertNull(picked.get(1));
		assertEquals(page, shadowOf(web).getLastLoadedUrl());

		// Yuexiu's page asks its own login screen.
		pageAsksForTheUser("k4");
		// The login request of this edition opens YXLoginActivity instead of LoginActivity.
		assertEquals(YXLoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
