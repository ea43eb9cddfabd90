/*
 * Exercises the LZ "my centre" tab through the shared LzSteps helpers: centre() opens the tab and
 * fills in the login screen it starts, and the tests then read the counters and open the settings,
 * appointment, bill, letter and item screens, checking both the views and the records the backend
 * stores. Each test begins with Host.start, which returns the Backend whose store is inspected,
 * and @After stops it. Asynchronous loads are awaited with Host.until polling a condition, and
 * screens taken with nextForResult are handed back with returnTo before the caller is checked.
 * bound() holds push checks back until both the server binding and the app's own flag exist.
 */
package cn.com.evsaria.obh.mycenter;

import static cn.com.evsaria.obh.LzSteps.CONFIRM;
import static cn.com.evsaria.obh.LzSteps.answer;
import static cn.com.evsaria.obh.LzSteps.app;
import static cn.com.evsaria.obh.LzSteps.close;
import static cn.com.evsaria.obh.LzSteps.logIn;
import static cn.com.evsaria.obh.LzSteps.logInFrom;
import static cn.com.evsaria.obh.LzSteps.main;
import static cn.com.evsaria.obh.LzSteps.next;
import static cn.com.evsaria.obh.LzSteps.nextForResult;
import static cn.com.evsaria.obh.LzSteps.open;
import static cn.com.evsaria.obh.LzSteps.page;
import static cn.com.evsaria.obh.LzSteps.returnTo;
import static cn.com.evsaria.obh.LzSteps.rows;
import static cn.com.evsaria.obh.LzSteps.tab;
import static cn.com.evsaria.obh.LzSteps.tapRow;
import static cn.com.evsaria.obh.LzSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import com.baidu.android.pushservice.PushManager;
import cn.com.evsaria.common.view.XListView;
import cn.com.evsaria.obh.GuideActivity;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.controller.LZVersionCenter;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.PushUtil;
import cn.com.evsaria.obh.util.SharedKit;
import cn.com.evsaria.obh.util.module.ModuleUtil;

