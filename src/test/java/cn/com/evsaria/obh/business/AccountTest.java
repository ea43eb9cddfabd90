/*
 * Tests the account screen reached from the signed-in affairs tab. myAccount starts an edition,
 * signs in through Steps.myAffairs and opens the account screen. It leaves the backend and the
 * main screen in fields that the tests and zhangsan read afterwards. Saved values are checked both
 * in the backend's user record and by reopening the screen. The password test runs the change form
 * through its refusals before a good change, then follows the confirmation dialog to sign-out.
 */
package cn.com.evsaria.obh.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.util.SharedKit;

/** My account on the portal, from the 我的事务 tab, saved; the password changed from it (PY). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class AccountTest {
	/**
	 * Set by myAccount, which must run before zhangsan reads the store.
	 */
	private Backend b;
	private Activity main;

	@After
	public void stop() {
		Host.stop();
	}

	private MyAccountActivity myAccount(int edition) throws Exception {
		b = Host.start(edition);
		main = Steps.myAffairs(Host.launch(), "zhangsan", "123456");
		main.findViewById(R.id.rl_myaccount).performClick();
		return Steps.next();
	}

	/**
	 * Searches the backend's users at the moment of the call, so it sees saves already made;
	 * returns null when the account is absent.
	 */
	private Map<String, Object> zhangsan() {
		for (Map<String, Object> u : b.store().getUsers())
			if ("zhangsan".equals(u.get("account")))
				return u;
		return null;
	}

	@Test
	public void myAccountShowsAndSavesTheProfile() throws Exception {
		MyAccountActivity account = myAccount(1);
		assertEquals("zhangsan", ((TextView) account.findViewById(R.id.tv_usercode)).getText().toString());
		assertEquals("个人用户", ((TextView) account.findViewById(R.id.tv_usertype)).getText().toString());
		assertEquals("张三", ((EditText) account.findViewById(R.id.edt_username)).getText().toString());
		assertEquals("市桥街光明路1号", ((EditText) account.findViewById(R.id.edt_address)).getText().toString());
		Steps.type(account, R.id.edt_username, "张三丰");
		Steps.type(account, R.id.edt_mobile, "13900000009");
		Steps.type(account, R.id.edt_address, "市桥街光明路2号");
		Steps.click(account, R.id.btn_save);
		// Polled, because the save goes to the server and the toast follows its reply.
		Host.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// Checked in the store as well as on screen, so a save that changed only local values
		// fails here.
		assertEquals("市桥街光明路2号", zhangsan().get("address"));
		List<String> shown = Steps.reopenMyAccount(main, account);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("张三丰", "13900000009", "市桥街光明路2号")));
	}

	@Test
	public void panyusAccountSavesTheCertificateTypeAsItsServerCode() throws Exception {
		MyAccountActivity account = myAccount(4);
		// What a woman's sign-in stores: her account shows it and keeps it when saved.
		SharedKit.setString(main, "2", "sex");
		// The sex value was written after myAccount opened the screen, so that screen is closed
		// and a fresh one opened to read it.
		account.finish();
		main.findViewById(R.id.rl_myaccount).performClick();
		account = Steps.next();
		assertEquals("女", ((Spinner) account.findViewById(R.id.spn_sex)).getSelectedItem());
		((Spinner) account.findViewById(R.id.spn_certtype)).setSelection(0);
		// The certificate type at index 0, chosen above, is shown as 身份证 but must be saved as code
		// 10.
		Steps.click(account, R.id.btn_save);
		Host.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("10", zhangsan().get("paperType"));
		assertEquals("2", zhangsan().get("sex"));
		assertTrue(Steps.reopenMyAccount(main, account).contains("身份证"));
	}

	@Test
	public void myAccountRefusesAnEmptyName() throws Exception {
		MyAccountActivity account = myAccount(5);
		Steps.type(account, R.id.edt_username, "");
		Steps.type(account, R.id.edt_address, "市桥街光明路2号");
		Steps.click(account, R.id.btn_save);
		// The refusal appears as an error on the field, not as a toast.
		assertNotNull(((EditText) account.findViewById(R.id.edt_username)).getError());
		// nothing sent: the save button was not swapped for the progress bar
		assertEquals(View.VISIBLE, account.findViewById(R.id.btn_save).getVisibility());
		// The address typed on screen never reached the store.
		assertEquals("市桥街光明路1号", zhangsan().get("address"));
	}

	@Test
	public void changesThePasswordAfterTheChecksThenAsksForANewLogin() throws Exception {
		MyAccountActivity account = myAccount(4);
		Steps.click(account, R.id.btn_updatePass);
		UpdatePassActivity pass = Steps.next();
		// The refusals come in turn: a wrong old password, a five-character new password, then a
		// confirmation that differs. The stored password stays unchanged through all three.
		change(pass, "111111", "1234567", "1234567", "原密码不正确");
		change(pass, "123456", "12345", "12345", "密码必须大于等于6个字符，不超过16个字符");
		change(pass, "123456", "1234567", "7654321", "确认密码与输入密码不一致");
		assertEquals("123456", zhangsan().get("password"));

		// A null toast skips the wait, because success is detected through the dialog instead.
		change(pass, "123456", "1234567", "1234567", null);
		// The wait ends once the latest dialog is no longer the progress dialog, meaning the
		// result dialog has replaced it.
		Host.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("密码修改成功，请重新登录!", shadowOf(done).getMessage().toString());
		assertEquals("1234567", zhangsan().get("password"));
		// Confirming the dialog signs out and starts the login screen from the password screen.
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertFalse(SharedKit.isLogin(pass));
		assertEquals(LoginActivity.class.getName(), shadowOf(pass).getNextStartedActivity().getComponent().getClassName());
	}

	private static void change(UpdatePassActivity pass, String old, String pwd, String again, final String toast) throws Exception {
		// Reset first, so an earlier identical toast cannot end the wait below at once.
		ShadowToast.reset();
		Steps.type(pass, R.id.et_oldPwd, old);
		Steps.type(pass, R.id.et_newPwd, pwd);
		Steps.type(pass, R.id.et_confirmpwd, again);
		Steps.click(pass, R.id.btn_updatePass);
		if (toast != null)
			Host.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}
}
