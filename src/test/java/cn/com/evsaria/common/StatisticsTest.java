/*
 * Runs the app under Robolectric against a local Backend and checks the install and use records
 * that MCubeInterface sends, reading both the backend's store and the library's own database
 * through MCubeInterface.getDB(). Each test starts the host, launches or opens the main screen,
 * then polls with Host.until because the uploads finish off the test thread. Between two launches
 * NextStart.newProcess clears MCubeInterface's statics, so the second launch runs init again over
 * the same database and settings. The @After hook stops the host and any DownServer, so no test
 * leaves a server running.
 */
package cn.com.evsaria.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import backend.Backend;
import cn.com.evsaria.common.statistics.entity.InstallInfo;
import cn.com.evsaria.common.statistics.entity.UserRecord;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.LzSteps;
import cn.com.evsaria.obh.util.SharedKit;

/** Usage statistics sent by MCubeInterface.init when the app's main screen starts. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class StatisticsTest {
	/**
	 * Set only by the test that points the app center at a refusing server; it stays null
	 * otherwise, which is why stop checks it.
	 */
	private DownServer down;

	@After
	public void stop() {
		Host.stop();
		if (down != null)
			down.stop();
	}

	/** The device's geocoder, which places every location in one city. */
	@Implements(Geocoder.class)
	public static class Guangzhou {
		/**
		 * Replaces Geocoder.getFromLocation for tests that list this shadow: the coordinates and
		 * max are ignored, and the single Address's locality is what createSite is checked
		 * against.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address city = new Address(Locale.CHINA);
			city.setLocality("广州市");
			return Collections.singletonList(city);
		}
	}

	@Test
	@Config(shadows = Guangzhou.class)
	public void startRecordsTheInstallAndUploadsTheUseRecord() throws Exception {
		final Backend b = Host.start(5);
		Host.launch();
		// Both uploads arrive asynchronously, so the test waits for one of each before reading
		// index 0.
		Host.until(() -> b.store().getUseRecords().size() == 1 && b.store().getInstallRecords().size() == 1);
		Map<String, Object> install = b.store().getInstallRecords().get(0);
		assertEquals("cn.com.evsaria.obh", install.get("appPackage"));
		assertEquals("1.0", install.get("versionCode"));
		assertEquals("广州市", install.get("createSite"));
		// The statisticsId from the server reaches the local InstallInfo row later than the
		// upload, so this too is polled rather than asserted once.
		Host.until(() -> install.get("statisticsId").equals(MCubeInterface.getDB().findAll(InstallInfo.class).get(0).getStatisticsId()));
		Map<String, Object> use = b.store().getUseRecords().get(0);
		// The use record is tied to the install by the same systemUUID.
		assertEquals(install.get("systemUUID"), use.get("systemUUID"));
		// startTime arrives as the text of a long, and any positive value passes.
		assertTrue(Long.parseLong((String) use.get("startTime")) > 0);
	}

	/** The use ends when the main screen closes; the next start sends its end time and keeps its own use open. */
	@Test
	public void aUseThatEndsReachesTheServerWithItsEndTimeAtTheNextStart() throws Exception {
		final Backend b = Host.start(3);
		Activity main = LzSteps.main();
		Host.settle(); // the user leaves the loaded screen
		// Closing the main screen is what ends the open use.
		LzSteps.close(main);
		// Clears MCubeInterface's statics so the next main() runs init again over the same
		// database.
		NextStart.newProcess();
		LzSteps.main();
		// The first record gets its endTime only at the second start, so both conditions are
		// awaited together.
		Host.until(() -> b.store().getUseRecords().size() == 2 && b.store().getUseRecords().get(0).containsKey("endTime"));
		Map<String, Object> ended = b.store().getUseRecords().get(0);
		assertTrue(Long.parseLong((String) ended.get("endTime")) >= Long.parseLong((String) ended.get("startTime")));
		// One local UserRecord is left, the new start's use that is still open.
		assertEquals(1, MCubeInterface.getDB().findAll(UserRecord.class).size());
	}

	/** With the app center down, the install row keeps no statisticsId and the use record stays: the next start sends both. */
	@Test
	public void whatFailedToReachTheServerIsSentAtTheNextStart() throws Exception {
		final Backend b = Host.start(5);
		// Requests to this server fail, and answered counts how many it took.
		down = new DownServer();
		SharedKit.setAppCenterUrl(RuntimeEnvironment.getApplication(), down.url());
		Host.launch();
		// saveInfo, addRecord and the update check, all refused
		Host.until(() -> down.answered.get() >= 3);
		// With saveInfo refused, no statisticsId came back, so the row still holds null.
		assertEquals(null, MCubeInterface.getDB().findAll(InstallInfo.class).get(0).getStatisticsId());
		// Kept as text so it can be compared with the backend's startTime field once the record is
		// resent.
		final String firstStart = String.valueOf(MCubeInterface.getDB().findAll(UserRecord.class).get(0).getStartTime());

		// The app is pointed back at the working backend before the restart.
		SharedKit.setAppCenterUrl(RuntimeEnvironment.getApplication(), b.baseUrl());
		NextStart.newProcess();
		Host.launch();
		Host.until(() -> MCubeInterface.getDB().findAll(UserRecord.class).size() == 1 && b.store().getInstallRecords().size() == 1);
		// The resent record is found by its start time, not by position, since the new start adds
		// its own record as well.
		boolean sent = false;
		for (Map<String, Object> use : b.store().getUseRecords())
			sent |= firstStart.equals(use.get("startTime"));
		assertTrue(sent);
		// After the retried install reaches the server, the returned statisticsId is stored on the
		// local row.
		Host.until(() -> MCubeInterface.getDB().findAll(InstallInfo.class).get(0).getStatisticsId() != null);
	}
}
