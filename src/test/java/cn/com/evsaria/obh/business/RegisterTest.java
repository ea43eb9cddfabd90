/*
 * Registers accounts through the registration screen opened from the 帮助更多 tab and checks the users
 * the backend stores. The simple form takes a name and a phone; the detailed form adds a password,
 * an address and either personal or company fields. registered clicks register, waits past the
 * progress dialog for the success dialog and confirms it, and user finds a stored user by account.
 * An empty name and an account already taken are both refused with a toast.
 */
package cn.com.evsaria.obh.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.R;

/** Registering from the 帮助更多 tab (PY, NS) with the simple form and the detailed personal and company forms. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class RegisterTest {
	/**
	 * Backend and main screen of the current test, set at its start and used by register and user.
	 */
	private Backend b;
	private Activity main;

	@After
	public void stop() {
		Host.stop();
	}

	/**
	 * Taps the tab and the registration button afresh on each call, so it can be called again
	 * after a form has finished.
	 */
	private RegisterActivity register() throws Exception {
		Steps.tab(main, "帮助更多");
		Steps.click(main, R.id.btn_registration);
		return Steps.next();
	}

	/**
	 * Linear search of the stored users; null when no account matches, so a caller's get then
	 * throws a NullPointerException.
	 */
	private Map<String, Object> user(String account) {
		for (Map<String, Object> u : b.store().getUsers())
			if (account.equals(u.get("account")))
				return u;
		return null;
	}

	/** Taps 注册, waits for the success dialog and confirms it. */
	private static void registered(final RegisterActivity r) throws Exception {
		Steps.click(r, R.id.btn_register);
		// While the request runs the latest alert dialog is the progress dialog; polling until it
		// is replaced keeps the success message from being read too early.
		Host.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("恭喜您，注册成功!", shadowOf(done).getMessage().toString());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(r.isFinishing());
	}

	@Test
	public void registersWithTheSimpleForm() throws Exception {
		b = Host.start(4);
		main = Host.launch();
		RegisterActivity r = register();
		// Position 1 of the user type spinner; the stored user then has company set to false.
		Steps.choose(r, R.id.spinner_user_type, 1);
		Steps.type(r, R.id.et_username, "zhaoqi");
		Steps.type(r, R.id.et_simple_phone, "13800000009");
		registered(r);
		assertEquals(false, user("zhaoqi").get("company"));
		// the first password goes to the phone
		assertNotNull(b.lastSmsCode("13800000009"));
	}

	@Test
	public void registersAPersonAndACompanyWithTheDetailedForm() throws Exception {
		b = Host.start(5);
		main = Host.launch();
		RegisterActivity r = register();
		Steps.choose(r, R.id.spinner_user_type, 1);
		// btn_detail switches to the detailed form, which detail fills with the shared fields.
		Steps.click(r, R.id.btn_detail);
		detail(r, "qianba", "13800000010");
		Steps.type(r, R.id.et_person_name, "钱八");
		Steps.choose(r, R.id.sp_sex, 1);
		Steps.choose(r, R.id.sp_idcard_type, 1);
		Steps.type(r, R.id.et_person_idnum, "440101199001011233");
		registered(r);
		assertEquals("钱八", user("qianba").get("name"));
		assertEquals(false, user("qianba").get("company"));
		assertEquals("440101199001011233", user("qianba").get("paperCode"));

		r = register();
		// No user type is chosen for this second form; the company fields are filled and the
		// stored user has company set to true.
		Steps.click(r, R.id.btn_detail);
		detail(r, "sunjiu", "13800000011");
		Steps.type(r, R.id.et_company_name, "孙九贸易有限公司");
		Steps.choose(r, R.id.spinner_company_type, 3);
		Steps.type(r, R.id.et_license, "91440101MA59XXXX2");
		Steps.type(r, R.id.et_represent, "孙九");
		Steps.type(r, R.id.et_represent_idnum, "440101198505052341");
		Steps.type(r, R.id.et_agent_name, "周十");
		Steps.type(r, R.id.et_agent_idnum, "440101198008083454");
		registered(r);
		assertEquals("孙九贸易有限公司", user("sunjiu").get("name"));
		assertEquals(true, user("sunjiu").get("company"));
	}

	@Test
	public void refusesAnEmptyNameAndATakenAccount() throws Exception {
		b = Host.start(4);
		main = Host.launch();
		RegisterActivity r = register();
		Steps.type(r, R.id.et_simple_phone, "13800000012");
		Steps.click(r, R.id.btn_register);
		// An empty name is refused before any request, so the toast is read at once.
		assertEquals("用户名不能空", ShadowToast.getTextOfLatestToast());
		Steps.type(r, R.id.et_username, "zhangsan");
		Steps.click(r, R.id.btn_register);
		// A taken account is only detected by the backend, so its toast is polled.
		Host.until(() -> "该用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
		// No SMS went to the new phone, and the existing user's password is unchanged.
		assertNull(b.lastSmsCode("13800000012"));
		assertEquals("123456", user("zhangsan").get("password"));
	}

	/**
	 * Fills the fields that both detailed forms share, with the same value for the password and
	 * its confirmation.
	 */
	private static void detail(RegisterActivity r, String account, String phone) {
		Steps.type(r, R.id.et_username, account);
		Steps.type(r, R.id.et_pwd, "abc12345");
		Steps.type(r, R.id.et_confirm_pwd, "abc12345");
		Steps.type(r, R.id.et_detail_phone, phone);
		Steps.type(r, R.id.et_detail_address, "南沙区进港大道1号");
	}
}
