/*
 * Covers looking up an application's progress by its acceptance number in several editions. The
 * search screen can be reached by a touch on the search field, by a tile or by a scanned code.
 * query() types the number and follows to FollowActivity, and shown() waits for the loading view
 * to disappear before collecting the progress texts. For the failure paths, emptyText() waits for
 * the empty view and returns its message. Some tests stop the backend held in b, or point the HTTP
 * client at another address, to force an error or to prove which server answered.
 */
package cn.com.evsaria.obh.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;
import cn.com.evsaria.common.qrcodescan.oa.MipcaActivityCapture;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.Screens;
import cn.com.evsaria.obh.net.HttpClientContext;

/** The progress of an application by its acceptance number, from search, the progress tile and a scanned code. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class FollowTest {
	/**
	 * Set by main(), so a test can stop this backend to make later requests fail.
	 */
	private Backend b;

	@After
	public void stop() {
		Host.stop();
	}

	private Activity main(int edition) throws Exception {
		b = Host.start(edition);
		// Only edition 3 also waits for a home text before returning, since its test uses the
		// screen at once.
		final Activity main = Screens.main(edition);
		if (edition == 3)
			Host.until(() -> Host.texts(main.getWindow().getDecorView()).contains("电费查询"));
		return main;
	}

	private static Activity searchField(Activity main) throws Exception {
		// The search field opens the search screen on a touch-down event, not a click. The
		// arguments are downTime, eventTime, action, x, y and metaState, all zero except the
		// action.
		main.findViewById(R.id.search).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		return Host.follow(shadowOf(main).getNextStartedActivity());
	}

	/** Types the number, taps 搜索 and follows to the progress screen. */
	private static Activity query(Activity screen, String key) throws Exception {
		((EditText) screen.findViewById(R.id.edt_rearch)).setText(key);
		screen.findViewById(R.id.btn_do).performClick();
		// The search screen's start is recorded rather than run, and Host.follow brings it up.
		Activity follow = Host.follow(shadowOf(screen).getNextStartedActivity());
		assertEquals(FollowActivity.class, follow.getClass());
		return follow;
	}

	private static List<String> shown(final Activity follow) throws Exception {
		// The loading view going to GONE marks the query as done. Only texts inside ll_follow are
		// returned, so labels elsewhere on the screen can't satisfy a check.
		Host.until(() -> follow.findViewById(R.id.loading).getVisibility() == View.GONE);
		return Host.texts(follow.findViewById(R.id.ll_follow));
	}

	private static String emptyText(final Activity follow) throws Exception {
		final TextView empty = (TextView) follow.findViewById(R.id.empty);
		// The test waits for the empty view to become visible, which happens on a reply with no
		// results or on a failed request.
		Host.until(() -> empty.getVisibility() == View.VISIBLE);
		return empty.getText().toString();
	}

	/**
	 * Fields of one marriage application, shared by three tests that reach it by different keys:
	 * 100001 typed, YX201603010001 typed, and 100001 taken from a scanned code.
	 */
	private static final List<String> MARRIAGE = Arrays.asList("结婚登记", "100001", "YX201603010001", "张三", "已办结", "2016-03-01 09:30:00",
			"20个工作日", "市民政局");

	@Test
	public void aNumberTypedInTheSearchShowsItsApplicationsProgress() throws Exception {
		Activity follow = query(searchField(main(1)), "100001");
		// The typed number is passed on unchanged as the personId extra.
		assertEquals("100001", follow.getIntent().getStringExtra("personId"));
		assertTrue(shown(follow).containsAll(MARRIAGE));
	}

	@Test
	public void yuexiusProgressTileLooksTheCommonCodeUpAtTheCommonService() throws Exception {
		Activity main = main(6);
		Activity search = null;
		// The test looks for the tile by its label among all touchable views. If no tile matches,
		// search stays null and the assertion below fails.
		for (View v : main.getWindow().getDecorView().getTouchables())
			if (v instanceof Button && "进度结果".equals(((Button) v).getText().toString())) {
				v.performClick();
				search = Host.follow(shadowOf(main).getNextStartedActivity());
			}
		assertEquals(SearchActivity.class, search.getClass());
		assertTrue(shown(query(search, "YX201603010001")).containsAll(MARRIAGE));
	}

	@Test
	public void liuzhouAsksItsAppServerNotTheLzServer() throws Exception {
		Activity main = main(3);
		Activity search = searchField(main);
		// The LZ server (indexUrl) is down: the progress is the app server's (appUrl) answer.
		ServerSocket s = new ServerSocket(0);
		int dead = s.getLocalPort();
		s.close();
		HttpClientContext.getInstance().setIndexURL("http://127.0.0.1:" + dead);
		((EditText) search.findViewById(R.id.edt_rearch)).setText("100004");
		search.findViewById(R.id.btn_do).performClick();
		Activity results = Host.follow(shadowOf(search).getNextStartedActivity());
		assertEquals(FollowActivity.class, results.getClass());
		assertTrue(shown(results).containsAll(Arrays.asList("户口迁移登记", "100004", "正在申请", "市公安局")));
	}

	@Test
	public void anUnknownNumberSaysWhatTheServerSaysAndOffersNoRetry() throws Exception {
		Activity follow = query(searchField(main(7)), "999999");
		assertEquals("没有查询到该办件", emptyText(follow));
		// Unlike the network-failure case, this message is not clickable, so a tap starts no
		// retry.
		assertFalse(follow.findViewById(R.id.empty).isClickable());
	}

	@Test
	public void aFailedQueryIsRetriedByATapOnItsMessage() throws Exception {
		Activity search = searchField(main(4));
		// The backend is stopped before the query, so the progress request fails and the retry
		// message appears.
		b.stop();
		Activity follow = query(search, "100002");
		assertEquals("网络异常，点击可刷新", emptyText(follow));
		// A fresh backend is started and the client is pointed at its base URL, because the
		// stopped one no longer answers.
		Backend again = Backend.start("stubs/server/catalogue.json", 0);
		try {
			HttpClientContext.getInstance().setIndexURL(again.baseUrl());
			// A tap on the retry message runs the query again against the new backend.
			follow.findViewById(R.id.empty).performClick();
			assertTrue(shown(follow).containsAll(Arrays.asList("最低生活保障申请", "已退回")));
		} finally {
			// Stopped in finally, so this second backend is shut down even if an assertion above
			// fails.
			again.stop();
		}
	}

	@Test
	public void aScannedCodeShowsTheProgressOfTheNumberAtItsEnd() throws Exception {
		Activity main = main(5);
		main.findViewById(R.id.im_qrcodescan).performClick();
		// SearchActivity built from this intent starts the scanner for a result right away, and
		// the next line reads that start.
		Activity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ShadowActivity.IntentForResult scan = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
		// The scanned text is a URL, and the search takes the number at its end. Here seq=100001
		// becomes the personId extra of the progress screen.
		shadowOf(search).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "http://hall/process?seq=100001"));
		ShadowActivity.IntentForResult progress = shadowOf(search).getNextStartedActivityForResult();
		assertEquals("100001", progress.intent.getStringExtra("personId"));
		assertTrue(shown(Robolectric.buildActivity(FollowActivity.class, progress.intent).setup().get()).containsAll(MARRIAGE));
		// Back from the progress, the scan's search screen closes too; so does a cancelled scan.
		shadowOf(search).receiveResult(progress.intent, Activity.RESULT_CANCELED, null);
		assertTrue(search.isFinishing());
		main.findViewById(R.id.im_qrcodescan).performClick();
		Activity cancelled = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Cancelling the scanner itself also finishes its search screen.
		shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());
	}
}
