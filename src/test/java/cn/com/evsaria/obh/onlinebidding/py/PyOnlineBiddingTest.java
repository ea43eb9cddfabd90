/*
 * Robolectric tests that drive OnlineBiddingActivityGroup step by step against an in-process
 * Backend, whose store is inspected after each action. NS logs in and applies from
 * PYGuideActivity; PY logs in as the company user and resumes a draft from PersonItemActivity.
 * Both then fill FormActivity, attach materials on MaterialsFileActivity through the file
 * explorer, the camera or the gallery, answer dialogs and reach SubmitOkActivity or leave. The
 * group hosts its steps through LocalActivityManager, so results of started activities are handed
 * to its "TJCL" child by LocalActivityManagerShadow.deliverResult. The static Gallery.photos list
 * feeds the fake media store and must be set before the provider and the gallery are created.
 */
package cn.com.evsaria.obh.onlinebidding.py;

import static cn.com.evsaria.obh.onlinebidding.BiddingSteps.applyFromGuide;
import static cn.com.evsaria.obh.onlinebidding.BiddingSteps.back;
import static cn.com.evsaria.obh.onlinebidding.BiddingSteps.dialog;
import static cn.com.evsaria.obh.onlinebidding.BiddingSteps.last;
import static cn.com.evsaria.obh.onlinebidding.BiddingSteps.login;
import static cn.com.evsaria.obh.onlinebidding.BiddingSteps.message;
import static cn.com.evsaria.obh.onlinebidding.BiddingSteps.negative;
import static cn.com.evsaria.obh.onlinebidding.BiddingSteps.next;
import static cn.com.evsaria.obh.onlinebidding.BiddingSteps.positive;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.LocalActivityManagerShadow;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.business.PersonItemActivity;
import cn.com.evsaria.obh.hall.PYGuideActivity;
import cn.com.evsaria.obh.util.photo.activity.PhotoStoreActivity;

