/*
 * Covers edition 3's convenience services through the shared LzSteps helpers: the convenience
 * grid, the mayor's mailbox with paging, search and type filter, collecting a letter, writing one,
 * and booking a queue slot at the government centre. Home-tile services are reached through
 * openTile, which taps a tile by its text and, when the login screen opens instead, logs in and
 * taps again. Each test starts its own backend and reads its store to check what the app sent.
 * List contents are compared through titles, the first entry of each row.
 */
package cn.com.evsaria.obh.convenience;

import static cn.com.evsaria.obh.LzSteps.app;
import static cn.com.evsaria.obh.LzSteps.logIn;
import static cn.com.evsaria.obh.LzSteps.main;
import static cn.com.evsaria.obh.LzSteps.next;
import static cn.com.evsaria.obh.LzSteps.nextForResult;
import static cn.com.evsaria.obh.LzSteps.logInFrom;
import static cn.com.evsaria.obh.LzSteps.open;
import static cn.com.evsaria.obh.LzSteps.page;
import static cn.com.evsaria.obh.LzSteps.rows;
import static cn.com.evsaria.obh.LzSteps.tab;
import static cn.com.evsaria.obh.LzSteps.tapRow;
import static cn.com.evsaria.obh.LzSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import backend.Backend;
import cn.com.evsaria.common.view.XListView;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.convenience.activity.LZAppoResultActivity;
import cn.com.evsaria.obh.convenience.activity.LZGovernmentActivity;
import cn.com.evsaria.obh.convenience.activity.LZLetterDetailActivity;
import cn.com.evsaria.obh.convenience.activity.LZMayorBoxActivity;
import cn.com.evsaria.obh.convenience.activity.LZWriteLetterActivity;
import cn.com.evsaria.obh.home.WebActivity;
import cn.com.evsaria.obh.mycenter.LZLoginActivity;
import cn.com.evsaria.obh.util.SharedKit;

