/*
 * Robolectric tests of three library features: saving and loading entities with their relations,
 * QR image round trips, and the refresh and load-more callbacks of the pull-to-refresh list.
 */
package cn.com.evsaria.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.evsaria.common.qrcodescan.oa.MipcaActivityCapture;
import cn.com.evsaria.common.qrcodescan.util.ProductionQrcode;
import cn.com.evsaria.common.test.activity.entity.MyClass;
import cn.com.evsaria.common.test.activity.entity.MyStudent;
import cn.com.evsaria.common.view.XListView;

/** The library's own entry points: the SQLite mapping, QR codes and the pull-to-refresh list. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	@Test
	public void mddbSavesFindsUpdatesDeletesAndLoadsRelations() {
		// Each test builds its own database on the Robolectric application context.
		MDDB db = MDDB.create(RuntimeEnvironment.getApplication());
		MyClass c = new MyClass();
		c.setClassName("一班");
		db.save(c);
		// Two students point to the same class, so the one-to-many load below expects 2.
		for (String name : new String[] { "张三", "李四" }) {
			MyStudent s = new MyStudent();
			s.setStudentName(name);
			s.setMyClass(c);
			db.save(s);
		}
		// The query strings are raw where clauses; names are quoted as SQL literals.
		MyStudent first = db.findFirst(MyStudent.class, "studentName='张三'");
		first.setAge(18);
		db.update(first);
		// Finding by the new age proves update() wrote the change.
		MyStudent found = db.findAllByWhere(MyStudent.class, "age=18").get(0);
		assertEquals("张三", found.getStudentName());
		// Fills the student's class from the database, checked by its name.
		db.loadManyToOne(found, MyStudent.class, MyClass.class);
		assertEquals("一班", found.getMyClass().getClassName());
		MyClass loaded = db.loadOneToMany(db.findAll(MyClass.class).get(0), MyClass.class, MyStudent.class);
		assertEquals(2, loaded.getStudents().getList().size());
		// After deleting the first student, only the second one remains.
		db.delete(first);
		assertNull(db.findFirst(MyStudent.class, "studentName='张三'"));
		assertEquals(1, db.findAll(MyStudent.class).size());
	}

	@Test
	public void qrImageDecodesBackToItsText() throws Exception {
		// The decoded text must equal the encoded text exactly, including non-ASCII characters and
		// the space.
		Bitmap qr = ProductionQrcode.createQRCode("控制号 100001", 300, 300);
		assertEquals("控制号 100001", MipcaActivityCapture.decode(qr));
	}

	@Test
	public void xListViewCallsItsListenerOnRefreshAndLoadMore() {
		// A fully started activity gives the list a window to attach to.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XListView list = new XListView(activity);
		final List<String> calls = new ArrayList<String>();
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				calls.add("refresh");
			}

			public void onLoadMore() {
				calls.add("more");
			}
		});
		// Turns on the footer that the click below is expected to trigger.
		list.setPullLoadEnable(true);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		activity.setContentView(list);
		// Fixed 480x800 measure and layout so child views exist before touch events and
		// getChildAt().
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		long t = SystemClock.uptimeMillis();
		// Down at y 10, then moves in 60 px steps to 600 and up there: a long downward drag from
		// the top, expected to call onRefresh.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 60; y <= 600; y += 60)
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
		// Clicks the last laid-out child, which the test expects to be the load-more footer.
		list.getChildAt(list.getChildCount() - 1).performClick();
		// Order matters: the refresh from the drag must be recorded before the load-more from the
		// click.
		assertEquals(Arrays.asList("refresh", "more"), calls);
		// The list is expected to have exactly one header view after these events.
		assertTrue(list.getHeaderViewsCount() == 1);
	}
}
