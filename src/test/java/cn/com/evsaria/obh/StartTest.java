/*
 * Runs every edition, 1 to 7, through the same start. The launcher activity is built and its next
 * started activity followed; for edition 3, an extra pager is moved to its last page and tapped
 * before the tab screen opens. The test then checks three things: the tab bar's radio buttons
 * match the config's tabbar modules in order, the first tab shows text served by the backend, and
 * exactly one install record was stored.
 */
package cn.com.evsaria.obh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import backend.Backend;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.module.Module;

/** Each edition starts from the launcher into its own tab screen, with its first tab loaded from the servers. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@org.robolectric.annotation.Config(application = HostApplication.class)
public class StartTest {
	/**
	 * Each row becomes one constructor call, and the name pattern labels the runs "edition 1" to
	 * "edition 7".
	 */
	@Parameters(name = "edition {0}")
	public static Collection<Object[]> editions() {
		List<Object[]> out = new ArrayList<Object[]>();
		for (int e = 1; e <= 7; e++)
			out.add(new Object[] { e });
		return out;
	}

	private final int edition;

	public StartTest(int edition) {
		this.edition = edition;
	}

	@After
	public void stop() {
		Host.stop();
	}

	@Test
	public void startsIntoTheEditionsTabs() throws Exception {
		final Backend backend = Host.start(edition);
		// The launcher, which hands over to the tabs and closes.
		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		Host.idle();
		Intent next = shadowOf(guide).getNextStartedActivity();
		// When the launcher starts nothing, the class check below runs on the launcher itself.
		Activity activity = next == null ? guide : Host.follow(next);
		if (edition == 3) {
			// Edition 3's content root holds a ViewPager with three pages. Moving to index 2 shows
			// the last one, and a click on the pager's last child view starts the next screen.
			ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(3, pager.getAdapter().getCount());
			pager.setCurrentItem(2);
			Host.idle();
			pager.getChildAt(pager.getChildCount() - 1).performClick();
			activity = Host.follow(shadowOf(activity).getNextStartedActivity());
		}
		assertEquals(MainActivity.class, activity.getClass());
		assertTrue(guide.isFinishing());
		List<String> tabs = new ArrayList<String>();
		RadioGroup bar = (RadioGroup) activity.findViewById(R.id.tabbar);
		// Only RadioButton children count as tabs, and their labels must equal the module names in
		// the same order.
		for (int i = 0; i < bar.getChildCount(); i++)
			if (bar.getChildAt(i) instanceof RadioButton)
				tabs.add(((TextView) bar.getChildAt(i)).getText().toString());
		List<String> expected = new ArrayList<String>();
		for (Module m : Config.getInstance().getModuleConfig().getTabbarModules())
			expected.add(m.getName());
		assertEquals(expected, tabs);
		final Activity main = activity;
		// Edition 3's first tab shows a different served entry from all the other editions.
		final String served = edition == 3 ? "电费查询" : "居民身份证申领";
		Host.until(() -> Host.texts(main.getWindow().getDecorView()).contains(served));
		// Exactly one record must be stored: a second install report during start fails this just
		// as no report would.
		Host.until(() -> backend.store().getInstallRecords().size() == 1);
	}
}
