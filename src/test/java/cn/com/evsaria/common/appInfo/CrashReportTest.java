/*
 * Drives the library's crash-report path end to end: a CrashHandler installed as default uncaught
 * exception handler collects a report and starts BugIntentService, which either uploads it to the
 * Backend or keeps it in the GeneralDao database named BugIntentService.DB_NAME. Robolectric does
 * not run started services on its own, so runStartedServices takes each queued intent and runs
 * BugIntentService on it; it is called after launch and after each crash. crash() calls
 * collectBugInfo directly, so the process is not ended. stored() reads the same database, so an
 * empty list means nothing was left there.
 */
package cn.com.evsaria.common.appInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowEnvironment;

import backend.Backend;
import cn.com.evsaria.common.DownServer;
import cn.com.evsaria.common.NextStart;
import cn.com.evsaria.common.entity.AppBug;
import cn.com.evsaria.common.helper.IntentHelper;
import cn.com.evsaria.common.statistics.GeneralDao;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.util.SharedKit;

/** Crash reports (CrashHandler, BugIntentService) and the library's other entries to them (BugService, BugConfig, BugApplication). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class CrashReportTest {
	/**
	 * Only the refused-report test sets it.
	 */
	private DownServer down;

	@After
	public void stop() {
		Host.stop();
		if (down != null)
			down.stop();
	}

	@Test
	public void anUncaughtExceptionIsReportedAndLogged() throws Exception {
		final Backend b = Host.start(6);
		// External storage is marked mounted so the crash log can be written to the package-named
		// folder checked below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Host.launch();
		// Drains the services the launch queued, so the next call handles only what the crash
		// started.
		runStartedServices();
		crash(new IllegalStateException("表单为空"));
		runStartedServices();
		Host.until(() -> b.store().getBugReports().size() == 1);
		Map<String, Object> bug = b.store().getBugReports().get(0);
		assertEquals("cn.com.evsaria.obh", bug.get("appPackage"));
		// bugBody begins with the exception's toString, that is the class name, then a colon and
		// the message.
		assertTrue(((String) bug.get("bugBody")).startsWith("java.lang.IllegalStateException: 表单为空"));
		File logs = new File(Environment.getExternalStorageDirectory(), "cn.com.evsaria.obh");
		// One log file is expected in that folder; only its content is checked, not its name.
		Host.until(() -> logs.list() != null && logs.list().length == 1);
		assertTrue(read(new File(logs, logs.list()[0])).contains("APP_PACKAGE=cn.com.evsaria.obh"));
		// An uploaded report is not left in the local database.
		assertTrue(stored().isEmpty());
	}

	@Test
	public void aReportTheServerRefusedIsKeptAndSentAtTheNextStart() throws Exception {
		final Backend b = Host.start(6);
		// Uploads to this server fail, so the report must be kept.
		down = new DownServer();
		Application app = RuntimeEnvironment.getApplication();
		SharedKit.setAppCenterUrl(app, down.url());
		Host.launch();
		runStartedServices();
		crash(new NullPointerException());
		runStartedServices();
		// The kept report shows up locally while the backend still has none.
		Host.until(() -> stored().size() == 1);
		assertEquals(0, b.store().getBugReports().size());

		SharedKit.setAppCenterUrl(app, b.baseUrl());
		NextStart.newProcess();
		Host.launch();
		// The report has already left the database once the launch runs, yet it reaches the
		// backend only when the queued service runs.
		assertTrue(stored().isEmpty());
		runStartedServices();
		Host.until(() -> b.store().getBugReports().size() == 1);
		assertTrue(((String) b.store().getBugReports().get(0).get("bugBody")).startsWith("java.lang.NullPointerException"));
	}

	/** A caller that starts BugService itself, and one that sets up crash collection through BugConfig. */
	@Test
	public void bugServiceAndBugConfigSendReports() throws Exception {
		final Backend b = Host.start(6);
		Application app = RuntimeEnvironment.getApplication();
		AppBug bug = report("java.lang.RuntimeException: 1");
		// The BugService intent is built by hand with the report list, the upload action and the
		// backend URL, as an outside caller would build it.
		Intent intent = IntentHelper.getBugServiceIntent(app, list(bug), "bugs", false, BugService.ACTION_UPLOAD, b.baseUrl());
		// BugService is built with buildService rather than as an IntentService, and is given a
		// single start command.
		Robolectric.buildService(BugService.class, intent.setClass(app, BugService.class)).create().startCommand(0, 1);
		Host.until(() -> b.store().getBugReports().size() == 1);

		// This report is saved straight into the crash database before BugConfig.init, to show
		// that init sends what was already stored.
		new GeneralDao<AppBug>(app, BugIntentService.DB_NAME, AppBug.class).save(report("java.lang.RuntimeException: 2"));
		BugConfig.init(app, b.baseUrl(), "bugs");
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		// Right after init the stored report is out of the database; it reaches the backend once
		// the started service runs.
		assertTrue(stored().isEmpty());
		runStartedServices();
		Host.until(() -> b.store().getBugReports().size() == 2);
		// Index 1, because the BugService report arrived first.
		assertEquals("java.lang.RuntimeException: 2", b.store().getBugReports().get(1).get("bugBody"));
	}

	/** An application that extends BugApplication, as the system builds and starts it. */
	@Test
	public void bugApplicationSendsStoredReportsAtStart() throws Exception {
		final Backend b = Host.start(6);
		final Application app = RuntimeEnvironment.getApplication();
		new GeneralDao<AppBug>(app, BugIntentService.DB_NAME, AppBug.class).save(report("java.lang.RuntimeException: 3"));
		Application bugApp = new BugApplication(b.baseUrl(), "bugs") {
			{
				// The test application is attached as base context, since no system code creates
				// this application here.
				attachBaseContext(app);
			}
		};
		// Clears the host's handler so the assertion below shows that onCreate installed
		// CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(null);
		bugApp.onCreate();
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		runStartedServices();
		Host.until(() -> b.store().getBugReports().size() == 1);
		assertEquals("java.lang.RuntimeException: 3", b.store().getBugReports().get(0).get("bugBody"));
	}

	/** What CrashHandler.uncaughtException does after its toast and pause (it then ends the process, which a test cannot). */
	private static void crash(Throwable ex) {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Fails unless a launch or BugConfig/BugApplication setup installed CrashHandler first.
		assertTrue(handler instanceof CrashHandler);
		((CrashHandler) handler).collectBugInfo(RuntimeEnvironment.getApplication(), ex);
	}

	/** Runs the services the app started, as Android would. */
	private static void runStartedServices() {
		Intent intent;
		// Loops until no started service is queued; each one must be BugIntentService and is
		// created and handled on the test thread.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			assertEquals(BugIntentService.class.getName(), intent.getComponent().getClassName());
			Robolectric.buildIntentService(BugIntentService.class, intent).create().handleIntent();
		}
	}

	private static List<AppBug> stored() {
		// A fresh DAO over the crash database returns every AppBug stored there.
		return new GeneralDao<AppBug>(RuntimeEnvironment.getApplication(), BugIntentService.DB_NAME, AppBug.class).queryAllObject(AppBug.class);
	}

	private static AppBug report(String body) {
		// Package and version fields are fixed; only bugBody differs between the tests.
		AppBug bug = new AppBug();
		bug.setAppPackage("cn.com.evsaria.obh");
		bug.setAppVersion("1.0");
		bug.setSystemVersion("android 35");
		bug.setHardware("MODEL=robolectric");
		bug.setBugBody(body);
		bug.setCreateTime(System.currentTimeMillis());
		return bug;
	}

	private static List<AppBug> list(AppBug bug) {
		List<AppBug> l = new ArrayList<AppBug>();
		l.add(bug);
		return l;
	}

	private static String read(File f) throws Exception {
		return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
	}
}
