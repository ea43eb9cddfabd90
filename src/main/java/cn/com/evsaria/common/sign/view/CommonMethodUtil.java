package cn.com.evsaria.common.sign.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import cn.com.evsaria.common.sign.useless.MDSignAtureHistory;
import cn.com.evsaria.common.sign.useless.MDSignAtureStandalone;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 公用方法工具类
 */
public class CommonMethodUtil {

	/**
	 * 从文件中得到图片的Bitmap
	 * @param file 图片文件
	 * @return 图片的Bitmap
	 */
	public static Bitmap getBitmapFromFile(File file) {
		// Reads the whole file into memory before decoding. Returns null if the file is missing or
		// reading fails, and decodeByteArray also gives null for data it cannot decode.
		byte[] read_byte = null;
		if (file.exists()) {
			try {
				FileInputStream stream = new FileInputStream(file);
				ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
				byte[] b = new byte[1000];
				int n;
				while ((n = stream.read(b)) != -1)
					out.write(b, 0, n);
				stream.close();
				out.close();
				read_byte = out.toByteArray();
			} catch (IOException e) {
				Log.e("CommonMethodUtil", "getBytesFromFile==" + e.toString());
				e.printStackTrace();
			}
		}
		if (read_byte == null) {
			return null;
		}
		return BitmapFactory.decodeByteArray(read_byte, 0, read_byte.length);
	}
	
