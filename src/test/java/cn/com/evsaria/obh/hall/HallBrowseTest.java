package cn.com.evsaria.obh.hall;

import static cn.com.evsaria.obh.Screens.find;
import static cn.com.evsaria.obh.Screens.loaded;
import static cn.com.evsaria.obh.Screens.next;
import static cn.com.evsaria.obh.Screens.root;
import static cn.com.evsaria.obh.Screens.rows;
import static cn.com.evsaria.obh.Screens.shows;
import static cn.com.evsaria.obh.Screens.started;
import static cn.com.evsaria.obh.Screens.tab;
import static cn.com.evsaria.obh.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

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

import backend.Backend;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.HomeNavActivity;
import cn.com.evsaria.obh.MainActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.Screens;
import cn.com.evsaria.obh.onlinebidding.OnlineBiddingActivityGroup;

/** The online hall's lists by theme, department and town, paged, to each edition's item guide. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class HallBrowseTest {
	/** The theme 户籍办理's items in the catalogue's order (twelve, ten a page), and the department 市公安局's. */
	private static final List<String> RESIDENCE = Arrays.asList("居民身份证申领", "户口迁移登记", "出生登记", "死亡注销户口", "户口簿补领", "户籍证明开具",
			"姓名变更登记", "居住证办理", "港澳通行证签注", "临时身份证办理", "户口簿换领", "身份证有效期满换领");

	@After
	public void stop() {
		Host.stop();
	}

	/** GDS: home tile → theme grid → item list, a page at a time → the guide, its call button and its online-apply button. */
	@Test
	public void themeTileListsItemsPageByPageToTheGuide() throws Exception {
		Host.start(1);
		Activity main = Screens.main(1);
		tap(root(main), "个人办事");
		Activity nav = next(HomeNavActivity.class);
		shows(root(nav), "户籍办理");
		shows(root(nav), "社会保障");
		// a theme whose code has no icon is left out of the grid
		assertNull(find(root(nav), "其他服务"));

		tap(root(nav), "户籍办理");
		Activity list = next(ApproveListActivity.class);
		loaded(list);
		ListView lv = (ListView) list.findViewById(R.id.listView);
		assertEquals(RESIDENCE.subList(0, 10), rows(lv));
		Screens.loadMore(lv);
		Host.until(() -> rows(lv).size() == 12);
		assertEquals(RESIDENCE, rows(lv));
		Screens.loadMore(lv);
		assertEquals(12, rows(lv).size());

		tap(root(list), "出生登记");
		Activity guide = next(GuideActivity.class);
		loaded(guide);
		List<String> texts = Host.texts(root(guide));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("出生登记", "市公安局", "020-84821012", "1、申请人身份证明\n2、申请表",
				"法定期限20个工作日，承诺期限10个工作日", "《中华人民共和国行政许可法》")));

		guide.findViewById(R.id.btn_guide_call).performClick();
		Host.follow(started());
		assertEquals(Arrays.asList("拨打电话", "020-84821012", "取消"), Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:020-84821012"));
		ResolveInfo dialer = new ResolveInfo();
		dialer.activityInfo = new ActivityInfo();
		dialer.activityInfo.packageName = "com.android.dialer";
		dialer.activityInfo.name = "Dialer";
		shadowOf(guide.getPackageManager()).addResolveInfoForIntent(dial, dialer);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertEquals(dial.getDataString(), started().getDataString());

		tap(root(guide), "在线申报");
		Intent apply = started();
		assertEquals(OnlineBiddingActivityGroup.class.getName(), apply.getComponent().getClassName());
		assertEquals("1012", apply.getStringExtra("approveItem"));
		assertEquals("D01", apply.getStringExtra("unitCode"));
		assertEquals("出生登记", apply.getStringExtra("approveName"));
		assertEquals("", apply.getStringExtra("step"));
	}

	/** NS: the hall tab's enterprise themes (the iApply service) → item list → PYGuideActivity and its online-apply button. */
	@Test
	public void hallTabThemesOpenThePyGuide() throws Exception {
		Host.start(5);
		Activity main = Screens.main(5);
		tab(main, 202);
		tap(main.findViewById(R.id.nav_tabbar), "企业事务");
		tap(root(main), "环保绿化");
		Activity list = next(ApproveListActivity.class);
		loaded(list);
		assertEquals(Arrays.asList("建设项目环境影响评价审批", "排污许可证核发", "环境污染信访受理", "环保政策咨询服务"), rows((ListView) list.findViewById(R.id.listView)));

		tap(root(list), "排污许可证核发");
		Activity guide = next(PYGuideActivity.class);
		loaded(guide);
		List<String> texts = Host.texts(root(guide));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("排污许可证核发", "市环境保护局", "020-84820000", "1、申请人身份证明\n2、申请表",
				"法定期限：20个工作日\n承若期限：10个工作日")));
		tap(root(guide), "在线申报");
		Intent apply = started();
		assertEquals(cn.com.evsaria.obh.onlinebidding.py.OnlineBiddingActivityGroup.class.getName(), apply.getComponent().getClassName());
		assertEquals("1009", apply.getStringExtra("approveItem"));
		assertEquals("D04", apply.getStringExtra("unitCode"));
		assertEquals("排污许可证核发", apply.getStringExtra("approveName"));
	}

	/** LZ: the hall tab's themes and departments → LZApproveListActivity, a page at a time with no page repeated → LZGuideActivity. */
	@Test
	public void lzHallListsThemesAndDepartmentsToTheGuide() throws Exception {
		Host.start(3);
		Activity main = Screens.main(3);
		tab(main, 202);
		tap(root(main), "户籍办理");
		Activity themeList = next(LZApproveListActivity.class);
		loaded(themeList);
		assertEquals(RESIDENCE.subList(0, 10), rows((ListView) themeList.findViewById(R.id.listView)));

		tap(main.findViewById(R.id.nav_tabbar), "部门服务");
		tap(root(main), "市公安局");
		Activity list = next(LZApproveListActivity.class);
		loaded(list);
		ListView lv = (ListView) list.findViewById(R.id.listView);
		assertEquals(RESIDENCE.subList(0, 10), rows(lv));
		Screens.loadMore(lv);
		Host.until(() -> rows(lv).size() > 10);
		assertEquals(RESIDENCE, rows(lv));

		Screens.pick(lv, "身份证有效期满换领");
		Activity guide = next(LZGuideActivity.class);
		loaded(guide);
		List<String> texts = Host.texts(root(guide));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("身份证有效期满换领", "市公安局", "020-84820000", "1、申请人身份证明\n2、申请表")));
		// LZ offers no online application
		assertEquals(View.GONE, guide.findViewById(R.id.btn_guidezxsb).getVisibility());
	}

	/** LZ: the enterprise tab keeps its categories once loaded, so a later start shows them even when the server is down. */
	@Test
	public void lzEnterpriseCategoriesStayOnceLoaded() throws Exception {
		Backend b = Host.start(3);
		Activity main = Screens.main(3);
		tab(main, 202);
		tap(main.findViewById(R.id.nav_tabbar), "企业事务");
		shows(root(main), "设立变更");
		b.stop();

		Activity again = Host.follow(new Intent(main, MainActivity.class));
		tab(again, 202);
		tap(again.findViewById(R.id.nav_tabbar), "企业事务");
		shows(root(again), "资质认证");
		tap(again.findViewById(R.id.nav_tabbar), "部门服务");
		shows(root(again), "网络异常，可点击刷新");
	}

	/** GDS: the department and town tiles → ApproveListActivity by department and by town; a town without items says so. */
	@Test
	public void departmentAndTownTilesListTheirItems() throws Exception {
		Host.start(1);
		Activity main = Screens.main(1);
		tap(root(main), "部门服务");
		Activity depts = next(HomeNavActivity.class);
		tap(root(depts), "市环境保护局");
		Activity list = next(ApproveListActivity.class);
		loaded(list);
		assertEquals(Arrays.asList("建设项目环境影响评价审批", "排污许可证核发", "环境污染信访受理", "环保政策咨询服务"), rows((ListView) list.findViewById(R.id.listView)));

		tap(root(main), "镇街专栏");
		Activity towns = next(HomeNavActivity.class);
		tap(root(towns), "沙湾镇");
		list = next(ApproveListActivity.class);
		loaded(list);
		assertEquals(Arrays.asList("户口迁移登记", "结婚登记", "食品经营许可"), rows((ListView) list.findViewById(R.id.listView)));

		tap(root(towns), "大岗镇");
		list = next(ApproveListActivity.class);
		loaded(list);
		shows(root(list), "共有0个服务事项，其中0项可在线申请");
	}

	/** SD: the hall tab's departments → SDApproveListActivity: a pull loads the next page; a group opens its sub-items or its own guide. */
	@Test
	public void sdDepartmentGroupsPullForMoreAndOpenGuides() throws Exception {
		Host.start(2);
		Activity main = Screens.main(2);
		tab(main, 202);
		tap(main.findViewById(R.id.nav_tabbar), "部门服务");
		tap(root(main), "市公安局");
		Activity list = next(SDApproveListActivity.class);
		loaded(list);
		ListView groups = ((ExpandableListActivity) list).getExpandableListView();
		assertEquals(RESIDENCE.subList(0, 10), rows(groups));
		Screens.pullDown(list.findViewById(R.id.lv_sd), () -> rows(groups).size() > 10);
		assertEquals(RESIDENCE, rows(groups));

		tap(root(list), "户口迁移登记");
		tap(root(list), "户口迁入（投靠亲属）");
		Activity guide = next(GuideActivity.class);
		loaded(guide);
		shows(root(guide), "户口迁入（投靠亲属）");
		assertEquals("1003", guide.getIntent().getStringExtra("approveItem"));

		tap(root(list), "出生登记");
		guide = next(GuideActivity.class);
		loaded(guide);
		shows(root(guide), "出生登记");
	}

	/** NS: the hall tab's towns (the iApply service) → SDApproveListActivity; a town without items says so. */
	@Test
	public void nsTownsListTheirItems() throws Exception {
		Host.start(5);
		Activity main = Screens.main(5);
		tab(main, 202);
		tap(main.findViewById(R.id.nav_tabbar), "镇街服务");
		tap(root(main), "沙湾镇");
		Activity list = next(SDApproveListActivity.class);
		loaded(list);
		assertEquals(Arrays.asList("户口迁移登记", "结婚登记", "食品经营许可"), rows(((ExpandableListActivity) list).getExpandableListView()));

		tap(root(main), "大岗镇");
		list = next(SDApproveListActivity.class);
		loaded(list);
		shows(root(list), "当前事项没有数据");
	}

	/** GDS with the server gone: the theme grid, the next page, the guide and the department list each say the network failed. */
	@Test
	public void failedRequestsSayTheNetworkFailed() throws Exception {
		Backend b = Host.start(1);
		Activity main = Screens.main(1);
		tap(root(main), "个人办事");
		Activity nav = next(HomeNavActivity.class);
		tap(root(nav), "户籍办理");
		Activity list = next(ApproveListActivity.class);
		loaded(list);
		b.stop();

		tap(root(list), "出生登记");
		Activity guide = next(GuideActivity.class);
		shows(root(guide), "网络连接失败，点击可刷新");
		Screens.loadMore((ListView) list.findViewById(R.id.listView));
		shows(root(list), "网络异常，可点击刷新");

		tap(root(main), "企业办事");
		shows(root(next(HomeNavActivity.class)), "网络异常，点击刷新");
		tap(root(main), "部门服务");
		shows(root(next(HomeNavActivity.class)), "网络异常，可点击刷新");
	}
}
