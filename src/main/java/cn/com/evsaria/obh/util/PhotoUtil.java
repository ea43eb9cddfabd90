/*
 * Captures photos and watermarks them in a fixed cache folder on external storage. takePic creates
 * an empty, timestamp-named JPEG there, launches the camera to write into it, and returns the File
 * so the caller can later pass it to dealPic. selectStore instead opens PhotoStoreActivity for a
 * result. dealPic decodes the photo at half size and deletes the original. It then draws a red
 * caption of a message plus the current time near the bottom, saves the result as a new JPEG in
 * the same folder, and returns its path or "".
 */
package cn.com.evsaria.obh.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import cn.com.evsaria.obh.util.photo.activity.PhotoStoreActivity;

import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * 照片相关
 */
public class PhotoUtil {
	/**
	 * takePic and dealPic both name files inside this folder; the trailing separator makes it
	 * usable directly as a directory prefix.
	 */
	private static final String cachePath = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "OnlineBusinessHall" +File.separator
			+ "cache_images" + File.separator;

	/**
	 * 启动拍照功能
	 * @param activity 调用拍照功能
	 * @param requestCode 拍照返回码
	 * @return 拍照图片
	 */
	public static File takePic(Activity activity,String bussType, int requestCode){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			
			DateFormat formatter = new DateFormat(); 
			// The name is bussType, then local time to the second, then a fixed suffix. Two calls
			// in the same second with the same bussType produce the same name.
			String filename = bussType+formatter.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA))+"machine.jpg";
			
			File dir = new File(cachePath);
			if (!dir.exists()) {
				LogUtils.v("创建目录...");
				dir.mkdirs();
			}
			LogUtils.v("dir的路径是："+dir.getAbsolutePath());
			File file = new File(cachePath, filename);
			// Deleting first clears a leftover file of that name, so the check below normally
			// finds nothing and creates a fresh empty file.
			file.delete();
			if (!file.exists()) {
				try {
					file.createNewFile();
					LogUtils.i("文件路径："+file.getAbsolutePath()+" 文件是否存在： "+file.exists());
				} catch (IOException e) {
					e.printStackTrace();
					ToastUtil.showMidToast(activity, "图片创建失败!");
					// null tells the caller that no camera capture was started.
					return null;
				}
			}
			Intent captureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			captureIntent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(file));
			// The camera writes the image to this file's Uri; the returned File holds no picture
			// until the result for requestCode comes back.
			activity.startActivityForResult(captureIntent, requestCode);
			return file;
		} else {
			ToastUtil.showMidToast(activity, "sdcard无效或没有插入!");
		}
		// Also reached when storage is not mounted, after the toast.
		return null;
	}
	/**
	 * 
	 * @param activity 调用此方法的Activity
	 * @param requestCode 请求码
	 * @功能：选择本地照片
	 */
	public static void selectStore(Activity activity,int requestCode){
		Intent selectIntent = new Intent(activity,PhotoStoreActivity.class);
		// The chosen photo comes back through the caller's onActivityResult with this requestCode.
		activity.startActivityForResult(selectIntent, requestCode);
	}

	/**
	 * 
	 * @param mContext
	 *            上下文信息
	 * @param file
	 *            需要处理的文件
	 * @return 文件处理后所保存的路径
	 */
	@SuppressLint("SimpleDateFormat")
	public static String dealPic(Context mContext, File file,String msg,String bussType) {
		LogUtils.i("dealPic： 处理图片文件(添加文字水印等)、返回文件路径");
		String filePath = "";
		BitmapFactory.Options option = new BitmapFactory.Options();
		// A sample size of 2 halves each dimension, so a 4000x3000 photo decodes as 2000x1500 and
		// uses about a quarter of the memory.
		option.inSampleSize = 2;
		Bitmap bitmap = null;
		if (file != null && file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.getPath(), option);
			// The source is deleted even when decoding returned null. In that case the call leaves
			// neither the original nor a watermarked copy.
			file.delete();
		}
		DateFormat formatter = new DateFormat(); 
		// msg is joined to the minute-precision time with no separator, so any spacing must be
		// part of msg.
		String mstrTitle =msg+formatter.format("yyyy-MM-dd HH:mm", Calendar.getInstance(Locale.CHINA));
		Resources resource = mContext.getResources();
		// density scales the caption size: at density 2, setTextSize gets (int)(10*2*2) = 40
		// pixels.
		float scale = resource.getDisplayMetrics().density;
		System.out.println("scale值："+scale);
		// A missing or undecodable file skips drawing and saving, and the method returns "".
		if (bitmap != null) {

			android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
			// set default bitmap config if none
			if (bitmapConfig == null) {
				bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
			}
			// resource bitmaps are imutable,
			// so we need to convert it to mutable one
			Bitmap bmpTemp = bitmap.copy(bitmapConfig, true);
			// Text is drawn on the mutable copy; the decoded bitmap only supplies the width and
			// height used for placement.
			Canvas canvas = new Canvas(bmpTemp);
			// new antialised Paint
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// text color - red
			paint.setColor(android.graphics.Color.RED);
			// text size in pixels
			paint.setTextSize((int) (10 * scale*2));
			// text shadow
			paint.setShadowLayer(1f, 0f, 1f, android.graphics.Color.WHITE);

			Rect bounds = new Rect();
			// bounds receives the caption's measured size, which the placement arithmetic below
			// subtracts from the image size.
			paint.getTextBounds(mstrTitle, 0, mstrTitle.length(), bounds);
			int with = bitmap.getWidth();
			int height = bitmap.getHeight();
			// x is two fifths and y nine tenths of the space left beside the drawn text bounds, divided
			// before multiplying. For example, width 2000 with text 500 gives x 600, and height
			// 1500 with text 40 gives baseline y 1314.
			int x = ((with-(bounds.width()))/5)*2;
			int y = ((height-(bounds.height()))/(10))*9;
			
			LogUtils.v("文字位置 x = "+x+"; y = "+y);
			canvas.drawText(mstrTitle, x, y, paint);
			canvas.save(Canvas.ALL_SAVE_FLAG);

			canvas.restore();
			
			
			//以下保存水印图片
			String filename = bussType+formatter.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA))+"machine.jpg";
			// A new timestamped name in the same folder. The original was deleted above, so only
			// this file remains.
			File newFile = new File(cachePath, filename);
			//定义输出流，并保存图片
			FileOutputStream bitmapWrater = null;
			try {
				bitmapWrater = new FileOutputStream(newFile);
				// Quality 100 is the highest JPEG setting. A false result only skips the log; the
				// path is still decided by whether the file exists.
				if(bmpTemp.compress(Bitmap.CompressFormat.JPEG, 100, bitmapWrater)){
					LogUtils.v("保存文件成功文件位置是："+newFile.getAbsolutePath());
				}
			}catch (FileNotFoundException e) {
				e.printStackTrace();
			}finally{
				if(bitmapWrater != null){
					try {
						bitmapWrater.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// "" is returned whenever no output file exists, for example when opening the stream
			// failed.
			filePath = newFile.exists() ? newFile.getAbsolutePath() : "";
			destoryImage(bmpTemp);
			
		}
		// bitmap is null here when nothing was decoded; destoryImage skips null.
		destoryImage(bitmap);
		return filePath;
	}
	/**
	 * 释放图片
	 * @param photo 需要释放的图片
	 */
	private static void destoryImage(Bitmap photo){
		// recycle frees the pixel memory, so the bitmap must not be drawn after this call.
		if (photo != null)
			photo.recycle();
	}
}
