/*
 * Covers looking up appointments in two editions. In edition 4 the row on the business tab opens a
 * WebActivity that loads a reservation search page. In edition 5 the row is hidden, so the test
 * starts MyAppointActivity itself: it asks for a phone number, gets an SMS code through the
 * backend and opens the list of bookings for the right code but not for a wrong one. The list
 * opens a detail screen and cancels a booking after a confirmation dialog. Bookings are made
 * beforehand with AppointTest.book, and the backend's store is read to check the cancel flags.
 */
package cn.com.evsaria.obh.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cn.com.evsaria.obh.appoint.AppointTest.book;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.home.WebActivity;

/** My appointments: PY's web page from 我的事务, and the SMS-checked list with detail and cancel. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class MyAppointTest {
	/**
	 * View id of the tab button, looked up inside the tab bar.
	 */
	private static final int BUSINESS_TAB = 203;
	/**
	 * Eleven digits; the test first types it without its last digit to trigger the number check.
	 */
	private static final String PHONE = "13600136000";

	@After
	public void stop() {
		Host.stop();
	}

	@Test
	public void pyOpensItsReservationSearchPage() throws Exception {
		Host.start(4);
		Activity main = openBusinessTab();
		View row = main.findViewById(R.id.rl_myAppoint);
		assertEquals(View.VISIBLE, row.getVisibility());
		row.performClick();
		// The started intent is followed to build the web screen, whose WebView's last loaded URL
		// is then read.
		Activity web = Host.follow(shadowOf(main).getNextStartedActivity());
		assertEquals(WebActivity.class, web.getClass());
		assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl().endsWith("/WXReserve/weixin/reserve/search"));
	}

	@Test
	public void smsCheckedListShowsDetailAndCancels() throws Exception {
		final Backend b = Host.start(5);
		// Only PY shows the row; its other branch starts this screen as below.
		assertEquals(View.GONE, openBusinessTab().findViewById(R.id.rl_myAppoint).getVisibility());
		// Two bookings on the same phone, so the list below is expected to hold two rows.
		book(b, "BC012", "赵六", PHONE);
		book(b, "BC021", "赵六", PHONE);
		final Activity verify = Host.follow(new Intent(RuntimeEnvironment.getApplication(), MyAppointActivity.class).putExtra("leftTime", 0));
		TextView phone = (TextView) verify.findViewById(R.id.edt_verificationPhoneNum);
		final TextView getCode = (TextView) verify.findViewById(R.id.tv_getCode);
		// Ten digits are refused with a toast before any request, so no code is recorded for the
		// phone.
		phone.setText("1360013600");
		getCode.performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertNull(b.lastSmsCode(PHONE));
		phone.setText(PHONE);
		getCode.performClick();
		Host.until(() -> "请留意短信通知".equals(ShadowToast.getTextOfLatestToast()));
		// Once the code is requested the button text turns into a countdown ending in (s).
		assertTrue(getCode.getText().toString().endsWith("(s)"));
		String code = b.lastSmsCode(PHONE);
		assertNotNull(code);
		((TextView) verify.findViewById(R.id.edt_verificationCode)).setText(code.equals("000000") ? "111111" : "000000");
		verify.findViewById(R.id.btn_sureSearchAppoint).performClick();
		Host.until(() -> "短信验证失败，请检查输入".equals(ShadowToast.getTextOfLatestToast()));
		// A failed check starts no screen.
		assertNull(shadowOf(verify).getNextStartedActivity());
		((TextView) verify.findViewById(R.id.edt_verificationCode)).setText(code);
		verify.findViewById(R.id.btn_sureSearchAppoint).performClick();
		// The right code is checked by a request, so the started list screen is awaited with peek
		// before it is taken.
		Host.until(() -> shadowOf(verify).peekNextStartedActivity() != null);
		final Activity list = Host.follow(shadowOf(verify).getNextStartedActivity());
		assertEquals(MyAppoListActivity.class, list.getClass());
		final ListView rows = (ListView) list.findViewById(R.id.lv_listview);
		// The list is shown once its data loads, and both bookings are awaited.
		Host.until(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getCount() == 2);
		// getView builds a fresh row from the adapter, whichever rows the list has laid out.
		List<String> first = Host.texts(rows.getAdapter().getView(0, null, rows));
		assertEquals("市公安局 户口迁移", first.get(0));
		assertEquals("取消预约", first.get(first.size() - 1));
		// The first stored booking is the first row; its sequence number and date are compared
		// with the detail screen.
		Map<String, Object> booked = b.store().getBookings().get(0);

		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Activity detail = Host.follow(shadowOf(list).getNextStartedActivity());
		assertEquals(Arrays.asList(booked.get("reserveSeq"), "市公安局", "户口迁移", booked.get("reserveDate"), "09:00--10:00"),
				Arrays.asList(text(detail, R.id.tv_reserveSeq1), text(detail, R.id.tv_appoDept1), text(detail, R.id.tv_busiName1),
						text(detail, R.id.tv_reserveDate1), text(detail, R.id.tv_reserveTime1)));

		// The cancel button sits inside the row; its click shows a confirmation dialog whose
		// positive button sends the cancel.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_state).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.until(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		// A freshly built row shows the adapter's updated state.
		assertEquals("已取消", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_state)).getText().toString());
		// Only the first booking is marked cancelled; the second keeps "0".
		assertEquals("1", b.store().getBookings().get(0).get("isCancel"));
		assertEquals("0", b.store().getBookings().get(1).get("isCancel"));
		// The slot's one place is free again.
		book(b, "BC012", "钱七", PHONE);
	}

	/**
	 * Launches the main screen, clicks the tab button by its view id, runs posted work and drops
	 * the sign-in screen that the click started.
	 */
	private static Activity openBusinessTab() throws Exception {
		Activity main = Host.launch();
		main.findViewById(R.id.tabbar).findViewById(BUSINESS_TAB).performClick();
		Host.idle();
		// Logged out, the tab opens the sign-in first.
		shadowOf(main).getNextStartedActivity();
		return main;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
