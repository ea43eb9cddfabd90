/*
 * Keeps app state in one private SharedPreferences file through static setter and getter pairs,
 * each bound to a fixed key. The values cover login, guide and verify flags, update time, UUID,
 * account and user names, push settings, several URLs and a user profile. Each setter opens an
 * editor, writes one value and calls commit, which writes synchronously. Getters fall back to
 * false, 0, "" or true when a key is absent. Several methods share keys, so writing through one
 * changes what another reads. getString and setString give generic access to any key.
 */
package cn.com.evsaria.obh.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 手机shared使用工具类<br>
 */
public class SharedKit {

	/**
	 * shared name
	 */
	private static final String SHARED_NAME = "statse";

	/**
	 * Every accessor except personInfo goes through here. personInfo opens the same name and mode
	 * directly, so all keys live in one file, and MODE_PRIVATE limits it to this app.
	 */
	private static SharedPreferences getShared(Context context) {

		return context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
	}

	public static void setLogin(Context context, boolean isLogin) {
		SharedPreferences sp = getShared(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isLogin", isLogin);
		editor.commit();
	}

	public static boolean isLogin(Context context) {
		return getShared(context).getBoolean("isLogin", false);
	}

	public static void setUpdateTime(Context context, long valuse) {
		SharedPreferences sp = getShared(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("upDateTime", valuse);
		editor.commit();
	}

	/**
	 * Returns 0 when no update time was ever stored.
	 */
	public static long getUpdateTime(Context context) {
		return getShared(context).getLong("upDateTime", 0);
	}

	public static void setGuide(Context context, boolean isGuide) {
		SharedPreferences sp = getShared(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isGuide", isGuide);
		editor.commit();
	}

	public static boolean isGuide(Context context) {
		// Defaults to true when never written, unlike the login and verify flags, which default to
		// false.
		return getShared(context).getBoolean("isGuide", true);
	}
	
	public static void setUUID(Context context, String uuid) {
		SharedPreferences sp = getShared(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("uuid", uuid);
		editor.commit();
	}

	public static String getUUID(Context context) {
		// Returns "" rather than null when nothing was stored, so callers test for empty.
		return getShared(context).getString("uuid", "");
	}

	/**
	 * personInfo also writes "account", and getUserCode and getLZAccount read it, so all of them
	 * share one value.
	 */
	public static void setLZAccount(Context context, String account) {
		SharedPreferences sp = getShared(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("account", account);
		editor.commit();
	}
	/**
	 * personInfo also overwrites "userName", which getLZUserName reads.
	 */
	public static void setLZUserName(Context context, String userName) {
		SharedPreferences sp = getShared(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userName", userName);
		editor.commit();
	}
	
	public static void setPassword(Context context, String userPassword) throws Exception {
		SharedPreferences sp = getShared(context);
		SharedPreferences.Editor editor = sp.edit();
		// The stored text is the value returned by AESUtil.encrypt with this key string, not the
		// raw password. If encryption throws, nothing is written.
		String pwd = AESUtil.encrypt("AES_KEY_PLACEHOLDER", userPassword);
		editor.putString("userPassword", pwd);
		editor.commit();
	}
	public static String getPassword(Context context) throws Exception {
		 String hex = getShared(context).getString("userPassword", "");
		 // This must use the same key string as setPassword for the stored text to decrypt.
		 // Exceptions from AESUtil reach the caller.
		 String result = AESUtil.decrypt("AES_KEY_PLACEHOLDER", hex);
		 return result;
	}
	
	public static String getLZUserName(Context context) {
		return getShared(context).getString("userName", "");
	}

	/**
	 * "userPhone" is a separate key from "mobilePhone", which personInfo writes.
	 */
	public static void setUserPhone(Context context, String phoneNumber) {
		SharedPreferences sp = getShared(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userPhone", phoneNumber);
		editor.commit();
	}
	public static String getUserPhone(Context context) {
		return getShared(context).getString("userPhone", "");
	}

	public static void setLZVerifyFlag(Context context, boolean isVerify) {
		SharedPreferences sp = getShared(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("verifyFlag", isVerify);
		editor.commit();
	}

	public static boolean isLZVerifyFlag(Context context) {
		// Defaults to false when never written.
		return getShared(context).getBoolean("verifyFlag", false);
	}

	public static String getLZAccount(Context context) {
		return getShared(context).getString("account", "");
	}

	public static void setPushToken(Context context, String token) {
		SharedPreferences sp = getShared(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("token", token);
		editor.commit();
	}

	public static String getPushToken(Context context) {
		return getShared(context).getString("token", "");
	}

	/**
	 * setPushAppKey and getPushApiKey both use "apiKey", so they form a pair despite the different
	 * names.
	 */
	public static void setPushAppKey(Context context, String apiKey) {
		SharedPreferences sp = getShared(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("apiKey", apiKey);
		editor.commit();
	}

	public static String getPushApiKey(Context context) {
		return getShared(context).getString("apiKey", "");
	}
	
	public static void setPushSecretKey(Context context, String secretKey) {
		SharedPreferences sp = getShared(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("secretKey", secretKey);
		editor.commit();
	}

	public static String getPushSecretKey(Context context) {
		return getShared(context).getString("secretKey", "");
	}
	
	public static void setPushUserId(Context context, String userId) {
		SharedPreferences sp = getShared(context);
		SharedPreferences.Editor editor = sp.edit();
		// userId is stored under "pushId", the key getPushUserId reads.
		editor.putString("pushId", userId);
		editor.commit();
	}

	public static String getPushUserId(Context context) {
		return getShared(context).getString("pushId", "");
	}

	public static void setIndexUrl(Context context, String url) {
		SharedPreferences sp = getShared(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("indexUrl", url);
		editor.commit();
	}

	public static String getIndexUrl(Context context) {
		return getShared(context).getString("indexUrl", "");
	}

	public static void setAppCenterUrl(Context context, String url) {
		SharedPreferences sp = getShared(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("appCenter", url);
		editor.commit();
	}

	public static String getAppCenterUrl(Context context) {
		return getShared(context).getString("appCenter", "");
	}
	
	/**
	 * Pairs with getWSBSUrl further down through the "wsbsUrl" key.
	 */
	public static void saveWSBSUrl(Context context,String url){
		SharedPreferences sp = getShared(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("wsbsUrl",url);
		editor.commit();
	}
	
	public static void setPushUrl(Context context, String url) {
		SharedPreferences sp = getShared(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("pushUrl", url);
		editor.commit();
	}

	public static String getPushUrl(Context context) {
		return getShared(context).getString("pushUrl", "");
	}

	public static String getWSBSUrl(Context context){
		return getShared(context).getString("wsbsUrl", "");
	}

	public static void setPush(Context context, boolean isPush) {
		SharedPreferences sp = getShared(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isPush", isPush);
		editor.commit();
	}
	
	public static boolean isPush(Context context) {
		// Defaults to true when never written.
		return getShared(context).getBoolean("isPush", true);
	}
	
	/**
	 * Writes eight profile fields in one commit; the numbered trailing comments mark argument
	 * positions. Any value equal to the text "null" is stored as "", except sex, which is stored
	 * as given.
	 */
	public static void personInfo(Context context,String userName,//0
								  String nameId,//1
								  String mobilePhone,//2
								  String telPhone,//3
								  String userAddr,//4
								  String email,//5
								  String account,//6
								  String sex//7
	         					 ){
		SharedPreferences sp = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
//		1、姓名; 2、证件号码; 3、联系电话（移动电话）; 4、联系电话（固定电话）; 5、单位地址; 6、单位邮箱;
		editor.putString("userName", "null".equals(userName)?"":userName);
		editor.putString("nameId", "null".equals(nameId)?"":nameId);
		editor.putString("mobilePhone", "null".equals(mobilePhone)?"":mobilePhone);
		editor.putString("telPhone", "null".equals(telPhone)?"":telPhone);
		editor.putString("address", "null".equals(userAddr)?"":userAddr);
		editor.putString("email", "null".equals(email)?"":email);
		editor.putString("account", "null".equals(account)?"":account);
		// sex is the one field stored without the "null" check.
		editor.putString("sex", sex);
		editor.commit();
	}
	
	public static void setLoginName(Context context,String loginName){
		SharedPreferences sp = getShared(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("loginName", loginName);
		editor.commit();
	}
	/**
	 * "loginName" is separate from both "userName" and "account".
	 */
	public static String getLoginname(Context context){
		return getShared(context).getString("loginName", "");
		
	}
	
	public static String getUserCode(Context context){
		// The user code is the "account" value, so setLZAccount and personInfo both determine it.
		return getString(context, "account");
	}
	
	public static void saveUserType(Context context,String value){
		// setString takes the value before the key, so this stores value under "type".
		setString(context,value,"type");
	}

    public static String getUserType(Context context){
        return getString(context, "type");
    }
	
	public static String getString(Context context,String key){
		// Returns "" for an absent key. SharedPreferences throws ClassCastException if the key
		// holds a non-string value such as "isLogin".
		return getShared(context).getString(key, "");
	}
	
	/**
	 * The value comes before the key, the reverse of putString. ObhAppVersion follows this order
	 * when saving "newVersion".
	 */
	public static void setString(Context context,String value,String key){
		SharedPreferences sp = getShared(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
