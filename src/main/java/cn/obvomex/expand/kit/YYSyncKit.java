/*
 * Runs a callback on the main thread of the given context.
 */
package cn.obvomex.expand.kit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 把回调切回UI线程执行（可在任意线程调用execute）
 */
public class YYSyncKit {
	private Handler handler;

	public interface OnSyncTaskListener {
		void onCompleted();
	}

	public YYSyncKit(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void execute(final OnSyncTaskListener listener) {
		// Already on the main looper: the callback runs at once and synchronously; from any other
		// thread it is queued and runs later.
		if (Looper.myLooper() == handler.getLooper()) {
			listener.onCompleted();
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onCompleted();
			}
		});
	}
}
