/*
 * Shows the result page after a submission inside OnlineBiddingActivityGroup. It takes approveName
 * and originalSeq from the parent group and shows the sequence as the acceptance number. It
 * encodes the process URL for that number as a QR code, saves it as a PNG under FilePath.ROOT, and
 * shows both the image and its path. A long press copies the number to the clipboard, and the
 * button closes the page. findView must run before any view field is used.
 */
package cn.com.evsaria.obh.onlinebidding.py;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.evsaria.common.qrcodescan.oa.QrcodescanDao;
import cn.com.evsaria.common.qrcodescan.util.ProductionQrcode;
import cn.com.evsaria.common.util.FilePath;
import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.SharedKit;
import cn.com.evsaria.obh.util.ToastUtil;

import com.google.zxing.WriterException;

import java.io.File;

public class SubmitOkActivity extends BaseActivity{
	
	private TextView okId;
	private Button btnSubmit;
	private OnlineBiddingActivityGroup activityGroup;
	private ImageView IvQrCode;
	private TextView QrCodePath;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submitresult);
		SharedKit.setString(this, "5", "SubmitOk");
		// The cast requires this activity to be hosted as a child of OnlineBiddingActivityGroup;
		// any other parent makes it throw ClassCastException.
		activityGroup = (OnlineBiddingActivityGroup) getParent();
		activityGroup.getActionBar().setTitle("返回");

		// Every view field is null until this call, so the steps below depend on it coming first.
		findView();
		String approveName = activityGroup.approveName;
		String approveId = activityGroup.originalSeq;
		okId.setText(approveId);
		Config.getInstance();
		// The QR payload is the process URL built from the acceptance number, not the number
		// itself.
		String QrcodesContent = Config.getInstance().getVersionCenter().getProcessUrl(approveId);
		if (Config.VERSION == 6){
			Log.i("test", "越秀 QrcodesContent:"+QrcodesContent);
		}else {
			Log.i("test", "番禺 QrcodesContent:"+QrcodesContent);
		}
		final QrcodescanDao qrcodescanDao = new QrcodescanDao(this);
		okId.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// This copies whatever text the number view shows, so it stays in step with the
				// value set above.
				cm.setText(okId.getText());
				ToastUtil.showToast(SubmitOkActivity.this, "已复制受理编号");
				return true;
			}
		});
		// The file name joins the approve name and number, so approveName "A" with number "123"
		// gives ROOT/A_123.png.
		String filepath = FilePath.ROOT+File.separator+approveName+"_"+approveId+".png";
		
		// The path label is set before encoding, so it still appears if encoding throws.
		QrCodePath.setText("二维码保存路径："+filepath);
		try {
			// The bitmap is 350x350 pixels; on WriterException the stack trace is printed and
			// nothing is saved or shown.
			Bitmap bitmap = ProductionQrcode.createQRCode(QrcodesContent,350,350);
			qrcodescanDao.setBitmap(filepath, bitmap);
			IvQrCode.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SubmitOkActivity.this.finish();
			}
		});
		
	}
	public void findView() {
		okId = (TextView) findViewById(R.id.submitsuccess_id);
		IvQrCode = (ImageView) findViewById(R.id.iv_Qrcode);
		btnSubmit = (Button) findViewById(R.id.submitsuccess_ok);
		QrCodePath = (TextView) findViewById(R.id.tv_QrcodePath);
	}

}
