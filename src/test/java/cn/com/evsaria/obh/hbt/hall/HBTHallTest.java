/*
 * Walks the 办事指南 tab of edition 7 through the Screens helpers: the approval list, the switch to
 * the social list, one guide's loaded details and its call button. Both tests point the app's HTTP
 * client at the backend, and the tab's requests are answered there. The second test stops the
 * backend before opening the tab, so its request fails and the user sees the network-error toast.
 */
package cn.com.evsaria.obh.hbt.hall;

import static cn.com.evsaria.obh.Screens.find;
import static cn.com.evsaria.obh.Screens.loaded;
import static cn.com.evsaria.obh.Screens.next;
import static cn.com.evsaria.obh.Screens.root;
import static cn.com.evsaria.obh.Screens.shows;
import static cn.com.evsaria.obh.Screens.started;
import static cn.com.evsaria.obh.Screens.tab;
import static cn.com.evsaria.obh.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.Screens;
import cn.com.evsaria.obh.net.HttpClientContext;

/** The 办事指南 tab's approval and social lists → HBTGuideActivity and its call button. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class HBTHallTest {
	@After
	public void stop() {
		Host.stop();
	}

	/** The tab also geocodes "广州" at a literal address of the map service: the client goes through the stand-in. */
	private static Activity hallTab(Backend b) throws Exception {
		// The client is pointed at the backend before the tab is tapped, so the tab's geocoding
		// request already goes there.
		Activity main = Screens.main(7);
		HttpClientContext.client.setProxy("127.0.0.1", b.port());
		// Tab 202 in the tab bar is the guide tab.
		tab(main, 202);
		return main;
	}

	@Test
	public void approvalAndSocialListsOpenTheGuide() throws Exception {
		Backend b = Host.start(7);
		Activity main = hallTab(b);
		shows(root(main), "居民身份证申领");
		shows(root(main), "排污许可证核发");
		// Social entries are absent until the social switch is tapped.
		assertNull(find(root(main), "环境污染信访受理"));

		tap(root(main), "社会服务");
		shows(root(main), "环境污染信访受理");
		shows(root(main), "环保政策咨询服务");
		// After the switch the approval entries are gone from the screen.
		assertNull(find(root(main), "居民身份证申领"));

		tap(root(main), "环境污染信访受理");
		Activity guide = next(HBTGuideActivity.class);
		loaded(guide);
		// Multi-line fields, such as materials, time limits and steps, are checked as whole
		// strings with their line breaks.
		List<String> texts = Host.texts(root(guide));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("环境污染信访受理", "市环境保护局", "020-84821010", "1、申请人身份证明\n2、申请表",
				"法定期限：20工作日\n承若期限：10工作日", "《中华人民共和国行政许可法》", "1、网上申请\n2、网上预审\n3、窗口核验\n4、领取结果")));
		// The call button starts an activity, and following it shows a dialog. Its texts are a
		// title, the guide's phone number and a cancel button.
		guide.findViewById(R.id.btn_guide_call).performClick();
		Host.follow(started());
		assertEquals(Arrays.asList("拨打电话", "020-84821010", "取消"), Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
	}

	@Test
	public void failedRequestSaysTheNetworkFailed() throws Exception {
		Backend b = Host.start(7);
		Activity main = Screens.main(7);
		HttpClientContext.client.setProxy("127.0.0.1", b.port());
		// With the backend stopped before the tab is opened, the tab's request fails.
		b.stop();
		tab(main, 202);
		// String.valueOf turns a missing toast into "null", so the wait keeps going until the
		// network-error toast appears.
		Host.until(() -> "网络异常".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}
}
