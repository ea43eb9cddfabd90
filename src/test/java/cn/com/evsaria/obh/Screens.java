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
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import cn.com.evsaria.obh.util.Config;

/** What the hall's tests do on screen: find by text, tap, go on to the started screen, page lists. */
public final class Screens {
	private Screens() {
	}

	/** The edition's tab screen, reached from the launcher as a user does (LZ: through its guide pages). */
	public static Activity main(int edition) throws Exception {
		// Tests share one JVM: the hall's category caches of an earlier test are dropped, as a new process would start.
		Config.Catogory.grbs_azt_categories.clear();
		Config.Catogory.qybs_azt_categories.clear();
		Config.Catogory.bmfw_azt_categories.clear();
		Config.Catogory.zjfw_azt_categories.clear();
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

	/** The next activity the app started from here on, of the class (others started meanwhile, a login, are passed by). */
	public static Activity next(Class<? extends Activity> c) throws Exception {
		Intent intent;
		while ((intent = started()) != null)
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(c.getName()))
				return Host.follow(intent);
		throw new AssertionError(c.getSimpleName() + " was not started");
	}

	/** The next intent the app started, or null. */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits until the screen's loading spinner (R.id.loading) is gone. */
	public static void loaded(final Activity activity) throws Exception {
		Host.until(() -> activity.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
	}

	/** The text of the R.id.textView of each row of the list, as the user sees them when scrolling. */
	public static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			View name = row.findViewById(R.id.textView);
			if (name instanceof TextView)
				out.add(((TextView) name).getText().toString());
		}
		return out;
	}

	/** Taps the row of the list named so (scrolled to, if it is further down). */
	public static void pick(ListView list, String name) {
		int position = rows(list).indexOf(name);
		if (position < 0)
			throw new AssertionError(name + " not in " + rows(list));
		// rows() leaves out the header row that an XListView has
		if (list.getAdapter().getView(0, null, list).findViewById(R.id.textView) == null)
			position++;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		Host.idle();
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
