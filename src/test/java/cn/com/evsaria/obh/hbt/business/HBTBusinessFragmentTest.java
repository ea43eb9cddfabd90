/*
 * Checks the 我的事务 tab of edition 7: login gating of its rows, sessions shared with web pages, and
 * postal tracking of a user's items. Every test enters through affairs, which opens the tab and
 * answers the login screen it starts, through HbtScreens.login. Opened screens are checked either
 * from the started intent, summarised by page, or by following the intent with Host.follow and
 * waiting on the texts. The last test also calls the backend's HTTP endpoint itself, to change
 * data the app has already loaded.
 */
package cn.com.evsaria.obh.hbt.business;

import static cn.com.evsaria.obh.hbt.HbtScreens.login;
import static cn.com.evsaria.obh.hbt.HbtScreens.tab;
import static cn.com.evsaria.obh.hbt.HbtScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.hbt.adapter.HBTPersonItemAdapter;
import cn.com.evsaria.obh.hbt.express.HBTExpressActivity;
import cn.com.evsaria.obh.hbt.view.WebActivity;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.SharedKit;

/** The HBT 我的事务 tab and the pages of its rows (account page, my items), the postal tracking of an item. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class HBTBusinessFragmentTest {
	/**
	 * Address the report-online row must open, both as the indexUrl extra and as the address the
	 * web screen loads.
	 */
	private static final String WSJB = "http://www.gdep.gov.cn/gzhd/wlwz/wsjb/index_1877.html";

	@After
	public void stop() {
		Host.stop();
	}

	/**
	 * Backend of the current test, set by affairs and used to look up sessions and the base URL.
	 */
	private Backend b;

	/**
	 * Opening the tab starts a login screen. It is answered here, with a cancel when user is null.
	 */
	private Activity affairs(String user, String password) throws Exception {
		b = Host.start(7);
		final Activity main = Host.launch();
		tab(main, "我的事务");
		login(main, user, password);
		return main;
	}

	/** The page a tap opens: its class and the address it is given. */
	private static String page(Intent intent) {
		// Sums up an intent as "short class name, url extra, indexUrl extra". A missing extra
		// prints as null, so the account row gives ".hbt.business.HBTMyAccountActivity null null";
		// no intent gives null.
		return intent == null ? null
				: intent.getComponent().getShortClassName() + " " + intent.getStringExtra("url") + " " + intent.getStringExtra("indexUrl");
	}

	@Test
	public void eachRowOpensItsOwnPageAfterLoggingIn() throws Exception {
		// Cancelling the first login leaves the tab logged out, showing its sign-in prompt.
		final Activity main = affairs(null, null);
		assertTrue(texts(main).contains("请登录"));
		int[] rows = { R.id.hbt_rl_companyitem, R.id.hbt_rl_reportonline, R.id.hbt_rl_mymessage, R.id.hbt_rl_mycompnit, R.id.hbt_rl_myaccount };
		List<String> pages = new ArrayList<String>();
		for (int row : rows) {
			// Clearing the flag for each row makes every tap go through the login screen first.
			SharedKit.setLogin(main, false); // as every start of the app does
			main.findViewById(row).performClick();
			login(main, "zhangsan", "123456");
			// The screen the app opens right after the login, replaying the tapped row.
			String replayed = page(shadowOf(main).getNextStartedActivity());
			main.findViewById(row).performClick();
			// A second tap, now logged in, must open exactly the screen the replay opened.
			assertEquals(page(shadowOf(main).getNextStartedActivity()), replayed);
			pages.add(replayed);
		}
		// One entry per row, in the order of rows. Rows that open a screen of their own carry
		// neither extra.
		assertEquals(Arrays.asList(".hbt.business.HBTPersonItemActivity null null", ".hbt.view.WebActivity null " + WSJB,
				".home.WebActivity http://203.0.113.10/OuterNetWeb/user/userIndex null",
				".home.WebActivity http://203.0.113.20/gdbsWX/mobileH/jsp/applyItem/applyItemComment.jsp null", ".hbt.business.HBTMyAccountActivity null null"),
				pages);

		// Leaving the login screen without logging in opens nothing.
		SharedKit.setLogin(main, false);
		main.findViewById(R.id.hbt_rl_myaccount).performClick();
		// A cancel on the login screen sets no user, and the check below needs no screen started.
		login(main, null, null);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void accountPagesCarryTheSession() throws Exception {
		Activity main = affairs("zhangsan", "123456");
		assertTrue(texts(main).contains("张三"));
		main.findViewById(R.id.hbt_rl_reportonline).performClick();
		// Follows the report-online row into the HBT web screen, not the home one.
		Activity web = Host.follow(shadowOf(main).getNextStartedActivity());
		assertEquals(WebActivity.class, web.getClass());
		assertEquals(WSJB, shadowOf((android.webkit.WebView) web.findViewById(R.id.webview_hbt)).getLastLoadedUrl());
		String session = null;
		// Takes the JSESSIONID from the app's HTTP cookie store; if several match, the last one
		// wins.
		for (Cookie c : HttpClientContext.getCookieStore().getCookies())
			if (c.getName().equals("JSESSIONID"))
				session = c.getValue();
		// The backend must know this session as the logged-in user's.
		assertEquals("zhangsan", b.store().getSessions().get(session));
		// The web view must be sent the same session for that page's address.
		assertTrue(CookieManager.getInstance().getCookie(WSJB).contains("JSESSIONID=" + session));

		main.findViewById(R.id.hbt_rl_myaccount).performClick();
		final Activity account = Host.follow(shadowOf(main).getNextStartedActivity());
		assertEquals(HBTMyAccountActivity.class, account.getClass());
		// Waits for the ID number, which arrives with the account data, before checking the other
		// fields.
		Host.until(() -> texts(account).contains("440101199001011234"));
		assertTrue(texts(account).containsAll(Arrays.asList("zhangsan", "张三", "zhangsan@example.com", "市桥街光明路1号")));
	}

	@Test
	public void myItemsTrackTheirPost() throws Exception {
		final Activity main = affairs("lisi", "abc123");
		// The counts of the user's items: two in all, one of the company's being applied for.
		Host.until(() -> texts(main).contains("1项正在申请"));
		assertEquals("2", ((TextView) main.findViewById(R.id.hbt_tv_all_tiem)).getText().toString());
		main.findViewById(R.id.hbt_rl_companyitem).performClick();
		final Activity items = Host.follow(shadowOf(main).getNextStartedActivity());
		assertEquals(HBTPersonItemActivity.class, items.getClass());
		Host.until(() -> texts(items).contains("企业名称预先核准"));
		ListView list = (ListView) items.findViewById(R.id.lv_persionitem);
		// The list's adapter is a HeaderViewListAdapter because the list has header or footer
		// views; the item adapter sits inside it.
		assertTrue(list.getAdapter() instanceof android.widget.HeaderViewListAdapter
				&& ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof HBTPersonItemAdapter);
		View food = null, name = null;
		// Only item rows hold a postal button, and other children are skipped. The two buttons are
		// picked by the sequence number shown in their row.
		for (int i = 0; i < list.getChildCount(); i++) {
			View postal = list.getChildAt(i).findViewById(R.id.hbt_my_business_btn_postal);
			if (postal == null)
				continue;
			String seq = ((TextView) list.getChildAt(i).findViewById(R.id.hbt_my_business_number)).getText().toString();
			if (seq.equals("100006"))
				food = postal;
			else if (seq.equals("100005"))
				name = postal;
		}
		assertTrue(texts(items).containsAll(Arrays.asList("食品经营许可", "暂存", "企业名称预先核准", "正在申请")));
		// Each item's own steps from the stand-in: the approval's two, none for the draft.
		final Activity sent = post(items, name);
		Host.until(() -> texts(sent).containsAll(Arrays.asList("市市场监督管理局已寄出核准通知书", "2016-05-12", "14:20", "快件已到达番禺集散中心", "08:15")));
		// Two tracking steps are loaded for this item, and their dates and times are shown split
		// apart.
		assertEquals(2, ((ListView) sent.findViewById(R.id.hbt_express_lv_info)).getCount());
		Activity draft = post(items, food);
		// No tracking steps is still an answer, so the screen shows an empty list and stays open.
		assertEquals(0, ((ListView) draft.findViewById(R.id.hbt_express_lv_info)).getCount());
		assertFalse(draft.isFinishing());

		// The draft is withdrawn elsewhere (the web hall) after the list was loaded: its post can no longer be tracked.
		HttpURLConnection c = (HttpURLConnection) new URL(b.baseUrl() + "/appMain?service=workMobile&func=deleteControl&controlSeq=100006").openConnection();
		assertEquals(200, c.getResponseCode());
		// Tracking the deleted item fails, so the screen shows a toast and closes itself.
		final Activity express = post(items, food);
		Host.until(() -> express.isFinishing());
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
	}

	/** Taps the postal button of a row and waits for the tracking answer. */
	private Activity post(Activity items, View postal) throws Exception {
		// The row's number is read from the button's parent's parent, so this depends on the item
		// layout nesting the button two levels below the row.
		String seq = ((TextView) ((View) postal.getParent().getParent()).findViewById(R.id.hbt_my_business_number)).getText().toString();
		postal.performClick();
		Intent intent = shadowOf(items).getNextStartedActivity();
		assertEquals(HBTExpressActivity.class.getName(), intent.getComponent().getClassName());
		// The tracking screen gets the row's sequence number as controlSeq.
		assertEquals(seq, intent.getStringExtra("controlSeq"));
		final Activity express = Host.follow(intent);
		// The loading view is hidden once the tracking answer, or its failure, has been handled.
		Host.until(() -> express.findViewById(R.id.loading).getVisibility() == View.GONE);
		return express;
	}
}
