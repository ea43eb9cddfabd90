package cn.com.evsaria.obh.hbt.onlinebidding;

import static cn.com.evsaria.obh.hbt.HbtScreens.login;
import static cn.com.evsaria.obh.hbt.HbtScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import backend.Backend;
import cn.com.evsaria.obh.LocalActivityManagerShadow;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.hbt.hall.HBTGuideActivity;
import cn.com.evsaria.obh.onlinebidding.BiddingSteps;
import cn.com.evsaria.obh.onlinebidding.SubmitOkActivity;
import cn.com.evsaria.obh.onlinebidding.py.MaterialsFileActivity;

/** The online application from a guide through the HBT group: form, materials, receipt, cancel. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class, shadows = LocalActivityManagerShadow.class)
public class HBTOnlineBiddingActivityGroupTest {
	private Backend b;

	@After
	public void stop() {
		Host.stop();
	}

	private Activity guide;

	/** The guide of an item from the home tab's hot list (opened once), then its 在线申报 button: the group it starts. */
	private Activity apply(int hotRow, String name) throws Exception {
		if (guide == null) {
			b = Host.start(7);
			final Activity main = Host.launch();
			Host.until(() -> texts(main).contains(name));
			((ViewGroup) main.findViewById(R.id.home_container)).getChildAt(hotRow).performClick();
			guide = Host.follow(shadowOf(main).getNextStartedActivity());
			Host.until(() -> texts(guide).contains("办理时限"));
		}
		// The guide shows this button for an item that can be applied for on the phone (is_mobile_do "1").
		assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_guidezxsb).getVisibility());
		guide.findViewById(R.id.btn_guidezxsb).performClick();
		Intent intent = shadowOf(guide).getNextStartedActivity();
		assertEquals(HBTOnlineBiddingActivityGroup.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(HBTOnlineBiddingActivityGroup.class, intent).setup().get();
	}

	private static void answer(String title, int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		dialog.getButton(button).performClick();
		Host.idle();
	}

	/** The page the group shows: the step whose window is in its container. */
	private static Activity page(Activity group) {
		View shown = ((ViewGroup) group.findViewById(R.id.groupcontent)).getChildAt(0);
		for (String id : new String[] { "TXBG", "TJCL", "SubmitOk", "BSZN", "CKBZ" }) {
			Activity a = ((ActivityGroup) group).getLocalActivityManager().getActivity(id);
			if (a != null && a.getWindow().getDecorView() == shown)
				return a;
		}
		return null;
	}

	/** The form page once it has shown the receipt of the application's new control number. */
	private Activity form(final Activity group) throws Exception {
		answer("协议申请书", DialogInterface.BUTTON_POSITIVE);
		final Activity form = page(group);
		assertEquals(HBTFormActivity.class, form.getClass());
		Host.until(() -> form.findViewById(R.id.sv_submit).getVisibility() == View.VISIBLE);
		return form;
	}

	/** The stand-in's applications of the item in the state. */
	private List<Map<String, Object>> apps(String item, String state) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : b.store().getApplications())
			if (item.equals(a.get("item")) && state.equals(a.get("state")))
				r.add(a);
		return r;
	}

	@Test
	public void applicationFromTheGuideToTheReceipt() throws Exception {
		Activity group = apply(1, "户口迁移登记");
		login(group, "zhangsan", "123456");
		Activity form = form(group);
		List<Map<String, Object>> drafts = apps("1002", "暂存");
		assertEquals(1, drafts.size());
		String seq = (String) drafts.get(0).get("controlSeq");
		assertTrue(texts(form).containsAll(Arrays.asList("户口迁移登记", "市公安局", "张三", "13800000001", "市桥街光明路1号")));

		form.findViewById(R.id.submit_sconmit).performClick();
		Host.until(() -> page(group) instanceof SubmitOkActivity);
		assertEquals(0, apps("1002", "暂存").size());
		Map<String, Object> app = null;
		for (Map<String, Object> a : apps("1002", "正在申请"))
			if (seq.equals(a.get("controlSeq")))
				app = a;
		assertEquals("张三", ((Map<?, ?>) app.get("receipt")).get("cust_name"));
		assertEquals(app.get("originalSeq"), ((TextView) page(group).findViewById(R.id.submitsuccess_id)).getText().toString());
		assertTrue(texts(group).contains(app.get("originalSeq")));
		// 完成 finishes the page, which on a device finishes its group (Robolectric keeps a child's finish to the child).
		page(group).findViewById(R.id.submitsuccess_ok).performClick();
		assertTrue(page(group).isFinishing());
	}

	@Test
	public void companyApplicationWithItsGuideAndMaterials() throws Exception {
		final Activity group = apply(4, "建设项目环境影响评价审批");
		login(group, "lisi", "abc123");
		final Activity form = form(group);
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll_submitcompany).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.ll_submitperson).getVisibility());
		String seq = (String) apps("1008", "暂存").get(0).get("controlSeq");

		// The group's 办事指南 tab shows the item's guide, its first tab the page of the current step again.
		group.findViewById(R.id.group_item03).performClick();
		assertEquals(HBTGuideInfoActivity.class, page(group).getClass());
		Host.until(() -> texts(group).contains("020-84821008"));
		group.findViewById(R.id.group_item01).performClick();
		assertTrue(texts(group).contains("项目名称"));

		// 上一步 goes to the materials of the application, and back.
		form.findViewById(R.id.btn_submitup).performClick();
		final Activity materials = page(group);
		assertEquals(MaterialsFileActivity.class, materials.getClass());
		Host.until(() -> texts(group).contains("申请人身份证明") && texts(group).contains("申请表"));
		materials.findViewById(R.id.btn_tjclup).performClick();
		assertEquals(form, page(group));
		form.findViewById(R.id.btn_submitup).performClick();
		assertEquals(materials, page(group));

		// A file from the phone for the first material.
		File file = new File(Environment.getExternalStorageDirectory(), "环评申请人身份证明.pdf");
		Files.write(file.toPath(), "%PDF-1.4 test".getBytes("UTF-8"));
		ListView rows = (ListView) materials.findViewById(R.id.lv_commitmateral);
		rows.getChildAt(0).findViewById(R.id.btn_bdsc).performClick();
		Intent pick = shadowOf(group).getNextStartedActivity();
		final ListActivity picker = (ListActivity) Host.follow(pick);
		for (int i = 0; i < picker.getListAdapter().getCount(); i++)
			if (((Map<?, ?>) picker.getListAdapter().getItem(i)).get("title").equals(file.getName()))
				shadowOf(picker.getListView()).performItemClick(i);
		assertTrue(picker.isFinishing());
		// The picker's answer goes back through the group to the page that asked for it (request code REQUEST_EX).
		ReflectionHelpers.callInstanceMethod(ActivityGroup.class, group, "dispatchActivityResult", ClassParameter.from(String.class, "TJCL"),
				ClassParameter.from(int.class, MaterialsFileActivity.REQUEST_EX), ClassParameter.from(int.class, shadowOf(picker).getResultCode()),
				ClassParameter.from(Intent.class, shadowOf(picker).getResultIntent()), ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "picked"));
		answer("提示", DialogInterface.BUTTON_POSITIVE);
		Host.until(() -> b.store().getAttachments().size() == 1);
		Map<String, Object> upload = b.store().getAttachments().get(0);
		assertEquals(seq, upload.get("controlSeq"));
		assertEquals("S10081", upload.get("stuffId"));
		assertEquals(file.getName(), upload.get("attachName"));

		// 下一步: the materials go in at the window, and the group shows its result page.
		materials.findViewById(R.id.btn_tjclnext).performClick();
		AlertDialog window = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(window).getMessage().toString().contains("市政务服务中心一楼9号窗口"));
		answer("提示", DialogInterface.BUTTON_POSITIVE);
		assertEquals(SubmitOkActivity.class, page(group).getClass());
		assertTrue(texts(group).contains("申请成功"));
	}

	@Test
	public void declinedOrIncompleteApplicationsSendNothingAndCancelReachesTheServer() throws Exception {
		Activity group = apply(1, "户口迁移登记");
		login(group, null, null);
		assertTrue(group.isFinishing());

		group = apply(1, "户口迁移登记");
		login(group, "zhangsan", "123456");
		answer("协议申请书", DialogInterface.BUTTON_NEGATIVE);
		assertTrue(group.isFinishing());
		assertTrue(apps("1002", "暂存").isEmpty());

		final Activity third = apply(1, "户口迁移登记");
		Activity form = form(third);
		String seq = (String) apps("1002", "暂存").get(0).get("controlSeq");
		EditText applicant = (EditText) form.findViewById(R.id.edt_applyname);
		applicant.setText("");
		form.findViewById(R.id.submit_sconmit).performClick();
		Host.idle();
		assertEquals("此项不能为空", String.valueOf(applicant.getError()));
		assertEquals(View.VISIBLE, form.findViewById(R.id.submit_sconmit).getVisibility());
		assertTrue(((Map<?, ?>) apps("1002", "暂存").get(0).get("receipt")) == null);

		// Back (its key down and up) asks before it cancels; the cancel withdraws the draft on the server.
		BiddingSteps.back((HBTOnlineBiddingActivityGroup) third);
		answer("提示", DialogInterface.BUTTON_NEGATIVE);
		assertTrue(!third.isFinishing());
		third.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		answer("提示", DialogInterface.BUTTON_POSITIVE);
		Host.until(() -> third.isFinishing());
		assertTrue(apps("1002", "暂存").isEmpty());
		assertEquals(seq, b.store().getCancellations().get(0).get("controlSeq"));
	}
}
