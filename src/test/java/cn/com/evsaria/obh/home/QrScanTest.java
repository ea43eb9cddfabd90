/*
 * Robolectric test, run with native graphics so bitmaps hold real pixels to decode, that follows
 * the edition-4 scan button through the search, capture and progress screens. Each screen is built
 * from the intent its predecessor started, and results are handed back by hand with receiveResult.
 * The order is fixed: search starts capture for a result, capture starts the camera, the camera
 * bitmap is decoded, and capture's result goes back to search, which then starts the follow
 * screen.
 */
package cn.com.evsaria.obh.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.com.evsaria.common.qrcodescan.oa.MipcaActivityCapture;
import cn.com.evsaria.common.qrcodescan.util.ProductionQrcode;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.R;

/** 首页's scan button: the scanner reads a receipt's QR code and its number goes on to the progress lookup. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest {
	@After
	public void stop() {
		Host.stop();
	}

	@Test
	public void scannedReceiptOpensItsProgress() throws Exception {
		Host.start(4);
		Activity main = Host.launch();
		main.findViewById(R.id.im_qrcodescan).performClick();
		Intent searchIntent = shadowOf(main).getNextStartedActivity();
		// The scan button opens the search screen, which on setup starts the capture screen for a
		// result by itself.
		Activity search = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
		ShadowActivity.IntentForResult scan = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());

		Activity scanner = Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup().get();
		// a photo without a code, then one of a receipt
		ShadowActivity.IntentForResult camera = shadowOf(scanner).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// A blank 200 by 200 bitmap holds no code, so the screen shows the not-recognised toast
		// and stays open.
		shadowOf(scanner).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		assertEquals("未识别到二维码，请重新扫描", ShadowToast.getTextOfLatestToast());
		// A click on the preview starts the camera again for a second try.
		scanner.findViewById(cn.com.evsaria.common.R.id.preview_view).performClick();
		camera = shadowOf(scanner).getNextStartedActivityForResult();
		// The receipt code is made with the app's own QR encoder at 350 by 350; decoding it
		// finishes the capture screen.
		Bitmap receipt = ProductionQrcode.createQRCode("http://spzxwx.district-a.example/DistrictWeixin/process?seq=106307", 350, 350);
		shadowOf(scanner).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", receipt));
		assertTrue(scanner.isFinishing());

		// Capture's result code and intent are passed to search by hand, and the number after seq=
		// in the decoded text becomes the personId extra of the follow screen.
		shadowOf(search).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		Intent progress = shadowOf(search).getNextStartedActivityForResult().intent;
		assertEquals(FollowActivity.class.getName(), progress.getComponent().getClassName());
		assertEquals("106307", progress.getStringExtra("personId"));
	}
}
