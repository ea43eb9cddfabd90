/*
 * String constants for storage and server locations. ROOT and DOWNLOAD_DIR are fixed once, at
 * class load, from the external storage directory. The advice and bug paths are relative, while
 * the update and download URLs are absolute, the download one ending in appId= for the caller to
 * append an id.
 */
package cn.com.evsaria.common.util;

import android.os.Environment;

import java.io.File;

/**
 * 文件、URL常量
 */
public class FilePath {
	
	private static final String APP_INFO_INDEX = "/AppCenter/info";
	//根目录
	public static final String ROOT = Environment.getExternalStorageDirectory().toString() + File.separator+"evsaria";
	public static final String DOWNLOAD_DIR = ROOT + File.separator+"download";

	/** 提交意见BUG接口 */
	public static final String SAVE_APP_ADVICE_URL = APP_INFO_INDEX + "/saveAdvice";
	public static final String SAVE_APP_BUG_URL = APP_INFO_INDEX + "/saveBug";

	// 更新
	public static final String UPDATE_URL = "http://192.168.8.133:7001/AppCenter/app/checkUpdate/0?package=cn.com.evsaria.oa&version=4";
	// 下载
	public static final String DOWNLOAD_URL = "http://192.168.8.133:7001" + "/AppCenter/app/download?appId=";

}
