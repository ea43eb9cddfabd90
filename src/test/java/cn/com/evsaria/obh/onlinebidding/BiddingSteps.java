/*
 * Shared steps for the online-application tests. login fills the portal login screen;
 * applyFromGuide opens a guide for an item code, presses its apply button, follows into the group
 * and accepts the agreement dialog. The other helpers read or answer the latest dialog, wait for
 * the group's current step to change, fetch the newest stored application and send the back key.
 * dialog, message, positive and negative all act on ShadowDialog's latest dialog, so they must run
 * after the dialog meant has been shown.
 */
package cn.com.evsaria.obh.onlinebidding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.business.LoginActivity;
import cn.com.evsaria.obh.business.Steps;

/** Steps of the online application shared by the editions' tests. */
public final class BiddingSteps {
	private BiddingSteps() {
	}

	public static void login(String account, String password) throws Exception {
		Steps.portalLogin((LoginActivity) Host.follow(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)), account, password);
	}

	/** The guide's 在线申报 button, then the agreement accepted. */
	@SuppressWarnings("unchecked") // the edition's own group
	public static <G extends ActivityGroup> G applyFromGuide(Class<? extends Activity> guideClass, String item) throws Exception {
		Activity guide = Host.follow(new Intent(RuntimeEnvironment.getApplication(), guideClass).putExtra("approveItem", item));
		// The apply button is shown only after the guide loads, so the click waits for it.
		Host.until(() -> guide.findViewById(R.id.btn_guidezxsb).isShown());
		guide.findViewById(R.id.btn_guidezxsb).performClick();
		G g = (G) Host.follow(shadowOf(guide).getNextStartedActivity());
		// The agreement dialog must be the latest one when positive() accepts it.
		assertEquals("协议申请书", String.valueOf(shadowOf(dialog()).getTitle()));
		positive();
		return g;
	}

	/** Waits for the group to show another step than the given one. */
	public static Activity next(final ActivityGroup g, final Activity from) throws Exception {
		// Compares by identity, so from must be the step shown before the action that moves the
		// group on.
		Host.until(() -> g.getLocalActivityManager().getCurrentActivity() != from);
		return g.getLocalActivityManager().getCurrentActivity();
	}

	public static Map<String, Object> last(Backend b) {
		List<Map<String, Object>> apps = b.store().getApplications();
		// Newest application last; an empty store makes this throw.
		return apps.get(apps.size() - 1);
	}

	public static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	public static String message() {
		return String.valueOf(shadowOf(dialog()).getMessage());
	}

	public static void positive() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle runs the work the click posted so its effects can be checked.
		Host.idle();
	}

	public static void negative() {
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
	}

	/** The back key as Android delivers it to the group: down, then up. */
	public static void back(ActivityGroup g) {
		KeyEvent.DispatcherState keys = new KeyEvent.DispatcherState();
		// Both events share one DispatcherState, so the up completes the press the down began, as
		// a device delivers it.
		new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(g, keys, g);
		new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(g, keys, g);
		Host.idle();
	}
}