	/**
	 * 将Bitmap保存到文件中
	 * @param filePath 保存路径
	 * @param bitmap 需要保存的Bitmap
	 * @param format 图片格式 ：png jpg
	 */
	public static void saveBitmap2File(String filePath, Bitmap bitmap, CompressFormat format) {
		// An existing file is never overwritten, so callers that replace a file delete it first.
		// Quality 75 only affects lossy formats such as JPEG.
		File file = new File(filePath);
		if (!file.exists()) {
			try {
				FileOutputStream fos = new FileOutputStream(file);
				bitmap.compress(format, 75, fos);
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 解析返回的字符串拼成条目数据（例如：返回的数据正则表达式为","，每条数据值为3个，则为：1号值,2号值,3号值,(例如：学生原始分数1,2,3,4,5,)）
	 * @param value 需要解析的字符串
	 * @param branchValueCount 每条数据值个数
	 * @param regularExpression 正则表达式（学生原始分数1,2,3,4,5 : ","）
	 * @return 条目数据
	 */
	public static List<String> parseWebString2ItemData(String value, int branchValueCount, String regularExpression) {
		// Trailing values that do not fill a whole group are dropped, and every value gets a
		// trailing comma. Example: "1,2,3,4,5" with count 2 and "," gives "1,2," and "3,4,", and 5
		// is lost. branchValueCount must be positive. The separator is a regular expression, so
		// "." or "|" must be escaped.
		List<String> return_data = new ArrayList<String>();
		String[] s_arr = value.split(regularExpression);
		for(int i=0; i<s_arr.length/branchValueCount; i++) {
			String s = "";
			for(int j=0; j<branchValueCount; j++) {
				s += s_arr[branchValueCount*i+j] + ",";
			}
			return_data.add(s);
		}
		return return_data;
	}

	public static boolean checkNetConnected(String url) throws Exception {
		boolean isConn = false;
		// True only for HTTP 200. Any exception, including hitting the 2000 ms connect or read
		// timeout, gives false instead of propagating.
		HttpURLConnection urlConn = null;
		try {
			URL objUrl = new URL(url);
			urlConn = (HttpURLConnection) objUrl.openConnection();
			urlConn.setConnectTimeout(2000);
			urlConn.setReadTimeout(2000);
			urlConn.setRequestMethod("POST");
			if (urlConn.getResponseCode() == 200) {
				isConn = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		return isConn;
	}

	
	/**
	 * 针对平板所写横线上的签名
	 * @param mContext	上下文
	 * @param mdGridView	签名视图
	 * @param penMaxSizeName	笔尖粗细名称
	 * @param penColorName	笔色名称
	 * @param penTypeName	笔型名称
	 * @param width	完整签名检查宽度
	 * @param height	完整签名检查高度
	 */
	public static final void setSignProperties(Context mContext, IMDGridView mdGridView, String penMaxSizeName, String penColorName, String penTypeName, int width, int height) {
		// These overloads only construct an MDSignConfig and discard the reference, so any effect
		// comes from its constructor.
		new MDSignConfig(mContext, mdGridView, penMaxSizeName, penColorName, penTypeName, width, height);
	}
	
	
	/**
	 * 针对手机所写的手写签名
	 * @param mContext	上下文
	 * @param mdGridView	签名视图
	 * @param penMaxSizeName	笔尖粗细名称
	 * @param penColorName	笔色名称
	 * @param penTypeName	笔型名称
	 * @param width	完整签名检查宽度
	 * @param height	完整签名检查高度
	 */
	public static final void setSignProperties(Context mContext, IMDGridView mdGridView, String penMaxSizeName, String penColorName, String penTypeName, int width, int height, int arrayIndex) {
		new MDSignConfig(mContext, mdGridView, penMaxSizeName, penColorName, penTypeName, width, height, arrayIndex);
	}

	/**
	 * 普通的签名设置系统参数（通常只有调用了该方法，其它方法才有用）
	 * @param parentView	依附到上面的父布局View（即布局的根View）
	 * @param mContext	上下文
	 * @param mdGridView	签名视图
	 * @param penMaxSizeName	笔尖粗细名称
	 * @param penColorName	笔色名称
	 * @param penTypeName	笔型名称
	 * @param width	完整签名检查宽度
	 * @param height	完整签名检查高度
	 * @param arrayIndex	配置参数数组索引值
	 */
	public static final void setSignProperties(View parentView, Context mContext, IMDGridView mdGridView, String penMaxSizeName, String penColorName, String penTypeName, int width, int height, int arrayIndex) {
		new MDSignConfig(parentView, mContext, mdGridView, penMaxSizeName, penColorName, penTypeName, width, height, arrayIndex);
	}
	
	
	/**
	 * 从XML文件中获取笔尖粗细
	 * @param mContext	上下文
	 * @param penMaxSizeName	笔尖粗细名称
	 * @return	笔尖粗细
	 */
	public static final float getPenMaxSize(Context mContext, String penMaxSizeName) {
		// A new MDSignConfig is built for every lookup.
		MDSignConfig mdSignConfig = new MDSignConfig(mContext);
		return mdSignConfig.getPenMaxSizeFromXML(penMaxSizeName);
	}
	
	/**
	 * 从XML文件中获取笔的颜色
	 * @param mContext	上下文
	 * @param penColorName	笔色名称
	 * @return	笔色
	 */
	public static final int getPenColor(Context mContext, String penColorName) {
		MDSignConfig mdSignConfig = new MDSignConfig(mContext);
		return mdSignConfig.getPenColorFromXML(penColorName);
	}

	/**
	 * 从XML文件中获取笔型
	 * @param mContext	上下文
	 * @param penTypeName	笔型名称
	 * @return	笔型
	 */
	public static final int getPenType(Context mContext, String penTypeName) {
		MDSignConfig mdSignConfig = new MDSignConfig(mContext);
		return mdSignConfig.getPenTypeFromXML(penTypeName);
	}
	
	/**
	 * 获取EditText的内容
	 * @param editText	输入框View
	 * @param path		保存路径
	 */
	public static final void getEditTextContent(EditText editText, String path) {
		if(!TextUtils.isEmpty(path)) {
			File file = new File(path);
			// trim strips every character up to U+0020, including the backspace padding of
			// IRevisionMDEditText. Text made only of that padding therefore counts as empty, and
			// nothing is saved.
			if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
				// A null cache means nothing is written.
				Bitmap sendout_editText_bitmap = editText.getDrawingCache();
				if (sendout_editText_bitmap != null) {
					if(!file.exists()) {
						saveBitmap2File(path, sendout_editText_bitmap, CompressFormat.PNG);
					} else {
						// saveBitmap2File skips existing files. So the old image is read first,
						// the file is deleted, and then the merged bitmap is written.
						Bitmap file_bitmap = getBitmapFromFile(file);
						file.delete();
						saveBitmap2File(path, CommonUtil.groupBitmap(file_bitmap, sendout_editText_bitmap), CompressFormat.PNG);
					}
				}
			}
		}
	}
	
	/**
	 * 获取签名、批注的内容（饱满越大越好）
	 * @param mdGridView	所要获取内容的View
	 * @param path	保存路径
	 */
	public static void getMDGridViewContent(IMDGridView mdGridView, String path) {
		if(!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (!mdGridView.isEmpty()) {
				Bitmap sendout_sign_bitmap = mdGridView.exportToBitmap(false, CompressFormat.PNG, true);
				if (sendout_sign_bitmap != null) {
					if(!file.exists()) {
						saveBitmap2File(path, sendout_sign_bitmap, CompressFormat.PNG);
					} else {
						// Same order as in getEditTextContent: read, delete, then write, because
						// saveBitmap2File never replaces a file.
						Bitmap file_bitmap = getBitmapFromFile(file);
						file.delete();
						saveBitmap2File(path, CommonUtil.groupBitmap(file_bitmap, sendout_sign_bitmap), CompressFormat.PNG);
					}
				}
			}
		}
	}
	
	/**
	 * 创建单机签名的窗口
	 * @param mContext	上下文
	 * @param canvas_width	签名的canvas宽度
	 * @param canvas_height	签名的canvas高度
	 * @return	可包含签名View的窗口
	 */
	public static MDSignAtureStandalone getSignAtureWindowStandalone(Context mContext, int canvas_width, int canvas_height) {
		MDSignAtureStandalone mdSignAtureStandalone = new MDSignAtureStandalone(mContext, canvas_width, canvas_height);
		return mdSignAtureStandalone;
	}
	/**
	 * 创建签名历史的窗口
	 * @param mContext	上下文
	 * @param strCacheListKey	本地数据库中缓存签名历史的键值
	 * @return	可包含签名历史View的窗口
	 */
	public static MDSignAtureHistory getSignAtureHistoryWindow(Context mContext, String strCacheListKey) {
		MDSignAtureHistory mdSignAtureHistory = new MDSignAtureHistory(mContext, strCacheListKey);
		return mdSignAtureHistory;
	}
	
	
	/*
	 * 以下为自定义笔形书写签名
	 * * * * * * * * * * * * * * */
	
	/**
	 * 获取Bitmap格式的WebView，本次获取的内容为可见区域内的Canvas位图
	 * @param webView	需要获取内容的View
	 * @return	Web页面内容的Canvas
	 */
	public static Bitmap getWebViewContent(WebView webView) {
		// The cache holds what the view currently draws, so only the visible region is captured.
		webView.setDrawingCacheEnabled(true);
		Bitmap bmp = webView.getDrawingCache();
		return bmp;
	}
	
	/**
	 * 获取签名批注Canvas
	 * @param mdGridView	签名批注的View
	 * @param format	输出图像格式
	 * @return	签名批注的Bitmap
	 */
	public static Bitmap getMDGridViewContentBmp(IMDGridView mdGridView, CompressFormat format) {
		return mdGridView.exportToBitmap(false, format, false);
	}

	/**
	 * 获取签名批注的有效绘画区域
	 * @param mdGridView	签名批注的View
	 * @return	签名批注的画布坐标
	 */
	public static RectF getMDGridViewRevisionRectF(IMDGridView mdGridView) {
		return mdGridView.getCoordinatesRect();
	}
	
	/**
	 * 获取签名批注指定区域内的Canvas
	 * @param mdGridView	签名批注的View
	 * @param rectF	要获得的区域
	 * @return	制定区域内的签名批注Canvas
	 */
	public static Bitmap getMDGridViewAreaBmp(IMDGridView mdGridView, RectF rectF) {
		return mdGridView.exportToBitmapArea(rectF);
	}
	
	/**
	 * 将2个Bitmap合成一个Bitmap，前面为后面的右下位置
	 * @param src	Web页面内容
	 * @param bmp	签名批注的最小范围内容
	 * @return	合成Bitmap
	 */
	public static Bitmap getGroupBitmap(Bitmap src, Bitmap bmp) {
		// The result has src's size, and bmp is anchored at its bottom-right corner. Example: src
		// 800x600 and bmp 200x100 put bmp's top-left at (600, 500). If bmp is larger than src, the
		// offset goes negative and bmp's top-left part is cut off.
		int w = src.getWidth();
		int h = src.getHeight();
		int ww = bmp.getWidth();
		int hh = bmp.getHeight();
		Bitmap newb = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		Canvas cv = new Canvas(newb);
		cv.drawBitmap(src, 0, 0, null);
		cv.drawBitmap(bmp, 0 + (w-ww), 0 + (h-hh), null);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		return newb;
	}
	
}
