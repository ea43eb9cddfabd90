/*
 * Application base class that installs CrashHandler at startup and replays crash records stored in
 * the APP_INFO database by earlier runs. Stored records are sent with isFirst false, so no log
 * file is written for them a second time.
 */
package cn.com.evsaria.common.appInfo;

import android.app.Application;

import cn.com.evsaria.common.entity.AppBug;
import cn.com.evsaria.common.statistics.GeneralDao;

import java.util.List;

/**
 * 收集bug的时候，在原始的application里面继承此类；
 * 
 *
 */
public class BugApplication extends Application{

	private String serverIP;
	private String filePath;
	
	public BugApplication(String serverIP,String filePath){
		this.serverIP=serverIP;
		this.filePath=filePath;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化BUG回收
		CrashHandler crashHandler=CrashHandler.getInstance();
		crashHandler.init(getApplicationContext(),filePath,serverIP);
		// 系统运行时，发送一次之前本地存储的错误（如果有数据的话）
		GeneralDao<AppBug> dbFactory=new GeneralDao<AppBug>(getApplicationContext(), BugIntentService.DB_NAME, AppBug.class);
		// The rows are read into memory before the table is cleared, so the delete below does not
		// take them away from the upload just requested; a record that fails again is saved back
		// by the upload callback.
		List<AppBug> bugs=dbFactory.queryAllObject(AppBug.class);
		crashHandler.startBugService(getApplicationContext(),bugs,filePath,false,serverIP);
		// 发送完成之后，将本地的数据库删除
		dbFactory.deleteAllObject(AppBug.class);
	}
	
	
	
}
