/*
 * Drives the edition-7 home screen under Robolectric through two flows. In the first, a tap on a
 * hot-item button starts HBTGuideActivity with an approveItem extra, and the guide's star button
 * adds or removes that item in the app's SQLite favourites. In the second, each of six information
 * tiles, laid out in two rows of three, starts WebActivity on its own page. Each test gets its
 * screen from home(), which waits until the last hot item's name is shown. stop() shuts the host
 * down after each test, so the next test starts again from Host.start.
 */
package cn.com.evsaria.obh.hbt.home;

import static cn.com.evsaria.obh.hbt.HbtScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.hbt.hall.HBTGuideActivity;
import cn.com.evsaria.obh.home.WebActivity;
import cn.com.evsaria.obh.sqlitedo.SQLiteDao;

/** Hot items to their guides, with favourites; the six information tiles of the HBT home tab. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class HBTHomeFragmentTest {
	@After
	public void stop() {
		// Runs after each test, so whatever Host.start set up in home() is gone before the next
		// test.
		Host.stop();
	}

	private Activity home() throws Exception {
		// The edition number chooses which home screen and backend data the host starts with.
		Host.start(7);
		final Activity main = Host.launch();
		// The hot list is filled in after launch, so this waits until the last expected name is on
		// screen before any test reads the buttons.
		Host.until(() -> texts(main).contains("建设项目环境影响评价审批"));
		return main;
	}

	@Test
	public void hotItemsOpenTheirGuidesWhereTheUserKeepsFavourites() throws Exception {
		Activity main = home();
		ViewGroup hot = (ViewGroup) main.findViewById(R.id.home_container);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < hot.getChildCount(); i++)
			names.add(((Button) hot.getChildAt(i)).getText().toString());
		// The loop below depends on this order: child 1 is 户口迁移登记 and child 4 is 建设项目环境影响评价审批.
		assertEquals(Arrays.asList("居民身份证申领", "户口迁移登记", "结婚登记", "企业名称预先核准", "建设项目环境影响评价审批"), names);

		SQLiteDao favourites = new SQLiteDao(RuntimeEnvironment.getApplication());
		// Each row holds the child index to tap, the approveItem extra expected, the name to wait
		// for on the guide and the department that must also show. For example, the first row taps
		// child 1 and expects extra "1002".
		String[][] taps = { { "1", "1002", "户口迁移登记", "市公安局" }, { "4", "1008", "建设项目环境影响评价审批", "市环境保护局" } };
		for (String[] tap : taps) {
			hot.getChildAt(Integer.parseInt(tap[0])).performClick();
			// This pops the intent the click recorded, and Host.follow then builds the guide from
			// it.
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(HBTGuideActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(tap[1], intent.getStringExtra("approveItem"));
			final Activity guide = Host.follow(intent);
			Host.until(() -> texts(guide).contains(tap[2]));
			assertTrue(texts(guide).contains(tap[3]));
			guide.findViewById(R.id.btn_guide_favor).performClick();
			// The favourite is keyed by the approveItem id, read from the same database the app
			// writes to.
			assertTrue(favourites.isCollect(tap[1]));
		}
		// Two stars tapped give exactly two rows, so this assertion holds only if the store began
		// with no favourites.
		assertEquals(2, favourites.selectCollect().size());

		// A second tap on the star drops the favourite again.
		final Activity guide = Host.follow(new Intent(main, HBTGuideActivity.class).putExtra("approveItem", "1002"));
		Host.until(() -> texts(guide).contains("户口迁移登记"));
		guide.findViewById(R.id.btn_guide_favor).performClick();
		assertFalse(favourites.isCollect("1002"));
		assertTrue(favourites.isCollect("1008"));
	}

	@Test
	public void informationTilesOpenTheirPages() throws Exception {
		Activity main = home();
		String[][] tiles = { { "新闻发布", "http://203.0.113.10/MAPublish/viewFolder?folderCode=502_506" },
				{ "政府文件", "http://203.0.113.10/MAPublish/viewFolder?folderCode=502_505" },
				{ "图说环保", "http://www.agency.example/ztzl_1/tshb/m" },
				{ "通知公告", "http://203.0.113.10/MAPublish/viewFolder?folderCode=502_503" },
				{ "公示公告", "http://203.0.113.10/MAPublish/viewFolder?folderCode=502_508" },
				{ "环保动态", "http://203.0.113.10/MAPublish/viewFolder?folderCode=502_507&includeFolder=1" } };
		ViewGroup row1 = (ViewGroup) main.findViewById(R.id.dashboard01), row2 = (ViewGroup) main.findViewById(R.id.dashboard02);
		assertEquals(3, row1.getChildCount());
		assertEquals(3, row2.getChildCount());
		for (int i = 0; i < tiles.length; i++) {
			// Rows hold three tiles each: i 0 to 2 reads row1, and i 3 to 5 reads row2 at i % 3.
			// For example, i = 4 gives row2's child 1, 公示公告.
			Button tile = (Button) (i < 3 ? row1 : row2).getChildAt(i % 3);
			assertEquals(tiles[i][0], tile.getText().toString());
			tile.performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
			Activity page = Host.follow(intent);
			// The shadow WebView records the last URL it was told to load, so the page's address
			// is checked without any network fetch.
			assertEquals(tiles[i][1], shadowOf((WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl());
		}
	}
}
