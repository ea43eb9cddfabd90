/*
 * Robolectric tests for the edition-3 home tab, each starting its backend with Host.start(3) and
 * calling Host.stop after the test. home() hands back the main screen only once both the dashboard
 * rows and the ad pager have been filled from server data, so no assertion reads empty views.
 * tile() finds a tile by its exact text, and the tests click it and inspect the next started
 * intent to see whether it led to the web page or the login screen, or was refused with a toast.
 * Login state is read back through SharedKit on the application context, and the session UUID it
 * stores is the token expected in tile URLs.
 */
package cn.com.evsaria.obh.home;

import static cn.com.evsaria.obh.LzSteps.app;
import static cn.com.evsaria.obh.LzSteps.logIn;
import static cn.com.evsaria.obh.LzSteps.logInFrom;
import static cn.com.evsaria.obh.LzSteps.main;
import static cn.com.evsaria.obh.LzSteps.next;
import static cn.com.evsaria.obh.LzSteps.nextForResult;
import static cn.com.evsaria.obh.LzSteps.open;
import static cn.com.evsaria.obh.LzSteps.returnTo;
import static cn.com.evsaria.obh.LzSteps.rows;
import static cn.com.evsaria.obh.LzSteps.tapRow;
import static cn.com.evsaria.obh.LzSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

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
import cn.com.evsaria.obh.entity.server.message.LZMessageItem;
import cn.com.evsaria.obh.home.message.LZMessageActivity;
import cn.com.evsaria.obh.home.message.LZViewMessageActivity;
import cn.com.evsaria.obh.mycenter.LZLoginActivity;
import cn.com.evsaria.obh.util.SharedKit;

