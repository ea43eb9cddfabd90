/*
 * Drives the registration screen against the in-process backend. A code is requested for a phone,
 * and the test reads the code the backend recorded for it. A short code and a code with one wrong
 * digit are each rejected with a toast before the real code reveals the account section. The
 * account form is then sent with mismatched passwords, which must create no user, and again
 * correctly, after which the success dialog closes the screen.
 */
package cn.com.evsaria.obh.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;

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

/** YX registration from the 帮助更多 tab: an SMS code sent to the phone and checked, then the account. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class YXRegisterTest {
	@After
	public void stop() {
		Host.stop();
	}

	@Test
	public void registersAfterTheSmsCodeIsChecked() throws Exception {
		final Backend b = Host.start(6);
		Activity main = Steps.tab(Host.launch(), "帮助更多");
		Steps.click(main, R.id.btn_registration);
		YXRegisterActivity r = Steps.next();
		final String phone = "13800000020";
		Steps.type(r, R.id.et_phone, phone);
		Steps.click(r, R.id.btn_sendCode);
		// Sending is not immediate, so the test polls the backend until it has recorded a code for
		// this phone.
		Host.until(() -> b.lastSmsCode(phone) != null);
		String code = b.lastSmsCode(phone);

		next(r, "12345", "您输入6位随机数验证码");
		// Flips only the first digit, to 0 when it is 9 and to 9 otherwise, so the code keeps its
		// length but is wrong: 4xxxxx becomes 9xxxxx.
		next(r, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1), "验证码错误");
		assertEquals(View.GONE, r.findViewById(R.id.ll_account).getVisibility());
		// With a null toast, next does not wait; the wait below is on the section turning visible
		// instead.
		next(r, code, null);
		final View account = r.findViewById(R.id.ll_account);
		Host.until(() -> account.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, r.findViewById(R.id.ll_phone).getVisibility());

		Steps.type(r, R.id.et_account, "liushiyi");
		Steps.type(r, R.id.et_phone2, phone);
		Steps.type(r, R.id.et_idcard, "440101199001011233");
		Steps.type(r, R.id.et_pwd, "abc12345");
		// The confirmation lacks the last character, so the click is refused locally and the
		// backend must still have no such user.
		Steps.type(r, R.id.et_confirmpwd, "abc1234");
		ShadowToast.reset();
		Steps.click(r, R.id.btn_register);
		assertEquals("确认密码与输入密码不一致", ShadowToast.getTextOfLatestToast());
		assertNull(user(b, "liushiyi"));

		Steps.type(r, R.id.et_confirmpwd, "abc12345");
		Steps.click(r, R.id.btn_register);
		// While registering, the latest alert dialog is the progress dialog, so the wait ends once
		// the result dialog replaces it.
		Host.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("恭喜您，注册成功!", shadowOf(done).getMessage().toString());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(r.isFinishing());
		assertEquals("440101199001011233", user(b, "liushiyi").get("paperCode"));
		assertEquals(phone, user(b, "liushiyi").get("mobile"));
	}

	/**
	 * Clears earlier toasts first so a stale message cannot end the wait.
	 */
	private static void next(YXRegisterActivity r, String code, final String toast) throws Exception {
		ShadowToast.reset();
		Steps.type(r, R.id.et_validateCode, code);
		Steps.click(r, R.id.btn_next);
		if (toast != null)
			Host.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Map<String, Object> user(Backend b, String account) {
		for (Map<String, Object> u : b.store().getUsers())
			if (account.equals(u.get("account")))
				return u;
		return null;
	}
}
