/*
 * Runs one request with fixed timeouts and UTF-8 content, going through the JVM's http.proxyHost
 * setting when it is set. A new client is built for each call, so nothing is kept between
 * requests.
 */
package com.cyvedex.sdk.android.common.net.http;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 执行http请求，使用系统设置的http代理(http.proxyHost/http.proxyPort)
 */
public class CoreHttpClient {

	/**
	 * 15 s to connect and 20 s between reads before the request fails with an IOException.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;

	private static final int SO_TIMEOUT = 20 * 1000;

	public static HttpResponse execute(Context context, HttpUriRequest request) throws IOException {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		String proxyHost = System.getProperty("http.proxyHost");
		// An empty or missing proxy host means a direct connection.
		if (proxyHost != null && proxyHost.length() > 0) {
			int proxyPort = 80;
			try {
				// parseInt throws NumberFormatException for a missing or non-numeric port, so
				// those cases fall back to 80.
				proxyPort = Integer.parseInt(System.getProperty("http.proxyPort"));
			} catch (NumberFormatException e) {
				// 未设置端口时使用80
			}
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, proxyPort));
		}
		// Any network failure or timeout comes out of here as an IOException for the caller.
		return new DefaultHttpClient(params).execute(request);
	}
}
