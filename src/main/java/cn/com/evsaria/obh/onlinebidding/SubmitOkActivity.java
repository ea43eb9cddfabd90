/*
 * Shows the result of a submitted application: the acceptance number from the itemId extra, which
 * a long press copies to the clipboard. It builds a 350 by 350 QR code from the version center's
 * process URL for that number, saves it as a PNG under FilePath.ROOT through QrcodescanDao and
 * displays it. The button only closes the screen.
 */
package cn.com.evsaria.obh.onlinebidding;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import cn.com.evsaria.obh.util.ToastUtil;

import com.google.zxing.WriterException;

import java.io.File;

public class SubmitOkActivity extends BaseActivity {
	private TextView okId;
	private ImageView IvQrCode;
	private Button btnSubmit;
	private TextView QrCodePath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submitresult);
		findView();
		String approveName = getIntent().getExtras().getString("approveName");
		String approveId = getIntent().getExtras().getString("itemId");
		okId.setText(approveId);
		Config.getInstance();
		// The QR code encodes the string the version center returns for the acceptance number, not
		// the number itself.
		String QrcodesContent = Config.getInstance().getVersionCenter().getProcessUrl(approveId);
		
		QrcodescanDao qd = new QrcodescanDao(this);
		okId.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
				// Returning true consumes the long press, so no click follows it.
				cm.setText(okId.getText());
				ToastUtil.showToast(SubmitOkActivity.this, "已复制受理编号");
				return true;
			}
		});
		// The file name joins the item name and the acceptance number, so each submission has its own path.
		String filepath = FilePath.ROOT+File.separator+approveName+"_"+approveId+".png";
		// The path is shown even if QR encoding fails and nothing is saved.
		QrCodePath.setText("二维码保存路径："+filepath);
		try {
			// The bitmap is saved before it is shown; a WriterException skips both, so the image
			// stays empty and only a stack trace is printed.
			Bitmap bitmap = ProductionQrcode.createQRCode(QrcodesContent,350,350);
			qd.setBitmap(filepath, bitmap);
			IvQrCode.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 初始化
	 */
	public void findView() {
		okId = (TextView) findViewById(R.id.submitsuccess_id);
		IvQrCode = (ImageView) findViewById(R.id.iv_Qrcode);
		btnSubmit = (Button) findViewById(R.id.submitsuccess_ok);
		QrCodePath = (TextView) findViewById(R.id.tv_QrcodePath);
	}

}
