/*
 * Adds a script bridge named __agent so the hosted page can ask for the logged-in user. The
 * bridge's listener posts each call to a Handler on the main looper, which runs onAgentCall there.
 * When a login name is stored and a session cookie exists, or VERSION is 6, the page is answered
 * at once; otherwise the login screen opens and the answer follows in onActivityResult. Replies go
 * out only while the WebView still shows a page on the starting url's host, and httpKey carries
 * the page's request key from the call to the reply.
 */
package cn.com.evsaria.obh.onlinebidding.py;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.evsaria.obh.home.WebActivity;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.SharedKit;
import cn.com.evsaria.obh.util.StringUtils;
import cn.com.evsaria.obh.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the H5 pages of the web editions (extra "url"). A page asks for the user through
 * __agent.execute({type:"doLogin",key}); the answer goes back through MDNative.callback, after
 * a login when nobody is logged in (the same bridge as CommonHallFragment).
 */
public class PyWebviewActivity extends WebActivity {

	/**
	 * Request code that marks the login screen's result in onActivityResult.
	 */
	private static final int LOGIN_CODE = 1001;
	/**
	 * Key of the pending page request; each doLogin call overwrites it, so only the latest call is
	 * answered.
	 */
	private String httpKey;

	@Override
	protected void initWebView() {
		WebAppInterface agent = new WebAppInterface(getApplicationContext(), new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				onAgentCall((String) msg.obj);
			}
		});
		agent.setOnLoginSuccessListener(new WebAppInterface.OnLoginSuccessListener() {
			@Override
			public void onComplete(String param, Handler handler) {
				// Script-bridge calls arrive off the main thread, so the param is passed as a
				// message to the main-looper handler.
				handler.sendMessage(Message.obtain(handler, 0, param));
			}
		});
		webView.addJavascriptInterface(agent, "__agent");
	}

	private void onAgentCall(String param) {
		// Calls made while a page from a host other than the starting url's is shown are ignored.
		if (!isHostedPage()) {
			return;
		}
		try {
			// The param arrives URL-encoded; if it is not JSON after decoding, the catch below
			// ends the call with no reply.
			JSONObject json = new JSONObject(StringUtils.decodeUrl(param));
			if (!json.optString("type").equals("doLogin")) {
				return;
			}
			httpKey = json.optString("key");
			String userName = SharedKit.getLoginname(this);
			// As in CommonHallFragment: YX logs in without a portal session cookie.
			if (userName.length() > 0 && (syncCookie(url) != null || Config.VERSION == 6)) {
				callback(userName);
			} else {
				// The login intent comes from the version's intent map, and the reply waits for
				// onActivityResult.
				Intent login = Config.getInstance().getVersionCenter().getIntents(this).get("LoginActivity");
				startActivityForResult(login, LOGIN_CODE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private boolean isHostedPage() {
		String current = webView.getUrl();
		if (current == null || url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(current).getHost());
	}

	private void callback(String userName) {
		if (!isHostedPage()) {
			return;
		}
		// The user name goes into the JSON text as it is, then the whole text is URL-encoded for
		// the script call.
		String result = StringUtils.encodeUrl("{\"user_code\":\"" + userName + "\"}");
		webView.loadUrl(String.format("javascript:MDNative.callback('%s', '%s', undefined)", httpKey, result));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != LOGIN_CODE) {
			return;
		}
		Bundle extras = data == null ? null : data.getExtras();
		if (resultCode == RESULT_OK && extras != null && extras.getBoolean("result")) {
			// The login may have opened a new session, so the cookie is copied again before the
			// reply.
			syncCookie(url);
			callback(extras.getString("userName"));
			ToastUtil.showToast(this, "登录成功");
		} else {
			// Any other outcome, including a null intent, answers the page with an error in the
			// third argument.
			String error = StringUtils.encodeUrl("{states:取消登录}");
			webView.loadUrl(String.format("javascript:MDNative.callback('%s', undefined, '%s')", httpKey, error));
		}
	}
}
