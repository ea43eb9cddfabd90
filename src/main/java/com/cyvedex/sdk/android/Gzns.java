/*
 * Runs an OAuth-style authorization flow against the MTFP server and keeps its state in static
 * fields. getInstance or setupConsumerConfig fills the shared authorizeParam, and authorize
 * completes it with the app's package name and label. startDialog then serializes it to JSON,
 * escapes it into the login URL and opens a GznsLoginDialog. When the dialog completes, its Bundle
 * fills authorizeData and the returned code is exchanged through AuthAPI.getAccessToken; the JSON
 * reply is parsed, its first token record is copied into oauth2AccessToken, and the caller's
 * IGznsAccessTokenListener hears onComplete or onGznsException.
 */
package com.cyvedex.sdk.android;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.cyvedex.sdk.android.api.AuthAPI;
import com.cyvedex.sdk.android.common.data.bean.accessToken.AccessTokenData;
import com.cyvedex.sdk.android.common.data.bean.authorize.AuthorizeData;
import com.cyvedex.sdk.android.common.data.bean.authorize.AuthorizeParam;
import com.cyvedex.sdk.android.common.net.m1.bean.DataRequest;
import com.cyvedex.sdk.android.common.net.m1.bean.DataResponse;
import com.cyvedex.sdk.android.util.LogUtil;
import com.cyvedex.sdk.android.util.StringUtil;
import com.cyvedex.sdk.android.util.Utility;
import com.cyvedex.sdk.android.util.json.BeanToJson;
import com.cyvedex.sdk.android.util.json.JsonToBean;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

/**
 * MTFP平台授权服务
 * 
 * 
 * <p>
 * 同一应用信息(包括: AppKey, AppSecret等)申请多个AccessToken时(即授权时选择不同的ClientType)，
 * 获取AccessToken后最好先调用{@link Gzns#revoke(android.content.Context, Oauth2AccessToken, IGznsRequestListener)}回收之前已经获取到的AccessToken
 * </p>
 * 
 * 
 */
public class Gzns {

	// 企业版接入
	public static final String APP_TYPE_ENTERPRISE = "1";

	// 个人版接入
	public static final String APP_TYPE_PERSONAL = "0";

	/**
	 * 授权接口
	 */
	public static String URL_OAUTH2_ACCESS_AUTHORIZE = "http://auth-server.example/MTFP/tologin";

	/**
	 * 授权参数
	 */
	public static AuthorizeParam authorizeParam;

	/**
	 * 授权数据
	 */
	public static AuthorizeData authorizeData;

	/**
	 * 返回码
	 */
	public static final String KEY_STAT = "stat";

	/**
	 * IPASS返回code
	 */
	public static final String KEY_CODE = "code";

	/**
	 * 返回信息
	 */
	public static final String KEY_MSG = "msg";

	/**
	 * Set by each authorize call from Utility.isWifi for the given context; being static, it
	 * reflects the most recent call.
	 */
	public static boolean isWifi = false;

	/**
	 * 创建Gzns的单例对象，并设置授权参数
	 * 
	 * @param clientId
	 *            应用的appKey
	 * @param clientPwd
	 *            应用的appSecret
	 * @param appType
	 *            应用类型，0个人版，1企业版
	 * @param redirectUri
	 *            回调地址
	 * @return Gzns实例
	 */
	public static synchronized Gzns getInstance(String clientId,
			String clientPwd, String appType, String redirectUri) {
		// 缓存Gzns实例
		if (mGznsInstance == null) {
			// Only the first call creates the instance; later calls return the same object but
			// still run the parameter setup below.
			mGznsInstance = new Gzns();
		}
		// Each call replaces the shared authorizeParam with a new object, so package name, app
		// name, display and scope set by an earlier authorize are dropped until the next authorize
		// fills them again.
		authorizeParam = new AuthorizeParam();
		authorizeParam.setClientId(clientId);
		authorizeParam.setClientPwd(clientPwd);
		// Any appType other than "1", null included, is stored as personal "0"; for example "2"
		// becomes "0".
		if(APP_TYPE_ENTERPRISE.equals(appType)){
			authorizeParam.setAppType(APP_TYPE_ENTERPRISE);
		}else{
			authorizeParam.setAppType(APP_TYPE_PERSONAL);
		}
		authorizeParam.setRedirectUri(redirectUri);
		return mGznsInstance;
	}

