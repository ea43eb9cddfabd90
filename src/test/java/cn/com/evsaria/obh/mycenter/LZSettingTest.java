/*
 * Drives the LZ settings screen end to end: settings() walks from the launcher through the guide
 * pager, dismisses the update offer shown at start, opens the centre tab and follows its settings
 * link, and each test then taps one row of that screen. Every test starts a backend with
 * Host.start and the @After hook stops it, so nothing carries over between tests. The update test
 * waits for the newer-version dialog, and the advice test checks that an empty body is refused,
 * then sends a filled form and reads the one stored advice record field by field.
 */
package cn.com.evsaria.obh.mycenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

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
import cn.com.evsaria.common.appInfo.activity.AdviceActivity;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.R;

/** LZ's settings screen (我的中心 → 设置): the update check by hand and advice. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class LZSettingTest {
	@After
	public void stop() {
		Host.stop();
	}

	@Test
	public void updateRowChecksForANewVersion() throws Exception {
		// The backend returned here is not needed: the check reads only the dialog the app builds
		// from the server's answer.
		Host.start(3);
		Activity settings = settings();
		// The click starts an asynchronous check, so Host.until polls until the latest dialog is
		// showing instead of asserting at once.
		settings.findViewById(R.id.ll_update).performClick();
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("检测到新版本:2.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void adviceIsSentAndAnEmptyOneRefused() throws Exception {
		final Backend b = Host.start(3);
		Activity settings = settings();
		settings.findViewById(R.id.ll_advice).performClick();
		// Host.follow turns the started intent into a running activity whose views can be used.
		final Activity advice = Host.follow(shadowOf(settings).getNextStartedActivity());
		assertEquals(AdviceActivity.class, advice.getClass());

		// With every field empty the send is refused by a toast before anything reaches the
		// backend.
		advice.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入意见内容", ShadowToast.getTextOfLatestToast());

		((EditText) advice.findViewById(R.id.et_advicebody)).setText("希望增加夜间办理");
		((EditText) advice.findViewById(R.id.et_username)).setText("张三");
		((EditText) advice.findViewById(R.id.et_usercontact)).setText("13800000000");
		advice.findViewById(R.id.btn_send).performClick();
		// The screen finishes only after the send succeeds, so waiting on isFinishing orders the
		// toast and store checks after the backend's reply.
		Host.until(() -> advice.isFinishing());
		assertEquals("发送成功，感谢您的意见", ShadowToast.getTextOfLatestToast());
		// Exactly one record: the refused empty send stored nothing.
		assertEquals(1, b.store().getAdvice().size());
		Map<String, Object> sent = b.store().getAdvice().get(0);
		assertEquals("希望增加夜间办理", sent.get("adviceBody"));
		assertEquals("张三", sent.get("userName"));
		assertEquals("13800000000", sent.get("userContact"));
		// Package and version are filled in by the app, not typed into the form.
		assertEquals("cn.com.evsaria.obh", sent.get("appPackage"));
		assertEquals("1.0", sent.get("appVersion"));
	}

	/** From the launcher through LZ's guide pages to 我的中心 and its 设置 link. */
	private static Activity settings() throws Exception {
		Activity guide = Host.launch();
		ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		// Page 2 is the last guide page; its last child is the view that leaves the guide.
		pager.setCurrentItem(2);
		Host.idle();
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		Activity main = Host.follow(shadowOf(guide).getNextStartedActivity());
		// the update check at start shows its offer first
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Dismissing matters: updateRowChecksForANewVersion waits for the latest dialog to be
		// showing, which after this can only be the one its own click opens.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		RadioGroup bar = (RadioGroup) main.findViewById(R.id.tabbar);
		// The last radio button of the tab bar is the centre tab.
		bar.getChildAt(bar.getChildCount() - 1).performClick();
		Host.idle();
		// not logged in, the tab offers the login screen; the user goes back from it
		assertEquals(LZLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.tv_setting).performClick();
		Activity settings = Host.follow(shadowOf(main).getNextStartedActivity());
		assertEquals(LZSettingActivity.class, settings.getClass());
		return settings;
	}
}
