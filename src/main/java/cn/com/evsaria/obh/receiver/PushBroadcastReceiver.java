/*
 * Handles three custom broadcast actions that manage push registration with the server. STOP, when
 * the device is marked as bound, sends bindPushServe with 0 and shows the server's message. START,
 * when push is enabled, either rebroadcasts BIND if already bound or asks PushUtil to start the
 * push service. BIND, when push is enabled, sends bindPushServe with 1, marks the device bound on
 * success and shows the message. Both server calls send the same UUID, user id, app name, keys and
 * token stored in SharedKit.
 */
package cn.com.evsaria.obh.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.com.evsaria.obh.entity.server.JsonParse;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.PushUtil;
import cn.com.evsaria.obh.util.SharedKit;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class PushBroadcastReceiver extends BroadcastReceiver {
	
	public final static String PUSH_BIND_FILTER = "cn.com.evsaria.obh.bindpush";
	public final static String PUSH_START_FILTER = "cn.com.evsaria.obh.startpush";
	public final static String PUSH_STOP_FILTER = "cn.com.evsaria.obh.stoppush";
	
	/**
	 * 根据广播动作和推送开关状态绑定或解绑推送
	 */
	@Override
	public void onReceive(final Context context, Intent intent) {
		// The HTTP callbacks run after onReceive returns and use this captured context to show
		// their toasts.
		final Context appContext=context;
		if (intent != null && (intent.getAction()).equals(PUSH_STOP_FILTER)) {
			if(PushUtil.hasBind(context)){
				// The only argument that differs from the bind call below is the 0 here, where the
				// bind branch passes 1.
				HttpClientContext.getInstance().bindPushServe(
						SharedKit.getUUID(context),
						SharedKit.getPushUserId(context),
						"柳州智慧政务通",
						0, SharedKit.getPushApiKey(context),
						SharedKit.getPushSecretKey(context),
						SharedKit.getPushToken(context), 
						new TextHttpResponseHandler() {
	
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									String response) {
								try {
									JsonParse result = new JsonParse(response);
									// The toast shows the "message" attribute of the JSON reply; a
									// parse error or a non-String value falls through to the
									// generic error toast.
									Toast.makeText(appContext, (String)result.getAttr("message"), Toast.LENGTH_SHORT).show();
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(appContext, "服务器数据异常", Toast.LENGTH_SHORT).show();
								}
							}
	
							
							@Override
							public void onFailure(int statusCode, Header[] headers,
									String responseString, Throwable throwable) {
								// If the throwable has no message, the toast reads "取消失败：null".
								Toast.makeText(appContext, "取消失败："+throwable.getMessage(), Toast.LENGTH_SHORT).show();
							}
							
						});
			}
		}else if(intent != null && (intent.getAction()).equals(PUSH_START_FILTER)){
			if(SharedKit.isPush(context)){
				if(PushUtil.hasBind(context)){
					// Already bound, so registration is repeated by sending BIND, which the last
					// branch of this method handles.
					context.sendBroadcast(new Intent(PUSH_BIND_FILTER));
				}else{
					PushUtil.startPushSever(context);
				}
			}
		}else if(intent != null && (intent.getAction()).equals(PUSH_BIND_FILTER)){
			if(SharedKit.isPush(context)){
				HttpClientContext.getInstance().bindPushServe(
						SharedKit.getUUID(context),
						SharedKit.getPushUserId(context),
						"柳州智慧政务通",
						1, SharedKit.getPushApiKey(context),
						SharedKit.getPushSecretKey(context),
						SharedKit.getPushToken(context),
						new TextHttpResponseHandler() {
							
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									java.lang.String response) {
								// The bound flag is set before the body is parsed, so a malformed
								// reply still leaves the device marked bound.
								PushUtil.setBind(appContext, true);
								try {
									JsonParse result = new JsonParse(response);
									Toast.makeText(appContext, (String)result.getAttr("message"), Toast.LENGTH_SHORT).show();
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(appContext, "服务器数据异常", Toast.LENGTH_SHORT).show();
								}
							};

							@Override
							public void onFailure(int statusCode, Header[] headers,
									java.lang.String responseString, Throwable throwable) {
								Toast.makeText(appContext, "连接失败："+throwable.getMessage(), Toast.LENGTH_SHORT).show();
							};
						}
				);
			}
		}
	}
	
}
