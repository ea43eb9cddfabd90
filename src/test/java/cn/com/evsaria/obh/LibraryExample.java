/*
 * Opens a library screen through the host harness and prints its texts. It then adds a signature
 * pad, draws one stroke on it and saves the pad as a PNG. Last, it asks MCubeInterface for the
 * user's permissions and waits on the main looper for the callback. Results are printed, not
 * asserted.
 */
package cn.com.evsaria.obh;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import cn.com.evsaria.common.MCubeInterface;
import cn.com.evsaria.common.sign.view.CommonMethodUtil;
import cn.com.evsaria.common.sign.view.IRevisionMDGridView;

/** The library example: mvn -q test -Dtest=LibraryExample. Opens the library's screen, signs on its signature pad and saves it, asks for the user's permissions. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryExample {
	@After
	public void stop() {
		Host.stop();
	}

	@Test
	public void example() throws Exception {
		Host.start(1);
		Activity screen = Host.follow(new Intent().setClassName(RuntimeEnvironment.getApplication(),
				cn.com.evsaria.common.test.activity.MainActivity.class.getName()));
		System.out.println("library screen " + screen.getClass().getName() + ": " + Host.texts(screen.getWindow().getDecorView()));

		// The pad goes in at index 0, 200 px high, so the stroke's y values of 60 and 140 fall
		// inside it.
		IRevisionMDGridView pad = new IRevisionMDGridView(screen);
		((LinearLayout) screen.findViewById(cn.com.evsaria.common.R.id.linearlayout)).addView(pad, 0,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
		Host.idle();
		long t = SystemClock.uptimeMillis();
		// Twenty-one events, 10 ms apart: DOWN at i = 0, UP at i = 20, MOVE between. x runs 20,
		// 33, … 280 and y alternates 60 for even i and 140 for odd i.
		for (int i = 0; i <= 20; i++) // one stroke, zigzag from left to right
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : i == 20 ? MotionEvent.ACTION_UP
					: MotionEvent.ACTION_MOVE, 20 + i * 13, 60 + i % 2 * 80, 0));
		Host.idle();
		File saved = new File("target/signature.png");
		// Deleting the file first means the printed length comes from this save; if nothing is
		// written, it stays 0.
		saved.delete();
		CommonMethodUtil.getMDGridViewContent(pad, saved.getPath());
		System.out.println("signature pad: " + pad.getPointsCount() + " points, saved " + saved + " (" + saved.length() + " bytes)");

		// The callback may run off the test thread; until keeps polling and idling the main looper
		// until the value is set, and fails after 15 s.
		final AtomicReference<String> permissions = new AtomicReference<String>();
		MCubeInterface.getInstance().getUserPermission((ok, answer) -> permissions.set(ok + " " + answer));
		Host.until(() -> permissions.get() != null);
		System.out.println("user permissions: " + permissions.get());
	}
}
