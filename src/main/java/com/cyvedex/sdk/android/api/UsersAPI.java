/*
 * Fetches user info from the MTFP user_info endpoint. The token-object overload extracts the token
 * string and delegates to the string overload, which builds a POST DataRequest and passes it, with
 * the listener, to requestShowNone.
 */
package com.cyvedex.sdk.android.api;

import android.content.Context;

import com.cyvedex.sdk.android.IGznsRequestListener;
import com.cyvedex.sdk.android.Oauth2AccessToken;
import com.cyvedex.sdk.android.common.data.GznsAPI;
import com.cyvedex.sdk.android.common.data.bean.user.info.UserInfoParam;
import com.cyvedex.sdk.android.common.net.m1.bean.DataRequest;

/**
 * 用户信息接口
 *
 */
public class UsersAPI extends GznsAPI {

	/**
	 * 获取用户信息
	 * 
	 * @param context
	 *            上下文
	 * @param oauth2AccessToken
	 *            授权成功后的AccessToken
	 * @param gznsRequestListener
	 *            请求回调
	 * 
	 */
	public static void getUserInfo(Context context,
			Oauth2AccessToken oauth2AccessToken,
			final IGznsRequestListener gznsRequestListener) {
		// Calls getToken on the object directly, so a non-null Oauth2AccessToken is required here,
		// unlike AuthAPI.revoke, which checks for null.
		getUserInfo(context, oauth2AccessToken.getToken(), gznsRequestListener);
	}

	/**
	 * 获取用户信息
	 * 
	 * @param context
	 *            上下文
	 * @param accessToken 有效的 access_token
	 * @param gznsRequestListener
	 *            请求回调
	 * 
	 */
	public static void getUserInfo(Context context, String accessToken,
			final IGznsRequestListener gznsRequestListener) {
		DataRequest<UserInfoParam> dataRequest = new DataRequest<UserInfoParam>() {
		};
		dataRequest.setUrl("http://auth-server.example/MTFP/user_info");

		UserInfoParam param = new UserInfoParam();
		param.setAccessToken(accessToken);

		dataRequest.setPost(true);
		dataRequest.setParam(param);
		requestShowNone(context, dataRequest, gznsRequestListener);
	}

}
