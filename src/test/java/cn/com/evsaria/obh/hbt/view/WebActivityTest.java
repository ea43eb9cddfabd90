/*
 * Checks that the report page opened from the tab bar's tab 203 reaches its web view together with
 * the logged-in user's session. The test logs in by hand through LoginActivity and passes the
 * result back to the main screen. It then reads, from the backend's store, the session id issued
 * to that user, and expects the report page's cookie to carry it. The login result has to reach
 * the main screen before the report row is tapped, and the list of started activities is drained
 * in between, so that the page checked is the one the row started.
 */
package cn.com.evsaria.obh.hbt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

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

/** HBT's report page (网上举报) opens in hbt.view.WebActivity with the logged-in session handed to the web view. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class WebActivityTest {
	@After
	public void stop() {
		// Runs after the test, so the host started here doesn't carry over into other test
		// classes.
		Host.stop();
	}

	@Test
	public void theReportPageGetsTheLoggedInSession() throws Exception {
		Backend b = Host.start(7);
		Activity main = Host.launch();
		((ViewGroup) main.findViewById(R.id.tabbar)).findViewById(203).performClick();
		// Idling lets the tab's click work run, so that any login request is recorded before it is
		// read below.
		Host.idle();
		// The tab asks for a login first.
		IntentForResult asked = null;
		// This drains every start-for-result the tab recorded and keeps the last one aimed at
		// LoginActivity. If there is none, asked stays null and the next line fails.
		for (IntentForResult i = shadowOf(main).getNextStartedActivityForResult(); i != null; i = shadowOf(main).getNextStartedActivityForResult())
			if (LoginActivity.class.getName().equals(i.intent.getComponent().getClassName()))
				asked = i;
		// Robolectric records the start but doesn't run it, so the test builds LoginActivity
		// itself from the recorded intent.
		final Activity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
		((EditText) login.findViewById(R.id.edt_loginuser)).setText("zhangsan");
		((EditText) login.findViewById(R.id.edt_loginpassword)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		Host.until(() -> login.isFinishing());
		// This hands the login's result code and data to the main screen's onActivityResult, as
		// the system would after the login finishes.
		shadowOf(main).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		// The store maps session ids to user names, and the test takes the first id whose user is
		// zhangsan.
		String session = b.store().getSessions().entrySet().stream().filter(e -> "zhangsan".equals(e.getValue())).findFirst().get().getKey();

		// Starts recorded during login are drained here, so the next poll returns only what the
		// report row starts.
		while (shadowOf(main).getNextStartedActivity() != null)
			;
		main.findViewById(R.id.hbt_rl_reportonline).performClick();
		Activity page = Host.follow(shadowOf(main).getNextStartedActivity());
		assertEquals(WebActivity.class, page.getClass());
		String url = "http://www.gdep.gov.cn/gzhd/wlwz/wsjb/index_1877.html";
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview_hbt)).getLastLoadedUrl());
		// The cookie the web view sends for the page must carry JSESSIONID equal to the backend's
		// session for this user.
		assertTrue(CookieManager.getInstance().getCookie(url).contains("JSESSIONID=" + session));
	}
}
