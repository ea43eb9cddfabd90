/*
 * Shares one static AsyncHttpClient across the app behind a lazily created instance and applies a
 * configurable charset to POST parameters. Requests return at once and results arrive through the
 * supplied handler.
 */
package cn.com.evsaria.common.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * SDK-HTTP请求类
 * 
 * 
 */
public class HttpClientContext {

	private static HttpClientContext instance;
	private static AsyncHttpClient client = new AsyncHttpClient();
	private String charset = "UTF-8";

	public static HttpClientContext getInstance() {
		if (instance == null) {
			instance = new HttpClientContext();
		}
		return instance;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// The charset from setCharset only affects post; get and downFile send no parameters to
		// encode.
		params.setContentEncoding(charset);
		client.post(url, params, responseHandler);
	}

	public void get(String url, AsyncHttpResponseHandler responseHandler) {
		client.get(url, responseHandler);
	}

	public void downFile(String url, FileAsyncHttpResponseHandler responseHalder){
		// The timeout is set on the shared static client, so it stays in effect for every later
		// request made through this class, not just downloads.
		client.setTimeout(5000000);
		client.post(url, responseHalder);
	}
	
}
