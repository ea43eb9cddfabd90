/*
 * Checks DateUtil's parsing, formatting and relative-time text, and ImageUtil's fitting of an
 * image to the screen width. An unparseable string must give null rather than throw. A 540 by 360
 * bitmap in a 10 by 10 ImageView must come out as wide as the display, with its height keeping the
 * bitmap's aspect ratio.
 */
package cn.obvomex.expand.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;

/** cn.obvomex.expand.util: dates and times for display, and an image fitted to the screen width. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class UtilHelpersTest {
	@After
	public void stop() {
		Host.stop();
	}

	@Test
	public void datesAndImageFitting() throws Exception {
		Host.start(1);
		Date date = DateUtil.parseDateString("yyyy-MM-dd HH:mm", "2016-05-01 09:30");
		assertEquals("2016年05月01日", DateUtil.formatDate("yyyy年MM月dd日", date));
		assertEquals(null, DateUtil.parseDateString("yyyy-MM-dd", "五月一日"));
		long now = System.currentTimeMillis();
		// Worked cases for getTime: 60 s ago reads 刚刚, 400 s (6 min 40 s) reads 5分钟以前, and 90,000
		// s (25 h) reads 一天以前.
		assertEquals("刚刚", DateUtil.getTime(now - 60000, now));
		assertEquals("5分钟以前", DateUtil.getTime(now - 400000, now));
		assertEquals("一天以前", DateUtil.getTime(now - 90000000L, now));
		assertTrue(DateUtil.isToday(new Date()));
		// date lies in 2016, so isToday must be false for it.
		assertFalse(DateUtil.isToday(date));
		// parseDateWithLong takes seconds: 65 gives 00:01:05, 3725 gives 1 h 2 min 5 s, and 90061
		// is one day plus 3661 s, shown with a 天 prefix.
		assertEquals("00:01:05", DateUtil.parseDateWithLong(65));
		assertEquals("01:02:05", DateUtil.parseDateWithLong(3725));
		assertEquals("1天 01:01:01", DateUtil.parseDateWithLong(90061));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView image = new ImageView(activity);
		image.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(540, 360, Bitmap.Config.ARGB_8888)));
		LinearLayout root = new LinearLayout(activity);
		// The image starts at 10 by 10, so the sizes checked below can come only from
		// image2FitScreenSize.
		root.addView(image, new LinearLayout.LayoutParams(10, 10));
		activity.setContentView(root);
		ImageUtil.image2FitScreenSize(activity, image);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		assertEquals(width, image.getLayoutParams().width);
		// The height keeps the bitmap's 3:2 ratio under integer division; a 1080-pixel-wide
		// display would give 1080 × 360 / 540 = 720.
		assertEquals(width * 360 / 540, image.getLayoutParams().height);
	}
}
