/*
 * Gets an image from the camera or from a picked picture, decodes a QR code or barcode in it with
 * ZXing, and returns the text. The camera opens by itself on first creation. Tapping the preview
 * takes another picture, the photo button opens a picker, and back cancels. Every image comes back
 * through onActivityResult, which loads the bitmap and calls decode, then either finishes with
 * RESULT_OK or shows a toast and stays open for another try.
 */
package cn.com.evsaria.common.qrcodescan.oa;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import cn.com.evsaria.common.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：用相机拍照或从相册选图，识别其中的二维码/条码，识别结果以extra "result"返回
 */
public class MipcaActivityCapture extends Activity {
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_PHOTO = 2;
	/**
	 * Picked images are downsampled by powers of two until their longer side is at most this many
	 * pixels.
	 */
	private static final int MAX_SIDE = 1024;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.button_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				start(Intent.createChooser(intent, "选择二维码图片"), REQUEST_PHOTO);
			}
		});
		findViewById(R.id.preview_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
			}
		});
		// Only on a fresh start; after recreation, for example on rotation, the camera is not
		// launched again.
		if (savedInstanceState == null) {
			takePicture();
		}
	}

	private void takePicture() {
		start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	/**
	 * When no app handles the intent or the permission is refused, a toast is shown instead of a
	 * crash, and the activity stays open.
	 */
	private void start(Intent intent, int requestCode) {
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException | SecurityException e) {
			Toast.makeText(this, "无法打开相机或相册", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_PHOTO) || resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		// A picker returns a content URI. ACTION_IMAGE_CAPTURE without EXTRA_OUTPUT returns only a
		// small thumbnail, under the "data" extra.
		if (data.getData() != null) {
			bitmap = loadBitmap(data.getData());
		} else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
			bitmap = (Bitmap) data.getExtras().get("data");
		}
		String text = bitmap == null ? null : decode(bitmap);
		if (text == null) {
			Toast.makeText(this, "未识别到二维码，请重新扫描", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent result = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", text);
		result.putExtras(bundle);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * 识别位图中的二维码/条码，识别不到返回null
	 */
	public static String decode(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Copies all pixels into an int array for RGBLuminanceSource; a 1024x768 bitmap takes
		// 786432 ints, about 3 MB. TRY_HARDER trades speed for a better chance of finding a code.
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
			return new MultiFormatReader().decode(image, hints).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}

	/**
	 * Decodes in two passes: the first reads only the size, the second decodes with the sample
	 * factor. For a 4000x3000 image, 4000 and then 2000 are above 1024, and 4000/4 = 1000 is not,
	 * so the sample is 4 and the result is about 1000x750. An IOException gives null, and
	 * onActivityResult treats that as nothing recognized.
	 */
	private Bitmap loadBitmap(Uri uri) {
		InputStream in = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			// The size pass uses up the stream, so it is closed and the URI is opened again for
			// the real decode.
			in.close();
			int sample = 1;
			while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
