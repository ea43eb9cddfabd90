/*
 * Drives the booking screens by taps and checks both what they show and what the backend stores.
 * The native flow runs from the home tile through departments, items, child items and an
 * explanation to the booking form. Each step goes through pick or next, which follow the started
 * intent and wait until the new screen's list or form is visible. The form's spinners are set by
 * choose and its fields by fill before submit, and bookings are then read from the backend's
 * store. PY and YX are checked only for the URL their web view loads, and book posts a booking
 * over HTTP as a second client would.
 */
package cn.com.evsaria.obh.appoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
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
import cn.com.evsaria.obh.onlinebidding.py.PyWebviewActivity;
import cn.com.evsaria.obh.util.SharedKit;

/** Booking at a service hall (native in GDS/NS, web in PY/YX), query by mobile number, YX's closed town column. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class AppointTest {
	/**
	 * These are view ids of home tiles, looked up inside R.id.container.
	 */
	private static final int APPOINT_TILE = 210, TOWN_TILE = 204;

	@After
	public void stop() {
		Host.stop();
	}

	@Test
	public void booksASlotThroughDepartmentItemAndChildItem() throws Exception {
		Backend b = Host.start(5);
		// What the sign-in stores; the form starts filled with it.
		SharedKit.personInfo(RuntimeEnvironment.getApplication(), "李四", "440101198002023456", "13900139000", "", "", "", "lisi", "1");
		Activity online = openBooking();
		// The nested department row keeps its two leading full-width spaces in its text, so the
		// expected string must include them.
		assertEquals(Arrays.asList("市公安局", "　　户政科", "市民政局"), rows(online, R.id.appointment_listview));
		Activity items = pick(online, R.id.appointment_listview, 0);
		assertEquals(Arrays.asList("户籍业务", "出入境业务"), rows(items, R.id.lv_listview));
		Activity children = pick(items, R.id.lv_listview, 0);
		assertEquals(Arrays.asList("身份证申领", "户口迁移"), rows(children, R.id.lv_listview));
		Activity explain = pick(children, R.id.lv_listview, 0);
		assertTrue(Host.texts(explain.getWindow().getDecorView()).contains("携带户口簿及近期照片，按时到场。"));
		// The form opens on top of the explanation, which stays open until the form reports back
		// at the end of the test.
		final Activity add = next(explain, R.id.toAppoint);
		assertFalse(explain.isFinishing());
		assertEquals("身份证申领", text(add, R.id.tv_appointName));
		assertEquals("市公安局", text(add, R.id.tv_appointDept));
		assertEquals(Arrays.asList("李四", "440101198002023456", "13900139000"),
				Arrays.asList(text(add, R.id.edt_appintname), text(add, R.id.edt_appintnameid), text(add, R.id.edt_appintphone)));
		// Index 1 of each spinner selects the second date and the second slot. The returned date
		// text must later appear both in the result and in the stored booking.
		String date = choose(add, 1, 1);
		// The remaining count belongs to the chosen slot, so it is read only after choose has
		// idled.
		assertEquals("该时间段还剩下2个预约号", text(add, R.id.tv_canReserveNum));
		add.findViewById(R.id.btn_appointsubmit).performClick();
		// Submitting goes to the server, so the result screen is waited for with peek. Peek leaves
		// the intent queued for getNextStartedActivity to take.
		Host.until(() -> shadowOf(add).peekNextStartedActivity() != null);
		Intent shown = shadowOf(add).getNextStartedActivity();
		Activity info = Host.follow(shown);
		assertEquals(ShowInfoAcitivty.class, info.getClass());
		String said = text(info, R.id.tv_showInfo);
		// The second slot is 10:00 - 11:00 in this edition's served schedule, and the stored start
		// below is its opening time.
		for (String part : new String[] { "预约成功", "市公安局", "身份证申领", "李四", date, "10:00 - 11:00" })
			assertTrue(said, said.contains(part));
		// get(0) is valid because this is the only booking in a freshly started backend.
		Map<String, Object> booked = b.store().getBookings().get(0);
		assertEquals(Arrays.asList("BC011", date, "10:00", "李四", "13900139000", "lisi"), Arrays.asList(booked.get("busiCode"),
				booked.get("reserveDate"), booked.get("start"), booked.get("userName"), booked.get("mobilePhone"), booked.get("userCode")));
		// Leaving the result closes the form.
		info.finish();
		// The result is delivered by hand, because finishing info does not by itself call the
		// form's onActivityResult under Robolectric.
		shadowOf(add).receiveResult(shown, shadowOf(info).getResultCode(), null);
		assertTrue(add.isFinishing());
		// and the booked form closes the explanation
		shadowOf(explain).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
		// The form's result code, set when it saw the success, is what makes the explanation
		// close.
		assertTrue(explain.isFinishing());
	}

	@Test
	public void anIdNumberEndingInXBooks() throws Exception {
		final Backend b = Host.start(5);
		// Department row 0, then item row 1, is the entry that needs a person-or-company choice;
		// btnPerson answers it.
		Activity explain = pick(pick(openBooking(), R.id.appointment_listview, 0), R.id.lv_listview, 1);
		explain.findViewById(R.id.btnPerson).performClick();
		Activity add = next(explain, R.id.toAppoint);
		// Picks the first date and the first slot.
		choose(add, 0, 0);
		// The ID has 18 characters and ends in X. The company name is left empty, and the person
		// kind books without one.
		fill(add, "张三", "44010119900101123X", "13800138000", "");
		add.findViewById(R.id.btn_appointsubmit).performClick();
		// Success is judged only by the stored booking count.
		Host.until(() -> b.store().getBookings().size() == 1);
	}

	@Test
	public void missingChoicesAndFieldsAreRefused() throws Exception {
		Backend b = Host.start(1);
		Activity items = pick(openBooking(), R.id.appointment_listview, 0);
		// 出入境业务 takes persons and companies: the kind must be chosen first.
		Activity explain = pick(items, R.id.lv_listview, 1);
		assertEquals("个人或单位均可预约。", text(explain, R.id.appoint_explain_tv));
		assertEquals(View.VISIBLE, explain.findViewById(R.id.seclectType).getVisibility());
		// With no kind chosen, the button only shows a toast and starts nothing.
		explain.findViewById(R.id.toAppoint).performClick();
		assertEquals("请选中事项类型", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(explain).getNextStartedActivity());
		explain.findViewById(R.id.btnConpany).performClick();
		Activity add = next(explain, R.id.toAppoint);
		// Choosing the company kind shows the company block on the form, which brings in the
		// company-name check.
		assertEquals(View.VISIBLE, add.findViewById(R.id.ll_com).getVisibility());
		choose(add, 0, 0);
		// Each row gives name, ID, mobile, company and then the expected toast. Every row is wrong
		// in one field and right in the ones checked before it. This pins down the order of
		// checks: name, ID (14 digits fail), mobile, company.
		String[][] forms = { { "", "440101199001011234", "13800138000", "", "请输入预约人姓名" },
				{ "张三", "44010119900101", "13800138000", "", "请输入正确的身份证号码" },
				{ "张三", "440101199001011234", "", "", "请输入正确的手机号码" },
				{ "张三", "440101199001011234", "13800138000", "", "请输入企业名称" } };
		for (String[] f : forms) {
			fill(add, f[0], f[1], f[2], f[3]);
			add.findViewById(R.id.btn_appointsubmit).performClick();
			assertEquals(f[4], ShadowToast.getTextOfLatestToast());
		}
		// Idling after the loop runs anything a refused submit might have queued before the test
		// asserts that nothing was started or stored.
		Host.idle();
		assertNull(shadowOf(add).getNextStartedActivity());
		assertTrue(b.store().getBookings().isEmpty());
	}

	@Test
	public void aFullSlotIsRefused() throws Exception {
		final Backend b = Host.start(5);
		Activity explain = pick(pick(openBooking(), R.id.appointment_listview, 0), R.id.lv_listview, 1);
		explain.findViewById(R.id.btnPerson).performClick();
		final Activity add = next(explain, R.id.toAppoint);
		// Picks the third slot of the first date.
		choose(add, 0, 2);
		// 14:00 has one place.
		assertEquals("该时间段还剩下1个预约号", text(add, R.id.tv_canReserveNum));
		fill(add, "张三", "440101199001011234", "13800138000", "");
		add.findViewById(R.id.btn_appointsubmit).performClick();
		// The first submit succeeds. Its result intent is taken off the queue so that the null
		// check later sees only what the second submit starts.
		Host.until(() -> shadowOf(add).peekNextStartedActivity() != null);
		shadowOf(add).getNextStartedActivity();
		// A second person now tries the full slot: the form stays open with the refusal toast, and
		// the store keeps one booking.
		fill(add, "王五", "440101199203034567", "13700137000", "");
		add.findViewById(R.id.btn_appointsubmit).performClick();
		Host.until(() -> "预约失败,请检查预约时间段".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(add).getNextStartedActivity());
		assertEquals(1, b.store().getBookings().size());
		assertEquals("张三", b.store().getBookings().get(0).get("userName"));
	}

	@Test
	public void pyBooksOnItsWebPage() throws Exception {
		// Edition 4 opens a web view instead of the native list, and only the end of the loaded
		// URL is checked.
		Host.start(4);
		Activity main = Host.launch();
		main.findViewById(R.id.container).findViewById(APPOINT_TILE).performClick();
		Activity web = Host.follow(shadowOf(main).getNextStartedActivity());
		assertEquals(PyWebviewActivity.class, web.getClass());
		assertTrue(loaded(web).endsWith("/WXReserve/weixin/reserve/toHallList"));
	}

	@Test
	public void yxBooksOnItsWebPageAndItsTownColumnIsNotOpenYet() throws Exception {
		Host.start(6);
		Activity main = Host.launch();
		main.findViewById(R.id.container).findViewById(APPOINT_TILE).performClick();
		Activity web = Host.follow(shadowOf(main).getNextStartedActivity());
		assertEquals(PyWebviewActivity.class, web.getClass());
		assertTrue(loaded(web).endsWith("/WXReserve/weixin/reserve/toAreaList"));
		// The town tile sits in the same container but opens a placeholder screen instead of
		// content.
		main.findViewById(R.id.container).findViewById(TOWN_TILE).performClick();
		Activity empty = Host.follow(shadowOf(main).getNextStartedActivity());
		assertEquals(TemporaryEmptyActivity.class, empty.getClass());
		assertTrue(Host.texts(empty.getWindow().getDecorView()).contains("该栏目暂未开通，敬请期待"));
	}

	@Test
	public void bookingsAreFoundByMobileNumber() throws Exception {
		Backend b = Host.start(1);
		// Two bookings are made over HTTP before the app opens, both under one mobile number, so
		// the query must list both, in booking order.
		book(b, "BC021", "赵六", "13600136000");
		book(b, "BC002", "赵六", "13600136000");
		final Activity online = openBooking();
		TextView mobile = (TextView) online.findViewById(R.id.edt_searchAppoint);
		// Ten digits are refused with a toast, and no screen is started.
		mobile.setText("1360013600");
		online.findViewById(R.id.btn_searchAppoint).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(online).getNextStartedActivity());
		// A well-formed number with no bookings still opens the results screen, which shows its
		// empty view once the query returns.
		mobile.setText("13500135000");
		online.findViewById(R.id.btn_searchAppoint).performClick();
		final Activity none = Host.follow(shadowOf(online).getNextStartedActivity());
		Host.until(() -> none.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		assertEquals("您查询的预约信息不存在", text(none, R.id.empty));
		mobile.setText("13600136000");
		online.findViewById(R.id.btn_searchAppoint).performClick();
		final Activity found = Host.follow(shadowOf(online).getNextStartedActivity());
		assertEquals(AppointInfoActivity.class, found.getClass());
		final ListView list = (ListView) found.findViewById(R.id.listView);
		// The adapter fills only after the query returns, so its count is polled.
		Host.until(() -> list.getAdapter().getCount() == 2);
		// Rows are built through getView with no recycled view, so the texts come from the
		// adapter's data, not from what is laid out on screen.
		List<String> first = Host.texts(list.getAdapter().getView(0, null, list));
		assertTrue(first.toString(), first.containsAll(Arrays.asList("社会救助业务", "市民政局", "申请人：赵六", "手机：13600136000")));
		assertTrue(Host.texts(list.getAdapter().getView(1, null, list)).contains("出入境业务"));
	}

	// ---- helpers ----

	/** Home tile 在线预约 → HomeNavActivity → the departments, loaded. */
	private static Activity openBooking() throws Exception {
		// Both conditions are polled: the list must be shown and must hold at least one department
		// before callers read its rows.
		Activity main = Host.launch();
		main.findViewById(R.id.container).findViewById(APPOINT_TILE).performClick();
		Activity online = Host.follow(shadowOf(main).getNextStartedActivity());
		assertEquals(OnlineAppointActivity.class, online.getClass());
		final ListView list = (ListView) online.findViewById(R.id.appointment_listview);
		Host.until(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
		return online;
	}

	/** Taps a row; returns the screen it opens, loaded. */
	private static Activity pick(Activity activity, int listId, int position) throws Exception {
		ListView list = (ListView) activity.findViewById(listId);
		// The row view comes from the adapter rather than the list's children, so a row that is
		// not laid out can still be clicked. The id passed is the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		final Activity opened = Host.follow(shadowOf(activity).getNextStartedActivity());
		// Only the item and child item screens wait for their list; other screens, such as the
		// explanation, are returned at once.
		if (opened instanceof AppointItemActivity || opened instanceof AppointChildItemActivity) {
			final ListView rows = (ListView) opened.findViewById(R.id.lv_listview);
			Host.until(() -> rows.getVisibility() == View.VISIBLE);
		}
		return opened;
	}

	/** Taps the button; returns the screen it opens (the booking form: its dates loaded). */
	private static Activity next(Activity activity, int buttonId) throws Exception {
		activity.findViewById(buttonId).performClick();
		final Activity opened = Host.follow(shadowOf(activity).getNextStartedActivity());
		// Only the booking form is waited for, until its content container becomes visible.
		if (opened instanceof AddAppointActivity)
			Host.until(() -> opened.findViewById(R.id.addAppointCon).getVisibility() == View.VISIBLE);
		return opened;
	}

	private static List<String> rows(Activity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		List<String> out = new java.util.ArrayList<String>();
		// A row can hold several texts; all are appended in order, so one row may add more than
		// one entry.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.addAll(Host.texts(list.getAdapter().getView(i, null, list)));
		return out;
	}

	/** Chooses the date and slot; returns the date. */
	private static String choose(Activity add, int date, int slot) {
		Spinner dates = (Spinner) add.findViewById(R.id.spn_appintdate);
		// Each setSelection is followed by idle so the selection listener has run. The date is
		// chosen first, then the slot spinner is read.
		dates.setSelection(date);
		Host.idle();
		Spinner slots = (Spinner) add.findViewById(R.id.spn_appinttime);
		slots.setSelection(slot);
		Host.idle();
		// This guards against a slot index that the chosen date does not offer.
		assertEquals(slot, slots.getSelectedItemPosition());
		// The date spinner holds strings, so its selected item is the date text itself.
		return (String) dates.getSelectedItem();
	}

	/**
	 * All four fields are always written, so an empty string clears whatever an earlier call left
	 * there.
	 */
	private static void fill(Activity add, String name, String idCard, String mobile, String company) {
		((TextView) add.findViewById(R.id.edt_appintname)).setText(name);
		((TextView) add.findViewById(R.id.edt_appintnameid)).setText(idCard);
		((TextView) add.findViewById(R.id.edt_appintphone)).setText(mobile);
		((TextView) add.findViewById(R.id.edt_bussiness)).setText(company);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String loaded(Activity web) {
		// Reads the last URL passed to the web view's load, as recorded by its shadow.
		return shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl();
	}

	/** A booking of the first date and slot, made at the stand-in as another client would. */
	public static void book(Backend b, String business, String name, String mobile) throws Exception {
		// Asks for the business's dates, then takes the first day and the start of that day's
		// first slot. The booking therefore lands on the first date and slot the app lists.
		String dates = read(new URL(b.baseUrl() + "/CommonService/api/reserve/reserveDateList/query.v?busiCode=" + business).openStream());
		JSONObject day = new JSONObject(dates).getJSONArray("data").getJSONObject(0);
		String start = new org.json.JSONArray(day.getString("reserveTime")).getJSONObject(0).getString("startTime");
		HttpURLConnection c = (HttpURLConnection) new URL(b.baseUrl() + "/CommonService/api/reserve/reserveInfo/add.v").openConnection();
		c.setDoOutput(true);
		// Only the name is URL-encoded; the code, mobile, ID and date go into the form body as
		// they are.
		String form = "busiCode=" + business + "&userName=" + URLEncoder.encode(name, "UTF-8") + "&mobilePhone=" + mobile
				+ "&paperCode=440101199001011234&reserveDate=" + day.getString("reserveDate") + "&reserveStartTime=" + start;
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		// The body's status field must be the string 200; an HTTP error status would make
		// getInputStream throw first.
		assertEquals("200", new JSONObject(read(c.getInputStream())).getString("status"));
	}

	private static String read(InputStream in) {
		try (Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next returns the whole
			// stream as one token. An empty stream makes next throw.
			return s.useDelimiter("\\A").next();
		}
	}
}
