/*
 * Tests signing in through the login screen opened from the 帮助更多 tab's button, on editions that
 * refuse bad input with different messages. loginFromMore switches tab, taps the button and
 * returns the started login screen. attempt types credentials, taps login and waits for a given
 * toast while the screen stays open and nothing is stored as signed in. Success is checked both in
 * the backend's sessions and in the app's stored user values.
 */
package cn.com.evsaria.obh.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.Button;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.SharedKit;

/** The portal login from the 帮助更多 tab in its two forms, its refusals, and log out. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class LoginTest {
	@After
	public void stop() {
		Host.stop();
	}

	private static LoginActivity loginFromMore(Activity main) throws Exception {
		// Before sign-in, this tab's button opens the login screen; once signed in, the same
		// button reads 注销.
		Steps.tab(main, "帮助更多");
		main.findViewById(R.id.btn_morecancel).performClick();
		Host.idle();
		return Steps.next();
	}

	@Test
	public void logsInThenOutFromTheMoreTab() throws Exception {
		Backend b = Host.start(1);
		Activity main = Host.launch();
		LoginActivity login = loginFromMore(main);
		// Kept from the main screen so its label can be read again after sign-in.
		Button button = (Button) main.findViewById(R.id.btn_morecancel);
		Steps.portalLogin(login, "zhangsan", "123456");
		assertTrue(b.store().getSessions().containsValue("zhangsan"));
		assertTrue(SharedKit.isLogin(main));
		assertEquals("张三", SharedKit.getString(main, "userName"));
		assertEquals("0", SharedKit.getString(main, "type"));
		assertEquals("zhangsan", SharedKit.getLoginname(main));

		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		// A pause and resume of the main screen, so the button's label is set again from the
		// stored sign-in.
		in.callActivityOnPause(main);
		in.callActivityOnResume(main);
		Host.idle();
		assertEquals("注销", button.getText().toString());
		button.performClick();
		Host.idle();
		assertFalse(SharedKit.isLogin(main));
		assertEquals("", SharedKit.getLoginname(main));
		// Logging out also empties the shared cookie store, so later requests carry no session.
		assertTrue(HttpClientContext.getCookieStore().getCookies().isEmpty());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void doLoginRefusesAWrongPassword() throws Exception {
		Backend b = Host.start(2);
		LoginActivity login = loginFromMore(Host.launch());
		attempt(login, "zhangsan", "654321", "用户名或密码错误");
		assertFalse(b.store().getSessions().containsValue("zhangsan"));
	}

	@Test
	public void passwordTypeLoginRefusesEmptyFieldsUnknownUsersAndWrongPasswords() throws Exception {
		Backend b = Host.start(5);
		final LoginActivity login = loginFromMore(Host.launch());
		// An empty password, an unknown account and a wrong password each get their own message in
		// this edition.
		attempt(login, "zhangsan", "", "您的输入有误，请重新输入");
		attempt(login, "nobody", "123456", "用户名不存在");
		attempt(login, "zhangsan", "654321", "登录失败，用户名或密码错误");
		assertFalse(b.store().getSessions().containsValue("zhangsan"));
		// zhangsan's password type is 2: sent as typed
		Steps.portalLogin(login, "zhangsan", "123456");
		assertTrue(b.store().getSessions().containsValue("zhangsan"));
	}

	private static void attempt(LoginActivity login, String account, String password, final String toast) throws Exception {
		// Reset so that a toast from an earlier attempt with the same text cannot end the wait at
		// once.
		ShadowToast.reset();
		Steps.type(login, R.id.edt_loginuser, account);
		Steps.type(login, R.id.edt_loginpassword, password);
		Steps.click(login, R.id.btn_login);
		Host.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		// After each refusal, the screen must stay open and nothing may be stored as signed in.
		assertFalse(login.isFinishing());
		assertFalse(SharedKit.isLogin(login));
	}
}
