/*
 * Covers three library pieces without a screen of their own: SimpleGroupListViewAdapter,
 * ActivityGroupTabBar and the view animations. The grouped list test builds an adapter over two
 * groups and checks the flattened rows, a header before each group's items, and which callback a
 * click reaches. The tab bar test patches Robolectric's ActivityThread and package manager so
 * LocalActivityManager can start activities, then selects a tab and checks that its activity's
 * window fills the container. The animation test runs three animations one after another,
 * advancing the main looper a second each time, and checks that each end listener fires in order.
 */
package cn.com.evsaria.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.util.ReflectionHelpers;


import cn.com.evsaria.common.adapter.SimpleGroupListViewAdapter;
import cn.com.evsaria.common.appInfo.activity.AdviceActivity;
import cn.com.evsaria.common.view.anim.AlphaToHideAnim;
import cn.com.evsaria.common.view.anim.BottomToTopAnim;
import cn.com.evsaria.common.view.anim.LeftToRightAnim;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;

/** The library's views no screen uses yet: the grouped list adapter, the ActivityGroup tab bar and the view animations. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class LibraryViewsTest {
	@After
	public void stop() {
		Host.stop();
	}

	@Test
	public void groupedListShowsHeadersAndItemsAndReportsClicks() throws Exception {
		Host.start(1);
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Groups of 2 and 3 items give 2 headers plus 5 items, 7 rows in all.
		final List<List<String>> groups = Arrays.asList(Arrays.asList("身份证", "户口"), Arrays.asList("营业执照", "税务登记", "刻章"));
		final List<String> clicks = new ArrayList<String>();
		SimpleGroupListViewAdapter adapter = new SimpleGroupListViewAdapter() {
			public int getGroupCount() {
				return groups.size();
			}

			public int getGroupItemCount(int g) {
				return groups.get(g).size();
			}

			public Object getGroup(int g) {
				return g == 0 ? "个人" : "企业";
			}

			public Object getGroupItem(int g, int i) {
				return groups.get(g).get(i);
			}

			public View getGroupView(int position, int g, View convertView, ViewGroup parent) {
				return text("[" + getGroup(g) + "]");
			}

			public View getItemView(int position, int g, int i, View convertView, ViewGroup parent) {
				return text((String) getGroupItem(g, i));
			}

			public boolean onGroupClick(int g) {
				return clicks.add("group " + g);
			}

			public boolean onItemClick(int g, int i) {
				return clicks.add(g + "/" + i);
			}

			private View text(String s) {
				TextView v = new TextView(activity);
				v.setText(s);
				return v;
			}
		};
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		activity.setContentView(list);
		Host.idle();
		List<String> rows = new ArrayList<String>();
		// Rows are read from the ListView's children, so all 7 must be laid out at once.
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(((TextView) list.getChildAt(i)).getText().toString());
		assertEquals(Arrays.asList("[个人]", "身份证", "户口", "[企业]", "营业执照", "税务登记", "刻章"), rows);
		// Child 3 is the second header, giving onGroupClick(1); child 5 is item 1 of group 1,
		// since rows 4 and 5 hold that group's items 0 and 1.
		list.getChildAt(3).performClick();
		list.getChildAt(5).performClick();
		assertEquals(Arrays.asList("group 1", "1/1"), clicks);
	}

	@Test
	public void activityGroupTabBarShowsEachTabsActivity() throws Exception {
		Host.start(1);
		// What Android has and Robolectric leaves out when a LocalActivityManager starts an activity: the system context,
		// and the package manager's answer for the SDK sandbox's package (none here)
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext",
				((ContextWrapper) RuntimeEnvironment.getApplication()).getBaseContext());
		Object manager = RuntimeEnvironment.getApplication().getPackageManager();
		// The package manager's inner interface is wrapped in a proxy that answers
		// getSdkSandboxPackageName with an empty string and passes every other call through.
		final Object pm = ReflectionHelpers.getField(manager, "mPM");
		ReflectionHelpers.setField(manager, "mPM", Proxy.newProxyInstance(pm.getClass().getClassLoader(), pm.getClass().getInterfaces(),
				(proxy, method, args) -> method.getName().equals("getSdkSandboxPackageName") ? "" : method.invoke(pm, args)));
		ActivityGroup group = Robolectric.buildActivity(ActivityGroup.class).setup().get();
		LinearLayout root = new LinearLayout(group);
		RadioGroup tabs = new RadioGroup(group);
		// Ids 11 and 12 tie each radio button to the tab added under that id below.
		for (int id : new int[] { 11, 12 }) {
			RadioButton tab = new RadioButton(group);
			tab.setId(id);
			tabs.addView(tab);
		}
		FrameLayout container = new FrameLayout(group);
		root.addView(tabs);
		root.addView(container);
		group.setContentView(root);
		ActivityGroupTabBar bar = new ActivityGroupTabBar(group, 2, tabs, container);
		// Both tabs start AdviceActivity under their own names; the second adds hasName false.
		bar.addTabIntent(11, "advice", new Intent(group, AdviceActivity.class));
		bar.addTabIntent(12, "plain", new Intent(group, AdviceActivity.class).putExtra("hasName", false));
		// Index 1 selects the second tab, plain.
		bar.setSelectedItem(1);
		// the old view animates out, then the tab's activity comes in
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, container.getChildCount());
		// The container holds just the plain activity's decor view.
		assertEquals(group.getLocalActivityManager().getActivity("plain").getWindow().getDecorView(), container.getChildAt(0));
		assertEquals(1, bar.getLastSelectedIndex());
	}

	@Test
	public void animationsRunAndReportTheirEnd() throws Exception {
		Host.start(1);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View view = new View(activity);
		activity.setContentView(view, new ViewGroup.LayoutParams(200, 100));
		Host.idle();
		final List<String> ended = new ArrayList<String>();
		// Each end listener adds a label, and idling the looper for a second lets that animation
		// finish before the next one starts.
		new BottomToTopAnim(view).setAnimEndListener(a -> ended.add("up")).startAnim();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Only this animation gets its duration set, to 100 ms.
		new LeftToRightAnim(view).setDuration(100).setAnimEndListener(a -> ended.add("right")).startAnim();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		new AlphaToHideAnim(view).setAnimEndListener(a -> ended.add("hidden")).startAnim();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The order shows that each animation ended before the next began.
		assertEquals(Arrays.asList("up", "right", "hidden"), ended);
	}
}
