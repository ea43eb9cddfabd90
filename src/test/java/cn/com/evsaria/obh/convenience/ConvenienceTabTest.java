/*
 * Opens the convenience tab by clicking the tab bar's view with id 204, then checks where each
 * tile leads by the intent it starts. With nothing installed, the map tile starts a plain view
 * intent for a web address. Once the package manager knows a launcher activity for the map
 * package, the same tile starts that activity in a new task. Edition 4 hides the bank tile and
 * opens the calendar tile in WebActivity.
 */
package cn.com.evsaria.obh.convenience;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowPackageManager;

import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.home.WebActivity;

/** The convenience tab's tiles open the installed app, else its page in the browser; the calendar opens in the app. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class ConvenienceTabTest {
	/**
	 * Set by convenienceTab; tap reads it, so convenienceTab must run first.
	 */
	private Activity main;

	@After
	public void stop() {
		Host.stop();
	}

	private void convenienceTab(int edition) throws Exception {
		Host.start(edition);
		main = Host.launch();
		((ViewGroup) main.findViewById(R.id.tabbar)).findViewById(204).performClick();
		Host.idle();
	}

	private Intent tap(int tile) {
		main.findViewById(tile).performClick();
		// Takes the next started intent off Robolectric's queue, so each tap's intent is read
		// before the next tap.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void aTileOpensItsAppWhenInstalledElseItsPageInTheBrowser() throws Exception {
		convenienceTab(1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_nsyh).getVisibility());
		Intent browser = tap(R.id.rl_bddt);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://map.baidu.com/zt/client/index/", browser.getDataString());
		// With no component, the system chooses the app that handles the web address.
		assertEquals(null, browser.getComponent());

		ComponentName map = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.MapsActivity");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Registering the activity alone is not enough; it also needs a MAIN/LAUNCHER filter,
		// which is what a launch-intent lookup matches.
		pm.addActivityIfNotPresent(map);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(map, launcher);
		Intent app = tap(R.id.rl_bddt);
		assertEquals(map, app.getComponent());
		// Masks out the other flags so only NEW_TASK is compared.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, app.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

		assertEquals("http://dynamic.12306.cn/otn/appDownload/androiddownload", tap(R.id.rl_hcyd).getDataString());
	}

	@Test
	public void theCalendarOpensInTheAppAndPanyuHasNoBankTile() throws Exception {
		convenienceTab(4);
		assertEquals(View.GONE, main.findViewById(R.id.rl_nsyh).getVisibility());
		// Host.follow starts the activity from the intent so its WebView can be inspected.
		Activity web = Host.follow(tap(R.id.rl_wnl));
		assertEquals(WebActivity.class, web.getClass());
		assertEquals("http://tools.2345.com/m/rili.htm", shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl());
	}
}
