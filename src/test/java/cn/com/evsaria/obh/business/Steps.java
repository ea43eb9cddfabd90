package cn.com.evsaria.obh.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.time.Duration;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.R;

/** What a user does on the account screens, shared by the account tests. */
public final class Steps {
	private Steps() {
	}

	/** Taps the tab of that name on the main screen; returns the main screen. */
	public static Activity tab(Activity main, String name) {
		RadioGroup bar = (RadioGroup) main.findViewById(R.id.tabbar);
		for (int i = 0; i < bar.getChildCount(); i++)
			if (bar.getChildAt(i) instanceof RadioButton && ((RadioButton) bar.getChildAt(i)).getText().toString().equals(name)) {
				bar.getChildAt(i).performClick();
				Host.idle();
				return main;
			}
		throw new AssertionError("no tab " + name);
	}

	/** The activity the caller started for a result (taken off the list of started ones too); null if none. */
	public static IntentForResult nextForResult(Activity caller) {
		IntentForResult r = shadowOf(caller).getNextStartedActivityForResult();
		Intent same = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		if (r != null && same != null && same.filterEquals(r.intent))
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return r;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		assertNotNull("nothing was started", intent);
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		T a = (T) Robolectric.buildActivity(c, intent).setup().get();
		Host.idle();
		return a;
	}

	/** The next activity started from anywhere, started as Android would. */
	public static <T extends Activity> T next() throws Exception {
		return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Picks the item of the spinner as the user does; the selection listener hears of it at the next frame. */
	public static void choose(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertEquals("shown", View.VISIBLE, v.getVisibility());
		v.performClick();
		Host.idle();
	}

	/** On the portal login screen: types the account and password, taps login, waits until the screen closes. */
	public static void portalLogin(final LoginActivity login, String account, String password) throws Exception {
		type(login, R.id.edt_loginuser, account);
		type(login, R.id.edt_loginpassword, password);
		click(login, R.id.btn_login);
		Host.until(() -> login.isFinishing());
	}

	/** Opens the 我的事务 tab, which asks for a login first, logs in there and comes back to the tab. */
	public static Activity myAffairs(Activity main, String account, String password) throws Exception {
		tab(main, "我的事务");
		IntentForResult ask = nextForResult(main);
		LoginActivity login = start(ask.intent);
		portalLogin(login, account, password);
		deliver(main, ask, login);
		return main;
	}

	/** Back from my account to the main screen and into 我的帐号 again; returns the texts it shows. */
	public static List<String> reopenMyAccount(Activity main, Activity account) throws Exception {
		account.finish();
		main.findViewById(R.id.rl_myaccount).performClick();
		return Host.texts(next().getWindow().getDecorView());
	}

	/** Back on the caller from the finished screen, as Android returns: paused under it, the result, then resumed. */
	public static void deliver(Activity caller, IntentForResult request, Activity finished) {
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(caller);
		shadowOf(caller).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		in.callActivityOnResume(caller);
		Host.idle();
	}
}
