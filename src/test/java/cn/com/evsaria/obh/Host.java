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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import backend.Backend;
import cn.com.evsaria.common.MCubeInterface;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;

/** Starts the app as Android would: the backend stand-in, the edition, the application, then the activities it starts. */
public final class Host {
	private static Thread.UncaughtExceptionHandler jvmHandler;
	private static Requests requests;

	/** Runs the requests of the app's HTTP clients (a cached pool, as theirs) and counts those not yet answered. */
	private static final class Requests extends ThreadPoolExecutor {
		final AtomicInteger out = new AtomicInteger();

		Requests() {
			super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		}

		@Override
		public void execute(Runnable request) {
			out.incrementAndGet();
			try {
				super.execute(request);
			} catch (RuntimeException e) {
				out.decrementAndGet();
				throw e;
			}
		}

		@Override
		protected void afterExecute(Runnable request, Throwable t) {
			out.decrementAndGet(); // its answer is on the main looper by now
		}
	}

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
		// the library's static client too, without the last test's connections, cookies and timeout; both clients send
		// through the harness's pool, which knows when none of their requests is out (settle, stop)
		requests = new Requests();
		HttpClientContext.client.setThreadPool(requests);
		AsyncHttpClient library = new AsyncHttpClient();
		library.setThreadPool(requests);
		Field common = cn.com.evsaria.common.http.HttpClientContext.class.getDeclaredField("client");
		common.setAccessible(true);
		common.set(null, library);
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
		// Nor does the process's work: the requests still out fail at once against the stopped stand-in and end here,
		// before the next test, whose main looper would get their answers and whose clock their retries would move on.
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().destroy();
		if (requests != null)
			for (ExecutorService pool : new ExecutorService[] { requests, HttpClientContext.client.getThreadPool() }) {
				pool.shutdown();
				try {
					pool.awaitTermination(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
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

	/** Runs the main looper until every request the app sent has been answered and the answers handled. */
	public static void settle() throws Exception {
		until(() -> {
			if (requests.out.get() > 0)
				return false;
			idle();
			return requests.out.get() == 0;
		});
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
