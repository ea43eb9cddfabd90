/*
 * Acts as a process-wide entry point that, after init, sets up crash-log collection, keeps one
 * install record per app version in the local database and on the statistics server, and logs each
 * launch as a user record. init must run first, because it stores the context and base URL that
 * every later call reads. The version, statistics and database helpers are built lazily from those
 * values. A session runs from init, which opens a new user record, to destory, which refreshes the
 * install record and stamps that record's end time. Update checks, feedback and permission lookups
 * are thin forwards to their helpers.
 */
package cn.com.evsaria.common;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;

import cn.com.evsaria.common.appInfo.AdviceCollection;
import cn.com.evsaria.common.appInfo.CrashHandler;
import cn.com.evsaria.common.appVersion.OnVersionListener;
import cn.com.evsaria.common.appVersion.VersionManager;
import cn.com.evsaria.common.db.DaoConfig;
import cn.com.evsaria.common.entity.AppAdvice;
import cn.com.evsaria.common.entity.AppBug;
import cn.com.evsaria.common.helper.IntentHelper;
import cn.com.evsaria.common.permission.GetUserPer;
import cn.com.evsaria.common.permission.GetUserPer.ListenerUserPer;
import cn.com.evsaria.common.statistics.GeneralDao;
import cn.com.evsaria.common.statistics.StatisticsManager;
import cn.com.evsaria.common.statistics.StatisticsManager.OnStatisticsListener;
import cn.com.evsaria.common.statistics.entity.InstallInfo;
import cn.com.evsaria.common.statistics.entity.UserRecord;
import cn.com.evsaria.common.util.AppInfoKit;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MCubeInterface {
	private Context context;
	private String userCode;
	private String indexUrl;
	private Geocoder geocoder;
	/**
	 * Static and shared by all callers; it is set either by the DaoConfig overload of init or
	 * lazily by getDB.
	 */
	private static MDDB db;
	private static MCubeInterface instance;
	/**
	 * The launch record opened by saveUserRecord; updateUserRecord closes it and sets it back to
	 * null, so it is non-null only during a session.
	 */
	private UserRecord record;
	private VersionManager versionManager;
	private StatisticsManager statisticsManager;
	
	public static void init(Context context,String indexUrl){
		if(context==null){
			throw new NullPointerException("context can not be null");
		}
		if(indexUrl==null){
			throw new NullPointerException("indexUrl can not be null");
		}
		if(!indexUrl.startsWith("http://")&&!indexUrl.startsWith("https://")){
			throw new RuntimeException("indexUrl must be start with http:// or https://");
		}
		if(indexUrl.endsWith("/")){
			getInstance().indexUrl = indexUrl.substring(0, indexUrl.lastIndexOf("/"));
		}else{
			getInstance().indexUrl = indexUrl;
		}
		
		getInstance().context = context;
		getInstance().addBugCollection();
		getInstance().geocoder = new Geocoder(context);
		getInstance().saveInstallInfo();
		// The records of earlier uses go up before this use's record is saved; destory ends it.
		getInstance().uploadUserRecord();
		getInstance().saveUserRecord();
	}
	
	public static void init(Context context,String indexUrl,DaoConfig daoConfig){
		// The plain init runs first and already calls getDB, so the install and user records it
		// writes go through whatever database exists then (created from the context if none); the
		// DaoConfig database replaces it only afterwards.
		init(context,indexUrl);
		db = MDDB.create(daoConfig);
	}
	
	public static MDDB getDB() {
		// Builds the database from the context stored by init; if creation throws, the error is
		// logged and null is returned, and the next call retries.
		if(db==null){
			try {
				db = MDDB.create(getInstance().context);
			} catch (Exception e) {
				MLog.d("数据库创建失败，原因："+e.getMessage());
				e.printStackTrace();
			}
		}
		return db;
	}

	public static MCubeInterface getInstance(){
		// Lazily creates the single instance; every static helper here goes through it, so fields
		// set by init are what later calls see.
		if(instance==null){
			instance = new MCubeInterface();
		}
		return instance;		
	}
	
	public VersionManager getVersionManager(){
		// Created once from the context and indexUrl current at the first call; a later init does
		// not rebuild it.
		if(versionManager==null){
			versionManager = new VersionManager(context, indexUrl);
		}
		return versionManager;
	}
	
	public StatisticsManager getStatisticsManager(){
		if(statisticsManager==null){
			statisticsManager = new StatisticsManager(indexUrl);
		}
		return statisticsManager;
	}
	
	/**
	 * Only affects records built after this call; a code set after init can reach the install
	 * record when destory calls saveInstallInfo again.
	 */
	public void setUserCode(String userCode){
		this.userCode = userCode;
	}
	
	/**
	 * 添加BUG信息收集.
	 */
	private void addBugCollection() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		String directory = context.getApplicationInfo().packageName;
		MLog.d("崩溃日志保存路径："+directory);
		crashHandler.init(context,directory,indexUrl);
		// Crash reports stored by earlier runs are read from the "APP_INFO" table and handed to
		// the bug service.
		GeneralDao<AppBug> dao = new GeneralDao<AppBug>(context.getApplicationContext(), "APP_INFO", AppBug.class);
		List<AppBug> list = dao.queryAllObject(AppBug.class);
		crashHandler.startBugService(context.getApplicationContext(),list,directory,false,indexUrl);
		// The stored rows are cleared right after being handed over, so each report is passed on
		// only once.
		dao.deleteAllObject(AppBug.class);
	}
	
	/************************和版本升级有关的函数**************************/
	/**
	 * 设置版本升级监听器
	 * @param listener
	 */
	public void setOnVersionListener(OnVersionListener listener){
		getVersionManager().setOnVersionListener(listener);
	}
	
	/**
	 * 检测应用版本升级
	 */
	public void checkUpdate(){
		getVersionManager().checkUpdate();
	}
	
	/**
	 * 下载最新版本的APP
	 */
	public void download(){
		getVersionManager().download();
	}
	
	/**
	 * 安装下载好的APP
	 */
	public void install(){
		getVersionManager().installApk();
	}
	
	/**
	 * 一键升级（尚未实现，调用即抛出异常）
	 */
	public void oneKeyUpdate(){
		throw new RuntimeException("this  method has not implements yet!");
	}
	/*********************************************************************/
	
	/**********************个人信息************/
	  /**
		* 获取用户权限信息
		*/ 
  public void getUserPermission(ListenerUserPer listener){
	    
	    // A new helper is created on each call, so each request has its own listener.
	    GetUserPer userPermission = new GetUserPer(indexUrl, context);
	    userPermission.setListenerUserPer(listener);
	    userPermission.getUserPer();
	}
	/*******************************************/
	/**
	 *  意见反馈
	 */
	public void adviceActivity(boolean org,boolean address,boolean time,boolean personInfo){
		Intent intent = IntentHelper.getAppAdviceIntent(context, indexUrl, org, address, time, personInfo);
		context.startActivity(intent);
	}
	
	/**
	 * 打包、发送意见反馈消息
	 * @param appAdvice
	 * @param handler
	 */
	public void adviceCollection(AppAdvice appAdvice,Handler handler){
		AdviceCollection advice = new AdviceCollection();
		advice.collect(indexUrl,appAdvice,handler); 
	}
	
	/**
	 * 默认情况下，这里用的是该设备自上次存储的位置信息，理论来讲，这个应该是一个城市的级别，
	 * 
	 * @return 用户的地理位置坐标
	 */
	private Location getLastKnownLocation() {
		// 获取最近的定位信息
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// 使用网络定位提供者
		String provider = LocationManager.NETWORK_PROVIDER;
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);// 精度要求（高）
		criteria.setAltitudeRequired(false);// 不要求海拔
		criteria.setBearingRequired(false);// 不要求方位
		criteria.setCostAllowed(false);// 不允许有话费
		criteria.setPowerRequirement(Criteria.POWER_LOW);// 低功耗

		// Returns the network provider's last cached fix, which can be null when no fix exists.
		Location location = locationManager.getLastKnownLocation(provider);
		return location;
	}
	
	/**
	 * 通过地理位置信息，转为城市信息
	 * 
	 * @param location
	 * @return 返回城市信息
	 */
	private String getCityNameByLocation(Location location) {
		
		String mcityName = "";
		// With no location, the coordinates stay at 0,0 and the geocoder is still queried with
		// them.
		double lat = 0;
		double lng = 0;
		List<Address> addList = null;
		if (location != null) {
			lat = location.getLatitude();
			lng = location.getLongitude();
		} else {
			System.out.println("无法获取地理信息");
		}

		try {
			// At most one address is asked for; an IOException leaves the list null and the result
			// empty.
			addList = geocoder.getFromLocation(lat, lng, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (addList != null && addList.size() > 0) {
			for (int i = 0; i < addList.size(); i++) {
				Address add = addList.get(i);
				if (add.getLocality() != null) {
					mcityName += add.getLocality() + ",";
				}
			}
		}
		// Strips the trailing comma from the join, e.g. locality "Beijing" gives "Beijing," and
		// then "Beijing"; the result is never null, only empty.
		if(mcityName.length()!=0){
			mcityName = mcityName.substring(0, mcityName.length()-1);
		}
		return mcityName;
	}
	/**
	 * 保存新安装记录
	 */
	private void saveInstallInfo() {
		// One install record is kept per version code, found by that code in the query condition.
		InstallInfo info = getDB().findFirst(InstallInfo.class, "versionCode='" + AppInfoKit.getVesion(context) + "'");
		if (info == null) {
			info = new InstallInfo();
			info.setPkgName(AppInfoKit.getAppPackage(context));
			info.setVersionCode(AppInfoKit.getVesion(context));
			info.setSystemVersion(AppInfoKit.getSystemVersion(context));
			info.setPhoneModel(AppInfoKit.getPhoneType(context));
			info.setPhonePixels(AppInfoKit.getPhonePixels(context));
			info.setDeviceId(AppInfoKit.getDeviceId(context));
			String cityName = getCityNameByLocation(getLastKnownLocation());
			cityName = cityName == null ? "" : cityName;
			info.setCityName(cityName);
			info.setCreateTime(System.currentTimeMillis());
			if(userCode!=null){
				info.setUserCode(userCode);
			}
			getDB().save(info);
			final InstallInfo myInfo = info;
			getStatisticsManager().addInstallInfo(info, new OnStatisticsListener() {
				@Override
				public void onStatisticsResult(boolean success, String responseString) {
					if(success){
						try {
							JSONObject jsObj = new JSONObject(responseString);
							// The returned statisticsId is stored only when the response's success
							// flag is true, but the local row is updated on any successful
							// request.
							if(jsObj.optBoolean("success")){
								myInfo.setStatisticsId(jsObj.optString("statisticsId"));
							}
							getDB().update(myInfo);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}
			});
			MLog.d("add app install info");
		} else {
			// A record the server never acknowledged is sent again and the method returns, so city
			// and user code are not refreshed on that pass.
			if(info.getStatisticsId()==null||info.getStatisticsId().trim().length()==0){
				final InstallInfo myInfo = info;
				getStatisticsManager().addInstallInfo(info, new OnStatisticsListener() {
					@Override
					public void onStatisticsResult(boolean success, String responseString) {
						if(success){
							try {
								JSONObject jsObj = new JSONObject(responseString);
								if(jsObj.optBoolean("success")){
									myInfo.setStatisticsId(jsObj.optString("statisticsId"));
								}
								getDB().update(myInfo);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					}
				});
				return;
			}
			// The branches are exclusive: a missing city is filled first, and a missing user code
			// waits for a later call once the city is set.
			if(info.getCityName()==null||info.getCityName().trim().length()==0){
				String cityName = getCityNameByLocation(getLastKnownLocation());
				cityName = cityName == null ? "" : cityName;
				info.setCityName(cityName);
				getDB().update(info);
				getStatisticsManager().updateInstallInfo(info, null);
				MLog.d("update app install info for cityName "+cityName);
			}else if(info.getUserCode()==null||(info.getUserCode().trim().length()==0&&this.userCode!=null)){
				info.setUserCode(userCode);
				getDB().update(info);
				getStatisticsManager().updateInstallInfo(info, null);
				MLog.d("update app install info for userCode "+userCode);
			}else{
				getStatisticsManager().updateInstallInfo(info, null);
				MLog.d("update app install info ");
			}
		}
	}
	/**
	 * 保存当前用户的启动、退出信息
	 */
	private void saveUserRecord() {
		record = new UserRecord();
		record.setPkgName(AppInfoKit.getAppPackage(context));
		record.setStartTime(System.currentTimeMillis());
		record.setDeviceId(AppInfoKit.getDeviceId(context));
		record.setVersionCode(AppInfoKit.getVesion(context));
		if(this.userCode!=null){
			record.setUserCode(userCode);
		}
		// updateUserRecord later needs this record to carry a positive id, otherwise it skips the
		// end-time update.
		getDB().saveBindId(record);
		// Sent without a listener, so the outcome of this upload is not checked here.
		getStatisticsManager().addUserRecord(record, null);
		MLog.d("add new user record!");
	}

	/**
	 * 更新当前用户记录（结束时间）
	 */
	private void updateUserRecord() {
		// Guards against destory running without an open record or running twice.
		if (record == null||record.getId()<=0) {
			MLog.d("there is not any user record for update");
			return;
		}
		record.setEndTime(System.currentTimeMillis());
		// The end time is saved only locally; uploadUserRecord sends it at the next init.
		getDB().update(record);
		MLog.d("update user record success!");
		record = null;
	}
	
	/**
	 * 将未上传的用户使用记录上传
	 */
	private void uploadUserRecord(){
		// Every stored record is sent, and each callback captures its own record.
		List<UserRecord> records = getDB().findAll(UserRecord.class);
		if(records!=null&&records.size()>0){
			final MDDB db = getDB();
			for(final UserRecord record:records){
				getStatisticsManager().updateUserRecord(record, new OnStatisticsListener() {
					@Override
					public void onStatisticsResult(boolean success, String responseString) {
						if(success){
							// Only acknowledged records are deleted; failed ones stay and are
							// retried on the next launch.
							db.delete(record);
						}else{
							MLog.d("upload user record failed."+responseString);
						}
					}
				});
			}
			
		}
	}
	
	/**
	 * MCube回收操作
	 */
	public void destory(){
		// Running saveInstallInfo again here lets a user code set after init reach the install
		// record before the session's record is closed.
		saveInstallInfo();
		updateUserRecord();
	}
}