	/**
	 * 初始化消费者配置
	 * 
	 * @param clientId
	 *            消费者ID
	 * @param clientPwd
	 *            消费者密钥
	 * @param redirectUri
	 *            消费者回调地址
	 */
	public void setupConsumerConfig(String clientId, String clientPwd,
			String redirectUri) {
		// Unlike getInstance, this keeps an existing authorizeParam, so its appType and other
		// fields survive and only the three given values are overwritten.
		if (authorizeParam == null) {
			authorizeParam = new AuthorizeParam();
		}
		authorizeParam.setClientId(clientId);
		authorizeParam.setClientPwd(clientPwd);
		authorizeParam.setRedirectUri(redirectUri);
	}

	/**
	 * Singleton holder, read and written only inside the synchronized getInstance.
	 */
	private static Gzns mGznsInstance = null;

	/**
	 * 授权获取到的AccessToken
	 */
	public Oauth2AccessToken oauth2AccessToken = null;

	/**
	 * Authorize接口
	 * 
	 * @param context
	 *            要弹窗的第三方应用界面上下文
	 * @param listener
	 *            IGznsAccessTokenListener，请参考说明
	 */
	public void authorize(Context context, final IGznsAccessTokenListener listener) {
		isWifi = Utility.isWifi(context);
		//获取app的应用包名
		String packagename =context.getPackageName();
		//获取app应用程序名称
		String appName = StringUtil.toString(context.getApplicationInfo().loadLabel(context.getPackageManager()));
		LogUtil.v("应用包名："+packagename+";应用名称"+appName);
		// authorize dereferences the static authorizeParam, so getInstance or setupConsumerConfig
		// must run first to create it.
		authorizeParam.setPackageName(packagename);
		authorizeParam.setAppName(appName);
		startAuthDialog(context, authorizeParam, listener);
	}

	/**
	 * 回收授权
	 * 
	 * @param context
	 *            activity上下文环境
	 */
	public void revoke(Context context, Oauth2AccessToken oauth2AccessToken, IGznsRequestListener gznsRequestListener) {
		LogUtil.i("授权回收");
		AuthAPI.revoke(context, oauth2AccessToken,gznsRequestListener);
	}
	
	public void revoke(Context context, String accessToken, IGznsRequestListener gznsRequestListener){
		LogUtil.i("授权回收");
		AuthAPI.revoke(context, accessToken, gznsRequestListener);
	}

