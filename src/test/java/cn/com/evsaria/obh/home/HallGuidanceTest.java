package cn.com.evsaria.obh.home;

import static cn.com.evsaria.obh.Screens.loaded;
import static cn.com.evsaria.obh.Screens.next;
import static cn.com.evsaria.obh.Screens.root;
import static cn.com.evsaria.obh.Screens.shows;
import static cn.com.evsaria.obh.Screens.started;
import static cn.com.evsaria.obh.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.Screens;
import cn.com.evsaria.obh.net.HttpClientContext;

/**
 * Hall guidance, reached from the 中心地图 tile of GDS's home tab, lists the service halls and shows one with its
 * phone and address.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class HallGuidanceTest {
	@After
	public void stop() {
		Host.stop();
	}

	/** Taps 中心地图 on the home tab and follows what it starts. */
	private static Activity halls() throws Exception {
		tap(root(Host.launch()), "中心地图");
		return Host.follow(started());
	}

	@Test
	public void hallsListedWithTheirPhoneAndAddress() throws Exception {
		Backend b = Host.start(1);
		Activity halls = halls();
		assertEquals(HallGuidanceActivity.class, halls.getClass());
		loaded(halls);
		// the geocoder's fixed host is reached through the stand-in as the client's proxy
		HttpClientContext.client.setProxy("127.0.0.1", b.port());
		assertTrue(Host.texts(root(halls)).containsAll(Arrays.asList("市政务服务中心", "市桥街清河东路1号", "沙湾镇便民服务中心", "沙湾镇沙湾大道8号")));

		tap(root(halls), "沙湾镇便民服务中心");
		final HallGuidanceInfoActivity hall = (HallGuidanceInfoActivity) next(HallGuidanceInfoActivity.class);
		Host.until(() -> hall.lng != null);
		assertTrue(Host.texts(root(hall)).containsAll(Arrays.asList("沙湾镇便民服务中心", "镇街便民服务", "020-84730000", "沙湾镇沙湾大道8号")));
		hall.findViewById(R.id.btn_hallguidance_call).performClick();
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:020-84730000", dial.getDataString());
		// no map application is installed here
		hall.findViewById(R.id.btn_hallguidance_map).performClick();
		assertEquals("您没有安装相关应用", ShadowToast.getTextOfLatestToast());

		// with a map application, the hall's coordinates from its address; an address the geocoder doesn't know has none
		ComponentName maps = new ComponentName("maps", "maps.MapActivity");
		IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
		geo.addDataScheme("geo");
		shadowOf(hall.getPackageManager()).addActivityIfNotPresent(maps);
		shadowOf(hall.getPackageManager()).addIntentFilterForActivity(maps, geo);
		hall.findViewById(R.id.btn_hallguidance_map).performClick();
		assertEquals("geo:22.9081,113.3395?q=沙湾镇沙湾大道8号", started().getDataString());
		tap(root(halls), "石楼镇便民服务中心");
		Activity unknown = next(HallGuidanceInfoActivity.class);
		Host.until(() -> "获取地图信息失败".equals(ShadowToast.getTextOfLatestToast()));
		unknown.findViewById(R.id.btn_hallguidance_map).performClick();
		assertEquals("geo:null,null?q=石楼镇石楼大道东18号", started().getDataString());
	}

	@Test
	public void failedRequestSaysTheNetworkFailed() throws Exception {
		Backend b = Host.start(1);
		b.stop();
		Activity halls = halls();
		shows(root(halls), "网络异常，可点击刷新");
	}
}