/** LZ convenience: the convenience tab, the mayor's mailbox with collect, writing a letter, the government-centre queue. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class LzConvenienceTest {
	@After
	public void stop() {
		Host.stop();
	}

	/** The home tab's tile with the title, tapped (the home tab lists the server's tiles). */
	private static void tapTile(final Activity main, String title) throws Exception {
		// Tiles come from the server, so the second row having any child is taken as the tiles
		// having arrived.
		Host.until(() -> ((LinearLayout) main.findViewById(R.id.dashboard02)).getChildCount() > 0);
		// Both rows are searched in order and the first tile whose text matches is clicked; a
		// missing title fails the test.
		for (int id : new int[] { R.id.dashboard01, R.id.dashboard02 }) {
			LinearLayout row = (LinearLayout) main.findViewById(id);
			for (int i = 0; i < row.getChildCount(); i++)
				if (((TextView) row.getChildAt(i)).getText().toString().equals(title)) {
					row.getChildAt(i).performClick();
					Host.idle();
					return;
				}
		}
		throw new AssertionError("no tile " + title);
	}

	/** Taps the home tile; when it asks for a login, logs in and taps it again. */
	private static Activity openTile(Activity main, String title, String account, String password) throws Exception {
		tapTile(main, title);
		Activity screen = next(main);
		// A login screen in place of the service means the tile needs a user. The first tap did
		// not open the service, so the tile is tapped again after logIn.
		if (screen instanceof LZLoginActivity) {
			logIn(screen, account, password);
			tapTile(main, title);
			screen = next(main);
		}
		return screen;
	}

	@Test
	public void convenienceTabListsItsServicesAndOpensThemAtTheirLevel() throws Exception {
		Backend b = Host.start(3);
		final Activity main = main();
		tab(main, "便民应用");
		final GridLayout grid = (GridLayout) main.findViewById(R.id.gl_apps);
		Host.until(() -> grid.getChildCount() > 0);
		assertEquals(Arrays.asList("水费查询", "燃气查询", "有线电视", "水费缴纳", "电费缴纳", "交通违章罚款", "交通违章查询"), Host.texts(grid));
		grid.getChildAt(0).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// Before any login the page URL carries a fixed placeholder token; after the login below
		// it carries the app's UUID.
		assertEquals(b.baseUrl() + "/AppServer/app/page?code=10002&token=useIDStringToken", web.getStringExtra("url"));
		// The fourth service needs a login, so this tap opens the login screen, and only the tap
		// after logIn starts the page.
		grid.getChildAt(3).performClick();
		logIn(next(main), "wangwu", "654321");
		grid.getChildAt(3).performClick();
		assertEquals(b.baseUrl() + "/AppServer/app/page?code=40001&token=" + SharedKit.getUUID(app()),
				shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		// The sixth service needs real-name verification, which this account lacks, so a toast is
		// all that follows.
		grid.getChildAt(5).performClick();
		assertEquals("该模块需要实名认证后才能操作", toast());
	}

	@Test
	public void convenienceTabSaysWhenTheServerCannotBeReached() throws Exception {
		Backend b = Host.start(3);
		final Activity main = main();
		// Stopping the backend after the main screen is up makes the tab's own request fail.
		b.stop();
		tab(main, "便民应用");
		final TextView empty = (TextView) main.findViewById(R.id.empty);
		Host.until(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("网络异常，点击刷新", empty.getText().toString());
	}

	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (List<String> row : rows(list))
			out.add(row.get(0));
		return out;
	}

	/**
	 * The list's adapter is wrapped with header and footer views; clicking the view at its last
	 * position is taken as the load-more footer asking for the next page.
	 */
	private static void loadMore(XListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
	}

	@Test
	public void mayorsMailboxPagesSearchesAndFiltersByType() throws Exception {
		final Backend b = Host.start(3);
		Activity main = main();
		final Activity box = openTile(main, "市长信箱", null, null);
		assertEquals(LZMayorBoxActivity.class, box.getClass());
		final XListView list = (XListView) box.findViewById(R.id.mayor_box_listview);
		Host.settle(); // the first page is asked twice (at start and at the type list's first selection): both answered
		// Ten rows a page; the second page adds two more, twelve in all.
		assertEquals(10, rows(list).size());
		assertEquals("咨询公租房申请条件", titles(list).get(0));
		loadMore(list);
		Host.until(() -> rows(list).size() == 12);
		assertEquals(Arrays.asList("建议增设社区健身设施", "关于公交线路调整的咨询"), titles(list).subList(10, 12));

		EditText search = (EditText) box.findViewById(R.id.et_search);
		search.requestFocus();
		shadowOf(box).setCurrentFocus(search); // Robolectric keeps the focus for getCurrentFocus apart
		search.setText("公积金");
		// The search runs on the keyboard's search action, not on text change.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.until(() -> rows(list).size() == 1);
		assertEquals("咨询公积金提取政策", titles(list).get(0));

		// The search text is cleared so that the type filter alone narrows the list.
		search.setText("");
		box.findViewById(R.id.spinner_type).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView types = (ListView) popup.getContentView().findViewById(R.id.spinner_list);
		assertEquals(Arrays.asList("全部", "咨询", "建议", "投诉", "求助"), titles(types));
		tapRow(types, 3); // 投诉
		// Index 3 is the fourth type entry; three letters of that type are expected.
		Host.until(() -> rows(list).size() == 3);
		assertEquals(Arrays.asList("投诉小区物业收费", "投诉菜市场占道经营", "投诉夜间施工噪音"), titles(list));
	}

	/**
	 * Opens the letter at the given row of the mailbox list and checks that the detail screen
	 * started.
	 */
	private static Activity letter(Activity box, int row) throws Exception {
		tapRow((XListView) box.findViewById(R.id.mayor_box_listview), row);
		Activity detail = next(box);
		assertEquals(LZLetterDetailActivity.class, detail.getClass());
		return detail;
	}

	@Test
	public void aLetterIsCollectedAndUncollectedFromItsDetail() throws Exception {
		final Backend b = Host.start(3);
		Activity main = main();
		Activity box = openTile(main, "市长信箱", null, null);
		final XListView list = (XListView) box.findViewById(R.id.mayor_box_listview);
		Host.until(() -> rows(list).size() == 10);
		Activity detail = letter(box, 1);
		assertTrue(Host.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("建议增设自行车道", "已纳入道路改造计划。")));
		// Collecting without a login is refused with a toast.
		shadowOf(detail).clickMenuItem(R.id.action_collect);
		Host.until(() -> "请先登录".equals(toast()));

		tab(main, "我的中心");
		// Logging in from the my-centre tab does not refresh the open detail, so the mailbox,
		// which needs no login, is opened again to get a logged-in detail.
		logInFrom(main, "zhangsan", "123456");
		tab(main, "首页");
		box = openTile(main, "市长信箱", null, null);
		final XListView again = (XListView) box.findViewById(R.id.mayor_box_listview);
		Host.until(() -> rows(again).size() == 10);
		detail = letter(box, 1);
		// The collect icon starts as the not-collected drawable.
		assertEquals(R.drawable.favour_normal, shadowOf(shadowOf(detail).getOptionsMenu().findItem(R.id.action_collect).getIcon()).getCreatedFromResId());
		shadowOf(detail).clickMenuItem(R.id.action_collect);
		Host.until(() -> "收藏成功".equals(toast()));
		// The letter in the second row is L12, and the store records the collect under the
		// account.
		assertEquals(Collections.singleton("L12"), b.store().getCollectedLetters("zhangsan"));

		box = openTile(main, "市长信箱", null, null);
		final XListView third = (XListView) box.findViewById(R.id.mayor_box_listview);
		Host.until(() -> rows(third).size() == 10);
		detail = letter(box, 1);
		// Reopened after collecting, the detail is started with isFavour true, so the same menu
		// item now removes the collect.
		assertTrue(detail.getIntent().getBooleanExtra("isFavour", false));
		shadowOf(detail).clickMenuItem(R.id.action_collect);
		Host.until(() -> "已取消收藏".equals(toast()));
		assertTrue(b.store().getCollectedLetters("zhangsan").isEmpty());
	}

	@Test
	public void writingALetterChecksItsFieldsThenSendsIt() throws Exception {
		final Backend b = Host.start(3);
		Activity main = main();
		final Activity write = openTile(main, "我要写信", "zhangsan", "123456");
		assertEquals(LZWriteLetterActivity.class, write.getClass());
		Button send = (Button) write.findViewById(R.id.btn_letter_submit);
		// Fields are checked in the order title, content, type; each click stops at the first
		// empty one with its own toast.
		send.performClick();
		assertEquals("信件标题不能为空", toast());
		((EditText) write.findViewById(R.id.et_letter_title)).setText("建议增加公共自行车站点");
		send.performClick();
		assertEquals("内容不能为空", toast());
		((EditText) write.findViewById(R.id.et_letter_content)).setText("希望在火车站附近增加公共自行车站点。");
		send.performClick();
		assertEquals("请选择信件类型", toast());
		// Counted before sending, so the new letter is the one added at the end.
		int before = b.store().getLetters().size();

		write.findViewById(R.id.spinner_letter_type).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Row 2 of the type list is sent as msgType 1, as asserted below.
		tapRow((ListView) popup.getContentView().findViewById(R.id.spinner_list), 2); // 建议
		send.performClick();
		Host.until(() -> write.isFinishing());
		assertEquals("提交成功，请等待回复", toast());
		List<Map<String, Object>> letters = b.store().getLetters();
		assertEquals(before + 1, letters.size());
		Map<String, Object> sent = letters.get(letters.size() - 1);
		assertEquals("建议增加公共自行车站点", sent.get("msgTitle"));
		assertEquals("1", sent.get("msgType"));
		// Name, phone and user come from the logged-in account, not from the form.
		assertEquals("张三", sent.get("userName"));
		assertEquals("13800000001", sent.get("userTel"));
		assertEquals("zhangsan", sent.get("user"));
	}

	@Test
	public void governmentCentreQueueIsBookedThroughWindowDateAndSlot() throws Exception {
		final Backend b = Host.start(3);
		Activity main = main();
		Activity windows = openTile(main, "政务中心排队", "zhangsan", "123456");
		assertEquals(LZGovernmentActivity.class, windows.getClass());
		final ListView windowList = (ListView) windows.findViewById(R.id.government_listview);
		// The adapter is set only when the window list arrives, so its presence marks the load.
		Host.until(() -> windowList.getAdapter() != null);
		assertEquals(Arrays.asList("不动产登记窗口", "公积金业务窗口"), titles(windowList));

		tapRow(windowList, 1);
		// Each level is started for a result; open starts the activity from the recorded intent.
		Activity dates = open(nextForResult(windows).intent);
		assertEquals("公积金业务窗口可预约日期", ((TextView) dates.findViewById(R.id.tv_window_name)).getText().toString());
		final ListView dateList = (ListView) dates.findViewById(R.id.government_listview);
		Host.until(() -> dateList.getAdapter() != null);
		assertEquals(3, dateList.getAdapter().getCount());
		// The first ten characters of the first date row are kept, and they must reappear as the
		// booked day on the result screen.
		String day = titles(dateList).get(0).substring(0, 10);

		tapRow(dateList, 0);
		Activity times = open(nextForResult(dates).intent);
		ListView slots = (ListView) times.findViewById(R.id.government_listview);
		// Each slot row shows its time and its remaining places, one place left in each.
		assertEquals(Arrays.asList(Arrays.asList("09:30-10:30", "预约(余1)"), Arrays.asList("14:30-15:30", "预约(余1)")), rows(slots));
		// getView builds a row outside the list and its button is clicked directly; the same row
		// is reused below for the second attempt.
		View slot = slots.getAdapter().getView(0, null, slots);
		slot.findViewById(R.id.btn_appo).performClick();
		// The result screen starts only after the server answers the booking, so the test waits
		// for a started intent.
		Host.until(() -> shadowOf(times).peekNextStartedActivity() != null);
		Activity result = next(times);
		assertEquals(LZAppoResultActivity.class, result.getClass());
		assertEquals("13800000001", ((TextView) result.findViewById(R.id.tv_appo_phone)).getText().toString());
		assertEquals(day + "(09:30-10:30)", ((TextView) result.findViewById(R.id.tv_appo_time)).getText().toString());
		assertEquals("公积金业务窗口", ((TextView) result.findViewById(R.id.tv_appo_window)).getText().toString());
		assertEquals(1, b.store().getLzBookings().size());
		// The code shown is the one the backend generated for its only booking.
		assertEquals(b.store().getLzBookings().get(0).get("code"), ((TextView) result.findViewById(R.id.tv_appo_code)).getText().toString());

		// the time list still open shows the slot free, but the server has no place left
		slot.findViewById(R.id.btn_appo).performClick();
		// The server refuses the second booking of the now-full slot, and the store still holds
		// one booking.
		Host.until(() -> "该时段已约满".equals(toast()));
		assertEquals(1, b.store().getLzBookings().size());

		// chosen again, the date shows the slot full
		tapRow(windowList, 1);
		Activity again = open(nextForResult(windows).intent);
		final ListView againDates = (ListView) again.findViewById(R.id.government_listview);
		Host.until(() -> againDates.getAdapter() != null);
		tapRow(againDates, 0);
		ListView againSlots = (ListView) open(nextForResult(again).intent).findViewById(R.id.government_listview);
		// A fresh row of the reloaded slot list shows the server's count, so the slot is full and
		// its button is disabled.
		Button full = (Button) againSlots.getAdapter().getView(0, null, againSlots).findViewById(R.id.btn_appo);
		assertEquals("已约满", full.getText().toString());
		assertFalse(full.isEnabled());

		// the result screen leads to my appointments, where the booking is listed
		result.findViewById(R.id.btn_view_appo).performClick();
		Activity mine = next(result);
		final ViewPager pager = (ViewPager) mine.findViewById(R.id.viewpager);
		// My appointments has two pages, and page 1 lists the government-centre booking.
		Host.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		XListView gov = (XListView) page(pager, 1).findViewById(R.id.listview);
		assertEquals("公积金业务窗口", rows(gov).get(0).get(0));
	}
}