	/**
	 * 启动认证Dialog
	 * 
	 * @param context
	 *            activity 上下文
	 * @param param
	 *            请求参数
	 * @param listener
	 *            回调listener
	 */
	public void startAuthDialog(Context context, AuthorizeParam param,
			final IGznsAccessTokenListener listener) {
		startDialog(context, param, new GznsAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				// 同步cookies
				CookieSyncManager.getInstance().sync();
				// authorizeData is a static object reused across logins; each completion
				// overwrites all three fields, so a key missing from the Bundle leaves null rather
				// than an older value.
				if (authorizeData == null) {
					authorizeData = new AuthorizeData();
				}
				authorizeData.setStat(values.getString(KEY_STAT));
				authorizeData.setCode(values.getString(KEY_CODE));
				authorizeData.setMessage(values.getString(KEY_MSG));
				// 获取token
				getAccessToken(context, authorizeData.getCode(), listener);
			}

			@Override
			public void onError(GznsDialogError e) {
				Log.d("Gzns-authorize", "Login failed: " + e);
				listener.onError(e);
			}

			@Override
			public void onGznsException(GznsException e) {
				Log.d("Gzns-authorize", "Login failed: " + e);
				listener.onGznsException(e);
			}

			@Override
			public void onCancel() {
				Log.d("Gzns-authorize", "Login canceled");
				listener.onCancel();
			}
		});
	}

	/**
	 * 授权认证api(全参数)
	 * 
	 * @param context
	 *            activity上下文
	 * @param param
	 *            请求参数
	 * @param listener
	 *            请求回调
	 */
	public void startDialog(Context context, AuthorizeParam param,
			GznsAuthListener listener) {
		// These fixed values overwrite whatever the caller put in param, so every dialog request
		// uses display "mobile" and scope "1".
		param.setDisplay("mobile");
		param.setScope("1");
		
		DataRequest<AuthorizeParam> dataRequest = new DataRequest<AuthorizeParam>();
		dataRequest.setParam(param);
		try {
			// The JSON is escaped by hand for the query string, and % is replaced first so the %
			// in later escapes is not escaped again. For example, a&b% becomes a&b%25 and then
			// a%26b%25, whereas replacing & first would turn %26 into %2526.
			String url = URL_OAUTH2_ACCESS_AUTHORIZE + "?req="
					+ BeanToJson.parseToString(dataRequest).replace("%", "%25").replace("&", "%26").replace("#", "%23").replace("+", "%2B");

			// Without the INTERNET permission only an alert is shown; the listener is never
			// called, so the caller receives no callback.
			if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
				Utility.showAlert(context, "Error",
						"Application requires permission to access the Internet");
			} else {
				new GznsLoginDialog(context, url, listener).show();
			}
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得授权参数
	 * 
	 * @return authorizeParam 授权参数
	 */
	public static AuthorizeParam getAuthorizeParam() {
		// Lazily creates an empty parameter object so callers never get null.
		if (authorizeParam == null) {
			authorizeParam = new AuthorizeParam();
		}
		return authorizeParam;
	}

	/**
	 * 获取token
	 * 
	 * @param context
	 *            activity上下文
	 * @param code
	 *            code
	 * @param listener
	 *            回调监听器
	 */
	private void getAccessToken(Context context, String code,
			final IGznsAccessTokenListener listener) {

		// Only the code is sent; client id, redirect URL and description are passed as empty
		// strings.
		AuthAPI.getAccessToken(context,"","",code,"", new IGznsRequestListener() {

			@Override
			public void onComplete(String response) {
				DataResponse<List<AccessTokenData>> result = null;
				try {
					// Any parse failure is printed and leaves result null, which the next branch
					// reports as a GznsException.
					result = JsonToBean
							.parseToBean(
									response,
									new TypeReference<DataResponse<List<AccessTokenData>>>() {
									});
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result == null) {
					LogUtil.v("result is null.");
					onGznsException(new GznsException("result is null."));
				} else {
					if (result.isSuccess()) {
						List<AccessTokenData> list = result.getData();
						// An empty or missing data list counts as failure; when there are several
						// records, only the first is used.
						if (list != null && list.size() > 0) {
							AccessTokenData accessTokenData = list.get(0);
							
							// The token object is kept on the instance and reused, so a new login
							// overwrites the token and expiry of the object handed out by the
							// previous one.
							if (oauth2AccessToken == null) {
								oauth2AccessToken = new Oauth2AccessToken();
							}
							// 记录 accessToken
							oauth2AccessToken.setToken(accessTokenData.getAccessToken());
							
							oauth2AccessToken.setExpiresIn(accessTokenData
									.getExpiresIn());
							
							// onComplete is reached only when isSessionValid accepts the new token
							// and expiry; otherwise the same failure is reported as for an empty
							// list.
							if (oauth2AccessToken.isSessionValid()) {
								Log.d("gzns-authorize",
										"Login Success! expires="
												+ oauth2AccessToken
														.getExpiresTime());
								if (listener != null) {
									listener.onComplete(oauth2AccessToken);
								}
							} else {
								Log.d("gzns-authorize",
										"Failed to receive access token");
								onGznsException(new GznsException("Failed to receive access token."));
							}
						} else {
							onGznsException(new GznsException("Failed to receive access token."));
						}
					
					}else{
						// A server-side failure carries the response msg and stat into the
						// exception as its message and status code.
						onGznsException(new GznsException(result.getMsg(), result.getStat()));
					}
				}

			}

			@Override
			public void onGznsException(GznsException e) {
				// Failures from both parsing and the request arrive here and are dropped when no
				// listener was given.
				if(listener!=null){
					listener.onGznsException(e);
				}
			}

			@Override
			public void onCancel() {

			}
		});
	}
}
