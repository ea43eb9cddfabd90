/*
 * Uploads a batch of objects to one URL, reporting every result to a ProxyObject. Each object is
 * serialised to JSON and posted as a single form field. The constructor copies the list into a
 * bounded queue, and sendInfoToServer starts a thread that drains it, issuing one post per element
 * through the shared HTTP client.
 */
package cn.com.evsaria.common.appInfo;

import cn.com.evsaria.common.appInfo.pattern.ProxyObject;
import cn.com.evsaria.common.http.HttpClientSingleTon;
import cn.com.evsaria.common.util.JsonUtil;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.http.Header;

/**
 * 后台服务器的请求类
 * 
 * @param <T>
 */
public class InfoServer<T> {

	/**
	 * Capacity 100: in the constructor, add throws IllegalStateException for a list longer than
	 * that and NullPointerException for a null element.
	 */
	private BlockingQueue<T> paramQueue = new ArrayBlockingQueue<T>(100);

	private String url;

	private String paramName;

	private ProxyObject<T> proxyObject;

	public InfoServer(String url, String paramName, List<T> lsts,
			ProxyObject<T> proxyObject) {
		// A null list throws NullPointerException here.
		for (T t : lsts) {
			this.paramQueue.add(t);
		}
		this.url = url;
		this.paramName = paramName;
		this.proxyObject = proxyObject;
	}

	/**
	 * 发送信息到后台服务端
	 */
	public void sendInfoToServer() {
		startSendThread();
	}

	/**
	 * 做成异步
	 */
	private void startSendThread() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Elements are posted in list order, and the thread ends once the queue is empty.
				while (paramQueue.size() > 0) {
					sendInfo(paramQueue.poll());
				}
			}
		}).start();
	}

	/**
	 * 发送请求
	 * 
	 * @param t
	 */
	private void sendInfo(final T t) {
		RequestParams params = null;
		try {
			params = new RequestParams();
			JsonUtil<T> jsonUtil = new JsonUtil<T>();
			String jsonString = jsonUtil.generateJson(t);
			// If JSON generation fails, the exception is printed and the post still goes out
			// without the named field.
			params.add(paramName, jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpClientSingleTon.getInstance().post(url, params,
				new TextHttpResponseHandler() {
					// 成功
					@Override
					public void onSuccess(int httpResult, Header[] headers,
							String responseBody) {
						if (proxyObject != null) {
							// A success passes an empty message; each callback carries the element
							// captured for this request, so results can be matched to their
							// element.
							proxyObject.resultForCollect(true, httpResult, "", t);
						}
					}

					// 异常
					@Override
					public void onFailure(int httpResult, Header[] headers,
							String responseBody, Throwable throwable) {
						if (proxyObject != null) {
							// On failure the message is the throwable's localized text, and
							// httpResult is whatever status the client reports.
							proxyObject.resultForCollect(false, httpResult, throwable.getLocalizedMessage(), t);
						}
					}
				});
	}

}
