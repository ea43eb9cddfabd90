package cn.com.evsaria.obh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;


/** What the hall's tests do on screen: find by text, tap, go on to the started screen, page lists. */
public final class Screens {
	private Screens() {
	}

	/** The edition's tab screen, reached from the launcher as a user does (LZ: through its guide pages). */
	public static Activity main(int edition) throws Exception {
		Activity activity = Host.launch();
		if (edition == 3) {
			ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			Host.idle();
			pager.getChildAt(pager.getChildCount() - 1).performClick();
			activity = Host.follow(shadowOf(activity).getNextStartedActivity());
		}
		return activity;
	}

	public static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** The first shown TextView under the view with exactly this text, or null. */
	public static TextView find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Waits until the text shows under the view. */
	public static void shows(final View view, final String text) throws Exception {
		try {
			Host.until(() -> find(view, text) != null);
		} catch (AssertionError e) {
			throw new AssertionError("\"" + text + "\" not shown; shown: " + Host.texts(view));
		}
	}

	/** Taps what shows the text: a list row by its list, anything else itself. */
	public static void tap(View view, String text) throws Exception {
		shows(view, text);
		View v = find(view, text);
		while (v.getParent() instanceof View && !(v.getParent() instanceof AdapterView) && !v.isClickable())
			v = (View) v.getParent();
		if (v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		} else {
			v.performClick();
		}
		Host.idle();
	}

	/** Taps the tab of the main screen. */
	public static void tab(Activity main, int id) {
		main.findViewById(R.id.tabbar).findViewById(id).performClick();
		Host.idle();
	}

	/** The activity of the class the app started (others started meanwhile, a login, are passed by). */
	public static Activity next(Class<? extends Activity> c) throws Exception {
		Intent intent, found = null;
		while ((intent = started()) != null)
			if (found == null && intent.getComponent() != null && intent.getComponent().getClassName().equals(c.getName()))
				found = intent;
		if (found == null)
			throw new AssertionError(c.getSimpleName() + " was not started");
		return Host.follow(found);
	}

	/** The next intent the app started, or null. */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits until the screen's loading spinner (R.id.loading) is gone. */
	public static void loaded(final Activity activity) throws Exception {
		Host.until(() -> activity.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
	}

	/** The name of each row of the list (its R.id.textView, or the row itself when it is one text), as the user sees them when scrolling. */
	public static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (rowName(list, i) != null)
				out.add(rowName(list, i));
		return out;
	}

	private static String rowName(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		View name = row.findViewById(R.id.textView);
		if (name == null && row instanceof TextView)
			name = row;
		return name instanceof TextView ? ((TextView) name).getText().toString() : null;
	}

	/** Taps the row of the list named so (scrolled to, if it is further down). */
	public static void pick(ListView list, String name) {
		for (int position = 0; position < list.getAdapter().getCount(); position++)
			if (name.equals(rowName(list, position))) {
				list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
				Host.idle();
				return;
			}
		throw new AssertionError(name + " not in " + rows(list));
	}

	/** Taps the load-more footer (the list's last row) of an XListView. */
	public static void loadMore(ListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		Host.idle();
	}

	/** Drags the view down by a finger, then runs the frames of its scrolling until the condition holds. */
	public static void pullDown(View view, Callable<Boolean> until) throws Exception {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 110; y <= 700; y += 30)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
		long end = System.currentTimeMillis() + 15000;
		while (!until.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
