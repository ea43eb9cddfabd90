/*
 * Runs the SDK's AuthAPI calls against a Backend started from the catalogue file, reaching it by
 * setting the JVM's http.proxyHost and http.proxyPort to the backend's local port. First, a code
 * is obtained by posting an account and password to the backend's /MTFP/login page and cutting the
 * code out of the returned HTML. That code is traded for an access token, whose answer string
 * JsonToBean parses; the backend store must map that token to yxuser. That token is then traded
 * through getSsoAccessToken for another app's token, which must also be valid and map to the same
 * user.
 */
package com.cyvedex.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import org.codehaus.jackson.type.TypeReference;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import cn.com.evsaria.obh.Host;

import com.cyvedex.sdk.android.api.AuthAPI;
import com.cyvedex.sdk.android.common.data.bean.accessToken.AccessTokenData;
import com.cyvedex.sdk.android.common.net.m1.bean.DataResponse;
import com.cyvedex.sdk.android.util.json.JsonToBean;

/** The SDK's requests go through CoreHttpClient (the device proxy pointing at the loopback stand-in) and come back as a DataResponse. */
@RunWith(RobolectricTestRunner.class)
public class SignInSdkTest {
	private Backend backend;

	@After
	public void stop() {
		// The proxy properties are global to the JVM, so they are cleared before any later test
		// runs.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		backend.stop();
	}

	@Test
	public void codeIsExchangedForATokenAndTheTokenForAnotherAppsToken() throws Exception {
		backend = Backend.start("stubs/server/catalogue.json", 0);
		// From here every plain HTTP connection in this JVM goes to the backend as a proxy,
		// whatever host it names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);

		// The listener answers later, so its result is passed back through an AtomicReference; a
		// failure is also stored, as text, so the wait below still ends.
		final AtomicReference<String> answer = new AtomicReference<String>();
		AuthAPI.getAccessToken(app, "client", "", signIn("yxuser", "yx1234"), "", new IGznsRequestListener() {
			public void onComplete(String response) {
				answer.set(response);
			}

			public void onGznsException(GznsException e) {
				answer.set("failed: " + e);
			}

			public void onCancel() {
			}
		});
		Host.until(() -> answer.get() != null);
		DataResponse<List<AccessTokenData>> token = JsonToBean.parseToBean(answer.get(),
				new TypeReference<DataResponse<List<AccessTokenData>>>() {
				});
		assertTrue(token.isSuccess());
		// The backend's sign-in token table maps each issued token to its account, so this checks
		// the token was really issued for yxuser.
		assertEquals("yxuser", backend.store().getSignInTokens().get(token.getData().get(0).getAccessToken()));

		// Typed Object so that either the token or an error ends the wait; an error then fails the
		// test at the cast to Oauth2AccessToken.
		final AtomicReference<Object> sso = new AtomicReference<Object>();
		AuthAPI.getSsoAccessToken(app, "client", "other", "0", token.getData().get(0).getAccessToken(), "", new IGznsAccessTokenListener() {
			public void onError(GznsDialogError e) {
				sso.set(e);
			}

			public void onComplete(Oauth2AccessToken values) {
				sso.set(values);
			}

			public void onCancel() {
			}

			public void onGznsException(GznsException e) {
				sso.set(e);
			}
		});
		Host.until(() -> sso.get() != null);
		Oauth2AccessToken other = (Oauth2AccessToken) sso.get();
		assertTrue(other.isSessionValid());
		assertEquals("yxuser", backend.store().getSignInTokens().get(other.getToken()));
	}

	/** The user signs in on the sign-in service's page; without a way back it shows the code. */
	private String signIn(String account, String password) throws Exception {
		// The POST body is form-encoded by hand; only req is URL-encoded, so account and password
		// must not contain & or =.
		HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "/MTFP/login").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("account=" + account + "&password=" + password + "&req=" + URLEncoder.encode("{\"param\":{}}", "UTF-8")).getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		// The \A delimiter makes Scanner return the whole body as one token.
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		// Keeps only the text of the <p id="code"> element, and (?s) lets the dots cross line
		// breaks; a page without that element comes back whole and unchanged.
		return page.replaceAll("(?s).*<p id=\"code\">([^<]+)</p>.*", "$1");
	}
}
