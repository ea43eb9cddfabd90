package cn.com.evsaria.obh.hbt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.business.LoginActivity;

/** What the HBT tests do as a user: pick a tab, sign in on the login screen a screen opened. */
public final class HbtScreens {
	private HbtScreens() {
	}

	public static List<String> texts(Activity activity) {
		return Host.texts(activity.getWindow().getDecorView());
	}

	/** Taps the tab of the main screen with this label. */
	public static void tab(Activity main, String label) {
		RadioGroup bar = (RadioGroup) main.findViewById(R.id.tabbar);
		for (int i = 0; i < bar.getChildCount(); i++)
			if (bar.getChildAt(i) instanceof RadioButton && ((RadioButton) bar.getChildAt(i)).getText().toString().equals(label))
				bar.getChildAt(i).performClick();
		Host.idle();
	}

	/**
	 * The next screen the activity started must be the login screen: signs in there (or cancels when user is null) and
	 * hands its result back to the activity, which pauses meanwhile and resumes after, as Android does.
	 */
	public static void login(Activity requester, String user, String password) throws Exception {
		Intent intent = shadowOf(requester).getNextStartedActivity();
		if (intent == null || !LoginActivity.class.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("no login screen: " + intent);
		Instrumentation device = InstrumentationRegistry.getInstrumentation();
		device.callActivityOnPause(requester);
		final Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		if (user == null) {
			login.findViewById(R.id.btn_cancel).performClick();
		} else {
			((EditText) login.findViewById(R.id.edt_loginuser)).setText(user);
			((EditText) login.findViewById(R.id.edt_loginpassword)).setText(password);
			login.findViewById(R.id.btn_login).performClick();
		}
		Host.until(() -> login.isFinishing());
		ShadowActivity s = shadowOf(login);
		shadowOf(requester).receiveResult(intent, s.getResultCode(), s.getResultIntent());
		device.callActivityOnResume(requester);
		Host.idle();
	}
}
