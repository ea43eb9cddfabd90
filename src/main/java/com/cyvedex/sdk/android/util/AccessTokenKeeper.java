/*
 * Stores a token and its expiry in private shared preferences, reads them back into a new token
 * object and clears them.
 */
package com.cyvedex.sdk.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvedex.sdk.android.Oauth2AccessToken;

/**
 * 在SharedPreferences中保存AccessToken
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "com_cyvedex_sdk_android";

	private static final String KEY_TOKEN = "token";

	private static final String KEY_EXPIRES_TIME = "expiresTime";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_TOKEN, token.getToken());
		editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
		// commit() writes synchronously before returning.
		editor.commit();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Oauth2AccessToken token = new Oauth2AccessToken();
		// With nothing stored the defaults give an empty token, so isSessionValid() on the result
		// is false.
		token.setToken(pref.getString(KEY_TOKEN, ""));
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_TIME, 0));
		return token;
	}

	public static void clear(Context context) {
		// Removes every key in this preferences file, not only the two written here.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
