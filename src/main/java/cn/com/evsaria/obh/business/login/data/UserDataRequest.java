/*
 * Fetches the user's info with an access token and reduces the result to one IAuthListener
 * callback. getUserInfo passes the token to UsersAPI.getUserInfo with a listener that has three
 * callbacks. onComplete parses the JSON into a DataResponse that wraps a list of UserInfoData, and
 * calls onSuccess only when that response reports success. SDK exceptions and cancellation end in
 * onFailed. The parsed user list is not passed on; only the success flag is used, plus the server
 * message, which is shown as a toast on failure.
 */
package cn.com.evsaria.obh.business.login.data;

import android.content.Context;
import android.widget.Toast;

import cn.com.evsaria.obh.business.login.bean.UserInfoData;
import cn.com.evsaria.obh.business.login.listener.IAuthListener;

import com.cyvedex.sdk.android.GznsException;
import com.cyvedex.sdk.android.IGznsRequestListener;
import com.cyvedex.sdk.android.Oauth2AccessToken;
import com.cyvedex.sdk.android.api.UsersAPI;
import com.cyvedex.sdk.android.common.net.m1.bean.DataResponse;
import com.cyvedex.sdk.android.util.json.JsonToBean;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

/**
 * 获取用户信息的请求类
 *
 * 
 */
public class UserDataRequest {

	/**
	 * The listener may be null; every branch checks it before calling, so the request still runs
	 * and any toast still shows without one.
	 */
	public static void getUserInfo(final Context _context , Oauth2AccessToken oauth2accesstoken, final IAuthListener _authListener) {
		UsersAPI.getUserInfo(_context, oauth2accesstoken, new IGznsRequestListener() {
			@Override
			public void onComplete(String response) {
				DataResponse<List<UserInfoData>> dataResponse = null;
				try {
					// The anonymous TypeReference subclass keeps the full generic type, so the
					// parser can build the nested list of UserInfoData instead of untyped maps.
					dataResponse = JsonToBean.parseToBean(response,
							new TypeReference<DataResponse<List<UserInfoData>>>() {
					});
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// This is null after any parse exception. The method then reports onFailed to the
				// listener without a toast and returns.
				if (null == dataResponse) {
					if (_authListener != null) {
						_authListener.onFailed();
					}
					return;
				}

				if (dataResponse.isSuccess()) {
					Toast.makeText(_context, "认证成功", Toast.LENGTH_SHORT).show();
					if (_authListener != null) {
						_authListener.onSuccess();
					}
				} else {
					// A response that parsed but reports failure shows the server's getMsg text as
					// a toast before onFailed.
					Toast.makeText(_context,
							dataResponse.getMsg(), Toast.LENGTH_SHORT).show();
					if (_authListener != null) {
						_authListener.onFailed();
					}
				}
			}

			@Override
			public void onGznsException(GznsException e) {
				if (_authListener != null) {
					_authListener.onFailed();
				}
			}

			@Override
			public void onCancel() {
				if (_authListener != null) {
					_authListener.onFailed();
				}
			}
		});
	}
}
