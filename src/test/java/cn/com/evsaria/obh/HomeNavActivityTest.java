/*
 * Drives HomeNavActivity under Robolectric. Each test starts the harness in edition 1 and launches
 * the app to its main screen. It then opens the dispatcher either by tapping a home tile or by
 * building it from an intent that carries NAV_FRAGMENT_KEY. showsList checks a hall list kept
 * inside the dispatcher, and opens checks a screen started in its place. The @After hook stops the
 * backend, the request pool and the crash handler so the next test starts clean.
 */
package cn.com.evsaria.obh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import cn.com.evsaria.obh.appoint.OnlineAppointActivity;
import cn.com.evsaria.obh.appoint.TemporaryEmptyActivity;
import cn.com.evsaria.obh.business.MyDoMessageActivity;
import cn.com.evsaria.obh.hall.CompanyDoFragment;
import cn.com.evsaria.obh.hall.DepartmentDoFragment;
import cn.com.evsaria.obh.hall.PersonDoFragment;
import cn.com.evsaria.obh.hall.StreetDoFragment;
import cn.com.evsaria.obh.home.HallGuidanceActivity;
import cn.com.evsaria.obh.home.OpenGovernmentActivity;
import cn.com.evsaria.obh.home.SearchResultActivity;
import cn.com.evsaria.obh.util.module.ModuleUtil;

/** HomeNavActivity, the home tiles' dispatcher: 0–3 show a hall list, 4–10 open their screen and close it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class HomeNavActivityTest {
	/**
	 * The screen reached by Host.launch; tile searches its window and reads what it started, so a
	 * test sets it before any tile call.
	 */
	private Activity main;

	@After
	public void stop() {
		Host.stop();
	}

	/** Taps the home tile and opens the HomeNavActivity it starts. */
	private Activity tile(String name) {
		// getTouchables yields only views that take touches; the first Button whose text equals
		// the name exactly is used, otherwise the loop falls through to the AssertionError.
		for (View v : main.getWindow().getDecorView().getTouchables())
			if (v instanceof Button && name.equals(((Button) v).getText().toString())) {
				v.performClick();
				// Robolectric only records the start, and this call takes that intent off the
				// queue, so the next call sees a later start.
				Intent nav = shadowOf(main).getNextStartedActivity();
				assertEquals(HomeNavActivity.class.getName(), nav.getComponent().getClassName());
				return open(nav);
			}
		throw new AssertionError("no tile " + name);
	}

	private static Activity open(Intent nav) {
		// setup runs create, start, postCreate and resume, and idle then drains the main looper,
		// so fragment transactions posted during start-up have run before any assertion.
		Activity a = Robolectric.buildActivity(HomeNavActivity.class, nav).setup().get();
		Host.idle();
		return a;
	}

	private static void showsList(Activity nav, Class<?> fragment, String title) {
		assertEquals(fragment, ((FragmentActivity) nav).getSupportFragmentManager().findFragmentById(R.id.home_nav_container).getClass());
		assertEquals(title, nav.getActionBar().getTitle().toString());
		// A list tile leaves the dispatcher open, unlike the tiles checked by opens.
		assertFalse(nav.isFinishing());
	}

	private static Intent opens(Activity nav, Class<?> target) {
		Intent next = shadowOf(nav).getNextStartedActivity();
		assertEquals(target.getName(), next.getComponent().getClassName());
		// The dispatcher is expected to call finish right after starting its target.
		assertTrue(nav.isFinishing());
		return next;
	}

	@Test
	public void eachTargetIsReached() throws Exception {
		// Edition 1 is stored in Config.VERSION before the lazily created application starts, so
		// the tiles are that edition's.
		Host.start(1);
		main = Host.launch();
		showsList(tile("个人办事"), PersonDoFragment.class, main.getString(R.string.nav_tab_item_001));
		showsList(tile("企业办事"), CompanyDoFragment.class, main.getString(R.string.nav_tab_item_002));
		showsList(tile("部门服务"), DepartmentDoFragment.class, main.getString(R.string.nav_tab_item_003));
		showsList(tile("镇街专栏"), StreetDoFragment.class, main.getString(R.string.nav_tab_item_004));
		// GDS's map tile opens the hall guidance (the map's address is Panyu's alone).
		opens(tile("中心地图"), HallGuidanceActivity.class);
		opens(tile("政务公开"), OpenGovernmentActivity.class);
		opens(tile("在线预约"), OnlineAppointActivity.class);
		opens(tile("网上咨询"), MyDoMessageActivity.class);
		// The targets no tile of this edition offers.
		assertEquals("请输入您要查询的受理编号", opens(open(ModuleUtil.getProcess().getIntent()), SearchResultActivity.class).getStringExtra("key"));
		// Key 10 is put in the intent directly and must lead to TemporaryEmptyActivity.
		opens(open(new Intent(main, HomeNavActivity.class).putExtra(HomeNavActivity.NAV_FRAGMENT_KEY, 10)), TemporaryEmptyActivity.class);
	}

	@Test
	public void turningTheScreenKeepsOneList() throws Exception {
		Host.start(1);
		main = Host.launch();
		ActivityController<HomeNavActivity> nav = Robolectric.buildActivity(HomeNavActivity.class,
				new Intent(main, HomeNavActivity.class).putExtra(HomeNavActivity.NAV_FRAGMENT_KEY, 0)).setup();
		Host.idle();
		// recreate destroys and rebuilds the activity as a configuration change does; if the
		// restored fragment and a newly added one both attached, the container would hold two
		// children.
		nav.recreate();
		Host.idle();
		assertEquals(1, ((ViewGroup) nav.get().findViewById(R.id.home_nav_container)).getChildCount());
	}

	@Test
	public void leavingTheHallListsBeforeTheirAnswerDoesNotCrash() throws Exception {
		Host.start(1);
		main = Host.launch();
		// Each list is created and torn down at once, before its HTTP answers come back.
		for (int list : new int[] { 0, 1 }) // the personal and the company list
			Robolectric.buildActivity(HomeNavActivity.class, new Intent(main, HomeNavActivity.class).putExtra(HomeNavActivity.NAV_FRAGMENT_KEY, list))
					.setup().pause().stop().destroy();
		// settle waits until no request is out and the answers are handled, so a callback that
		// reaches a destroyed list fails within this test.
		Host.settle();
	}
}