/**
 * The online application through onlinebidding.py.OnlineBiddingActivityGroup: NS applies from its guide and cancels, PY
 * resumes a draft from "my items" with photos (camera, gallery, upload, list, preview, delete) to the receipt or to a saved
 * draft.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class, shadows = LocalActivityManagerShadow.class)
public class PyOnlineBiddingTest {
	/**
	 * Request codes for delivering camera and gallery results to the "TJCL" step; file-explorer
	 * results use MaterialsFileActivity.REQUEST_EX instead.
	 */
	private static final int CAMERA = 100001, GALLERY = 100002;

	@After
	public void stop() {
		Host.stop();
	}

	@Test
	public void nsAppliesFromTheGuideToTheReceipt() throws Exception {
		Backend b = Host.start(5);
		login("zhangsan", "123456");
		OnlineBiddingActivityGroup g = applyFromGuide(PYGuideActivity.class, "1001");
		Activity form = form(g);
		// The form arrives prefilled with the logged-in user's name, phone and address.
		assertTrue(Host.texts(form.getWindow().getDecorView()).containsAll(Arrays.asList("张三", "13800000001", "市桥街光明路1号")));
		EditText name = (EditText) form.findViewById(R.id.edt_username);
		name.setText("");
		form.findViewById(R.id.btn_next).performClick();
		// With the required name emptied, next only sets the field error, and the application
		// holds no receipt yet.
		assertEquals("此项不能为空", name.getError());
		assertNull(last(b).get("receipt"));
		name.setText("张三");
		form.findViewById(R.id.btn_next).performClick();
		Activity mat = next(g, form);
		assertEquals(MaterialsFileActivity.class, mat.getClass());
		// After a valid form the application carries item 1001, state 正在申请 and a receipt whose
		// cust_name came from the form.
		Map<String, Object> app = last(b);
		assertEquals("1001", app.get("item"));
		assertEquals("正在申请", app.get("state"));
		assertEquals("张三", ((Map<?, ?>) app.get("receipt")).get("cust_name"));

		File file = new File(Environment.getExternalStorageDirectory(), "id-card.jpg");
		// The three bytes are arbitrary; only the file name is matched in the explorer's list.
		java.nio.file.Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		ListView rows = rows(mat);
		rows.getChildAt(0).findViewById(R.id.btn_bdsc).performClick();
		// The explorer is built from the intent the row's button started, so it lists the real
		// external storage.
		ExDialog explorer = Robolectric.buildActivity(ExDialog.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		// Clicks the entry whose "title" equals "id-card.jpg", which gives the explorer its result
		// intent.
		for (int i = 0; i < explorer.getListAdapter().getCount(); i++)
			if (file.getName().equals(((Map<?, ?>) explorer.getListAdapter().getItem(i)).get("title")))
				explorer.getListView().performItemClick(null, i, i);
		// The explorer's result is delivered by hand to the "TJCL" child under REQUEST_EX.
		LocalActivityManagerShadow.deliverResult(g, "TJCL", MaterialsFileActivity.REQUEST_EX, Activity.RESULT_OK, shadowOf(explorer).getResultIntent());
		positive();
		Host.until(() -> ((MaterialsFileActivity) mat).list.get(0).isCommit);
		// The backend files the first row's upload under stuffId S10011.
		assertEquals("S10011", b.store().getAttachments().get(0).get("stuffId"));
		mat.findViewById(R.id.btn_tjclnext).performClick();
		// Moving on from the materials shows the counter notice; confirming it opens the receipt.
		assertEquals("窗口提交附件请移步到“市政务服务中心一楼2号窗口”递交核对", message());
		positive();
		Activity ok = g.getLocalActivityManager().getCurrentActivity();
		assertEquals(SubmitOkActivity.class, ok.getClass());
		// The receipt shows the originalSeq the backend gave the application.
		assertTrue(Host.texts(ok.getWindow().getDecorView()).contains(app.get("originalSeq")));
		// NS has no progress address, so no QR code is drawn.
		assertNull(((ImageView) ok.findViewById(R.id.iv_Qrcode)).getDrawable());
	}

	@Test
	public void theTabsShowTheStepsAndTheGuide() throws Exception {
		Host.start(5);
		login("zhangsan", "123456");
		OnlineBiddingActivityGroup g = applyFromGuide(PYGuideActivity.class, "1001");
		form(g);
		g.findViewById(R.id.group_item02).performClick();
		Activity steps = g.getLocalActivityManager().getCurrentActivity();
		assertEquals(LookStepsActivity.class, steps.getClass());
		// With the form current, rl_zxsbon2 is shown and rl_zxsbon3 is not.
		assertTrue(steps.findViewById(R.id.rl_zxsbon2).isShown());
		assertFalse(steps.findViewById(R.id.rl_zxsbon3).isShown());
		g.findViewById(R.id.group_item03).performClick();
		Activity guide = g.getLocalActivityManager().getCurrentActivity();
		assertEquals(GuideInfoActivity.class, guide.getClass());
		// The guide text arrives later, so the test polls for "市公安局" instead of asserting once.
		Host.until(() -> Host.texts(guide.getWindow().getDecorView()).contains("市公安局"));
	}

	@Test
	public void nsCancelsTheApplicationOnTheServer() throws Exception {
		Backend b = Host.start(5);
		login("zhangsan", "123456");
		OnlineBiddingActivityGroup g = applyFromGuide(PYGuideActivity.class, "1001");
		form(g);
		back(g);
		assertEquals("您是否要取消在线申办业务", message());
		negative();
		// Declining the cancel question keeps the group open.
		assertFalse(g.isFinishing());
		// controlSeq links the group to the backend application and is what a cancellation is
		// recorded under.
		String seq = g.controlSeq;
		assertEquals(seq, last(b).get("controlSeq"));
		// The home menu item asks the same question as back.
		shadowOf(g).clickMenuItem(android.R.id.home);
		assertEquals("您是否要取消在线申办业务", message());
		positive();
		Host.until(() -> g.isFinishing());
		// The cancellation carries the same controlSeq, and the store still ends with 6
		// applications.
		assertEquals(seq, b.store().getCancellations().get(0).get("controlSeq"));
		assertEquals(6, b.store().getApplications().size());
	}

	@Test
	public void pyResumesADraftWithAGalleryPhotoToTheReceipt() throws Exception {
		Backend b = Host.start(4);
		OnlineBiddingActivityGroup g = resumeCompanyDraft();
		Activity form = form(g);
		((EditText) form.findViewById(R.id.edt_projectname)).setText("社区食品店");
		((EditText) form.findViewById(R.id.edt_businessscope)).setText("预包装食品销售");
		((EditText) form.findViewById(R.id.edt_investcash)).setText("50");
		form.findViewById(R.id.btn_next).performClick();
		Activity mat = g.getLocalActivityManager().getCurrentActivity();
		ListView rows = rows(mat);
		rows.getChildAt(0).findViewById(R.id.btn_pzsc).performClick();
		// The row's photo button first asks for the image source; negative() takes the gallery
		// here, while the camera test answers positive().
		assertEquals("请选择图片来源", message());
		negative();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Set before the provider is registered and the gallery is built, so the gallery's query
		// returns this one path.
		Gallery.photos = new String[] { photo(new File(Environment.getExternalStorageDirectory(), "DCIM/licence.jpg")) };
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		PhotoStoreActivity gallery = Robolectric.buildActivity(PhotoStoreActivity.class, started).setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.id_gridView);
		grid.performItemClick(null, 0, 0);
		// After the first thumbnail is picked, menu item 1 produces the result intent delivered
		// below.
		shadowOf(gallery).clickMenuItem(1);
		LocalActivityManagerShadow.deliverResult(g, "TJCL", GALLERY, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
		upload(mat, 0);
		// The attachment keeps the photo's file name.
		assertEquals("licence.jpg", b.store().getAttachments().get(0).get("attachName"));
		mat.findViewById(R.id.btn_tjclnext).performClick();
		Host.until(() -> message().startsWith("窗口提交附件"));
		positive();

		Activity ok = g.getLocalActivityManager().getCurrentActivity();
		assertEquals(SubmitOkActivity.class, ok.getClass());
		// Both draft tests read the resumed application at index 5 of the store.
		Map<String, Object> app = b.store().getApplications().get(5);
		assertEquals("正在申请", app.get("state"));
		assertEquals("广州某某科技有限公司", ((Map<?, ?>) app.get("receipt")).get("cust_name"));
		assertEquals("社区食品店", ((Map<?, ?>) app.get("project")).get("prjName"));
		assertTrue(Host.texts(ok.getWindow().getDecorView()).contains(app.get("originalSeq")));
		// Unlike NS, the PY receipt draws a QR code.
		assertNotNull(((ImageView) ok.findViewById(R.id.iv_Qrcode)).getDrawable());
	}

	@Test
	public void pyUploadsListsPreviewsAndDeletesAPhoto() throws Exception {
		Backend b = Host.start(4);
		OnlineBiddingActivityGroup g = resumeCompanyDraft();
		Activity form = form(g);
		// without the company's name the form stays
		EditText company = (EditText) form.findViewById(R.id.edt_companyname);
		String name = company.getText().toString();
		company.setText("");
		form.findViewById(R.id.btn_next).performClick();
		Host.idle();
		// After idling, the form is still the current step, so an empty company name stops the
		// move to the materials.
		assertEquals(form, g.getLocalActivityManager().getCurrentActivity());
		company.setText(name);
		form.findViewById(R.id.btn_next).performClick();
		final Activity mat = g.getLocalActivityManager().getCurrentActivity();
		ListView rows = rows(mat);
		rows.getChildAt(0).findViewById(R.id.btn_bdsc).performClick();
		// Upload with no picture chosen only shows a toast and sends nothing.
		assertEquals("您未选择任何材料,请先选择图片!", ShadowToast.getTextOfLatestToast());

		// With external storage mounted, positive() on the source question starts the camera.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		rows.getChildAt(0).findViewById(R.id.btn_pzsc).performClick();
		positive();
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a photo to the EXTRA_OUTPUT path, as a camera would; the result is then delivered
		// with null data, since the file's location is already known.
		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		LocalActivityManagerShadow.deliverResult(g, "TJCL", CAMERA, Activity.RESULT_OK, null);
		upload(mat, 0);
		assertEquals(1, b.store().getAttachments().size());

		rows.getChildAt(0).findViewById(R.id.btn_cktj).performClick();
		// Waits until one bitmap is loaded and the dialog titled 材料预览 is showing.
		Host.until(() -> ((MaterialsFileActivity) mat).bitmaps.size() == 1 && "材料预览".equals(String.valueOf(shadowOf(dialog()).getTitle())));
		AlertDialog list = dialog();
		ListView uploaded = (ListView) list.findViewById(R.id.lv);
		uploaded.getChildAt(0).findViewById(R.id.material_img).performClick();
		Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Tapping the uploaded image starts PhotoPreviewActivity, which is then followed so its
		// image can be checked.
		assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
		Activity shown = Host.follow(preview);
		assertNotNull(((ImageView) shown.findViewById(R.id.photo_preview)).getDrawable());
		uploaded.getChildAt(0).findViewById(R.id.btn_del).performClick();
		assertEquals("确认删除该材料吗？", message());
		// Here negative() is the answer that deletes: afterwards the row is no longer committed,
		// the store has no attachments and 删除成功 is toasted.
		negative();
		Host.until(() -> !((MaterialsFileActivity) mat).list.get(0).isCommit);
		assertTrue(b.store().getAttachments().isEmpty());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(list.isShowing()); // no photo left to preview
	}

	@Test
	public void pySavesTheDraftWhenTheApplicationIsLeft() throws Exception {
		Backend b = Host.start(4);
		OnlineBiddingActivityGroup g = resumeCompanyDraft();
		Activity form = form(g);
		((EditText) form.findViewById(R.id.edt_projectname)).setText("社区食品店");
		shadowOf(g).clickMenuItem(android.R.id.home);
		// The first positive() accepts leaving the application; the save-draft question follows.
		positive();
		assertEquals("您是否要保存草稿", message());
		positive();
		Host.until(() -> form.isFinishing());
		assertEquals("保存草稿成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> app = b.store().getApplications().get(5);
		// Saving keeps the application as 暂存, and the project name is stored both in the receipt
		// (prj_name) and in the project (prjName).
		assertEquals("暂存", app.get("state"));
		assertEquals("社区食品店", ((Map<?, ?>) app.get("receipt")).get("prj_name"));
		assertEquals("社区食品店", ((Map<?, ?>) app.get("project")).get("prjName"));
		// No cancellation is recorded when the draft is saved.
		assertTrue(b.store().getCancellations().isEmpty());
	}

	// ---- helpers ----

	/** The phone's media store as the gallery queries it: the photos' paths. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static and shared by every instance and test; the empty default gives an empty cursor.
		 */
		static String[] photos = {};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Answers any query with one DATA column and one row per path, ignoring the uri,
			// projection, selection and order.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String p : photos)
				c.addRow(new Object[] { p });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// The remaining operations do nothing; the gallery only reads.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The company user's "my items" (企业事项), then its draft. */
	private static OnlineBiddingActivityGroup resumeCompanyDraft() throws Exception {
		login("lisi", "abc123");
		// Opens "my items" with flag 3 and waits for a 暂存 entry to appear.
		Activity items = Host.follow(new Intent(RuntimeEnvironment.getApplication(), PersonItemActivity.class).putExtra("flag", 3));
		Host.until(() -> Host.texts(items.getWindow().getDecorView()).contains("暂存"));
		ListView lv = (ListView) items.findViewById(R.id.lv_persionitem);
		// Skips the adapter's first and last positions; with a count of 5 it checks positions 1 to
		// 3 and clicks each item whose text contains personState=暂存.
		for (int i = 1; i < lv.getAdapter().getCount() - 1; i++)
			if (String.valueOf(lv.getAdapter().getItem(i)).contains("personState=暂存"))
				lv.performItemClick(null, i, i);
		Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// The click starts the group; following that intent gives the live group, which must hold
		// draft controlSeq 100006.
		OnlineBiddingActivityGroup g = (OnlineBiddingActivityGroup) Host.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("100006", g.controlSeq);
		return g;
	}

	/** The form step once its data has arrived. */
	private static Activity form(OnlineBiddingActivityGroup g) throws Exception {
		Activity form = g.getLocalActivityManager().getCurrentActivity();
		assertEquals(FormActivity.class, form.getClass());
		// The form's data loads later, so the step counts as ready only once btn_next exists and
		// is shown.
		Host.until(() -> form.findViewById(R.id.btn_next) != null && form.findViewById(R.id.btn_next).isShown());
		return form;
	}

	private static ListView rows(final Activity materials) throws Exception {
		// The row "申请表" appearing shows the material list has been filled before its ListView is
		// returned.
		Host.until(() -> Host.texts(materials.getWindow().getDecorView()).contains("申请表"));
		return (ListView) materials.findViewById(R.id.lv_commitmateral);
	}

	/** 开始上传 of the row: the chosen picture in the preview, 上传, then the size confirmed. */
	private static void upload(final Activity materials, final int row) throws Exception {
		// Idling first lets a delivered result reach the activity before the upload button is
		// pressed.
		Host.idle();
		((ListView) materials.findViewById(R.id.lv_commitmateral)).getChildAt(row).findViewById(R.id.btn_bdsc).performClick();
		assertEquals("材料预览", String.valueOf(shadowOf(dialog()).getTitle()));
		positive();
		assertTrue(message().startsWith("您提交的材料大小为："));
		positive();
		// Returns only once the backend has accepted the row and it is marked committed.
		Host.until(() -> ((MaterialsFileActivity) materials).list.get(row).isCommit);
	}

	/** A small JPEG written where the camera or the gallery keeps it. */
	private static String photo(File file) throws Exception {
		// Creates missing folders such as DCIM first, since FileOutputStream does not.
		file.getParentFile().mkdirs();
		// A 40×30 all-red bitmap saved as JPEG at quality 90; the returned absolute path is what
		// Gallery.photos lists.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getAbsolutePath();
	}
}
