package cn.com.evsaria.obh.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * File checks and the cache folder of the image thumbnails.
 */
public class FileUtils {

	/**
	 * Images larger than this many bytes are uploaded as a thumbnail.
	 */
	private static final long COMPRESS_SIZE = 200 * 1024;

	public static boolean isNeedCompress(String path) {
		return new File(path).length() > COMPRESS_SIZE;
	}

	/**
	 * The app's cache folder, on external storage when mounted, ending with a separator.
	 */
	public static String getDiskCacheDir(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	public static boolean isExist(String path) {
		return new File(path).exists();
	}

	public static boolean delFile(String path) {
		File file = new File(path);
		return file.isFile() && file.delete();
	}
}
