/*
 * Runs the unified sign-in through the SDK's login dialog, with the test acting as the dialog's
 * web page. startYX points the JVM's HTTP proxy properties at the backend's port so page and form
 * requests reach it, and stop clears them. signInOnThePage fetches the URL the dialog's WebView
 * loaded, takes the hidden req field, posts the login form and hands the redirect to the view's
 * own client. The first test then checks the hall's registration, the stored token, an account
 * edit and logout; the second checks that cancelling the dialog fails the sign-in.
 */
package cn.com.evsaria.obh.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.business.MyAccountActivity;
import cn.com.evsaria.obh.business.Steps;
import cn.com.evsaria.obh.util.SharedKit;

import com.cyvedex.sdk.android.util.AccessTokenKeeper;

/**
 * The unified sign-in in YX through the SDK's login dialog (the test is the dialog's web page user; the
 * device proxy setting points the SDK's sign-in host at the stand-in), the hall's own registration and profile, my
 * account, log out with the token revoked.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class YXSignInTest {
	/**
	 * Set by startYX; the store checks and user() read it, so startYX must run first.
	 */
	private Backend b;

	@After
	public void stop() {
		// The proxy properties are global to the JVM, so leaving them set would route later tests'
		// connections to a stopped backend.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		Host.stop();
	}

	private Activity startYX() throws Exception {
		b = Host.start(6);
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The sign-in host named in the page URL is reached through this proxy, which is the
		// backend's own port.
		System.setProperty("http.proxyPort", String.valueOf(b.port()));
		// what the installer grants for the manifest's normal permissions
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
		return Host.launch();
	}

	@Test
	public void signsInRegistersInTheHallEditsMyAccountAndLogsOut() throws Exception {
		final Activity main = Steps.tab(startYX(), "我的事务");
		// The login screen is started for a result; the request is kept so the result can be
		// delivered back to main once login finishes.
		IntentForResult ask = Steps.nextForResult(main);
		final YXLoginActivity login = Steps.start(ask.intent);
		Steps.click(login, R.id.btn_person_login);
		signInOnThePage(ShadowDialog.getLatestDialog(), "yxuser", "yx1234");
		// The login screen finishes once the redirect has been handled; only then is its result
		// delivered.
		Host.until(() -> login.isFinishing());
		Steps.deliver(main, ask, login);

		// yxuser was known to the sign-in service only: the hall registered it, then gave its profile
		assertEquals("yxuser", b.store().getRegistrations().get(0).get("userCode"));
		assertEquals("1", b.store().getRegistrations().get(0).get("uType"));
		assertEquals("赵六", ((TextView) main.findViewById(R.id.business_username)).getText().toString());
		assertEquals("yxuser", SharedKit.getString(main, "currentAccount"));
		// The token saved on the device must be the one the backend recorded for this account.
		final String token = AccessTokenKeeper.readAccessToken(main).getToken();
		assertEquals("yxuser", b.store().getSignInTokens().get(token));

		main.findViewById(R.id.rl_myaccount).performClick();
		MyAccountActivity account = Steps.next();
		assertEquals("赵六", ((EditText) account.findViewById(R.id.edt_username)).getText().toString());
		Steps.type(account, R.id.edt_mobile, "13900000004");
		assertEquals("510000", ((EditText) account.findViewById(R.id.edt_post)).getText().toString());
		Steps.type(account, R.id.edt_post, "510100");
		Steps.click(account, R.id.btn_save);
		// saved, then the profile of the current account is read back into the stored one
		Host.until(() -> SharedKit.getString(main, "userinfo").contains("13900000004"));
		assertEquals("13900000004", user("yxuser").get("mobile"));
		// Reopening reads the fields afresh, so this checks what was saved, not what was typed.
		List<String> shown = Steps.reopenMyAccount(main, account);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("yxuser", "赵六", "13900000004", "510100")));

		Steps.tab(main, "帮助更多");
		main.findViewById(R.id.btn_morecancel).performClick();
		Host.idle();
		// Logging out starts the login screen again.
		assertEquals(YXLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Revocation reaches the backend asynchronously, so the test polls until the token is
		// gone.
		Host.until(() -> !b.store().getSignInTokens().containsKey(token));
		assertFalse(SharedKit.isLogin(main));
		// After logout the kept token reads as an empty string.
		assertEquals("", AccessTokenKeeper.readAccessToken(main).getToken());
	}

	@Test
	public void cancellingTheSignInPageFailsTheSignIn() throws Exception {
		final Activity main = Steps.tab(startYX(), "我的事务");
		YXLoginActivity login = Steps.start(Steps.nextForResult(main).intent);
		Steps.click(login, R.id.btn_enterprise_login);
		// Cancelling the dialog instead of submitting the page is the failure path; no token may
		// be issued.
		ShadowDialog.getLatestDialog().cancel();
		Host.idle();
		assertEquals("统一身份认证失败", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertTrue(b.store().getSignInTokens().isEmpty());
	}

	private Map<String, Object> user(String account) {
		for (Map<String, Object> u : b.store().getUsers())
			if (account.equals(u.get("account")))
				return u;
		return null;
	}

	/** What the user does in the dialog's web page: the page it loads, the form filled and sent; the redirect goes back to the page's client. */
	private void signInOnThePage(Dialog dialog, String account, String password) throws Exception {
		WebView web = find(dialog.getWindow().getDecorView());
		String url = shadowOf(web).getLastLoadedUrl();
		String page = fetch(url, null);
		// The page's hidden req field is HTML-escaped, so its quotes appear as &quot; and the
		// match can stop at the first raw quote.
		Matcher req = Pattern.compile("name=\"req\" value=\"([^\"]*)\"").matcher(page);
		assertTrue(page, req.find());
		// The captured value is unescaped before being URL-encoded into the form. &amp; is
		// replaced last, so the text &amp;lt; becomes &lt; and not <.
		String form = "account=" + account + "&password=" + password + "&req="
				+ URLEncoder.encode(req.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"), "UTF-8");
		String location = fetch(url.substring(0, url.indexOf("/MTFP/") + 6) + "login", form);
		// The test takes stat=1 in the redirect target as a successful sign-in.
		assertTrue(location, location.contains("stat=1"));
		// The redirect is passed to the view's own client as a real WebView would do it, and the
		// client must claim it by returning true.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location));
		Host.idle();
	}

	/**
	 * Depth-first search of the view tree; returns the first WebView met, or null.
	 */
	private static WebView find(View v) {
		if (v instanceof WebView)
			return (WebView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = find(((ViewGroup) v).getChildAt(i));
				if (w != null)
					return w;
			}
		return null;
	}

	/** A page through the device proxy as the web view would ask it (characters a URL cannot hold escaped); a redirect gives its target. */
	private static String fetch(String url, String form) throws Exception {
		int q = url.indexOf('?'), path = url.indexOf('/', 7);
		// The multi-argument URI constructor escapes characters illegal in each part, and
		// toASCIIString escapes non-ASCII ones, so a raw query still makes a valid URL.
		URI uri = new URI("http", url.substring(7, path), url.substring(path, q < 0 ? url.length() : q),
				q < 0 ? null : url.substring(q + 1), null);
		HttpURLConnection c = (HttpURLConnection) new URL(uri.toASCIIString()).openConnection();
		// Redirects are not followed, so the Location header, which carries the sign-in result,
		// can be returned.
		c.setInstanceFollowRedirects(false);
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		// Any 3xx status returns the redirect target in place of a body.
		if (c.getResponseCode() / 100 == 3)
			return c.getHeaderField("Location");
		InputStream in = c.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Reads byte by byte to the end of the stream, then decodes the whole body at once so
		// multibyte characters are not split.
		for (int n; (n = in.read()) >= 0;)
			body.write(n);
		return body.toString("UTF-8");
	}
}
