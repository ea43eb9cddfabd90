/*
 * Static version of BugApplication's startup work for apps that do not extend it: installs
 * CrashHandler, hands previously stored crash records to the upload service without writing log
 * files, then empties the table.
 */
package cn.com.evsaria.common.appInfo;

import android.content.Context;

import cn.com.evsaria.common.entity.AppBug;
import cn.com.evsaria.common.statistics.GeneralDao;

import java.util.ArrayList;
import java.util.List;

public class BugConfig {
	public static void init(Context context,String serverUrl,String filePath) {
		// 初始化BUG回收
		CrashHandler crashHandler=CrashHandler.getInstance();
		crashHandler.init(context,filePath,serverUrl);
		// 系统运行时，发送一次之前本地存储的错误（如果有数据的话）
		GeneralDao<AppBug> dbFactory=new GeneralDao<AppBug>(context, BugIntentService.DB_NAME, AppBug.class);
		// Falls back to an empty list when the query yields null, so the upload path receives a
		// list instead of null.
		List<AppBug> bugs=new ArrayList<AppBug>();
		if(dbFactory.queryAllObject(AppBug.class)!=null){
			bugs=dbFactory.queryAllObject(AppBug.class);
		}
		crashHandler.startBugService(context,bugs,filePath,false,serverUrl);
		// 发送完成之后，将本地的数据库删除
		dbFactory.deleteAllObject(AppBug.class);
	}
}
