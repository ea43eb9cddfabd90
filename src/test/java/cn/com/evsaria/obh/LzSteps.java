package cn.com.evsaria.obh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps a user of the LZ edition takes, shared by the LZ tests. */
public final class LzSteps {
	private LzSteps() {
	}

	/** From the launcher through the three guide pages into the tab screen. */
	public static Activity main() throws Exception {
		Activity guide = Host.launch();
		ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		Host.idle();
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		return open(shadowOf(guide).getNextStartedActivity());
	}

	/** Taps the tab with the name. */
	public static void tab(Activity main, String name) {
		RadioGroup bar = (RadioGroup) main.findViewById(R.id.tabbar);
		for (int i = 0; i < bar.getChildCount(); i++)
			if (bar.getChildAt(i) instanceof RadioButton && ((RadioButton) bar.getChildAt(i)).getText().toString().equals(name))
				bar.getChildAt(i).performClick();
		Host.idle();
	}

	private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new WeakHashMap<Activity, ActivityController<? extends Activity>>();

	/** Starts the activity of the intent as Android would (only that one). */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
		CONTROLLERS.put(controller.get(), controller);
		Host.idle();
		return controller.get();
	}

	/** Closes the activity as Android does when the user leaves it. */
	public static void close(Activity activity) {
		CONTROLLERS.get(activity).pause().stop().destroy();
		Host.idle();
	}

	/** The activity the parent started last, opened. */
	public static Activity next(Activity parent) throws Exception {
		Intent intent = shadowOf(parent).getNextStartedActivity();
		if (intent == null)
			throw new AssertionError("nothing started from " + parent);
		return open(intent);
	}

	/** The activity the parent started last for a result, opened; returnTo hands its result back. */
	public static IntentForResult nextForResult(Activity parent) {
		IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
		if (started == null)
			throw new AssertionError("nothing started for a result from " + parent);
		shadowOf(parent).getNextStartedActivity(); // the same start, also kept among the plain ones
		return started;
	}

	/** Gives the parent the result the finished child set and resumes it, as Android does when the child closes. */
	public static void returnTo(Activity parent, IntentForResult started, Activity child) {
		if (!child.isFinishing())
			throw new AssertionError(child + " is still open");
		ActivityController<? extends Activity> controller = CONTROLLERS.get(parent);
		controller.pause();
		shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		controller.resume();
		Host.idle();
	}

	/** Types the account and password into LZLoginActivity, taps 登录 and waits for the answer. */
	public static void logIn(final Activity login, String account, String password) throws Exception {
		((EditText) login.findViewById(R.id.edt_loginuser)).setText(account);
		((EditText) login.findViewById(R.id.edt_loginpassword)).setText(password);
		ShadowToast.reset();
		login.findViewById(R.id.btn_login).performClick();
		Host.until(() -> ShadowToast.getTextOfLatestToast() != null);
		Host.idle();
	}

	/** Opens the login screen the parent started for a result, logs in and hands the result back. */
	public static void logInFrom(Activity parent, String account, String password) throws Exception {
		IntentForResult started = nextForResult(parent);
		Activity login = open(started.intent);
		logIn(login, account, password);
		returnTo(parent, started, login);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the button of the dialog shown last. */
	public static void answer(int which) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(which).performClick();
		Host.idle();
	}

	public static final int CONFIRM = DialogInterface.BUTTON_POSITIVE;

	/** The texts of each row of the list, headers and footers left out. */
	public static List<List<String>> rows(AdapterView<?> list) {
		Adapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter)
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		List<List<String>> out = new ArrayList<List<String>>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			out.add(Host.texts(adapter.getView(i, null, list)));
		return out;
	}

	/** Taps row i (from 0, headers not counted) as the user would. */
	public static void tapRow(AdapterView<?> list, int i) {
		int headers = list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount() : 0;
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		View row = adapter.getView(i + headers, null, list);
		list.performItemClick(row, i + headers, adapter.getItemId(i + headers));
		Host.idle();
	}

	public static android.content.Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The view the pager shows as page i (laid out i widths from its start). */
	public static View page(ViewPager pager, int i) {
		Host.idle();
		for (int c = 0; c < pager.getChildCount(); c++)
			if (pager.getChildAt(c).getLeft() == i * pager.getWidth())
				return pager.getChildAt(c);
		throw new AssertionError("page " + i + " not laid out");
	}
}
