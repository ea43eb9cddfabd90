/*
 * Checks the app's update flow against the backend. At launch the automatic check offers version
 * 2.0. Accepting it leads to a 文件安装 dialog, and confirming that dialog must start an install
 * intent that views the downloaded package in the app's external Downloads folder, byte-equal to
 * the server's download. Other tests cover the 帮助更多 tab's version row, which shows the newest
 * version or a 暂无更新 toast, and the library's AppVersion updater, which ends in the same install
 * offer. dialog polls through Host.until for a showing dialog with a given title, and more opens
 * the tab and hands back its version text view.
 */
package cn.com.evsaria.obh.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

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
import cn.com.evsaria.common.appVersion.AppVersion;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.R;

/** The update check, automatic at start and by hand from 帮助更多's version row, then download and install. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class AppUpdateTest {
	@After
	public void stop() {
		Host.stop();
	}

	@Test
	public void startFindsTheNewVersionDownloadsAndInstallsIt() throws Exception {
		// b is kept for its base URL, used at the end to fetch the server's own copy of the
		// package.
		Backend b = Host.start(4);
		Host.launch();
		// Only Host.launch has run, so this offer can come only from the automatic check at start.
		AlertDialog offer = dialog("检测到新版本:2.0");
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog install = dialog("文件安装");
		assertEquals("最新版本已下载完成，是否安装？", shadowOf(install).getMessage().toString());
		install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the install click start its activity before the application's queue is read.
		Host.idle();

		Application app = RuntimeEnvironment.getApplication();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		// The download must land as cn.com.evsaria.obh.apk in the app's external Downloads folder,
		// and the install intent must carry exactly that path.
		File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "cn.com.evsaria.obh.apk");
		assertEquals(apk.getAbsolutePath(), intent.getData().getPath());
		// Fetches the package again from the backend and compares it byte for byte with the file
		// on disk, so a short or altered download fails; try-with-resources closes the stream even
		// when the assertion throws.
		try (InputStream in = new URL(b.baseUrl() + "/AppCenter/app/download?appId=1").openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
	}

	@Test
	public void versionRowShowsTheNewVersion() throws Exception {
		Host.start(1);
		Activity main = Host.launch();
		// dialog needs the latest dialog to be showing, so after this dismiss the next call can
		// succeed only on a dialog the version row's click opens.
		dialog("检测到新版本:2.0").dismiss();
		TextView latest = more(main);
		main.findViewById(R.id.rl_version).performClick();
		dialog("检测到新版本:2.0");
		// After the check by hand, the row's text names the newest version, in the form 最新（2.0）.
		assertEquals("最新（2.0）", latest.getText().toString());
	}

	/** The installed version is already the newest: the check at start says nothing, the one by hand says so. */
	@Test
	public void versionRowSaysWhenThereIsNoUpdate() throws Exception {
		Host.start(1);
		Application app = RuntimeEnvironment.getApplication();
		// The installed versionName is raised to 2.0 before launch, so neither check finds
		// anything newer than what is installed.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
		Activity main = Host.launch();
		more(main);
		main.findViewById(R.id.rl_version).performClick();
		// Polls until the toast appears; the null latest dialog then shows that no alert dialog
		// was opened in this test, neither at start nor by hand.
		Host.until(() -> "暂无更新".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The library's own updater on a screen of the app: its download ends in the offer to install. */
	@Test
	public void appVersionOffersTheDownloadForInstall() throws Exception {
		Backend b = Host.start(4);
		Activity main = Host.launch();
		dialog("检测到新版本:2.0").dismiss();
		// AppVersion gets the backend's base URL directly and runs its own check through update,
		// independent of the app's start-up check.
		new AppVersion(main, b.baseUrl()).update();
		// Accepting the 版本更新 offer starts AppVersion's download; the test ends once the 文件安装
		// dialog shows the install question.
		dialog("版本更新").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("最新版本已下载完成，是否安装？", shadowOf(dialog("文件安装")).getMessage().toString());
	}

	/** Waits for the dialog with this title. */
	static AlertDialog dialog(final String title) throws Exception {
		// Waits until the latest dialog is both showing and has the asked title, so a dismissed
		// dialog or one with another title keeps it waiting; String.valueOf turns a missing title
		// into "null", which never equals a real title.
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Opens the tab 帮助更多; returns its "latest version" text. */
	private static TextView more(Activity main) {
		// Clicks each child of the tab bar that is a RadioButton labelled 帮助更多; children of any
		// other type are passed over by the instanceof test.
		RadioGroup bar = (RadioGroup) main.findViewById(R.id.tabbar);
		for (int i = 0; i < bar.getChildCount(); i++)
			if (bar.getChildAt(i) instanceof RadioButton && "帮助更多".equals(((RadioButton) bar.getChildAt(i)).getText().toString()))
				bar.getChildAt(i).performClick();
		// Lets the tab switch settle before tv_new is looked up.
		Host.idle();
		return (TextView) main.findViewById(R.id.tv_new);
	}
}
