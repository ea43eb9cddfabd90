/*
 * Decodes images in two passes, bounds first and pixels second, using a power-of-two sample size
 * so the longest side comes down to a limit, and writes bitmaps out as JPEG files.
 * saveCompressBitmap with two paths ties these together: it decodes the source down toward
 * SMALL_SIDE and writes it to the destination.
 */
package cn.com.evsaria.obh.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Down-sampled decoding and JPEG thumbnails of the material images.
 */
public class BitmapTools {

	/**
	 * Longest side, in pixels, of a bitmap decoded for the screen or a thumbnail file.
	 */
	private static final int SMALL_SIDE = 800;
	/**
	 * Quality passed to compress, on its 0 to 100 scale.
	 */
	private static final int JPEG_QUALITY = 80;

	public static boolean saveCompressBitmap(String srcPath, String destPath) {
		Bitmap bitmap = getSmallBitmap(srcPath);
		if (bitmap == null) {
			return false;
		}
		boolean saved = saveCompressBitmap(bitmap, new File(destPath));
		// The decoded bitmap belongs to this method, so it is recycled once written, whether or
		// not the write worked.
		bitmap.recycle();
		return saved;
	}

	public static boolean saveCompressBitmap(Bitmap bitmap, File dest) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dest);
			// A false from compress is returned as it is, and the stream is closed in finally on
			// every path.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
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

	public static Bitmap createImageThumbnail(byte[] data, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight, so measuring uses no pixel memory.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = sampleSize(options, maxSide);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, SMALL_SIDE);
		options.inJustDecodeBounds = false;
		// Returns null when the file cannot be decoded, which saveCompressBitmap reports as false.
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The power of two that brings the longest side down to maxSide or below.
	 */
	private static int sampleSize(BitmapFactory.Options options, int maxSide) {
		int side = Math.max(options.outWidth, options.outHeight);
		int size = 1;
		// E.g. a 3000-pixel side with maxSide 800: 3000/1, then 3000/2=1500 are both too large,
		// and 3000/4=750 fits, so the size is 4.
		while (side / size > maxSide) {
			size *= 2;
		}
		return size;
	}
}
