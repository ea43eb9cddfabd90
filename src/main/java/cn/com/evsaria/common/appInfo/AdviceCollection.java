/*
 * Sends one feedback record to the server's saveAdvice endpoint through InfoServer and reports the
 * outcome on the caller's Handler. The upload runs off the calling thread, and the result arrives
 * as a Message whose arg1 is ADVICE_COLLECT_SUCCESS or ADVICE_COLLECT_FAIL.
 */
package cn.com.evsaria.common.appInfo;

import android.os.Handler;
import android.os.Message;

import cn.com.evsaria.common.appInfo.pattern.ProxyObject;
import cn.com.evsaria.common.entity.AppAdvice;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈收集
 *
 */
public class AdviceCollection {
	
	private static final String PARAM_NAME="advice";
	
	/**
	 * 收集成功
	 */
	public static final int ADVICE_COLLECT_SUCCESS=1;
	/**
	 * 收集失败
	 */
	public static final int ADVICE_COLLECT_FAIL=0;
	
	/**
	 * 收集意见
	 * @param server_ip 服务器的IP
	 * @param advice 意见反馈对象
	 * @param handler 收集后handler回调
	 */
	public void collect(String server_ip,AppAdvice advice,final Handler handler){
		
		StringBuffer serverUrl = new StringBuffer();
		List<AppAdvice> list=new ArrayList<AppAdvice>();
		list.add(advice);
		// A null or empty address throws IllegalArgumentException before anything is sent.
		if (server_ip != null && !server_ip.equals("")) {
			serverUrl.append(server_ip);
			serverUrl.append("/AppCenter/info/saveAdvice");
		} else {
			throw new IllegalArgumentException();
		}
		InfoServer<AppAdvice> infoServer=new InfoServer<AppAdvice>(serverUrl.toString(), PARAM_NAME, list, new ProxyObject<AppAdvice>() {

			@Override
			public void resultForCollect(boolean isSuccess, int httpcode,
					String errorMsg, AppAdvice t) {
				Message msg=handler.obtainMessage();
				// Only a failure fills arg2 with the HTTP status and obj with the error text; a
				// success message carries just arg1. The handler is used here, so it must not be
				// null.
				if(isSuccess){
					msg.arg1=ADVICE_COLLECT_SUCCESS;
				}else{
					msg.arg1=ADVICE_COLLECT_FAIL;
					msg.arg2=httpcode;
					msg.obj=errorMsg;
				}
				// sendToTarget delivers the message on the Handler's own looper thread, not on the
				// thread running this callback.
				msg.sendToTarget();
				
			}
		});
		infoServer.sendInfoToServer();
	}
}
