/*
 * Robolectric tests of search across editions 1, 2, 3 and 5. searchScreen starts the edition's
 * backend, opens its main screen, touches the search field and follows the started intent into the
 * search activity. search() types a key, taps the button and returns what was started, which the
 * tests follow into the result screen. history() and names() read the saved keys and the
 * ApproveItem names back out of the adapters. The backend kept in b lets tests build expected
 * URLs, or stop the server mid-test to reach the network-error message.
 */
package cn.com.evsaria.obh.home;

import static cn.com.evsaria.obh.Screens.loadMore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import backend.Backend;
import cn.com.evsaria.common.view.XListView;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.MainActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.Screens;
import cn.com.evsaria.obh.hall.LZGuideActivity;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.onlinebidding.py.PyWebviewActivity;

/** Search items by name from the home tab, paged, with the local history kept and cleared; LZ's own search. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class SearchTest {
	/**
	 * Set by searchScreen, so it is valid only after that call; tests use it for the base URL and
	 * to stop the server.
	 */
	private Backend b;

	@After
	public void stop() {
		Host.stop();
	}

	/** From the edition's home tab, a touch on the search field. */
	private Activity searchScreen(int edition) throws Exception {
		b = Host.start(edition);
		final Activity main = Screens.main(edition);
		// Edition 3's home loads tiles from its server, so the wait for the 电费查询 text keeps the
		// touch from landing on an empty screen.
		if (edition == 3)
			Host.until(() -> Host.texts(main.getWindow().getDecorView()).contains("电费查询"));
		assertEquals(MainActivity.class, main.getClass());
		// The field is driven by a single ACTION_DOWN touch event rather than performClick.
		main.findViewById(R.id.search).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		return Host.follow(shadowOf(main).getNextStartedActivity());
	}

	/** Types the key and taps 搜索; returns what the screen started (null when nothing). */
	private static Intent search(Activity screen, String key) {
		((EditText) screen.findViewById(R.id.edt_rearch)).setText(key);
		// getNextStartedActivity pops the intent it returns, so each call reports only what this
		// tap started, and an empty key yields null.
		screen.findViewById(R.id.btn_do).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	private static List<String> history(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.lv_search);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(list.getAdapter().getItem(i).toString());
		return out;
	}

	private static List<String> names(XListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Entries that are not ApproveItem, null included, are skipped, so a header or footer
			// row adds nothing and the size counts results only.
			if (item instanceof cn.com.evsaria.obh.entity.ApproveItem)
				out.add(((cn.com.evsaria.obh.entity.ApproveItem) item).itemName);
		}
		return out;
	}

	@Test
	public void nameSearchPagesItsResultsKeepsTheKeyAndOpensAGuide() throws Exception {
		final Activity screen = searchScreen(1);
		assertEquals(SearchActivity.class, screen.getClass());
		Intent results = search(screen, "证");
		assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("证", results.getStringExtra("key"));
		final Activity found = Host.follow(results);
		final XListView list = (XListView) found.findViewById(R.id.lv_searchresult);
		// The first page holds ten items.
		Host.until(() -> names(list).size() == 10);
		assertEquals("居民身份证申领", names(list).get(0));
		// The list's footer asks for the next page: 11 items in all.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// Clicking the footer loads page 2, and with nothing left to load the footer content is
		// hidden.
		footer.performClick();
		Host.until(() -> names(list).size() == 11);
		assertEquals("居民身份证挂失", names(list).get(10));
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
		// Row positions count the list's header.
		list.performItemClick(null, 11, 11);
		Activity web = Host.follow(shadowOf(found).getNextStartedActivity());
		assertEquals(PyWebviewActivity.class, web.getClass());
		assertEquals(b.baseUrl() + "/WXbusiness/app/buss/itemGuid?approveSeq=1025", HomeTabTest.loaded(web));

		// The history, newest first, is what a later search screen shows; a tap on it searches again.
		search(screen, "户口");
		assertEquals(Arrays.asList("户口", "证"), history(screen));
		// A freshly built SearchActivity shows the same list, so the history outlives the screen
		// that wrote it.
		Activity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
		assertEquals(Arrays.asList("户口", "证"), history(again));
		((ListView) again.findViewById(R.id.lv_search)).performItemClick(null, 1, 1);
		assertEquals("证", shadowOf(again).getNextStartedActivity().getStringExtra("key"));
		// Clearing empties the list and hides the clear link, and a further new screen also shows
		// nothing, so the stored history is gone, not just the view.
		again.findViewById(R.id.tv_deleterecently).performClick();
		assertTrue(history(again).isEmpty());
		assertEquals(View.GONE, again.findViewById(R.id.tv_deleterecently).getVisibility());
		assertTrue(history(Robolectric.buildActivity(SearchActivity.class).setup().get()).isEmpty());
	}

	@Test
	public void anEmptyKeyIsRefusedAndAnUnknownNameSaysNothingFound() throws Exception {
		Activity screen = searchScreen(2);
		// An empty key starts nothing, sets an error on the field and adds nothing to the history.
		assertNull(search(screen, ""));
		assertEquals("请输入搜索关键字", ((EditText) screen.findViewById(R.id.edt_rearch)).getError().toString());
		assertTrue(history(screen).isEmpty());
		// A key that matches nothing shows the empty view with its not-found text once the
		// response comes back.
		final Activity found = Host.follow(search(screen, "不存在的事项"));
		final TextView empty = (TextView) found.findViewById(R.id.empty);
		Host.until(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("没有找到您要搜索的内容,请重新输入", empty.getText().toString());
		// a name with a space is still searched by name
		assertEquals(SearchResultActivity.class.getName(), search(screen, "户口 迁移").getComponent().getClassName());
	}

	@Test
	public void nanshaSearchesItsAppServerAndSaysWhenItCannot() throws Exception {
		// Edition 5's backend answers 登记 with four items in this order.
		Activity screen = searchScreen(5);
		final XListView list = (XListView) Host.follow(search(screen, "登记")).findViewById(R.id.lv_searchresult);
		Host.until(() -> names(list).size() == 4);
		assertEquals(Arrays.asList("户口迁移登记", "结婚登记", "出生登记", "姓名变更登记"), names(list));
		// After b.stop() the same screen's next search ends with the network-error text in the
		// empty view.
		b.stop();
		final Activity found = Host.follow(search(screen, "户口"));
		final TextView empty = (TextView) found.findViewById(R.id.empty);
		Host.until(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("网络异常，点击可刷新", empty.getText().toString());
	}

	@Test
	public void liuzhouSearchesProgramsByNameAndOpensItsGuide() throws Exception {
		Activity screen = searchScreen(3);
		// Edition 3 uses its own search and result activities, and the key is saved to history as
		// soon as it is searched.
		assertEquals(LZSearchActivity.class, screen.getClass());
		Intent results = search(screen, "户口");
		assertEquals(LZSearchResultActivity.class.getName(), results.getComponent().getClassName());
		assertEquals(Arrays.asList("户口"), history(screen));
		final Activity found = Host.follow(results);
		final XListView list = (XListView) found.findViewById(R.id.lv_searchresult);
		Host.until(() -> names(list).size() == 5);
		assertEquals("户口迁移登记", names(list).get(0));
		// Counting the header, position 2 is the second result; its guide intent carries item id
		// 1003 and the result screen stays open.
		list.performItemClick(null, 2, 2);
		Intent guide = shadowOf(found).getNextStartedActivity();
		assertEquals(LZGuideActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("1003", guide.getStringExtra("approveItem"));
		assertFalse(found.isFinishing());
	}

	@Test
	public void liuzhouSearchLoadsItsNextPageAndANewSearchStartsAtTheFirst() throws Exception {
		final Activity found = Host.follow(search(searchScreen(3), "领"));
		final XListView list = (XListView) found.findViewById(R.id.lv_searchresult);
		Host.until(() -> names(list).size() == 10);
		final List<String> first = names(list);
		// Page 2 fails while the server is out of reach; the tap on the message asks for page 2 again.
		String server = HttpClientContext.appUrl;
		HttpClientContext.appUrl = "http://127.0.0.1:1";
		loadMore(list);
		final TextView empty = (TextView) found.findViewById(R.id.empty);
		Host.until(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("网络异常，点击可刷新", empty.getText().toString());
		// appUrl is restored before the tap, so the retry reaches the server. The first ten names
		// stay in place and eleven distinct names show that page 2 was added without repeats.
		HttpClientContext.appUrl = server;
		empty.performClick();
		Host.until(() -> names(list).size() > 10);
		assertEquals(11, new HashSet<String>(names(list)).size());
		assertEquals(first, names(list).subList(0, 10));
		// A search from the results screen asks for page 1 again.
		((EditText) found.findViewById(R.id.edt_rearchresult)).setText("领");
		found.findViewById(R.id.btn_resultdo).performClick();
		Host.until(() -> names(list).size() == 10);
		assertEquals(first, names(list));
	}
}
