/*
 * Checks the air-quality tab of edition 7. Every city in its grid, and the located city in its top
 * row, opens the same web page with a city parameter. Opened pages are read back by following the
 * started intent into WebActivity and taking its WebView's last loaded URL. The second test swaps
 * the platform Geocoder for a shadow whose answer the test sets. It makes location fail first,
 * then puts a network fix in place, so the row's tap can locate again.
 */
package cn.com.evsaria.obh.hbt.air;

import static cn.com.evsaria.obh.hbt.HbtScreens.tab;
import static cn.com.evsaria.obh.hbt.HbtScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.home.WebActivity;

/** The HBT 空气质量 tab, its city grid and the located city, each to the city's air-quality page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class AirQualityFragmentTest {
	/**
	 * Fixed prefix of every opened address. The fragment appends the city parameter and then
	 * &index=0.
	 */
	private static final String PAGE = "http://www-app3.gdep.gov.cn/pisms/HomePage.aspx?city=";

	@After
	public void stop() {
		Host.stop();
	}

	/**
	 * Takes the next started intent, checks that it targets WebActivity, and follows it. The
	 * result is the address its web view loaded.
	 */
	private static String opened(Activity main) throws Exception {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		return shadowOf((WebView) Host.follow(intent).findViewById(R.id.wv_web)).getLastLoadedUrl();
	}

	@Test
	public void citiesOfTheGridOpenTheirPages() throws Exception {
		Host.start(7);
		Activity main = Host.launch();
		tab(main, "空气质量");
		GridView grid = (GridView) main.findViewById(R.id.hbt_gv_citys);
		// Position 1 and position 20 tapped below are the second and the last of these 21 cells.
		assertEquals(21, grid.getAdapter().getCount());
		assertTrue(texts(main).containsAll(java.util.Arrays.asList("广州", "深圳", "湛江")));
		// performItemClick takes the cell view, its position and its id; here the position and id
		// are both 1.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(PAGE + "%E6%B7%B1%E5%9C%B3&index=0", opened(main));
		grid.performItemClick(grid.getChildAt(20), 20, 20);
		assertEquals(PAGE + "%E6%B9%9B%E6%B1%9F&index=0", opened(main));
	}

	/** The geocoder of the device: the place of the fix, for every Geocoder the location client makes. */
	@Implements(Geocoder.class)
	public static class PlaceOfTheFix {
		/**
		 * Static because Robolectric creates the shadow instances itself, so the test can only
		 * reach the answer through the class. It starts empty, so a lookup finds no place until
		 * the test sets one.
		 */
		static List<Address> places = Collections.emptyList();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// Ignores the coordinates and the maximum and returns the same list for every query.
			return places;
		}
	}

	@Test
	@Config(shadows = PlaceOfTheFix.class)
	public void withoutAFixTheRowLocatesAgainThenOpensTheLocatedCity() throws Exception {
		Host.start(7);
		Activity main = Host.launch();
		tab(main, "空气质量");
		// Advances the main looper in 3-second steps, at most five times (15 s in all), and stops
		// as soon as the no-GPS message shows.
		for (int i = 0; i < 5 && !texts(main).contains("无法获取GPS信息"); i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(texts(main).contains("无法获取GPS信息"));

		// The phone now has a network fix in 广州市: a tap on the row locates again.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(23.1291);
		fix.setLongitude(113.2644);
		// The fix is stamped with the current time.
		fix.setTime(System.currentTimeMillis());
		// Puts the fix into Robolectric's LocationManager as the network provider's last known
		// location.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		Address place = new Address(Locale.CHINA);
		place.setLocality("广州市");
		// From now on every Geocoder lookup answers with this one address, whatever the fix's
		// coordinates.
		PlaceOfTheFix.places = Collections.singletonList(place);
		// While the row shows the error, a tap starts location again instead of opening a page.
		main.findViewById(R.id.hbt_lny_1).performClick();
		Host.idle();
		assertTrue(texts(main).containsAll(java.util.Arrays.asList("广州", "当前城市")));
		// Once the row shows a located city, the same tap opens that city's page.
		main.findViewById(R.id.hbt_lny_1).performClick();
		assertEquals(PAGE + "%E5%B9%BF%E5%B7%9E&index=0", opened(main));
	}
}
