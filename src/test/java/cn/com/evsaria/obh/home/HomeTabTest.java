/*
 * Exercises the home tab across editions. Hot items, fetched after launch and shown as buttons in
 * home_container, open a web guide or, in edition 7, HBTGuideActivity. Named tiles open list
 * screens or web pages. home() starts the chosen edition and keeps the backend in b, so expected
 * addresses can be built from b.baseUrl() and sessions read from b.store(). tile() finds a button
 * by its label and follows what it starts. loaded() reads the address a web page's WebView was
 * last told to load, so page targets are checked without any fetch.
 */
package cn.com.evsaria.obh.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Button;

import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.business.LoginActivity;
import cn.com.evsaria.obh.hbt.hall.HBTGuideActivity;
import cn.com.evsaria.obh.onlinebidding.py.PyWebviewActivity;
import cn.com.evsaria.obh.onlinebidding.py.WebAppInterface;
import cn.com.evsaria.obh.util.StringUtils;

/** The home tab: hot items, open government, centre guide, hall map, HBT's information tiles. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class HomeTabTest {
	/**
	 * Set by home(), or directly in the failure test. It gives the base URL that stored addresses
	 * are built from, and the session store.
	 */
	private Backend b;

	@After
	public void stop() {
		Host.stop();
	}

	/** The edition's main screen with its hot items shown. */
	private Activity home(int edition) throws Exception {
		b = Host.start(edition);
		final Activity main = Host.launch();
		// The hot list arrives after launch, so the test waits until at least two buttons exist.
		Host.until(() -> hotItems(main).size() > 1);
		return main;
	}

	private static List<Button> hotItems(Activity main) {
		List<Button> out = new ArrayList<Button>();
		ViewGroup box = (ViewGroup) main.findViewById(R.id.home_container);
		// With no container in the layout, this returns an empty list instead of throwing, so the
		// wait above keeps polling and the failure test can assert emptiness.
		for (int i = 0; box != null && i < box.getChildCount(); i++)
			out.add((Button) box.getChildAt(i));
		return out;
	}

	/** Taps the home tile of that name and follows what it starts. */
	private static Activity tile(Activity main, String name) throws Exception {
		// Every touchable view is scanned, and the first Button with the given label is tapped. If
		// none matches, an AssertionError names the tile.
		for (View v : main.getWindow().getDecorView().getTouchables())
			if (v instanceof Button && name.equals(((Button) v).getText().toString())) {
				v.performClick();
				return Host.follow(shadowOf(main).getNextStartedActivity());
			}
		throw new AssertionError("no tile " + name);
	}

	static String loaded(Activity web) {
		// Only this package's WebActivity is read through wv_web. Any other activity is read
		// through webview_hbt.
		WebView view = (WebView) (web instanceof WebActivity ? web.findViewById(R.id.wv_web) : web.findViewById(R.id.webview_hbt));
		return shadowOf(view).getLastLoadedUrl();
	}

	@Test
	public void hotItemOpensItsWebGuideAtTheStoredAddress() throws Exception {
		Activity main = home(5);
		List<Button> hot = hotItems(main);
		assertEquals("户口迁移登记", hot.get(1).getText().toString());
		hot.get(1).performClick();
		Activity web = Host.follow(shadowOf(main).getNextStartedActivity());
		assertEquals(PyWebviewActivity.class, web.getClass());
		// The expected address starts with the running backend's base URL, so the guide's address
		// must come from stored data, not a fixed host. The item is approveSeq 1002, the second
		// hot item.
		assertEquals(b.baseUrl() + "/WXbusiness/app/buss/itemGuid?approveSeq=1002", loaded(web));
	}

	@Test
	public void theWebGuidesPageGetsTheUserAfterTheAppsLogin() throws Exception {
		Activity main = home(5);
		hotItems(main).get(0).performClick();
		Activity web = Host.follow(shadowOf(main).getNextStartedActivity());
		WebView view = (WebView) web.findViewById(R.id.wv_web);
		// The page's script bridge is registered as "__agent". The test calls it directly with a
		// URL-encoded JSON doLogin request under the callback key g1, as the page's script would.
		WebAppInterface agent = (WebAppInterface) shadowOf(view).getJavascriptInterface("__agent");
		agent.execute(StringUtils.encodeUrl("{\"type\":\"doLogin\",\"key\":\"g1\"}"));
		Host.idle();
		// The doLogin request must start LoginActivity for a result.
		ShadowActivity.IntentForResult asked = shadowOf(web).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		final Activity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
		((EditText) login.findViewById(R.id.edt_loginuser)).setText("zhangsan");
		((EditText) login.findViewById(R.id.edt_loginpassword)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		Host.until(() -> login.isFinishing());
		// Delivering the login result makes the page call MDNative.callback with key g1 and the
		// encoded user JSON.
		shadowOf(web).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals("javascript:MDNative.callback('g1', '" + StringUtils.encodeUrl("{\"user_code\":\"zhangsan\"}") + "', undefined)",
				shadowOf(view).getLastLoadedUrl());
		String session = b.store().getSessions().entrySet().stream().filter(e -> "zhangsan".equals(e.getValue())).findFirst().get().getKey();
		// The cookie is read for the first hot item's guide address (approveSeq 1001, the item
		// tapped above) on the backend host, and must hold the user's session id.
		assertTrue(CookieManager.getInstance().getCookie(b.baseUrl() + "/WXbusiness/app/buss/itemGuid?approveSeq=1001").contains("JSESSIONID=" + session));
	}

	@Test
	public void hotItemOfPanyuSendsItsProgramId() throws Exception {
		Activity main = home(4);
		hotItems(main).get(0).performClick();
		// In edition 4 the first hot item's approveSeq carries its program id, P1001.
		assertEquals(b.baseUrl() + "/WXbusiness/app/buss/itemGuid?approveSeq=P1001", loaded(Host.follow(shadowOf(main).getNextStartedActivity())));
	}

	@Test
	public void hotItemsOfYuexiuComeInTheCommonServicesShape() throws Exception {
		Activity main = home(6);
		Button second = hotItems(main).get(1);
		assertEquals("户口迁移登记", second.getText().toString());
		second.performClick();
		// Edition 6 reads its hot items in another shape, yet the second one opens the same guide
		// address as in edition 5.
		assertEquals(b.baseUrl() + "/WXbusiness/app/buss/itemGuid?approveSeq=1002", loaded(Host.follow(shadowOf(main).getNextStartedActivity())));
	}

	@Test
	public void hotItemOfHbtOpensItsGuide() throws Exception {
		Activity main = home(7);
		hotItems(main).get(2).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(HBTGuideActivity.class.getName(), next.getComponent().getClassName());
		// In edition 7 the third hot item starts the native guide with approveItem 1004 instead of
		// a web page.
		assertEquals("1004", next.getStringExtra("approveItem"));
	}

	@Test
	public void hotItemsThatCannotBeFetchedSayNetworkError() throws Exception {
		b = Host.start(1);
		// The backend is stopped before launch, so the hot-item request fails.
		b.stop();
		final Activity main = Host.launch();
		Host.until(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		// On failure the loading view is hidden and no buttons are added, besides the toast.
		assertEquals(View.GONE, main.findViewById(R.id.hotloading).getVisibility());
		assertTrue(hotItems(main).isEmpty());
	}

	@Test
	public void openGovernmentListsTheEditionsPagesAndOpensOne() throws Exception {
		Activity main = home(4);
		Activity list = tile(main, "政务公开");
		assertEquals(OpenGovernmentActivity.class, list.getClass());
		assertTrue(Host.texts(list.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("政务动态", "通知公告")));
		ViewGroup box = (ViewGroup) list.findViewById(R.id.ll_addtxbg);
		// The second entry in the list opens the page whose address is asserted below.
		box.getChildAt(1).performClick();
		Activity web = Host.follow(shadowOf(list).getNextStartedActivity());
		// The edition names these pages' own addresses (PYVersionCenter.getData).
		assertEquals("http://spzxwx.district-a.example/DistrictWeixin/news/search?type=1&folder_code='438_517_538','438_440_472'", loaded(web));
	}

	@Test
	public void centreGuideOpensTheEditionsGuidePage() throws Exception {
		Activity web = tile(home(6), "中心指引");
		assertEquals(WebActivity.class, web.getClass());
		// The tile's label is also the page's action-bar title.
		assertEquals("中心指引", web.getActionBar().getTitle().toString());
		assertEquals("http://203.0.113.42/MAPublish/viewFolder?includeFolder=1&folderCode=503_507", loaded(web));
	}

	@Test
	public void hallMapOpensTheMapFolderAtTheStoredAddress() throws Exception {
		Activity web = tile(home(4), "中心地图");
		assertEquals(WebActivity.class, web.getClass());
		assertEquals(b.baseUrl() + "/MAPublish/viewFolder?includeFolder=1&folderCode=438_517_520", loaded(web));
	}

	@Test
	public void hbtInformationTilesOpenTheirPages() throws Exception {
		Activity main = home(7);
		// Each pair holds a tile label and the suffix added to the common folder address. 图说环保 has
		// an address of its own, so it is checked on a separate line.
		String[][] tiles = { { "通知公告", "502_503" }, { "环保动态", "502_507&includeFolder=1" }, { "公示公告", "502_508" }, { "政府文件", "502_505" },
				{ "新闻发布", "502_506" } };
		for (String[] t : tiles)
			assertEquals("http://203.0.113.10/MAPublish/viewFolder?folderCode=" + t[1], loaded(tile(main, t[0])));
		assertEquals("http://www.agency.example/ztzl_1/tshb/m", loaded(tile(main, "图说环保")));
	}
}
