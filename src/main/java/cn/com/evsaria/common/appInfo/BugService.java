/*
 * Started service that performs the same crash-record upload as BugIntentService;
 * CrashHandler.startBugService uses its ACTION_UPLOAD constant. The default onStartCommand
 * forwards to onStart, which reads the extras and calls collect on the main thread; InfoServer
 * then posts the records on its own thread. Each result callback writes a local log file for a
 * fresh crash, saves a failed record into the APP_INFO database for the next start, and stops the
 * service.
 */
package cn.com.evsaria.common.appInfo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import cn.com.evsaria.common.appInfo.pattern.ProxyObject;
import cn.com.evsaria.common.entity.AppBug;
import cn.com.evsaria.common.statistics.GeneralDao;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;

/**
 * 异常数据发送
 * 
 *
 */
public class BugService extends Service {

	public static final String PARAM_NAME="bug";
	public static final String DB_NAME="APP_INFO";
	public static final String ACTION_UPLOAD="cn.com.evsaria.common.appinfo.action.upload";
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null makes the service start-only; it cannot be bound.
		return null;
	}
	/**
	 * 错误信息收集
	 * @param serverIP
	 * @param context
	 * @param bugs 错误对象（为了兼容以前老的数据，用成了list）
	 * @param filePath 文件位置
	 * @param isFirst 是否是第一次
	 */
	private void collect(String serverIP,final Context context,List<AppBug> bugs,final String filePath,final boolean isFirst){
		// 发送信息到服务器端---如果失败的话放入数据库，下次从数据库来取
		StringBuffer serverUrl=new StringBuffer();
		// A null or empty address throws IllegalArgumentException from onStart, on the main
		// thread.
		if(serverIP!=null && !serverIP.equals("")){
			serverUrl.append(serverIP);
			serverUrl.append("/AppCenter/info/saveBug");
		}else{
			throw new IllegalArgumentException();
		}
		InfoServer<AppBug> infoServer=new InfoServer<AppBug>(serverUrl.toString(), PARAM_NAME, bugs, new ProxyObject<AppBug>() {

			@Override
			public void resultForCollect(boolean isSuccess, int httpcode,
					String errorMsg, AppBug t) {
				// 在这里做为通用的failure处理
				// 1、如果是第一次，生成本地
				if(isFirst){
					// 存本地文件
					saveCrashInfo2File(t,filePath);
				}
				// 2、是否发送成功----如果发送失败，则存放到数据库中，等待下次系统运行的时候发送到后台
				if(isSuccess==false){
					// Only failures are stored; BugApplication and BugConfig read this table at
					// start-up and clear it after handing the rows to the upload service.
					GeneralDao<AppBug> dbFactory=new GeneralDao<AppBug>(context, DB_NAME, AppBug.class);
					dbFactory.save(t);
				}	
				// Called from each record's callback; the no-argument stopSelf ends the service
				// regardless of other pending start requests.
				BugService.this.stopSelf();
			}
		});
		infoServer.sendInfoToServer();
	}
	
	private void saveCrashInfo2File(AppBug bug,String filePath){
         
        StringBuffer sb = new StringBuffer();
        // Same layout as the report text in BugIntentService: versions and package, hardware
        // block, creation time in milliseconds, then the stack trace.
        sb.append("SYS_VERSION="+bug.getSystemVersion()+"\n");
        sb.append("APP_PACKAGE="+bug.getAppPackage()+"\n");
        sb.append("APP_VERSION="+bug.getAppVersion()+"\n");
        sb.append(bug.getHardware()+"\n");
        sb.append("TIME="+bug.getCreateTime()+"\n");
        sb.append(bug.getBugBody());
        
        try {
            // The UUID file name keeps each crash report in a separate file.
            String fileName = UUID.randomUUID() + ".log";
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // The directory is filePath under the external storage root and is created on
                // first use.
                String path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + File.separator +filePath + File.separator;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName);
                try {
                    fos.write(sb.toString().getBytes());
                } finally {
                    // The stream is closed even if the write fails; exceptions are printed and
                    // swallowed so the database step still runs.
                    fos.close();
                }
            } 
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		// Intents without ACTION_UPLOAD are ignored, including a null intent delivered on a sticky
		// restart.
		if(intent!=null && intent.getAction()!=null &&intent.getAction().equals(ACTION_UPLOAD)){
			String filePath=intent.getStringExtra("filePath");
			@SuppressWarnings("unchecked")
			List<AppBug> list=(List<AppBug>) intent.getSerializableExtra("listName");
			// A missing isFirst extra counts as true, so the callback writes a log file.
			boolean isFirst=intent.getBooleanExtra("isFirst", true);
			String serverUrl=intent.getStringExtra("serverUrl");
			// 执行下一步
			collect(serverUrl, this, list, filePath, isFirst);
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The default implementation calls onStart with the intent, so the upload begins there.
		return super.onStartCommand(intent, flags, startId);
	}

}
