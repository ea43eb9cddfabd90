/*
 * Checks the 办事指南 tab of edition 7. The approval list shows first and the social list stays hidden
 * until its switch is tapped, after which each replaces the other. Every row must open
 * HBTGuideActivity with its item id, and that guide must load the item's name and its time limit.
 * The app's HTTP client is pointed at the backend before the tab opens, so the tab's other request
 * is answered there too.
 */
package cn.com.evsaria.obh.hbt.hall;

import static cn.com.evsaria.obh.hbt.HbtScreens.tab;
import static cn.com.evsaria.obh.hbt.HbtScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import backend.Backend;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.net.HttpClientContext;

/** The HBT 办事指南 tab, its approval and social-service lists, each row to its guide. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class HBTHallFragmentTest {
	@After
	public void stop() {
		Host.stop();
	}

	@Test
	public void approvalAndSocialListsOpenTheirGuides() throws Exception {
		Backend b = Host.start(7);
		final Activity main = Host.launch();
		// The tab also asks the map service (a literal address) where 广州 is; here that request goes to the stand-in.
		HttpClientContext.client.setProxy("127.0.0.1", b.port());
		tab(main, "办事指南");
		// The lists arrive from the backend, so the test waits for the last approval entry before
		// reading the rows.
		Host.until(() -> texts(main).contains("排污许可证核发"));
		LinearLayout approval = (LinearLayout) main.findViewById(R.id.hbt_lny_approval);
		assertEquals("居民身份证申领", ((Button) approval.getChildAt(0)).getText().toString());
		// The social list stays hidden until its switch is tapped.
		assertEquals(View.GONE, main.findViewById(R.id.hbt_lny_social).getVisibility());
		// Approval rows map to ids by position: row 1 gives 1002 and row 7 gives 1009.
		open(main, approval.getChildAt(1), "1002", "户口迁移登记");
		open(main, approval.getChildAt(7), "1009", "排污许可证核发");

		// Switching to the social list loads it and hides the approval list.
		main.findViewById(R.id.hbt_tv_btn_social).performClick();
		Host.until(() -> texts(main).contains("环保政策咨询服务"));
		LinearLayout social = (LinearLayout) main.findViewById(R.id.hbt_lny_social);
		// The social list holds two rows, and the approval entries are no longer shown.
		assertEquals(2, social.getChildCount());
		assertEquals(View.GONE, approval.getVisibility());
		assertTrue(!texts(main).contains("居民身份证申领"));
		open(main, social.getChildAt(0), "1010", "环境污染信访受理");
		open(main, social.getChildAt(1), "1011", "环保政策咨询服务");
	}

	/**
	 * Checks the row's label, then that its tap opens HBTGuideActivity with the given id as
	 * approveItem. Then waits until the guide shows its time-limit heading and the item's name,
	 * which arrive from the backend.
	 */
	private static void open(Activity main, View row, String id, final String name) throws Exception {
		assertEquals(name, ((Button) row).getText().toString());
		row.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(HBTGuideActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra("approveItem"));
		final Activity guide = Host.follow(intent);
		Host.until(() -> texts(guide).contains("办理时限") && texts(guide).contains(name));
	}
}
