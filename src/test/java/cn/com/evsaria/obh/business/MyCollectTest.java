/*
 * Checks favourites in two editions with the Screens helpers, which tap views by their text, wait
 * for screens to load and take the next started screen by class. In edition 1 a guide is starred,
 * counted and listed under 我的收藏, opened again from there and unstarred, after which the collection
 * shows its empty message. In edition 3 two guides are starred from a department list, and the
 * collection row counts and lists both in the order starred. star reads the favourite button's
 * drawable so the two states can be compared.
 */
package cn.com.evsaria.obh.business;

import static cn.com.evsaria.obh.Screens.loaded;
import static cn.com.evsaria.obh.Screens.next;
import static cn.com.evsaria.obh.Screens.root;
import static cn.com.evsaria.obh.Screens.rows;
import static cn.com.evsaria.obh.Screens.shows;
import static cn.com.evsaria.obh.Screens.tab;
import static cn.com.evsaria.obh.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.HomeNavActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.Screens;
import cn.com.evsaria.obh.hall.ApproveListActivity;
import cn.com.evsaria.obh.hall.GuideActivity;
import cn.com.evsaria.obh.hall.LZApproveListActivity;
import cn.com.evsaria.obh.hall.LZGuideActivity;

/** The star of a guide adds and removes the item; 我的收藏 lists the items and opens their guides. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class MyCollectTest {
	@After
	public void stop() {
		Host.stop();
	}

	private static int star(Activity guide) {
		// Reads the resource id the favourite button's drawable was created from, so the starred
		// and plain states compare as R.drawable ids.
		return shadowOf(((ImageButton) guide.findViewById(R.id.btn_guide_favor)).getDrawable()).getCreatedFromResId();
	}

	/** GDS: star in GuideActivity → 我的事务 → 我的收藏 lists it → its guide, starred → unstarred → the list is empty. */
	@Test
	public void starredItemsAreListedInMyCollection() throws Exception {
		Host.start(1);
		Activity main = Screens.main(1);
		tap(root(main), "个人办事");
		tap(root(next(HomeNavActivity.class)), "户籍办理");
		Activity list = next(ApproveListActivity.class);
		// loaded waits for the list's data before a row is tapped by its text.
		loaded(list);
		tap(root(list), "出生登记");
		Activity guide = next(GuideActivity.class);
		loaded(guide);
		// One click stars the item and switches the drawable to favour_checked.
		guide.findViewById(R.id.btn_guide_favor).performClick();
		assertEquals(R.drawable.favour_checked, star(guide));

		tab(main, 203);
		// After the tab switch the main screen counts the one collected item.
		shows(root(main), "1项收藏");
		main.findViewById(R.id.rl_collectitem).performClick();
		Activity collection = next(MyCollectActivity.class);
		ListView lv = (ListView) collection.findViewById(R.id.listView);
		assertEquals(Collections.singletonList("出生登记"), rows(lv));
		// The loading indicator is hidden once the rows are shown.
		assertEquals(View.GONE, collection.findViewById(R.id.loading).getVisibility());

		// The guide opened from the collection comes up already starred; one more click removes
		// it.
		Screens.pick(lv, "出生登记");
		guide = next(GuideActivity.class);
		loaded(guide);
		shows(root(guide), "出生登记");
		assertEquals(R.drawable.favour_checked, star(guide));
		guide.findViewById(R.id.btn_guide_favor).performClick();
		assertEquals(R.drawable.favour_normal, star(guide));

		// Clicking the row again opens a new collection screen, which now shows its empty message.
		main.findViewById(R.id.rl_collectitem).performClick();
		shows(root(next(MyCollectActivity.class)), "您暂时还没有收藏事项");
	}

	/** LZ: star in LZGuideActivity → 我的中心 counts it → 收藏 lists the items → LZGuideActivity. */
	@Test
	public void lzCollectionFromMyCenter() throws Exception {
		Host.start(3);
		Activity main = Screens.main(3);
		tab(main, 202);
		// In this edition the department list is reached through the nav bar's 部门服务 entry.
		tap(main.findViewById(R.id.nav_tabbar), "部门服务");
		tap(root(main), "市民政局");
		Activity list = next(LZApproveListActivity.class);
		loaded(list);
		// Each guide is opened from the same list and starred in turn, so the collection holds
		// both in that order.
		for (String item : Arrays.asList("结婚登记", "最低生活保障申请")) {
			tap(root(list), item);
			Activity guide = next(LZGuideActivity.class);
			loaded(guide);
			guide.findViewById(R.id.btn_guide_favor).performClick();
		}

		tab(main, 203);
		// The second text of the collection row is its count.
		assertEquals("2", Host.texts(main.findViewById(R.id.rl_collectionitem)).get(1));
		main.findViewById(R.id.rl_collectionitem).performClick();
		Activity collection = next(MyCollectActivity.class);
		ListView lv = (ListView) collection.findViewById(R.id.listView);
		assertEquals(Arrays.asList("结婚登记", "最低生活保障申请"), rows(lv));
		Screens.pick(lv, "最低生活保障申请");
		Activity guide = next(LZGuideActivity.class);
		loaded(guide);
		shows(root(guide), "最低生活保障申请");
		assertEquals(R.drawable.favour_checked, star(guide));
	}
}