/** LZ my centre: login, counters, push, settings and log out. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class LzMyCenterTest {
	@After
	public void stop() {
		Host.stop();
	}

	/**
	 * Reads a view's text by id; the id must name a TextView or the cast fails.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The centre tab, logged in as the account through the login screen it opens. */
	static Activity centre(String account, String password) throws Exception {
		// main() reaches the main screen; choosing the centre tab while logged out starts the
		// login screen that logInFrom then fills.
		final Activity main = main();
		tab(main, "我的中心");
		logInFrom(main, account, password);
		return main;
	}

	@Test
	public void logInFromMyCentreShowsTheAccountAndItsCounters() throws Exception {
		Host.start(3);
		final Activity main = centre("zhangsan", "123456");
		assertTrue(ShadowToast.showedToast("登录成功"));
		assertEquals("张三", text(main, R.id.tv_username));
		assertEquals("(已实名认证)", text(main, R.id.tv_usertype));
		// The four counters load asynchronously, so one wait covers them all; the collection count
		// is read once afterwards and is 0 for this account.
		Host.until(() -> text(main, R.id.tv_apply_count).equals("4") && text(main, R.id.tv_appo_count).equals("2")
				&& text(main, R.id.tv_letter_count).equals("2") && text(main, R.id.tv_bill_count).equals("9"));
		assertEquals("0", text(main, R.id.tv_collection_count));
	}

	@Test
	public void loginChecksItsFieldsAndTheServersAnswer() throws Exception {
		Backend b = Host.start(3);
		Activity main = main();
		tab(main, "我的中心");
		// nextForResult takes the login screen the tab started for a result, so open can run it
		// and returnTo can deliver its result to main.
		IntentForResult started = nextForResult(main);
		Activity login = open(started.intent);
		login.findViewById(R.id.btn_login).performClick();
		// An empty user name is refused first; the password is checked only once a name is
		// present.
		assertEquals("用户名不能为空", toast());
		((TextView) login.findViewById(R.id.edt_loginuser)).setText("zhangsan");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("密码不能为空", toast());
		// A wrong password keeps the login screen open and sets no local login flag.
		logIn(login, "zhangsan", "654321");
		assertEquals("用户名或密码错误", toast());
		assertFalse(login.isFinishing());
		assertFalse(SharedKit.isLogin(app()));
		login.findViewById(R.id.btn_cancel).performClick();
		// Cancel hands its result back to main; the test pins that result code, the logged-out
		// label and that the backend holds no session.
		returnTo(main, started, login);
		assertEquals(20, shadowOf(login).getResultCode());
		assertEquals("未登录", text(main, R.id.tv_username));
		assertTrue(b.store().getLzSessions().isEmpty());
	}

	private static Map<String, Object> lastBinding(Backend b) {
		List<Map<String, Object>> all = b.store().getPushBindings();
		// Returns the newest binding, or null while none exists, so pollers may call it before the
		// first bind arrives.
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	/** The push server bound this device and the app has its answer: only then does it unbind (PushUtil.hasBind). */
	private static void bound(final Backend b) throws Exception {
		// Both halves are needed: the app unbinds only once PushUtil.hasBind is true, so toggling
		// push earlier could send no request.
		Host.until(() -> lastBinding(b) != null && PushUtil.hasBind(app()));
	}

	@Test
	public void pushIsBoundAtLoginAndTurnedOffAndOnInSettings() throws Exception {
		final Backend b = Host.start(3);
		Activity main = centre("zhangsan", "123456");
		bound(b);
		Map<String, Object> bind = lastBinding(b);
		// The binding carries the receive flag, the device UUID kept by SharedKit, the area tag
		// and the push app id, plus a non-empty device id.
		assertEquals("1", bind.get("isReceive"));
		assertEquals(SharedKit.getUUID(app()), bind.get("uuid"));
		assertEquals("LZ", bind.get("areaTag"));
		assertEquals("obh-push-api-key", bind.get("appId"));
		assertFalse(String.valueOf(bind.get("deviceId")).isEmpty());

		main.findViewById(R.id.tv_setting).performClick();
		Activity settings = open(nextForResult(main).intent);
		CheckBox push = (CheckBox) settings.findViewById(R.id.check_push);
		assertTrue(push.isChecked());
		// Each tap sends a new binding request; the test polls the newest binding for "0", then
		// for "1", and checks the local push flag and the push service state after each.
		push.performClick();
		Host.until(() -> "0".equals(lastBinding(b).get("isReceive")));
		assertFalse(SharedKit.isPush(app()));
		push.performClick();
		Host.until(() -> "1".equals(lastBinding(b).get("isReceive")));
		assertTrue(PushManager.isPushEnabled(app()));
		close(main); // leaving the app stops the push service
		assertFalse(PushManager.isPushEnabled(app()));
	}

	@Test
	public void logOutInSettingsEndsTheSessionAndUnbindsPush() throws Exception {
		final Backend b = Host.start(3);
		final Activity main = centre("zhangsan", "123456");
		bound(b);
		String uuid = SharedKit.getUUID(app());
		main.findViewById(R.id.tv_setting).performClick();
		IntentForResult started = nextForResult(main);
		final Activity settings = open(started.intent);
		// Log out asks first; answer(CONFIRM) accepts the dialog.
		settings.findViewById(R.id.ll_logout).performClick();
		answer(CONFIRM);
		// Settings finishes once the server ends the session; the session kept under the device
		// UUID is then gone and push is unbound with isReceive "0".
		Host.until(() -> settings.isFinishing());
		assertEquals("您已成功退出当前帐号", toast());
		assertFalse(b.store().getLzSessions().containsKey(uuid));
		Host.until(() -> "0".equals(lastBinding(b).get("isReceive")));
		// Only after the settings result is delivered does the centre reset its name and counters.
		returnTo(main, started, settings);
		assertEquals(23, shadowOf(settings).getResultCode());
		assertEquals("未登录", text(main, R.id.tv_username));
		assertEquals("0", text(main, R.id.tv_bill_count));

		// A second log out from a fresh settings screen is refused by a toast because no account
		// is logged in.
		main.findViewById(R.id.tv_setting).performClick();
		open(nextForResult(main).intent).findViewById(R.id.ll_logout).performClick();
		assertEquals("抱歉，您当前未登录任何帐号", toast());
	}

	@Test
	public void adviceFromSettingsReachesTheAppCenter() throws Exception {
		Backend b = Host.start(3);
		Activity main = centre("zhangsan", "123456");
		main.findViewById(R.id.tv_setting).performClick();
		Activity settings = open(nextForResult(main).intent);
		// with no address stored by the server dialog, the edition's own app center receives it
		SharedKit.setAppCenterUrl(app(), "");
		settings.findViewById(R.id.ll_advice).performClick();
		// With the stored address empty, the advice intent carries LZVersionCenter's own address
		// as serverUrl.
		assertEquals(new LZVersionCenter().getAppCenterUrl(), shadowOf(settings).getNextStartedActivity().getStringExtra("serverUrl"));
		// Storing the backend's base URL sends the next advice to the test backend, where the
		// store can read it.
		SharedKit.setAppCenterUrl(app(), b.baseUrl());
		settings.findViewById(R.id.ll_advice).performClick();
		Activity advice = next(settings);
		((TextView) advice.findViewById(R.id.et_advicebody)).setText("希望增加公交查询");
		((TextView) advice.findViewById(R.id.et_username)).setText("张三");
		((TextView) advice.findViewById(R.id.et_usercontact)).setText("13800000001");
		advice.findViewById(R.id.btn_send).performClick();
		Host.until(() -> b.store().getAdvice().size() == 1);
		assertTrue(String.valueOf(b.store().getAdvice().get(0)).contains("希望增加公交查询"));
	}

	@Test
	public void hiddenServerDialogAsksItsPasswordThenStoresTheFourAddresses() throws Exception {
		Backend b = Host.start(3);
		Activity main = main();
		tab(main, "我的中心");
		TextView title = (TextView) main.findViewById(R.id.tv_loginset);
		// Four taps on the title in quick succession open the password dialog; a wrong password
		// only shows a toast.
		for (int i = 0; i < 4; i++)
			title.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_password)).setText("wrong");
		answer(CONFIRM);
		assertEquals("密码错误", toast());

		android.os.SystemClock.sleep(2500); // the user pauses: the next taps count anew
		for (int i = 0; i < 4; i++)
			title.performClick();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_password)).setText("SETTINGS_PASSWORD_PLACEHOLDER");
		// The right password opens a second dialog prefilled with the stored addresses; only the
		// push address is changed here.
		answer(CONFIRM);
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(b.baseUrl(), ((TextView) dialog.findViewById(R.id.et_appserver)).getText().toString());
		// port + 1 only needs to differ from the backend's address; nothing is contacted there.
		String other = "http://127.0.0.1:" + (b.port() + 1);
		((TextView) dialog.findViewById(R.id.et_push)).setText(other + "/");
		answer(CONFIRM);
		// Confirming stores the push address both in SharedKit and in the HttpClientContext
		// singleton, keeps the index address at the backend and restarts at GuideActivity.
		assertEquals(other + "/", SharedKit.getPushUrl(app()));
		assertEquals(other + "/", HttpClientContext.getInstance().getPushUrl());
		assertEquals(b.baseUrl(), SharedKit.getIndexUrl(app()));
		assertEquals(GuideActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myAppointmentsOpenACancelAndReloadWithoutIt() throws Exception {
		final Backend b = Host.start(3);
		final Activity main = centre("zhangsan", "123456");
		Host.until(() -> text(main, R.id.tv_appo_count).equals("2"));
		main.findViewById(R.id.rl_appointmentitem).performClick();
		IntentForResult started = nextForResult(main);
		final Activity list = open(started.intent);
		ViewPager pager = (ViewPager) list.findViewById(R.id.viewpager);
		// Page 0 lists two appointments; page 1 is empty.
		assertEquals(2, pager.getAdapter().getCount());
		final XListView hospital = (XListView) page(pager, 0).findViewById(R.id.listview);
		assertEquals("柳州市人民医院 内科", rows(hospital).get(0).get(0));
		assertEquals("柳州市妇幼保健院 儿科", rows(hospital).get(1).get(0));
		assertEquals(0, rows((XListView) page(pager, 1).findViewById(R.id.listview)).size());

		// The detail is opened for a result so the cancel's result reaches the list, which reloads
		// and keeps only the other appointment.
		tapRow(hospital, 0);
		IntentForResult detailStarted = nextForResult(list);
		Activity detail = open(detailStarted.intent);
		assertEquals("取消预约", text(detail, R.id.btn_appo_oper));
		detail.findViewById(R.id.btn_appo_oper).performClick();
		answer(CONFIRM);
		Host.until(() -> detail.isFinishing());
		assertEquals("取消成功", toast());
		returnTo(list, detailStarted, detail);
		Host.until(() -> rowsOfShownPage(list).size() == 1);
		assertEquals("柳州市妇幼保健院 儿科", rowsOfShownPage(list).get(0).get(0));

		// the same appointment again, from a screen opened before the cancel: the server refuses
		Activity stale = open(detailStarted.intent);
		stale.findViewById(R.id.btn_appo_oper).performClick();
		answer(CONFIRM);
		// The refusal arrives asynchronously as a toast, and the stale screen stays open.
		Host.until(() -> "预约不存在".equals(toast()));
		assertFalse(stale.isFinishing());

		// Back on the list returns it to the centre, which reloads the appointment count from 2 to
		// 1.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		returnTo(main, started, list);
		Host.until(() -> text(main, R.id.tv_appo_count).equals("1"));
	}

	private static List<List<String>> rowsOfShownPage(Activity list) {
		ViewPager pager = (ViewPager) list.findViewById(R.id.viewpager);
		// Reads the rows of whichever page the pager currently shows.
		return rows((XListView) page(pager, pager.getCurrentItem()).findViewById(R.id.listview));
	}

	@Test
	public void myBillsShowACardPerBillAndEachTypesDetails() throws Exception {
		Host.start(3);
		final Activity main = centre("zhangsan", "123456");
		Host.until(() -> text(main, R.id.tv_bill_count).equals("9"));
		main.findViewById(R.id.rl_billitem).performClick();
		Activity bills = open(nextForResult(main).intent);
		ListView list = (ListView) bills.findViewById(R.id.listview);
		// titles and details pair with the list rows by index; a null detail skips the title and
		// text checks for that row.
		String[] titles = { "水费账单", "公积金账单", "住房补贴", "贷款账单", "社保账单", "医保账单", "养老账单", "燃气账单" };
		String[] details = { "合计金额：43.50元", "增加额：1200.00元", "业务类型：住房补贴发放", "是否逾期：未逾期", null, "医疗消费合计：320.50元",
				"代发银行名称：中国工商银行", "本次气费：36.80元" };
		assertEquals(titles.length, list.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			// getView with no convertView builds a fresh row, and the first card of its pager is
			// instantiated straight from the adapter.
			ViewPager cards = (ViewPager) list.getAdapter().getView(i, null, list).findViewById(R.id.viewpager);
			View card = (View) cards.getAdapter().instantiateItem(cards, 0);
			// Each card title is the bill type followed by the card's number, 1 for the first
			// card.
			assertEquals(titles[i] + "1", Host.texts(card).get(0));
			card.performClick();
			final Activity detail = next(bills);
			Host.until(() -> detail.findViewById(R.id.nav_container).getVisibility() == View.VISIBLE);
			if (details[i] == null)
				continue; // social security's detail has no title or rows
			assertEquals(titles[i], detail.getActionBar().getTitle());
			assertTrue(Host.texts(detail.getWindow().getDecorView()).contains(details[i]));
		}
		// two water meters: two cards, and two tabs in the detail, each with its own bills
		ViewPager water = (ViewPager) list.getAdapter().getView(0, null, list).findViewById(R.id.viewpager);
		// The water row has two cards; tapping the second opens a detail listing both meters'
		// bills.
		assertEquals(2, water.getAdapter().getCount());
		((View) water.getAdapter().instantiateItem(water, 1)).performClick();
		final Activity detail = next(bills);
		Host.until(() -> detail.findViewById(R.id.nav_container).getVisibility() == View.VISIBLE);
		List<String> shown = Host.texts(detail.getWindow().getDecorView());
		assertTrue(shown.containsAll(java.util.Arrays.asList("水费账单1", "水费账单2", "合计金额：40.60元", "合计金额：11.60元")));
	}

	@Test
	public void myLettersListWhatISentAndWhatICollected() throws Exception {
		final Backend b = Host.start(3);
		final Activity main = centre("zhangsan", "123456");
		// collect two letters in the mayor's mailbox on the home tab
		tab(main, "首页");
		// The mayor's mailbox tile exists only once the home dashboard has been filled.
		Host.until(() -> ((LinearLayout) main.findViewById(R.id.dashboard02)).getChildCount() > 0);
		// Rows 0 and 2 are collected; each pass reopens the mailbox from its tile, and
		// ShadowToast.reset clears the toast so the next wait cannot match the previous success.
		for (int row : new int[] { 0, 2 }) {
			main.findViewById(ModuleUtil.getLZMayorBoxModule().getId()).performClick(); // the 市长信箱 tile
			Activity box = next(main);
			final XListView list = (XListView) box.findViewById(R.id.mayor_box_listview);
			Host.until(() -> rows(list).size() == 10);
			tapRow(list, row);
			shadowOf(next(box)).clickMenuItem(R.id.action_collect);
			Host.until(() -> "收藏成功".equals(toast()));
			ShadowToast.reset();
		}
		assertEquals(2, b.store().getCollectedLetters("zhangsan").size());

		tab(main, "我的中心");
		main.findViewById(R.id.rl_messageitem).performClick();
		final Activity letters = next(main);
		final ViewPager pager = (ViewPager) letters.findViewById(R.id.viewpager);
		// Page 0 is the list of letters sent by the account; its XListView is the page itself.
		final XListView sent = (XListView) page(pager, 0);
		Host.until(() -> rows(sent).size() == 2);
		assertEquals("建议延长政务中心服务时间", rows(sent).get(0).get(0));
		assertEquals("建议增设社区健身设施", rows(sent).get(1).get(0));
		tapRow(sent, 1);
		Activity mine = next(letters);
		assertTrue(Host.texts(mine.getWindow().getDecorView()).contains("已转区政府研究办理。"));
		assertEquals(null, shadowOf(mine).getOptionsMenu().findItem(R.id.action_collect)); // my own letters have no star

		// The collection button shows page 1, listing both collected letters in the order shown.
		letters.findViewById(R.id.rb_collection).performClick();
		final XListView collected = (XListView) page(pager, 1);
		Host.until(() -> rows(collected).size() == 2);
		assertEquals(Arrays.asList("咨询公租房申请条件", "投诉小区物业收费"), Arrays.asList(rows(collected).get(0).get(0), rows(collected).get(1).get(0)));
		tapRow(collected, 0);
		IntentForResult started = nextForResult(letters);
		Activity detail = open(started.intent);
		// Tapping the star on a collected letter removes it; the detail is left through home and
		// its result returned, so the collected list reloads to one row.
		shadowOf(detail).clickMenuItem(R.id.action_collect);
		Host.until(() -> "已取消收藏".equals(toast()));
		shadowOf(detail).clickMenuItem(android.R.id.home);
		returnTo(letters, started, detail);
		Host.until(() -> rows(collected).size() == 1);
		assertEquals("投诉小区物业收费", rows(collected).get(0).get(0));
	}

	@Test
	public void myItemsListMyApplicationsNewestFirst() throws Exception {
		Backend b = Host.start(3);
		final Activity main = centre("zhangsan", "123456");
		main.findViewById(R.id.rl_applyitem).performClick();
		Activity items = next(main);
		assertEquals(LZPersonItemActivity.class, items.getClass());
		final XListView list = (XListView) items.findViewById(R.id.lv_persionitem);
		// Each row flattens to label and value texts, newest application first, so index 6 is the
		// state value and row 3 is the oldest.
		Host.until(() -> rows(list).size() == 4);
		assertEquals(Arrays.asList("户口迁移登记", "受理编号：", "100004", "申请人：", "张三", "办理状态：", "正在申请", "申请日期：", "2016-05-06 11:00:00"),
				rows(list).get(0));
		assertEquals("结婚登记", rows(list).get(3).get(0));
		assertEquals("已办结", rows(list).get(3).get(6));

		// Ending the sessions on the server alone leaves the app still logged in, so the next load
		// fails and shows the tap-to-refresh empty view.
		b.store().endSessions("zhangsan");
		main.findViewById(R.id.rl_applyitem).performClick();
		final Activity refused = next(main);
		final TextView empty = (TextView) refused.findViewById(R.id.empty);
		Host.until(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("获取数据失败，点击可刷新", empty.getText().toString());
	}

	@Test
	public void rowsWithNothingToShowSaySoAndRowsLoggedOutAskForALogin() throws Exception {
		Host.start(3);
		final Activity main = centre("wangwu", "654321");
		// wangwu is not verified and has letters but no appointments or bills, so those rows only
		// toast.
		assertEquals("(未实名认证)", text(main, R.id.tv_usertype));
		Host.until(() -> text(main, R.id.tv_letter_count).equals("11")); // the letters wangwu wrote
		main.findViewById(R.id.rl_appointmentitem).performClick();
		assertEquals("暂无预约信息", toast());
		main.findViewById(R.id.rl_billitem).performClick();
		assertEquals("暂无账单信息", toast());
		// Tapping login while already logged in is refused.
		main.findViewById(R.id.ll_login).performClick();
		assertEquals("您已成功登录了帐号，请退出后再登录", toast());

		// Clearing only the local login flag makes the rows start the login screen instead.
		SharedKit.setLogin(app(), false);
		main.findViewById(R.id.rl_billitem).performClick();
		assertEquals(LZLoginActivity.class.getName(), nextForResult(main).intent.getComponent().getClassName());
	}

	@Test
	public void updateCheckFromSettingsOffersTheNewerVersion() throws Exception {
		Host.start(3);
		Activity main = main();
		tab(main, "我的中心");
		nextForResult(main); // the login screen, left open
		main.findViewById(R.id.tv_setting).performClick();
		final Activity settings = open(nextForResult(main).intent);
		// The version label is "Ver " followed by the app's version name.
		assertEquals("Ver 1.0", text(settings, R.id.tv_app_version));
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null); // the check at start
		// reset clears the dialog of the check at start, so the next wait can only match the one
		// the update row opens.
		ShadowAlertDialog.reset();
		settings.findViewById(R.id.ll_update).performClick();
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("检测到新版本:2.0", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}
}