/** LZ home tab: the service grid with each tile's sign-in level, the ad carousel, the message box, auto-login. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class LzHomeTest {
	@After
	public void stop() {
		// Pairs with the Host.start that every test calls first.
		Host.stop();
	}

	/**
	 * Gets a main screen from LzSteps.main and waits on Host.until for two things: the second
	 * dashboard row must have a tile and the ad pager must have an adapter. Both come from the
	 * server, so checking earlier could see empty views. A later call goes through main() again,
	 * which the stored-login test relies on to simulate another start.
	 */
	private static Activity home() throws Exception {
		final Activity main = main();
		Host.until(() -> ((LinearLayout) main.findViewById(R.id.dashboard02)).getChildCount() > 0
				&& ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter() != null);
		return main;
	}

	/**
	 * Row 1's texts come first, then row 2's, so the order compared in the first test is the order
	 * in which the rows are read, not any sort.
	 */
	private static List<String> tiles(Activity main) {
		List<String> out = new ArrayList<String>(Host.texts(main.findViewById(R.id.dashboard01)));
		out.addAll(Host.texts(main.findViewById(R.id.dashboard02)));
		return out;
	}

	/**
	 * Walks both rows child by child and returns the first whose text equals title exactly. Every
	 * child is cast to TextView, so a row holding another view type throws ClassCastException. A
	 * missing title fails the test with an AssertionError naming it.
	 */
	private static View tile(Activity main, String title) {
		for (int id : new int[] { R.id.dashboard01, R.id.dashboard02 }) {
			LinearLayout row = (LinearLayout) main.findViewById(id);
			for (int i = 0; i < row.getChildCount(); i++)
				if (((TextView) row.getChildAt(i)).getText().toString().equals(title))
					return row.getChildAt(i);
		}
		throw new AssertionError("no tile " + title);
	}

	@Test
	public void homeShowsTheServersTilesInOrderAndTurnsItsAds() throws Exception {
		Host.start(3);
		final Activity main = home();
		// Eight titles in the order served, read across row 1 and then row 2.
		assertEquals(Arrays.asList("电费查询", "柳州市人民医院挂号", "政务中心排队", "水费账单", "社保查询", "公积金查询", "我要写信", "市长信箱"), tiles(main));

		ViewPager ads = (ViewPager) main.findViewById(R.id.viewPager);
		TextView title = (TextView) main.findViewById(R.id.tv_adtitle);
		// Three ads mean three pager pages and three dots, with the title starting on the first
		// ad.
		assertEquals(3, ads.getAdapter().getCount());
		assertEquals(3, ((LinearLayout) main.findViewById(R.id.layout_dots)).getChildCount());
		assertEquals("柳州智慧政务通上线", title.getText().toString());
		final ImageView picture = (ImageView) ads.getChildAt(0);
		// The picture arrives asynchronously, so the drawable is awaited before its width is read.
		Host.until(() -> picture.getDrawable() != null);
		assertEquals(320, picture.getDrawable().getIntrinsicWidth()); // the picture the server drew, not the default banner
		// Advancing the main looper by 1600 ms is enough for the carousel to move one page, from
		// index 0 to 1, and the title follows the page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals(1, ads.getCurrentItem());
		assertEquals("政务中心预约取号", title.getText().toString());
	}

	@Test
	public void eachTileOpensAtItsSignInLevel() throws Exception {
		Backend b = Host.start(3);
		Activity main = home();
		// Every tile URL is this prefix plus the tile's code and a token parameter.
		String base = b.baseUrl() + "/AppServer/app/page?code=";

		// open to all: the address as the server gave it
		tile(main, "柳州市人民医院挂号").performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// For a tile open to all, the token is the server's own string, passed through unchanged.
		assertEquals(base + "20001&token=useIDStringToken", web.getStringExtra("url"));
		assertEquals("柳州市人民医院挂号", web.getStringExtra("location"));

		// needs a login: the login screen first, then the page with the session in place of the token
		tile(main, "电费查询").performClick();
		// The click started the login screen rather than the page; next(main) gives the activity
		// that main started.
		Activity login = next(main);
		assertEquals(LZLoginActivity.class, login.getClass());
		logIn(login, "wangwu", "654321");
		// A second click after logging in opens the page, and its token is now the session UUID
		// that SharedKit holds.
		tile(main, "电费查询").performClick();
		web = shadowOf(main).getNextStartedActivity();
		assertEquals(base + "10001&token=" + SharedKit.getUUID(app()), web.getStringExtra("url"));

		// needs a real-name account: wangwu has none
		tile(main, "社保查询").performClick();
		// Nothing is started at all; the refusal shows only as the toast.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertEquals("该模块需要实名认证后才能操作", toast());
	}

	@Test
	public void realNameTileOpensForAVerifiedAccount() throws Exception {
		Backend b = Host.start(3);
		Activity main = home();
		// zhangsan is the verified account, so after the login started by the first click, the
		// second click opens code 30005 with the session UUID as its token.
		tile(main, "社保查询").performClick();
		logIn(next(main), "zhangsan", "123456");
		tile(main, "社保查询").performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(b.baseUrl() + "/AppServer/app/page?code=30005&token=" + SharedKit.getUUID(app()), web.getStringExtra("url"));
	}

	@Test
	public void messageBoxListsMyMessagesAndMarksOneRead() throws Exception {
		Host.start(3);
		Activity main = home();
		// The message box is started for a result; open() builds its activity from that intent.
		main.findViewById(R.id.im_message_box).performClick();
		IntentForResult box = nextForResult(main);
		final Activity messages = open(box.intent);
		assertEquals(LZMessageActivity.class, messages.getClass());
		// The message screen needs a login first, done from that screen with logInFrom.
		logInFrom(messages, "zhangsan", "123456");
		final ListView list = (ListView) messages.findViewById(R.id.message_listview);
		// zhangsan has three messages; the first row shows its title, sender and time, and its
		// unread marker is VISIBLE.
		Host.until(() -> list.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("水费缴费提醒", "柳州水务", "2016-05-08 09:00"), rows(list).get(0));
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.tip_message_unread).getVisibility());

		// Tapping row 0 starts the detail for a result, carrying the item as the messageItem
		// extra. The test then waits until that item's status is 1.
		tapRow(list, 0);
		IntentForResult started = nextForResult(messages);
		final Activity detail = open(started.intent);
		assertEquals(LZViewMessageActivity.class, detail.getClass());
		assertTrue(Host.texts(detail.getWindow().getDecorView()).contains("您本月水费账单已出，请及时缴纳。"));
		final LZMessageItem item = (LZMessageItem) detail.getIntent().getSerializableExtra("messageItem");
		Host.until(() -> item.getStatus() == 1); // the server took the reading
		detail.finish();
		// Once the detail's result is handed back, the list is awaited again at three rows. Only
		// the read row's marker turns INVISIBLE, and row 1 stays unread.
		returnTo(messages, started, detail);
		Host.until(() -> list.getAdapter().getCount() == 3);
		assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.tip_message_unread).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.tip_message_unread).getVisibility());
	}

	@Test
	public void messageBoxClosesWhenTheLoginIsCancelled() throws Exception {
		Host.start(3);
		Activity main = home();
		main.findViewById(R.id.im_message_box).performClick();
		Activity messages = open(nextForResult(main).intent);
		// With no login stored, the message screen at once starts the login screen for a result.
		IntentForResult started = nextForResult(messages);
		Activity login = open(started.intent);
		// Cancelling the login and returning its result leaves the message screen finishing, so
		// the box closes instead of showing an empty list.
		login.findViewById(R.id.btn_cancel).performClick();
		returnTo(messages, started, login);
		assertTrue(messages.isFinishing());
	}

	@Test
	public void storedLoginIsRenewedAtStartAndDroppedWhenThePasswordNoLongerHolds() throws Exception {
		Backend b = Host.start(3);
		Activity main = home();
		tile(main, "电费查询").performClick();
		logIn(next(main), "zhangsan", "123456");
		String first = SharedKit.getUUID(app());
		// The stored password value must not contain the plain password text.
		assertFalse(SharedKit.getString(app(), "userPassword").contains("123456"));

		// The waited-for condition is a UUID different from the first, which shows that the new
		// start logged in again with the stored account.
		home(); // the next start logs in again with the stored account and password
		Host.until(() -> !SharedKit.getUUID(app()).equals(first));
		assertTrue(SharedKit.isLogin(app()));

		// Changing zhangsan's password in the backend's user store makes the next start's stored
		// login fail, and the test waits for the login flag to drop.
		for (Map<String, Object> u : b.store().getUsers())
			if (u.get("account").equals("zhangsan"))
				u.put("password", "changed");
		home();
		Host.until(() -> !SharedKit.isLogin(app()));
	}
}
