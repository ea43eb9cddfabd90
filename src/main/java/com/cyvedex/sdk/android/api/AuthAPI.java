/*
 * Static helpers that each build a DataRequest for one MTFP endpoint, fill its parameter bean and
 * hand it to requestShowNone from GznsAPI, with an IGznsRequestListener for the reply. The revoke
 * overloads funnel into the string form. The IGznsAccessTokenListener overload of
 * getSsoAccessToken wraps the caller's listener, sends through the raw overload, and turns the
 * JSON reply into an Oauth2AccessToken.
 */
package com.cyvedex.sdk.android.api;

import android.content.Context;
import android.util.Log;

import com.cyvedex.sdk.android.Gzns;
import com.cyvedex.sdk.android.GznsException;
import com.cyvedex.sdk.android.IGznsAccessTokenListener;
import com.cyvedex.sdk.android.IGznsRequestListener;
import com.cyvedex.sdk.android.Oauth2AccessToken;
import com.cyvedex.sdk.android.common.data.GznsAPI;
import com.cyvedex.sdk.android.common.data.bean.accessToken.AccessTokenData;
import com.cyvedex.sdk.android.common.data.bean.accessToken.AccessTokenParam;
import com.cyvedex.sdk.android.common.data.bean.sso.SsoAccessTokenParam;
import com.cyvedex.sdk.android.common.data.bean.user.revoke.LogoutParam;
import com.cyvedex.sdk.android.common.net.m1.bean.DataRequest;
import com.cyvedex.sdk.android.common.net.m1.bean.DataResponse;
import com.cyvedex.sdk.android.util.LogUtil;
import com.cyvedex.sdk.android.util.StringUtil;
import com.cyvedex.sdk.android.util.json.JsonToBean;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 账号管理接口
 *
 */
public class AuthAPI extends GznsAPI {

	/**
	 * 应用获取AccessToken
	 * @param context context
	 * @param clientId 消费者id
	 * @param redirectUrl 回调地址
	 * @param code 跳转授权页返回的code
	 * @param description 描述信息
	 * @param gznsRequestListener 请求回调
	 */
	public static void getAccessToken(Context context,String clientId, String redirectUrl,String code, 
			final String description, final IGznsRequestListener gznsRequestListener) {
		// The empty braces make an anonymous subclass, so the type argument AccessTokenParam is
		// recorded in its generic superclass and can be read at run time.
		DataRequest<AccessTokenParam> dataRequest = new DataRequest<AccessTokenParam>() {
		};
		dataRequest.setUrl("http://auth-server.example/MTFP/access_token");
		AccessTokenParam param = new AccessTokenParam();
		param.setCode(code);
		param.setClientId(clientId);
		param.setRedirectUri(redirectUrl);
		
		// Marked as POST, as are revoke, the raw SSO request and the user-info request in
		// UsersAPI.
		dataRequest.setPost(true);
		dataRequest.setParam(param);
		dataRequest.setDescription(description);
		requestShowNone(context, dataRequest,gznsRequestListener);
	}
	
	/**
	 * 查看授权信息
	 * @param context context
	 * @param clientId 消费者id
	 * @param redirectUrl 回调地址
	 * @param code 跳转授权页返回的code
	 * @param description 描述信息
	 * @param gznsRequestListener 请求回调
	 */
	 
