/*
 * Keeps one lazily created SyncHttpClient, whose requests block the calling thread until the
 * response handler has run.
 */
package cn.com.evsaria.common.http;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

/**
 * 为了方便上层多用一个http请求，暴露的
 * 1 新建了一个单例方法就是有同步阻塞功能
 * 
 * 用法和异步请求类AsyncHttpClient一样
 *
 */
public class HttpClientSingleTon extends SyncHttpClient {

	private static HttpClientSingleTon singleTon = null;

	private HttpClientSingleTon() {
	}

	public static HttpClientSingleTon getInstance() {
		if (singleTon == null) {
			// Double-checked creation: the 20-second timeout is set once, inside the lock, and
			// every later caller gets that configured instance.
			synchronized (HttpClientSingleTon.class) {
				if (singleTon == null) {
					singleTon = new HttpClientSingleTon();
					singleTon.setTimeout(20 * 1000);
				}
			}
		}
		return singleTon;
	}

	public RequestHandle post(String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		// The override only delegates to SyncHttpClient.
		return super.post(url, params, responseHandler);
	}
}
