/*
 * Fetches permission data for the running app from one URL and reports the outcome to a
 * ListenerUserPer as a success flag plus text. getUserPer posts the app package as systemCode
 * through the shared async client. getPer runs a blocking GET on a new thread through httpGetPer.
 * Every result path calls the listener directly, so setListenerUserPer must be called before a
 * request completes.
 */
package cn.com.evsaria.common.permission;

import android.content.Context;

import cn.com.evsaria.common.http.HttpClientContext;
import cn.com.evsaria.common.util.AppInfoKit;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GetUserPer {
	private Context context;
	private String url;
	private ListenerUserPer listener;


	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public GetUserPer(String url, Context context){
		this.url = url;
		this.context = context;
	}
	public void getUserPer(){
		RequestParams params = new RequestParams();
		params.add("systemCode", AppInfoKit.getAppPackage(context));
		HttpClientContext.getInstance().post(url, params, new JsonHttpResponseHandler("utf-8") {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Failure text is "status code: N, error info" followed by the JSON error body,
				// which String.valueOf renders as "null" when no body was parsed.
				listener.userPerString(false, "状态码为："+statusCode+ "、错误信息"+String.valueOf(errorResponse));
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				listener.userPerString(true,response.toString());
			}
		});
	}

	public void getPer(){
		// The listener is called on this worker thread, not on the caller's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				httpGetPer();
			}
		}).start();
	}

	public void httpGetPer(){
		HttpGet httpGet = new HttpGet(url);
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse hp = client.execute(httpGet);
			System.out.println(hp.getStatusLine().getStatusCode());
			// Only HTTP 200 counts as success; any other status is reported as a failure with the
			// bare code as the text, so 404 gives (false, "404").
			if(hp.getStatusLine().getStatusCode()==200){
				String strResult = EntityUtils.toString(hp.getEntity());
				listener.userPerString(true,strResult);
			}else{
				listener.userPerString(false, ""+hp.getStatusLine().getStatusCode());
			};
		} catch (ClientProtocolException e) {
			listener.userPerString(false, e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			listener.userPerString(false, e.getMessage());
			e.printStackTrace();
		} finally {
			// Each call creates a new client and shuts its connection manager down whether the
			// request succeeded or threw.
			client.getConnectionManager().shutdown();
		}
	}

	public void setListenerUserPer(ListenerUserPer listener) {
		this.listener = listener;
	}



	public static interface ListenerUserPer {
		public void userPerString(boolean isSuss, String strResult);
	}

}
