/*
 * Robolectric tests of SubmitOkActivity, the receipt screen, which is started with "itemId" and
 * "approveName" extras and shows the acceptance number. For the HBT approval name it also draws a
 * QR code of the progress page and writes it as a PNG under FilePath.ROOT, showing that path in a
 * label. For the GDS name there is neither an image nor a file. Native graphics mode gives real
 * pixels, so the code can be decoded back with MipcaActivityCapture.decode.
 */
package cn.com.evsaria.obh.onlinebidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import cn.com.evsaria.common.qrcodescan.oa.MipcaActivityCapture;
import cn.com.evsaria.common.util.FilePath;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.R;

/** The receipt after an application is submitted: its acceptance number as a QR code of the progress page, shown and saved. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceiptQrTest {
	@After
	public void stop() {
		// Runs after every test, so each test calls Host.start afresh with its own argument.
		Host.stop();
	}

	@Test
	public void receiptQrIsShownAndSaved() throws Exception {
		Host.start(7);
		Activity receipt = receipt("环评审批（HBT）");
		assertEquals("106307", ((TextView) receipt.findViewById(R.id.submitsuccess_id)).getText().toString());
		Bitmap shown = ((BitmapDrawable) ((ImageView) receipt.findViewById(R.id.iv_Qrcode)).getDrawable()).getBitmap();
		String page = "http://spzx.district-a.example/DistrictWeixin/process?seq=106307";
		// Decoding the shown bitmap checks the encoded content, not just that an image exists: the
		// page ends with seq= and the itemId 106307.
		assertEquals(page, MipcaActivityCapture.decode(shown));
		// The file name is approveName + "_" + itemId + ".png", here "环评审批（HBT）_106307.png".
		File saved = new File(FilePath.ROOT, "环评审批（HBT）_106307.png");
		assertEquals("二维码保存路径：" + saved.getPath(), ((TextView) receipt.findViewById(R.id.tv_QrcodePath)).getText().toString());
		try (FileInputStream in = new FileInputStream(saved)) {
			// Reading the PNG back from disk and decoding it shows the saved file holds the same
			// code as the screen.
			assertEquals(page, MipcaActivityCapture.decode(BitmapFactory.decodeStream(in)));
		}
	}

	/** GDS has no progress page: no QR code is made, the receipt still shows. */
	@Test
	public void withoutAProgressPageThereIsNoQr() throws Exception {
		Host.start(1);
		Activity receipt = receipt("户口迁移登记（GDS）");
		assertEquals("106307", ((TextView) receipt.findViewById(R.id.submitsuccess_id)).getText().toString());
		assertNull(((ImageView) receipt.findViewById(R.id.iv_Qrcode)).getDrawable());
		// The same naming rule applied to GDS finds no file, so nothing was written.
		assertFalse(new File(FilePath.ROOT, "户口迁移登记（GDS）_106307.png").exists());
	}

	/** What the application forms start when the server accepts the application (ORIGINAL_SEQ 106307). */
	private static Activity receipt(String approveName) throws Exception {
		// Both tests differ only in approveName; the item id stays 106307.
		return Host.follow(new Intent(RuntimeEnvironment.getApplication(), SubmitOkActivity.class).putExtra("itemId", "106307")
				.putExtra("approveName", approveName));
	}
}