	@Deprecated
	public static void getAuthorizeInfo(Context context,String clientId, String redirectUrl,String code,
			 final String description, final IGznsRequestListener gznsRequestListener) {
		// Builds the same parameters as getAccessToken against get_token_info, but never calls
		// setPost, so it uses whatever request method DataRequest defaults to.
		DataRequest<AccessTokenParam> dataRequest = new DataRequest<AccessTokenParam>() {
		};
		dataRequest.setUrl("http://auth-server.example/MTFP/get_token_info");
		AccessTokenParam param = new AccessTokenParam();
		param.setCode(code);
		param.setClientId(clientId);
		param.setRedirectUri(redirectUrl);
		
		dataRequest.setParam(param);
		dataRequest.setDescription(description);
		requestShowNone(context, dataRequest,gznsRequestListener);
	}
	/**
	 * 回收授权
	 * @param context context
	 * @param oauth2AccessToken oauth2AccessToken
	 * @param gznsRequestListener 请求回调
	 */
	public static void revoke(Context context, Oauth2AccessToken oauth2AccessToken, final IGznsRequestListener gznsRequestListener){
		// A null token object is only logged; no request is made and the listener is never called.
		if(oauth2AccessToken != null){
			revoke(context, oauth2AccessToken.getToken(), gznsRequestListener);
		}
		else{
			LogUtil.e("the oauth2AccessToken is null.");
		}
	}
	/**
	 * 回收授权
	 * @param context context
	 * @param accessToken 有效的 access_token
	 * @param gznsRequestListener 请求回调
	 */
	public static void revoke(Context context, String accessToken,IGznsRequestListener gznsRequestListener){
		// Every revoke call ends here, and the token string is sent as given, with no null or
		// empty check.
		DataRequest<LogoutParam> dataRequest = new DataRequest<LogoutParam>(){};
		dataRequest.setUrl("http://auth-server.example/MTFP/revoke");
		LogoutParam param = new LogoutParam();
		param.setAccessToken(accessToken);
		dataRequest.setPost(true);
		dataRequest.setParam(param);
		requestShowNone(context, dataRequest,gznsRequestListener);
	}
	/**
	 * 获取单点登录的accessToken，根据已授权的access_token来获取另一个应用的access_token
	 * @param context context
	 * @param srcClientId 源消费者id
	 * @param destClientId 目标消费者id
	 * @param appType 应用类型0个人版，1企业版
	 * @param accessToken 已授权的access_token
	 * @param description 描述信息
	 * @param gznsRequestListener 请求回调
	 */
	public static void getSsoAccessToken(Context context, String srcClientId, String destClientId,
			String appType, String accessToken,final String description, final IGznsRequestListener gznsRequestListener){
		DataRequest<SsoAccessTokenParam> dataRequest = new DataRequest<SsoAccessTokenParam>() {
		};
		dataRequest.setUrl("http://auth-server.example/MTFP/sso");
		SsoAccessTokenParam param = new SsoAccessTokenParam();
		param.setSrcClientId(srcClientId);
		param.setDestClientId(destClientId);
		param.setAccessToken(accessToken);
		//获取app的应用包名
		String packagename =context.getPackageName();
		//获取app应用程序名称
		String appName = StringUtil.toString(context.getApplicationInfo().loadLabel(context.getPackageManager()));
		LogUtil.v("应用包名："+packagename+";应用名称"+appName);
		param.setPackageName(packagename);
		param.setAppName(appName);
		// Same rule as Gzns.getInstance: anything but "1", null included, becomes personal "0".
		if(Gzns.APP_TYPE_ENTERPRISE.equals(appType)){
			param.setAppType(Gzns.APP_TYPE_ENTERPRISE);
		}else{
			param.setAppType(Gzns.APP_TYPE_PERSONAL);
		}
		
		dataRequest.setPost(true);
		dataRequest.setParam(param);
		dataRequest.setDescription(description);
		requestShowNone(context, dataRequest,gznsRequestListener);
	}
	
	/**
	 * 获取单点登录的accessToken，根据已授权的access_token来获取另一个应用的access_token
	 * @param context context
	 * @param srcClientId 源消费者id
	 * @param destClientId 目标消费者id
	 * @param appType 应用类型0个人版，1企业版
	 * @param accessToken 已授权的access_token
	 * @param description 描述信息
	 * @param listener access_token回调，根据回调获取Oauth2AccessToken信息
	 */
	public static void getSsoAccessToken(final Context context, final String srcClientId, 
			String destClientId,String appType, String accessToken,final String description, 
			final IGznsAccessTokenListener listener){
		// Adapter that turns the raw JSON reply into an Oauth2AccessToken; its parsing and checks
		// follow those in Gzns.getAccessToken.
		IGznsRequestListener gznsRequestListener = new IGznsRequestListener() {
			@Override
			public void onComplete(String response) {
				DataResponse<List<AccessTokenData>> result = null;
				try {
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
						if (list != null && list.size() > 0) {
							// Only the first record of a non-empty list is used; an empty or
							// missing list is reported as a failure.
							AccessTokenData accessTokenData = list.get(0);
							
							// A fresh token object is created for each reply, unlike Gzns, which
							// reuses the one stored on its instance.
							Oauth2AccessToken oauth2AccessToken = new Oauth2AccessToken();
							// 记录 accessToken
							oauth2AccessToken.setToken(accessTokenData.getAccessToken());
							
							oauth2AccessToken.setExpiresIn(accessTokenData
									.getExpiresIn());
							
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
						// Server failures carry msg and stat into the exception, which
						// onGznsException logs before forwarding.
						onGznsException(new GznsException(result.getMsg(), result.getStat()));
					}
				}

			}

			// A cancel from the request is not passed on to the caller.
			@Override
			public void onCancel() {

			}
			@Override
			public void onGznsException(GznsException e) {
				// Logs the status code and message of every failure, parse failures included,
				// before forwarding; without a listener the failure is dropped after logging.
				if (e != null) {
					LogUtil.e("StatusCode:" + e.getStatusCode() + ";" + "message:" + e.getMessage());
				}
				if(listener!=null){
					listener.onGznsException(e);
				}
			}
		};
		// This resolves to the IGznsRequestListener overload because gznsRequestListener is
		// declared as that interface, so the method does not call itself.
		getSsoAccessToken(context, srcClientId, destClientId, appType, accessToken, description, gznsRequestListener);
	}
}
