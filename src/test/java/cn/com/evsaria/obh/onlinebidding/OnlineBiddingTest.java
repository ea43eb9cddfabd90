/*
 * Runs the online application group across editions: Host.start sets up the backend, BiddingSteps
 * logs in and opens the group, and each test walks the form, materials and receipt steps shown by
 * the group's LocalActivityManager while checking the records the backend stores. Materials are
 * uploaded by writing a file to external storage, running the file explorer the step started, and
 * handing its answer back to the group through LocalActivityManagerShadow under the "TJCL" id.
 * resume() reopens a stored draft from a my-items list, and edits() collects every EditText under
 * a layout so forms are filled whatever their fields.
 */
package cn.com.evsaria.obh.onlinebidding;

import static cn.com.evsaria.obh.onlinebidding.BiddingSteps.applyFromGuide;
import static cn.com.evsaria.obh.onlinebidding.BiddingSteps.back;
import static cn.com.evsaria.obh.onlinebidding.BiddingSteps.dialog;
import static cn.com.evsaria.obh.onlinebidding.BiddingSteps.last;
import static cn.com.evsaria.obh.onlinebidding.BiddingSteps.login;
import static cn.com.evsaria.obh.onlinebidding.BiddingSteps.message;
import static cn.com.evsaria.obh.onlinebidding.BiddingSteps.next;
import static cn.com.evsaria.obh.onlinebidding.BiddingSteps.positive;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.LocalActivityManagerShadow;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.business.LoginActivity;
import cn.com.evsaria.obh.business.PersonItemActivity;
import cn.com.evsaria.obh.hall.GuideActivity;
import cn.com.evsaria.obh.mycenter.LZLoginActivity;
import cn.com.evsaria.obh.mycenter.LZPersonItemActivity;

