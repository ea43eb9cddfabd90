/*
 * Builds explicit Intents for two components, the advice screen and the bug-reporting service, and
 * packs the caller's settings into extras under the key constants declared here. Neither method
 * starts anything; callers start the returned Intent themselves.
 */
package cn.com.evsaria.common.helper;

import android.content.Context;
import android.content.Intent;

import cn.com.evsaria.common.appInfo.BugIntentService;
import cn.com.evsaria.common.appInfo.activity.AdviceActivity;
import cn.com.evsaria.common.entity.AppBug;

import java.io.Serializable;
import java.util.List;

public class IntentHelper
{
	/**
	 * Extras are stored under these string values, not the constant names, so a reader must use
	 * the same values; for example HAS_LOGO stores under "isLogo".
	 */
	public static final String APP_ICON = "appIcon";
	public static final String HAS_CONTACT = "hasContact";
	public static final String HAS_TEXT = "hasText";
	public static final String HAS_LOGO = "isLogo";
	public static final String BUTTON_STYLE = "buttonStyle";
	public static final String COLOR_STYLE = "colorStyle";
	public static final String HAS_NAME = "hasName";
	public static final String IS_FIRST = "isFirst";
	public static final String FILE_PATH_NAME = "filePath";
	public static final String LIST_NAME = "listName";
	public static final String SERVER_URL = "serverUrl";
	
	//获取反馈意见Intent   
	public static Intent getAppAdviceIntent(Context context, String serverIP,boolean isHasName,boolean isHasContact,boolean isHasText,boolean isLogo)
	{
		Intent intentFeringerprint = new Intent(context, AdviceActivity.class);
		// The server address goes under SERVER_URL, the same key the bug-service Intent uses.
		intentFeringerprint.putExtra(SERVER_URL, serverIP);
		intentFeringerprint.putExtra(HAS_NAME, isHasName);
		intentFeringerprint.putExtra(HAS_CONTACT, isHasContact);
		intentFeringerprint.putExtra(HAS_TEXT, isHasText);
		intentFeringerprint.putExtra(HAS_LOGO, isLogo);
		return intentFeringerprint;		
	}

	//获取捕获错误日志Intent，ACTION为启动服务时设置的动作
	public static Intent getBugServiceIntent(Context context,List<AppBug> bugList,String filPath,boolean isFirst,String ACTION,String serverIP){
		Intent bugIntent = new Intent(context,BugIntentService.class);
		bugIntent.setAction(ACTION);						
		// The cast throws ClassCastException here if the passed List class does not implement
		// Serializable (ArrayList does); a null list passes the cast.
		bugIntent.putExtra(LIST_NAME, (Serializable)bugList);
		bugIntent.putExtra(FILE_PATH_NAME, filPath);
		bugIntent.putExtra(IS_FIRST, isFirst);
		bugIntent.putExtra(SERVER_URL, serverIP);
		return bugIntent;
	}
	
}
