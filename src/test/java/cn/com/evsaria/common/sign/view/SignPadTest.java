/*
 * Tests IRevisionMDGridView, the drawing pad, by sending synthetic touch strokes and reading back
 * what it exports. pad() places it at 400 by 200 in an activity and lets the main looper run so it
 * has a size; stroke() sends one down, twenty moves and one up along a straight line. pixel()
 * exports the whole pad and reads one pixel, so colours and undo state are checked on the drawing
 * itself. The settings test opens the pen panel through CommonMethodUtil, changes colour, type and
 * size, then checks the stored values and the colour of the next stroke.
 */
package cn.com.evsaria.common.sign.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import cn.com.evsaria.common.R;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;

/** The signature pad: strokes give a signature bitmap; undo, redo, clear, and the pen settings panel. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignPadTest {
	@After
	public void stop() {
		Host.stop();
	}

	@Test
	public void strokesGiveASignatureThatUndoRedoAndClearChange() throws Exception {
		Host.start(1);
		final IRevisionMDGridView pad = pad(Robolectric.buildActivity(Activity.class).setup().get());
		assertTrue(pad.isEmpty());
		stroke(pad, 40, 100, 360, 100);
		// Each stroke adds points; the counts are kept to compare against after undo and redo.
		final int one = pad.getPointsCount();
		assertTrue(one > 0);
		stroke(pad, 200, 20, 200, 180);
		final int two = pad.getPointsCount();
		assertTrue(two > one);

		// With true as its first argument the export is cut to the strokes, unlike the full-size
		// export in pixel().
		Bitmap signature = pad.exportToBitmap(true, Bitmap.CompressFormat.PNG, false);
		assertNotNull(signature);
		// cut to the strokes: about 320 wide and 160 high
		assertTrue(signature.getWidth() > 300 && signature.getWidth() < 340);
		assertTrue(signature.getHeight() > 150 && signature.getHeight() < 180);
		// (200, 100) is where the horizontal and the vertical stroke cross.
		assertEquals(Color.BLACK, pixel(pad, 200, 100));

		// Undo takes off the vertical stroke: (100, 100) on the horizontal one stays black, while
		// (200, 40), on the vertical one only, turns transparent (0).
		pad.undo();
		// the pad is repainted from the points that remain
		Host.until(() -> pad.getPointsCount() == one && pixel(pad, 100, 100) == Color.BLACK && pixel(pad, 200, 40) == 0);
		// Redo brings the vertical stroke back; polled like undo, since the repaint can finish
		// later.
		pad.redo();
		Host.until(() -> pad.getPointsCount() == two && pixel(pad, 200, 40) == Color.BLACK);

		pad.clear();
		assertTrue(pad.isEmpty());
		assertEquals(0, pad.getPointsCount());
		// An empty pad exports null.
		assertNull(pad.exportToBitmap(true, Bitmap.CompressFormat.PNG, false));
	}

	@Test
	public void penSettingsPanelSetsAndKeepsThePen() throws Exception {
		Host.start(1);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		IRevisionMDGridView pad = pad(activity);
		// The three strings are the preference keys the getters read back below, and the last
		// number, 10, is the size getPenMaxSize returns afterwards.
		CommonMethodUtil.setSignProperties(activity.findViewById(android.R.id.content), activity, pad, "penMaxSize", "penColor", "penType", 400, 500, 10);
		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(panel.isShowing());
		View view = panel.getContentView();
		// Colour cell 8 is expected to be red; the type grid is picked at the position equal to
		// TYPE_BALLPEN.
		pick((GridView) view.findViewById(R.id.pen_color_selector), 8);
		pick((GridView) view.findViewById(R.id.pen_type_selector), MDSignConfig.TYPE_BALLPEN);
		((SeekBar) view.findViewById(R.id.seekset)).setProgress(5);
		view.findViewById(R.id.btn_close_setting).performClick();
		// The stored pen values are read after the panel has closed.
		assertFalse(panel.isShowing());

		assertEquals(Color.RED, CommonMethodUtil.getPenColor(activity, "penColor"));
		assertEquals(MDSignConfig.TYPE_BALLPEN, CommonMethodUtil.getPenType(activity, "penType"));
		assertEquals(10f, CommonMethodUtil.getPenMaxSize(activity, "penMaxSize"), 0f);
		stroke(pad, 40, 100, 360, 100);
		// The next stroke is drawn in the chosen colour.
		assertEquals(Color.RED, pixel(pad, 200, 100));
	}

	private static IRevisionMDGridView pad(Activity activity) {
		IRevisionMDGridView pad = new IRevisionMDGridView(activity);
		FrameLayout frame = new FrameLayout(activity);
		// The fixed 400 by 200 size keeps every stroke coordinate used here inside the pad.
		frame.addView(pad, new FrameLayout.LayoutParams(400, 200));
		activity.setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Running the main looper lets layout happen, so the width check holds.
		Host.idle();
		assertEquals(400, pad.getWidth());
		return pad;
	}

	/** A finger stroke from one point to another. */
	private static void stroke(View pad, float x0, float y0, float x1, float y1) {
		long down = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// i = 1..20 splits the line into equal steps 10 ms apart; from x 40 to 360 each step moves
		// 16 px, and step 20 lands exactly on (x1, y1).
		for (int i = 1; i <= 20; i++)
			pad.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x1, y1, 0));
		Host.idle();
	}

	/** The colour the pad shows at a point (its own picture, without a background). */
	private static int pixel(IMDGridView pad, int x, int y) {
		Bitmap all = pad.exportToBitmap(false, Bitmap.CompressFormat.PNG, false);
		int p = all.getPixel(x, y);
		pad.setDrawingCacheEnabled(false);
		return p;
	}

	private static void pick(GridView grid, int position) {
		// Clicks a cell as a user would, passing the position as the id too.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}
}