/**
 * The online application through onlinebidding.OnlineBiddingActivityGroup: GDS and SD apply from the guide, YX and LZ
 * resume a draft from "my items" in it, the steps and guide tabs, and the error paths its steps check.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class, shadows = LocalActivityManagerShadow.class)
public class OnlineBiddingTest {
	@After
	public void stop() {
		Host.stop();
	}

	@Test
	public void gdsAppliesFromTheGuideToTheReceipt() throws Exception {
		Backend b = Host.start(1);
		login("zhangsan", "123456");
		OnlineBiddingActivityGroup g = applyFromGuide(GuideActivity.class, "1001");
		final Activity form = g.getLocalActivityManager().getCurrentActivity();
		Host.until(() -> form.findViewById(R.id.btn_comit).isShown());
		assertTrue(Host.texts(form.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("申请人姓名：", "性别：", "  男", "申请事由：")));
		form.findViewById(R.id.btn_comit).performClick();
		// The empty form is refused by toast, and the store still holds the six applications it
		// starts with.
		assertEquals("申请人姓名不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(6, b.store().getApplications().size());
		// a field keeps its 50 characters however they are typed
		for (EditText e : edits(form.findViewById(R.id.ll_addtxbg)))
			if (e.getFilters().length > 0) {
				// 48 characters typed, then 5 inserted at the front, ask for 53; a field with an
				// input filter keeps 50.
				e.setText("一二三四五六七八九十".repeat(4) + "一二三四五六七八");
				e.getText().insert(0, "补办身份证");
				assertEquals(50, e.length());
			}
		for (EditText e : edits(form.findViewById(R.id.ll_addtxbg)))
			e.setText("补办身份证");
		form.findViewById(R.id.btn_comit).performClick();
		// A valid form moves the group to the materials step and stores the item and a form XML
		// holding the typed values.
		Activity mat = next(g, form);
		Map<String, Object> app = last(b);
		assertEquals("1001", app.get("item"));
		assertTrue(((String) app.get("formXml")).contains("<ColValue>补办身份证</ColValue>"));

		byte[] bytes = { 1, 2, 3, 4, 5 };
		File file = new File(Environment.getExternalStorageDirectory(), "id-card.jpg");
		Files.write(file.toPath(), bytes);
		ListView rows = rows(mat, "申请表");
		// Row 0 uploads: after the pick, the dialog names the file, positive starts the upload,
		// and the row's isCommit turns true once done.
		rows.getChildAt(0).findViewById(R.id.btn_bdsc).performClick();
		pick(g, file.getName());
		assertEquals("您提交的材料为：id-card.jpg", message());
		positive();
		Host.until(() -> ((MaterialsFileActivity) mat).list.get(0).isCommit);
		// The attachment shares the application's controlSeq and its bytes arrive unchanged.
		assertEquals(app.get("controlSeq"), b.store().getAttachments().get(0).get("controlSeq"));
		assertEquals("S10011", b.store().getAttachments().get(0).get("stuffId"));
		assertArrayEquals(bytes, (byte[]) b.store().getAttachments().get(0).get("bytes"));
		// Row 1 is marked for submission at the window, so moving on first shows where to bring
		// it.
		rows.getChildAt(1).findViewById(R.id.btn_cktj).performClick();
		mat.findViewById(R.id.btn_tjclnext).performClick();
		assertEquals("窗口提交附件请移步到“市政务服务中心一楼2号窗口”递交核对", message());
		positive();

		Activity receipt = g.getLocalActivityManager().getCurrentActivity();
		Host.until(() -> receipt.findViewById(R.id.sv_submit).isShown());
		assertTrue(Host.texts(receipt.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("市公安局", "张三", "440101199001011234", "市桥街光明路1号")));
		receipt.findViewById(R.id.submit_sconmit).performClick();
		Activity ok = next(g, receipt);
		assertEquals(SubmitOkActivity.class, ok.getClass());
		// Submitting the receipt opens SubmitOkActivity, marks the application as being applied
		// for and shows its originalSeq.
		assertEquals("正在申请", last(b).get("state"));
		assertTrue(Host.texts(ok.getWindow().getDecorView()).contains(last(b).get("originalSeq")));
		assertEquals("张三", ((Map<?, ?>) last(b).get("receipt")).get("cust_name"));
		// GDS has no progress address, so no QR code is drawn.
		assertNull(((ImageView) ok.findViewById(R.id.iv_Qrcode)).getDrawable());
	}

	@Test
	public void sdAppliesWithTheListOfMaterialsAndChecksTheReceipt() throws Exception {
		Backend b = Host.start(2);
		login("lisi", "abc123");
		OnlineBiddingActivityGroup g = applyFromGuide(GuideActivity.class, "1007");
		Host.until(() -> g.getLocalActivityManager().getCurrentActivity() instanceof MaterialsActivity);
		Activity mat = g.getLocalActivityManager().getCurrentActivity();
		// SD first asks for a material category; choosing item 1 fills the list.
		Host.until(() -> "请选择材料分类".equals(String.valueOf(shadowOf(dialog()).getTitle())));
		shadowOf(dialog()).clickOnItem(1);
		Host.idle();
		assertTrue(Host.texts(mat.getWindow().getDecorView()).contains("1、申请表"));
		mat.findViewById(R.id.btn_tjclnext).performClick();
		Host.until(() -> message().startsWith("窗口提交附件"));
		// localSubmit lists the materials to submit at the window, each id followed by a comma.
		assertEquals("S10072,", last(b).get("localSubmit"));
		positive();

		Activity receipt = g.getLocalActivityManager().getCurrentActivity();
		Host.until(() -> receipt.findViewById(R.id.sv_submit).isShown());
		assertTrue(receipt.findViewById(R.id.ll_submitcompany).isShown());
		receipt.findViewById(R.id.submit_sconmit).performClick();
		// A missing company name sets an error on the field and stores no receipt.
		assertEquals("此项不能为空", ((EditText) receipt.findViewById(R.id.edt_companyname)).getError());
		assertNull(last(b).get("receipt"));
		((EditText) receipt.findViewById(R.id.edt_companyname)).setText("广州某某科技有限公司");
		((EditText) receipt.findViewById(R.id.edt_companytel)).setText("020-88880002");
		((EditText) receipt.findViewById(R.id.edt_projectname)).setText("食品店");
		receipt.findViewById(R.id.submit_sconmit).performClick();
		Activity ok = next(g, receipt);
		assertEquals(SubmitOkActivity.class, ok.getClass());
		assertEquals("食品店", ((Map<?, ?>) last(b).get("receipt")).get("proj_name"));
		assertTrue(Host.texts(ok.getWindow().getDecorView()).contains(last(b).get("originalSeq")));
	}

	@Test
	public void backAsksBeforeTheApplicationIsCancelled() throws Exception {
		Host.start(1);
		login("zhangsan", "123456");
		OnlineBiddingActivityGroup g = applyFromGuide(GuideActivity.class, "1001");
		// Back only asks; the group stays open while the question shows.
		back(g);
		assertEquals("您是否要取消在线申办业务", message());
		assertFalse(g.isFinishing());
	}

	@Test
	public void theTabsShowTheStepsAndTheGuide() throws Exception {
		Host.start(1);
		login("zhangsan", "123456");
		OnlineBiddingActivityGroup g = applyFromGuide(GuideActivity.class, "1001");
		Activity form = g.getLocalActivityManager().getCurrentActivity();
		// Tab 2 shows the steps page marked up to the second step; tab 3 loads the guide text.
		g.findViewById(R.id.group_item02).performClick();
		Activity steps = g.getLocalActivityManager().getCurrentActivity();
		assertEquals(LookStepsActivity.class, steps.getClass());
		assertTrue(steps.findViewById(R.id.rl_zxsbon2).isShown());
		assertFalse(steps.findViewById(R.id.rl_zxsbon3).isShown());
		g.findViewById(R.id.group_item03).performClick();
		Activity guide = g.getLocalActivityManager().getCurrentActivity();
		assertEquals(GuideInfoActivity.class, guide.getClass());
		Host.until(() -> Host.texts(guide.getWindow().getDecorView()).contains("法定期限20个工作日，承诺期限10个工作日"));
		g.findViewById(R.id.group_item01).performClick();
		// The form's own decor view returns as the group's content, so tab 1 reuses the form
		// activity rather than building a new one.
		assertEquals(form.getWindow().getDecorView(), ((ViewGroup) g.findViewById(R.id.groupcontent)).getChildAt(0));
	}

	@Test
	public void yxResumesADraftThroughItsOwnMaterialsStep() throws Exception {
		Backend b = Host.start(6);
		login("lisi", "abc123");
		OnlineBiddingActivityGroup g = resume(PersonItemActivity.class, 3, "食品经营许可");
		// YX's materials step is the py one; here it runs in this group.
		Activity mat = g.getLocalActivityManager().getCurrentActivity();
		assertEquals(cn.com.evsaria.obh.onlinebidding.py.MaterialsFileActivity.class, mat.getClass());
		File file = new File(Environment.getExternalStorageDirectory(), "licence.pdf");
		Files.write(file.toPath(), new byte[] { 7, 8, 9 });
		ListView rows = rows(mat, "申请表");
		rows.getChildAt(0).findViewById(R.id.btn_bdsc).performClick();
		pick(g, file.getName());
		positive();
		Host.until(() -> ((cn.com.evsaria.obh.onlinebidding.py.MaterialsFileActivity) mat).list.get(0).isCommit);
		// The upload is stored under the draft's controlSeq.
		assertEquals("100006", b.store().getAttachments().get(0).get("controlSeq"));
		mat.findViewById(R.id.btn_tjclnext).performClick();
		positive();

		Activity receipt = g.getLocalActivityManager().getCurrentActivity();
		assertEquals(FormActivity.class, receipt.getClass());
		Host.until(() -> receipt.findViewById(R.id.sv_submit).isShown());
		((EditText) receipt.findViewById(R.id.edt_companyname)).setText("广州某某科技有限公司");
		((EditText) receipt.findViewById(R.id.edt_companytel)).setText("020-88880002");
		((EditText) receipt.findViewById(R.id.edt_projectname)).setText("食品店");
		receipt.findViewById(R.id.submit_sconmit).performClick();
		Activity ok = next(g, receipt);
		// Index 5 is the resumed draft; unlike GDS, a QR code is drawn.
		Map<String, Object> app = b.store().getApplications().get(5);
		assertEquals("正在申请", app.get("state"));
		assertEquals("1007", ((Map<?, ?>) app.get("receipt")).get("approveItem"));
		assertTrue(Host.texts(ok.getWindow().getDecorView()).contains(app.get("originalSeq")));
		assertNotNull(((ImageView) ok.findViewById(R.id.iv_Qrcode)).getDrawable());
	}

	@Test
	public void lzResumesADraftFromMyCentre() throws Exception {
		Backend b = Host.start(3);
		Activity login = Host.follow(new Intent(RuntimeEnvironment.getApplication(), LZLoginActivity.class));
		((EditText) login.findViewById(R.id.edt_loginuser)).setText("zhangsan");
		((EditText) login.findViewById(R.id.edt_loginpassword)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// Waiting for the login screen to finish keeps the item list from loading before the login
		// is saved.
		Host.until(() -> login.isFinishing());
		OnlineBiddingActivityGroup g = resume(LZPersonItemActivity.class, 2, "居民身份证申领");
		Activity form = g.getLocalActivityManager().getCurrentActivity();
		assertEquals(WriteFormActivity.class, form.getClass());
		Host.until(() -> form.findViewById(R.id.btn_comit).isShown());
		for (EditText e : edits(form.findViewById(R.id.ll_addtxbg)))
			e.setText("补办身份证");
		form.findViewById(R.id.btn_comit).performClick();
		// LZ had no materials step.
		Activity mat = next(g, form);
		// The stored draft records that its form is done.
		assertEquals(true, b.store().getApplications().get(2).get("formDone"));
		ListView rows = rows(mat, "申请表");
		// Both rows go to the window, so nothing is uploaded.
		rows.getChildAt(0).findViewById(R.id.btn_cktj).performClick();
		rows.getChildAt(1).findViewById(R.id.btn_cktj).performClick();
		mat.findViewById(R.id.btn_tjclnext).performClick();
		positive();
		Activity receipt = g.getLocalActivityManager().getCurrentActivity();
		Host.until(() -> receipt.findViewById(R.id.sv_submit).isShown());
		// LZ's own login keeps the name only; the rest of the applicant is typed in.
		assertEquals("张三", ((EditText) receipt.findViewById(R.id.edt_applyname)).getText().toString());
		((EditText) receipt.findViewById(R.id.edt_personphone)).setText("13800000001");
		((EditText) receipt.findViewById(R.id.edt_persontel)).setText("020-88880001");
		((EditText) receipt.findViewById(R.id.edt_applynameid)).setText("440101199001011234");
		// The receipt can be submitted only once the typed applicant fields are set.
		receipt.findViewById(R.id.submit_sconmit).performClick();
		Activity ok = next(g, receipt);
		assertEquals(SubmitOkActivity.class, ok.getClass());
		assertEquals("正在申请", b.store().getApplications().get(2).get("state"));
	}

	@Test
	public void aFailedUploadLeavesTheMaterialToSubmit() throws Exception {
		Backend b = Host.start(1);
		login("lisi", "abc123");
		OnlineBiddingActivityGroup g = resume(PersonItemActivity.class, 3, "食品经营许可");
		Activity mat = g.getLocalActivityManager().getCurrentActivity();
		assertEquals(MaterialsFileActivity.class, mat.getClass());
		File empty = new File(Environment.getExternalStorageDirectory(), "empty.jpg");
		// An empty file fails to upload: a toast names it, nothing is stored, and moving on is
		// refused while a material is unsubmitted.
		Files.write(empty.toPath(), new byte[0]);
		ListView rows = rows(mat, "申请表");
		rows.getChildAt(0).findViewById(R.id.btn_bdsc).performClick();
		pick(g, empty.getName());
		positive();
		Host.until(() -> "/empty.jpg提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(b.store().getAttachments().isEmpty());
		mat.findViewById(R.id.btn_tjclnext).performClick();
		assertEquals("您还有材料未提交", ShadowToast.getTextOfLatestToast());
		assertEquals(mat, g.getLocalActivityManager().getCurrentActivity());
	}

	@Test
	public void theGroupAsksForALoginAndClosesWithoutOne() throws Exception {
		Host.start(1);
		Activity guide = Host.follow(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class).putExtra("approveItem", "1001"));
		Host.until(() -> guide.findViewById(R.id.btn_guidezxsb).isShown());
		guide.findViewById(R.id.btn_guidezxsb).performClick();
		Intent start = shadowOf(guide).getNextStartedActivity();
		// The group is built directly so the login it starts for a result can be caught; a false
		// result closes it.
		OnlineBiddingActivityGroup g = Robolectric.buildActivity(OnlineBiddingActivityGroup.class, start).setup().get();
		Intent login = shadowOf(g).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		shadowOf(g).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("result", false));
		assertTrue(g.isFinishing());
	}

	// ---- helpers ----

	/** "My items" of the given kind, then the draft of the item. */
	private static OnlineBiddingActivityGroup resume(Class<? extends Activity> list, int flag, String item) throws Exception {
		Activity items = Host.follow(new Intent(RuntimeEnvironment.getApplication(), list).putExtra("flag", flag));
		Host.until(() -> Host.texts(items.getWindow().getDecorView()).contains(item));
		ListView lv = (ListView) items.findViewById(R.id.lv_persionitem);
		// Positions 0 and the last are skipped; a row is clicked when its map text names the item
		// followed by a comma and contains 暂存, the comma keeping a longer title that begins with
		// the item from matching.
		for (int i = 1; i < lv.getAdapter().getCount() - 1; i++)
			if (String.valueOf(lv.getAdapter().getItem(i)).contains("personTile=" + item + ",") && String.valueOf(lv.getAdapter().getItem(i)).contains("暂存"))
				lv.performItemClick(null, i, i);
		// The group is started from the application context, so the wait and follow use its queue.
		Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return (OnlineBiddingActivityGroup) Host.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static ListView rows(final Activity materials, final String last) throws Exception {
		Host.until(() -> Host.texts(materials.getWindow().getDecorView()).contains(last));
		return (ListView) materials.findViewById(R.id.lv_commitmateral);
	}

	/** The file explorer the materials step opened, the file chosen in it, and its answer handed back. */
	private static void pick(OnlineBiddingActivityGroup g, String name) {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The py explorer is chosen when the started component's name ends in "py.ExDialog", the
		// other one otherwise.
		Class<? extends ListActivity> c = started.getComponent().getClassName().endsWith("py.ExDialog")
				? cn.com.evsaria.obh.onlinebidding.py.ExDialog.class : ExDialog.class;
		ListActivity list = Robolectric.buildActivity(c, started).setup().get();
		// Clicks the row whose title equals the file name.
		for (int i = 0; i < list.getListAdapter().getCount(); i++)
			if (name.equals(((Map<?, ?>) list.getListAdapter().getItem(i)).get("title")))
				list.getListView().performItemClick(null, i, i);
		// The result goes to the group's "TJCL" child with request code 1, taken from the
		// explorer's result intent.
		LocalActivityManagerShadow.deliverResult(g, "TJCL", 1, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		Host.idle();
	}

	private static List<EditText> edits(View v) {
		List<EditText> out = new ArrayList<EditText>();
		// Depth first, in child order, so fields are returned as laid out.
		if (v instanceof EditText)
			out.add((EditText) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(edits(((ViewGroup) v).getChildAt(i)));
		return out;
	}
}
