/*
 * Checks the 我的事务 tab: opening it starts a login screen for a result, the tests log in or cancel
 * there, and Steps.deliver hands the result back so the tab refreshes. After a login the tab shows
 * a count and the user's name and type, and its rows open the application list or a web page of
 * orders. rowsOf reads the texts of the visible list rows and is also used by MessagesTest.
 */
package cn.com.evsaria.obh.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import backend.Backend;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.onlinebidding.py.PyWebviewActivity;

/** The 我的事务 tab asks for a login, then shows the user's counters and applications. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class MyAffairsTest {
	@After
	public void stop() {
		Host.stop();
	}

	@Test
	public void companyUserLogsInSeesCountersAndFiltersApplications() throws Exception {
		Backend b = Host.start(4);
		final Activity main = Steps.tab(Host.launch(), "我的事务");
		// The login screen is built by hand from the intent, so its result can be delivered back
		// to main afterwards.
		IntentForResult ask = Steps.nextForResult(main);
		LoginActivity login = Steps.start(ask.intent);
		// lisi's password type is 1: the password goes as its MD5
		Steps.portalLogin(login, "lisi", "abc123");
		Steps.deliver(main, ask, login);
		// A successful login leaves a session for the account in the backend.
		assertTrue(b.store().getSessions().containsValue("lisi"));
		final TextView total = (TextView) main.findViewById(R.id.tv_allitem);
		// The counter fills after a request; waiting for any text avoids reading it while still
		// empty.
		Host.until(() -> total.getText().length() > 0);
		assertEquals("2", total.getText().toString());
		assertEquals("广州某某科技有限公司", ((TextView) main.findViewById(R.id.business_username)).getText().toString());
		assertEquals("企业用户", ((TextView) main.findViewById(R.id.business_usertype)).getText().toString());

		main.findViewById(R.id.rl_companyitem).performClick();
		final PersonItemActivity items = Steps.next();
		Host.until(() -> rows(items).size() == 2);
		assertTrue(rows(items).get(0).contains("食品经营许可"));
		assertTrue(rows(items).get(1).contains("企业名称预先核准"));

		// Menu item 1 starts the filter screen for a result; choosing spinner position 1 there and
		// submitting narrows the list to one application.
		shadowOf(items).clickMenuItem(1);
		IntentForResult filter = Steps.nextForResult(items);
		SelectItemActivity select = Steps.start(filter.intent);
		((Spinner) select.findViewById(R.id.spn_select)).setSelection(1);
		Steps.click(select, R.id.btn_selectsubmit);
		Steps.deliver(items, filter, select);
		Host.until(() -> rows(items).size() == 1);
		assertTrue(rows(items).get(0).contains("企业名称预先核准"));
	}

	@Test
	public void personalApplicationsOpenTheUsersOrderPageOnceLoggedIn() throws Exception {
		Host.start(4);
		Activity main = Steps.tab(Host.launch(), "我的事务");
		IntentForResult ask = Steps.nextForResult(main);
		LoginActivity login = Steps.start(ask.intent);
		// Cancelling the login leaves the tab in its logged-out state, so the personal row asks
		// for a login again below.
		Steps.click(login, R.id.btn_cancel);
		Steps.deliver(main, ask, login);
		assertEquals("请登录", ((TextView) main.findViewById(R.id.business_username)).getText().toString());

		main.findViewById(R.id.rl_presonitem).performClick();
		// This second login request comes from the row click, not from the tab.
		ask = Steps.nextForResult(main);
		login = Steps.start(ask.intent);
		Steps.portalLogin(login, "zhangsan", "123456");
		Steps.deliver(main, ask, login);
		// the web page of the user's orders (not opened here: its address is the edition's own app center)
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(PyWebviewActivity.class.getName(), page.getComponent().getClassName());
		// Only the suffix is checked, with the user code as query parameter; the assertion message
		// shows the whole URL on failure.
		assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("/WXbusiness/princess/myPrincesOrder?userCode=zhangsan"));
	}

	/** The texts of each shown row of the list (its header and footer left out). */
	static List<List<String>> rowsOf(ListView list) {
		List<List<String>> out = new java.util.ArrayList<List<String>>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Each child index becomes an adapter position by adding the first visible position;
			// positions among the headers or the trailing footers are skipped. Example: one
			// header, three items and a footer all on screen give a count of 5, and positions 1 to
			// 3 are kept.
			int position = list.getFirstVisiblePosition() + i;
			if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount())
				out.add(Host.texts(list.getChildAt(i)));
		}
		return out;
	}

	private static List<String> rows(Activity items) {
		List<String> out = new java.util.ArrayList<String>();
		ListView list = (ListView) items.findViewById(R.id.lv_persionitem);
		// A list not yet shown counts as empty, so polls wait until it is shown with its rows.
		if (list.getVisibility() != android.view.View.VISIBLE)
			return out;
		for (List<String> row : rowsOf(list))
			out.add(String.join(" ", row));
		return out;
	}
}
