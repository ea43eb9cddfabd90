/*
 * Drives a portal login that starts from the main screen's 我的事务 tab, goes through LoginActivity
 * and comes back. It then finds the LoginService that the login started and runs the service's
 * OnlineNet check by hand, twice. The first check, with the session live, must keep the user
 * logged in and start no screen. Before the second check the backend ends the user's sessions.
 * That check must log the user out and open OffLineActivity with a 下线通知 dialog, and the dialog's
 * positive button must close that screen and start LoginActivity.
 */
package cn.com.evsaria.obh.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.OffLineActivity;
import cn.com.evsaria.obh.business.LoginActivity;
import cn.com.evsaria.obh.business.Steps;
import cn.com.evsaria.obh.util.SharedKit;

/** After a login the session check runs; a session the server ended sends the user to the offline screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class LoginServiceTest {
	@After
	public void stop() {
		Host.stop();
	}

	@Test
	public void aSessionTheServerEndedSendsTheUserOffline() throws Exception {
		Backend b = Host.start(4);
		Activity main = Steps.tab(Host.launch(), "我的事务");
		// The tab asks for a login by starting an activity for a result; that request's intent
		// builds the LoginActivity the test drives, and the same request is later handed back to
		// main with the login's result.
		IntentForResult ask = Steps.nextForResult(main);
		LoginActivity login = Steps.start(ask.intent);
		Steps.portalLogin(login, "zhangsan", "123456");
		Steps.deliver(main, ask, login);
		// Started services queue up in the application's shadow; the loop pops them until it
		// reaches LoginService or the queue runs dry, so other services started on the way are
		// skipped and a null means LoginService never started.
		Intent started;
		do
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (started != null && !started.getComponent().getClassName().equals(LoginService.class.getName()));
		assertNotNull("LoginService started", started);
		// The service is built from the very intent that started it; startCommand runs
		// onStartCommand with flags 0 and start id 1.
		LoginService service = Robolectric.buildService(LoginService.class, started).create().startCommand(0, 1).get();

		// what each check of the timer does (every 15 minutes): a live session keeps the user
		service.new OnlineNet().run();
		assertTrue(SharedKit.isLogin(main));
		// A null here means the check with a live session opened no screen at all.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// After this the backend holds no live session for zhangsan, so the next check must see
		// the session as ended.
		b.store().endSessions("zhangsan");
		service.new OnlineNet().run();
		assertFalse(SharedKit.isLogin(main));
		OffLineActivity offline = Steps.next();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下线通知", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the click's queued effects run before the finish and the next start are checked.
		Host.idle();
		assertTrue(offline.isFinishing());
		// The login screen is read from the offline activity's own queue of started activities,
		// not the application's.
		assertEquals(LoginActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
	}
}
