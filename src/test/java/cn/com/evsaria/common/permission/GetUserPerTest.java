/*
 * Checks that the user's permission answer for this app arrives the same way through
 * MCubeInterface.getUserPermission and through GetUserPer with systemCode in the URL's query
 * string. Each listener flattens its result to ok, a space and the result text in an
 * AtomicReference that Host.until polls, since the answer arrives after the call returns. The
 * second answer must equal the first character for character.
 */
package cn.com.evsaria.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import backend.Backend;
import cn.com.evsaria.common.MCubeInterface;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;

/** The user's permissions for this app, asked through MCubeInterface and by a caller of GetUserPer's GET form. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class GetUserPerTest {
	@After
	public void stop() {
		Host.stop();
	}

	@Test
	public void permissionsOfThisAppArrive() throws Exception {
		Backend b = Host.start(2);
		Host.launch();
		final AtomicReference<String> posted = new AtomicReference<String>();
		MCubeInterface.getInstance().getUserPermission((ok, result) -> posted.set(ok + " " + result));
		Host.until(() -> posted.get() != null);
		assertTrue(posted.get().startsWith("true "));
		// Drops the five-character "true " prefix so the rest parses as JSON.
		JSONObject answer = new JSONObject(posted.get().substring(5));
		assertEquals("cn.com.evsaria.obh", answer.getString("systemCode"));
		assertEquals("hall", answer.getJSONArray("permissions").getString(0));

		final AtomicReference<String> got = new AtomicReference<String>();
		// Unlike the MCubeInterface path, the address and systemCode are given here in full.
		GetUserPer per = new GetUserPer(b.baseUrl() + "/AppCenter/permission?systemCode=cn.com.evsaria.obh", RuntimeEnvironment.getApplication());
		per.setListenerUserPer((ok, result) -> got.set(ok + " " + result));
		per.getPer();
		Host.until(() -> got.get() != null);
		// Both paths must give the same flag and the same text.
		assertEquals(posted.get(), got.get());
	}
}
