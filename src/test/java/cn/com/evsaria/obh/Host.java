package cn.com.evsaria.obh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import cn.com.evsaria.common.MCubeInterface;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;

/** Starts the app as Android would: the backend stand-in, the edition, the application, then the activities it starts. */
public final class Host {
	private static Thread.UncaughtExceptionHandler jvmHandler;

	private Host() {
	}

	/** Call first in a test of a class with @LazyApplication(ON) and @Config(application = HostApplication.class). */
	public static Backend start(int edition) throws Exception {
		jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
		HostApplication.backend = Backend.start("stubs/server/catalogue.json", 0);
		// Tests share one JVM: what a new process would start without is dropped.
		for (String field : new String[] { "instance", "db" }) {
			Field f = MCubeInterface.class.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		}
		HttpClientContext.reInitHttpClient();
		Config.Catogory.grbs_azt_categories.clear();
		Config.Catogory.qybs_azt_categories.clear();
		Config.Catogory.bmfw_azt_categories.clear();
		Config.Catogory.zjfw_azt_categories.clear();
		Config.VERSION = edition;
		RuntimeEnvironment.getApplication();
		return HostApplication.backend;
	}

	public static void stop() {
		if (HostApplication.backend != null)
			HostApplication.backend.stop();
		// the app's crash handler ends the process: it must not outlive the test in this shared JVM
		Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
	}

	/** The launcher, then each activity that the last one started, until none starts another. */
	public static Activity launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), GuideActivity.class.getName());
		return follow(intent);
	}

	/** Starts the activity of the intent, then follows what it starts. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Intent intent) throws Exception {
		Activity activity = null;
		while (intent != null) {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			activity = Robolectric.buildActivity(c, intent).setup().get();
			idle();
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return activity;
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
			idle();
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the shown TextViews under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}
}
