/*
 * Opens the library's MainActivity through Host.follow and presses its buttons by their labels,
 * checking each result against the local Backend: the advice screen's server address, update
 * check, download and install, the class and student records, and the crash report. click() finds
 * a button by its text in the screen's linear layout, clicks it and lets the main looper run; an
 * unknown label fails the test. The update state is read by reflection from the screen's updatable
 * field.
 */
package cn.com.evsaria.common.test.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.com.evsaria.common.R;
import cn.com.evsaria.common.appInfo.BugIntentService;
import cn.com.evsaria.common.appInfo.CrashHandler;
import cn.com.evsaria.common.appInfo.activity.AdviceActivity;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;

/** The library's own example screen, with the app-center address from the stored setting. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class LibraryScreenTest {
	@After
	public void stop() {
		Host.stop();
	}

	@Test
	public void eachButtonDoesItsJobAgainstTheStandIn() throws Exception {
		final Backend b = Host.start(1);
		final MainActivity screen = (MainActivity) Host.follow(new Intent().setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName()));
		// Opening the screen sends one install record and one use record.
		Host.until(() -> b.store().getInstallRecords().size() == 1 && b.store().getUseRecords().size() == 1);

		click(screen, "意见反馈");
		Intent advice = shadowOf(screen).getNextStartedActivity();
		assertEquals(AdviceActivity.class.getName(), advice.getComponent().getClassName());
		// The advice screen receives the backend's address as its serverUrl extra.
		assertEquals(b.baseUrl(), advice.getStringExtra("serverUrl"));

		click(screen, "检查更新");
		Field updatable = MainActivity.class.getDeclaredField("updatable");
		updatable.setAccessible(true);
		// Waits until the check has set updatable before the download is pressed.
		Host.until(() -> updatable.getBoolean(screen));
		click(screen, "下载应用");
		Host.until(() -> "下载已完成".equals(ShadowToast.getTextOfLatestToast()));
		click(screen, "安装应用");
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Installing starts an activity typed as an Android package archive.
		assertEquals("application/vnd.android.package-archive", install.getType());

		click(screen, "添加班级");
		assertEquals("保存班级【测试班级】", ShadowToast.getTextOfLatestToast());
		click(screen, "添加班级");
		// A second add of the same class gives the already-exists message instead of saving.
		assertEquals("班级【测试班级】已存在", ShadowToast.getTextOfLatestToast());
		click(screen, "添加学生");
		click(screen, "查找班级");
		// The lookup toast must match its fixed prefix followed by digits.
		assertTrue(ShadowToast.getTextOfLatestToast().matches("王小红23\\d+"));

		// the crash it provokes goes, as every uncaught exception, to the library's crash handler
		try {
			click(screen, "BUG收集");
			fail();
		} catch (NullPointerException crash) {
			((CrashHandler) Thread.getDefaultUncaughtExceptionHandler()).collectBugInfo(screen, crash);
		}
		Intent service;
		// Each queued BugIntentService intent is run on the test thread so the report is uploaded.
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			Robolectric.buildIntentService(BugIntentService.class, service).create().handleIntent();
		Host.until(() -> b.store().getBugReports().size() == 1);
		assertTrue(((String) b.store().getBugReports().get(0).get("bugBody")).startsWith("java.lang.NullPointerException"));
	}

	private static void click(Activity screen, String text) {
		LinearLayout buttons = (LinearLayout) screen.findViewById(R.id.linearlayout);
		for (int i = 0; i < buttons.getChildCount(); i++)
			if (text.equals(((Button) buttons.getChildAt(i)).getText().toString())) {
				buttons.getChildAt(i).performClick();
				Host.idle();
				return;
			}
		// No button carries that text.
		fail(text);
	}
}
