/*
 * Holds three string constants for the login SDK's authorization: an app key, an app password and
 * a redirect URL.
 */
package cn.com.evsaria.obh.business.login.data;

public class GznsConfig {
	public static final String APP_KEY = "YOUR_APP_KEY"; 					// 应用的APP_KEY
	public static final String APP_PASSWORD = "YOUR_APP_PASSWORD"; 				// 应用的APP_PASSWORD
	public static final String REDIRECT_URL = "http://203.0.113.10/OuterNetWeb/question"; 	// 应用的回调页
}
