/*
 * Robolectric tests of the more tab across editions 1, 4, 5 and 7. moreTab starts the edition's
 * backend, launches the main screen into the main field, clicks view id 205 in the tab bar and
 * returns the more layout. It must run before open(), which clicks a view on that same main screen
 * and follows the intent started. Tests also read static state: the cookie store and index URL on
 * HttpClientContext, and the login flags in SharedKit.
 */
package cn.com.evsaria.obh.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.MainActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.business.LoginActivity;
import cn.com.evsaria.obh.business.RegisterActivity;
import cn.com.evsaria.obh.controller.GDSVersionCenter;
import cn.com.evsaria.obh.controller.HBTVersionCenter;
import cn.com.evsaria.obh.controller.IVersionCenter;
import cn.com.evsaria.obh.controller.NSVersionCenter;
import cn.com.evsaria.obh.controller.PYVersionCenter;
import cn.com.evsaria.obh.controller.SDVersionCenter;
import cn.com.evsaria.obh.controller.YXVersionCenter;
import cn.com.evsaria.obh.home.WebActivity;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.SharedKit;

/** The more tab: help and state pages, version row, log in and out, register, the hidden server-address dialog. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class MoreTabTest {
	/**
	 * b and main are both set by moreTab and read by open() and the tests.
	 */
	private Backend b;
	private Activity main;

	@After
	public void stop() {
		Host.stop();
	}

	/** The edition's main screen with the more tab (帮助更多, id 205) chosen. */
	private View moreTab(int edition) throws Exception {
		b = Host.start(edition);
		main = Host.launch();
		((ViewGroup) main.findViewById(R.id.tabbar)).findViewById(205).performClick();
		Host.idle();
		return main.findViewById(R.id.ll_more);
	}

	private Activity open(int id) throws Exception {
		main.findViewById(id).performClick();
		return Host.follow(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Reads the last URL loaded into the screen's wv_web view, without its content.
	 */
	private static String loaded(Activity web) {
		return shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl();
	}

	@Test
	public void helpAndStateOpenTheEditionsPagesThatShipWithTheApp() throws Exception {
		moreTab(7);
		Activity help = open(R.id.rl_help);
		assertEquals(WebActivity.class, help.getClass());
		// Edition 7's help and state pages are local asset files.
		assertEquals("file:///android_asset/hbthelp2.html", loaded(help));
		assertEquals("file:///android_asset/hbtstate.html", loaded(open(R.id.rl_state)));
		// Every edition with this tab names pages that are in the assets.
		for (IVersionCenter c : new IVersionCenter[] { new GDSVersionCenter(), new SDVersionCenter(), new PYVersionCenter(), new NSVersionCenter(),
				new YXVersionCenter(), new HBTVersionCenter() })
			for (String key : new String[] { "help", "state" }) {
				// Each version centre maps help and state to an asset URL; the prefix is cut off
				// to get the asset path. A missing file makes open() throw and fails the test, and
				// a value that is not a String fails the cast.
				String page = ((String) c.getData().get(key)).substring("file:///android_asset/".length());
				InputStream in = RuntimeEnvironment.getApplication().getAssets().open(page);
				// The \A delimiter makes Scanner return the whole file as one token.
				String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
				assertTrue(page, html.contains("<body"));
			}
	}

	@Test
	public void versionRowShowsTheVersionsAndChecksForANewOne() throws Exception {
		moreTab(1);
		final TextView latest = (TextView) main.findViewById(R.id.tv_new);
		assertEquals("版本（1.0）", ((TextView) main.findViewById(R.id.tv_version)).getText().toString());
		// Any dialog already shown at start is kept, so the wait below looks for a different one.
		final AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
		main.findViewById(R.id.rl_version).performClick();
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != atStart && ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("检测到新版本:2.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The latest-version text changes to 2.0 along with the dialog.
		assertEquals("最新（2.0）", latest.getText().toString());
	}

	@Test
	public void logInThenLogOutFromTheTab() throws Exception {
		moreTab(1);
		Button button = (Button) main.findViewById(R.id.btn_morecancel);
		assertEquals("登录", button.getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.btn_registration).getVisibility());
		final Activity login = open(R.id.btn_morecancel);
		assertEquals(LoginActivity.class, login.getClass());
		((EditText) login.findViewById(R.id.edt_loginuser)).setText("zhangsan");
		((EditText) login.findViewById(R.id.edt_loginpassword)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		Host.until(() -> login.isFinishing());
		assertTrue(SharedKit.isLogin(main));
		// The button is read again only after main is paused and resumed, and then it shows the
		// log-out label.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		Host.idle();
		assertEquals("注销", button.getText().toString());
		assertFalse(HttpClientContext.getCookieStore().getCookies().isEmpty());
		// A click while logged in logs out and opens the login screen. The login flag, the login
		// name and the cookies are all cleared.
		assertEquals(LoginActivity.class, open(R.id.btn_morecancel).getClass());
		assertFalse(SharedKit.isLogin(main));
		assertEquals("", SharedKit.getLoginname(main));
		assertTrue(HttpClientContext.getCookieStore().getCookies().isEmpty());
	}

	@Test
	public void panyuOffersRegistration() throws Exception {
		moreTab(4);
		// Edition 4 shows the registration button that edition 1 keeps GONE.
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_registration).getVisibility());
		main.findViewById(R.id.btn_registration).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fourQuickTapsOpenTheServerAddressDialogWhoseAddressTheNextStartReads() throws Exception {
		View more = moreTab(5);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Three touches change nothing and the fourth opens the dialog, so the threshold is
		// exactly four touches.
		for (int i = 0; i < 3; i++)
			more.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		more.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(before, dialog);
		// The dialog's view is a LinearLayout with the address field as its second child, filled
		// in with the current server's base URL.
		EditText address = (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(1);
		assertEquals(b.baseUrl(), address.getText().toString());

		final Backend other = Backend.start("stubs/server/catalogue.json", 0);
		try {
			// The address is typed with spaces around it. The index URL set afterwards equals it
			// without them, so the dialog trims the input before storing it.
			address.setText(" " + other.baseUrl() + " ");
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Host.idle();
			assertEquals(other.baseUrl(), HttpClientContext.getInstance().getIndexURL());
			// Confirming also restarts MainActivity with FLAG_ACTIVITY_CLEAR_TOP set.
			Intent restart = shadowOf(main).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
			assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			// The next start of the app reads the stored address, and the home tab asks that server.
			HttpClientContext.getInstance().setIndexURL(b.baseUrl());
			RuntimeEnvironment.getApplication().onCreate();
			assertEquals(other.baseUrl(), HttpClientContext.getInstance().getIndexURL());
			final Activity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
			assertNotSame(main, again);
			Host.until(() -> Host.texts(again.getWindow().getDecorView()).contains("户口迁移登记"));
			// The new main screen loads its home data from the other backend, which now holds at
			// least one session.
			assertFalse(other.store().getSessions().isEmpty());
		} finally {
			other.stop();
		}
	}
}
