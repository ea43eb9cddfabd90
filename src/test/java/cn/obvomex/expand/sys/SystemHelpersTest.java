/*
 * Exercises the YY helper classes against Robolectric's shadowed system services. The first test
 * copies text and a URL through YYClipboardManager and reads them back from the system clipboard.
 * It then fakes an LTE mobile network, and next a WiFi network with a quoted SSID, for
 * YYNetworkType, and reads the version name, a meta-data value and the label through
 * YYManifestInfo. The second test seeds one last known location for the GPS, network and passive
 * providers and checks that YYLocationManager returns it. It then simulates a new GPS fix and
 * checks that the listener got exactly that one fix.
 */
package cn.obvomex.expand.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;

/** cn.obvomex.expand.sys: clipboard, network type, manifest info and location, as a caller uses them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class SystemHelpersTest {
	@After
	public void stop() {
		Host.stop();
	}

	@Test
	public void clipboardNetworkAndManifestHelpers() throws Exception {
		Host.start(1);
		Application app = RuntimeEnvironment.getApplication();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		YYClipboardManager copy = new YYClipboardManager(app);
		copy.copyText("受理编号 106307");
		// The copied text must be the first item of the primary clip, and a toast confirms the
		// copy.
		assertEquals("受理编号 106307", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
		copy.copyUrl("http://hall.example/process?seq=106307");
		// The URL is read back with getUri, so it must have been stored as a URI item, not as
		// text.
		assertEquals("http://hall.example/process?seq=106307", clipboard.getPrimaryClip().getItemAt(0).getUri().toString());

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is a connected mobile network with the LTE subtype, which
		// YYNetworkType must report as 4G, connected and not WiFi.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		YYNetworkType mobile = new YYNetworkType(app);
		assertEquals("4G", mobile.getNetworkTypeStr());
		assertTrue(mobile.isConnected());
		assertFalse(mobile.isWifiConnected());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo office = ShadowWifiInfo.newInstance();
		// The SSID is set with the surrounding quotes Android reports it with; getWifiName must
		// give the name without them.
		shadowOf(office).setSSID("\"大厅WiFi\"");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(office);
		YYNetworkType wifi = new YYNetworkType(app);
		assertEquals("WiFi", wifi.getNetworkTypeStr());
		assertEquals("大厅WiFi", wifi.getWifiName());
		assertTrue(wifi.isWifi2Connect("大厅WiFi"));
		// The name match is case-sensitive: 大厅wifi, with lower-case letters, does not count as the
		// connected network.
		assertFalse(wifi.isWifi2Connect("大厅wifi"));

		YYManifestInfo manifest = new YYManifestInfo(app);
		// These values come from the app's manifest as Robolectric loads it: version name 1.0 and
		// the api_key meta-data entry.
		assertEquals("1.0", manifest.getVersionName());
		assertEquals("obh-push-api-key", manifest.getMetaData("api_key"));
		// The expected label is resolved from the application's labelRes, so the check holds
		// whatever string that resource contains.
		assertEquals(app.getString(app.getApplicationInfo().labelRes), manifest.getAppName());
	}

	@Test
	public void locationIsTheLastKnownThenEachNewFix() throws Exception {
		Host.start(1);
		Application app = RuntimeEnvironment.getApplication();
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location hall = location(LocationManager.GPS_PROVIDER, 23.13, 113.26);
		// All three providers are enabled and hold the same fix, so the helper finds it whichever
		// provider it asks first.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER }) {
			shadowOf(manager).setProviderEnabled(provider, true);
			shadowOf(manager).setLastKnownLocation(provider, hall);
		}
		YYLocationManager locations = new YYLocationManager(app);
		// 1e-9 is the tolerance for comparing doubles.
		assertEquals(23.13, locations.getLocation().getLatitude(), 1e-9);
		final List<Location> fixes = new ArrayList<Location>();
		// fixes::add records each fix handed to the listener, in order of arrival.
		locations.setOnLocationChangeListener(fixes::add);
		shadowOf(manager).simulateLocation(location(LocationManager.GPS_PROVIDER, 22.94, 113.38));
		// Lets the simulated fix reach the listener; a count of exactly one shows the seeded last
		// known fix was not passed to the listener after it was set.
		Host.idle();
		assertEquals(1, fixes.size());
		assertEquals(22.94, fixes.get(0).getLatitude(), 1e-9);
	}

	/**
	 * Builds a fix for the given provider with 10 m accuracy, stamped with the current wall-clock
	 * time.
	 */
	private static Location location(String provider, double lat, double lng) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		return l;
	}
}
