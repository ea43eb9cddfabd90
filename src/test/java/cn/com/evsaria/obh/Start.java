/*
 * Runs one edition of the app under Robolectric with native graphics, launches its first screen,
 * pauses, then drains pending work. It prints the backend address, the screen's class and every
 * text under the root view. It then draws that root view into a bitmap and writes it out as a PNG;
 * Host.start has to come before Host.launch.
 */
package cn.com.evsaria.obh;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The start command: mvn -q test -Dtest=Start -Dedition=N (1 GDS … 7 HBT). Prints the screen's texts, saves target/start-N.png. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@After
	public void stop() {
		// JUnit runs this after the test even when the test throws, so the started edition is
		// always shut down.
		Host.stop();
	}

	@Test
	public void start() throws Exception {
		// Without a -Dedition property, edition 1 is used; a value that is not a number throws
		// before anything starts.
		int edition = Integer.parseInt(System.getProperty("edition", "1"));
		Host.start(edition);
		Activity activity = Host.launch();
		// This is a real one-second pause, not a looper advance, taken before Host.idle runs what
		// is pending.
		Thread.sleep(1000);
		Host.idle();
		View root = activity.getWindow().getDecorView().getRootView();
		System.out.println("edition " + edition + ", backend " + HostApplication.backend.baseUrl() + ", screen "
				+ activity.getClass().getSimpleName() + ":");
		for (String text : Host.texts(root))
			System.out.println("  " + text);
		// The bitmap takes the root view's laid-out size; a zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String file = "target/start-" + edition + ".png";
		// The path is relative to the working directory, so a target folder must already exist
		// there.
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file);
	}
}
