/*
 * Runs a background check of the login session once the service is started. A timer fires every 15
 * minutes, and while the user is logged in each tick requests the user-info endpoint on a new
 * thread using the shared cookie store. A reply without success true, a non-200 status or a
 * network error logs the user out, opens OffLineActivity with a reason, and cancels the timer.
 * onDestroy also cancels the timer.
 */
package cn.com.evsaria.obh.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.com.evsaria.obh.OffLineActivity;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.SharedKit;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginService extends Service {

	private Timer timer = null;

	@Override
	public IBinder onBind(Intent intent) {
		return new Binder();
	}
	
	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The null check stops repeated start commands from stacking timers; once OfflineDo clears
		// the timer, a later start can schedule a new one.
		if (timer == null && intent != null) {
			// 启动计时器，每15分钟（900000毫秒）检查一次登录状态
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// The login flag is checked on every tick, so no request is made while logged
					// out.
					if (SharedKit.isLogin(LoginService.this)) {
						new Thread(new OnlineNet()).start();
					}
				}
			}, 900000, 900000);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public void OfflineDo(String message) {
		// Login state is cleared before the offline page opens, so that page sees the user as
		// logged out.
		SharedKit.setLogin(this, false);
		SharedKit.setLoginName(this, "");
		Intent intent = new Intent(this, OffLineActivity.class);
		intent.putExtra("network_status", message);
		// This flag is needed to start an activity from a service context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		// Cancelling and nulling the timer under the service lock lets the next onStartCommand
		// create a fresh one.
		synchronized (this) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}

	class OnlineNet implements Runnable {

		@Override
		public void run() {
			DefaultHttpClient hc = new DefaultHttpClient();
			try {
				String url = "/appMain?service=workMobile&func=getUserInfoCount";
				HttpGet hg = new HttpGet(HttpClientContext.indexUrl + url);
				// Reusing the app's shared cookie store makes this request carry the logged-in
				// session.
				hc.setCookieStore(HttpClientContext.cookisStrore);
				HttpResponse hr = hc.execute(hg);
				if (hr.getStatusLine().getStatusCode() == 200) {
					String result = EntityUtils.toString(hr.getEntity());
					try {
						JSONObject obj = new JSONObject(result);
						// optBoolean gives false when "success" is missing, so such a reply also
						// logs the user out; unparsable JSON only prints the error.
						if (!obj.optBoolean("success")) {
							OfflineDo("下线通知");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					OfflineDo("服务异常");
				}
			} catch (ClientProtocolException e) {
				OfflineDo("网络异常");
				e.printStackTrace();
			} catch (IOException e) {
				OfflineDo("网络异常");
				e.printStackTrace();
			} finally {
				// Runs on every path and releases the client's connections.
				hc.getConnectionManager().shutdown();
			}
		}
	}
}
