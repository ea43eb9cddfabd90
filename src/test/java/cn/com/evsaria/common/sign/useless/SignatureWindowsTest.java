/*
 * Exercises the two popup windows that CommonMethodUtil opens for sign.useless, finding each as
 * Robolectric's latest popup window and driving its views directly. The stamp test lays the
 * content out by hand at 480 wide, picks a stamp, tries two passwords, then confirms and decodes
 * the PNG saved in the activity's external cache directory. The history test passes one string of
 * CRLF-separated lines and checks the rows the list builds from it. Native graphics mode gives the
 * bitmaps real pixels.
 */
package cn.com.evsaria.common.sign.useless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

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

import cn.com.evsaria.common.sign.view.CommonMethodUtil;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.R;

/** The signature windows of sign.useless: the stamp window and the stamp history. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureWindowsTest {
	@After
	public void stop() {
		Host.stop();
	}

	@Test
	public void stampNeedsItsPasswordAndIsSaved() throws Exception {
		Host.start(1);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> closed = new ArrayList<String>();
		// 400 and 300 are the size the saved bitmap is checked for at the end.
		MDSignAtureStandalone standalone = CommonMethodUtil.getSignAtureWindowStandalone(activity, 400, 300);
		standalone.setSignatureListener(() -> closed.add("closed"));
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View view = window.getContentView();
		// The content is measured and laid out at 480 wide and up to 800 high so its views have
		// sizes before they are clicked.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, 480, view.getMeasuredHeight());
		TextView prompt = (TextView) view.findViewById(id("prompt_info"));

		GridView stamps = (GridView) view.findViewById(id("choose_signature"));
		// Four stamps are offered, and the one at position 1 is picked.
		assertEquals(4, stamps.getAdapter().getCount());
		stamps.performItemClick(stamps.getAdapter().getView(1, null, stamps), 1, 1);
		// Picking a stamp shows the password row.
		assertEquals(View.VISIBLE, view.findViewById(id("pwd_layout")).getVisibility());
		((EditText) view.findViewById(id("pwd_edittext"))).setText("0000");
		view.findViewById(id("sign_btn")).performClick();
		// A wrong password leaves the stamp off and puts the error text in the prompt.
		assertEquals("印章密码错误", prompt.getText().toString());
		((EditText) view.findViewById(id("pwd_edittext"))).setText("1234");
		view.findViewById(id("sign_btn")).performClick();
		// With the accepted password the stamp is placed and the prompt says it can be dragged.
		assertEquals("印章已盖上，可拖动调整位置", prompt.getText().toString());

		// Laid out once more after stamping, before the confirm button is clicked.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, 480, view.getMeasuredHeight());
		// Confirming closes the window, calls the listener once and writes final_sign_bitmap.png
		// at the size given when the window opened.
		view.findViewById(id("ok")).performClick();
		assertFalse(window.isShowing());
		assertEquals(1, closed.size());
		Bitmap saved;
		try (FileInputStream in = new FileInputStream(new File(activity.getExternalCacheDir(), "final_sign_bitmap.png"))) {
			saved = BitmapFactory.decodeStream(in);
		}
		assertEquals(400, saved.getWidth());
		assertEquals(300, saved.getHeight());
	}

	@Test
	public void historyListsEachStamping() throws Exception {
		Host.start(1);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The assertions below show two rows built from this string, where the second row's mark
		// name, user name and time each come from a different CRLF-separated line.
		CommonMethodUtil.getSignAtureHistoryWindow(activity, "审批章\r\n个人签名,张三\r\n李四,2016-05-01 10:00\r\n2016-05-02 11:30,pc-01\r\npc-02,g-1\r\ng-2");
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		ListView rows = (ListView) window.getContentView().findViewById(R.id.history_listview);
		assertEquals(2, rows.getAdapter().getCount());
		View second = rows.getAdapter().getView(1, null, rows);
		assertEquals("个人签名", ((TextView) second.findViewById(R.id.markName_textView)).getText().toString());
		assertEquals("李四", ((TextView) second.findViewById(R.id.userName_textView)).getText().toString());
		assertEquals("2016-05-02 11:30", ((TextView) second.findViewById(R.id.dateTime_textView)).getText().toString());
		// The close button dismisses the window.
		window.getContentView().findViewById(R.id.close_window_btn).performClick();
		assertFalse(window.isShowing());
	}

	/** Ids the window looks up by name (they are not in the app's R). */
	private static int id(String name) {
		// Resolves the id by name in the host package's resources at run time; an unknown name
		// gives 0, which findViewById would not match.
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "cn.com.evsaria.obh");
	}
}
