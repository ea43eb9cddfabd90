/*
 * Writes a bitmap to a PNG file at the given path, creating any missing parent directories; the
 * constructor's context is not kept.
 */
package cn.com.evsaria.common.qrcodescan.oa;

import android.content.Context;
import android.graphics.Bitmap;

import cn.com.evsaria.common.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 二维码图片的本地保存
 */
public class QrcodescanDao {
	public QrcodescanDao(Context context) {
	}

	/** 把位图存为PNG文件，目录不存在时先创建 */
	public void setBitmap(String filePath, Bitmap bitmap) {
		File file = new File(filePath);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			// Failures are only logged, not thrown, so the caller cannot tell whether the file was
			// written.
			MLog.e("二维码保存失败：" + filePath, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
