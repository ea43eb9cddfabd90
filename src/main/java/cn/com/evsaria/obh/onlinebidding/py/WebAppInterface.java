package cn.com.evsaria.obh.onlinebidding.py;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

public class WebAppInterface {
    private Context mContext;
    private Handler mHandler;
    private OnLoginSuccessListener mOnLoginSuccessListener;
    /** Instantiate the interface and set the context */
    public WebAppInterface(Context c, Handler handler){
    	mContext = c;
    	this.mHandler = handler;
    }
    /** Called from the web page; forwards the parameter to the listener */
    @JavascriptInterface
    public void execute(String param){
    	// Calls made before a listener is set are dropped. This runs on the WebView's JavaScript
    	// thread, so the handler is passed along for posting back to the UI.
    	if(mOnLoginSuccessListener != null){
    		mOnLoginSuccessListener.onComplete(param, mHandler);
    	}
    }
    
    public void setOnLoginSuccessListener(OnLoginSuccessListener onLoginSuccessListener){
    	this.mOnLoginSuccessListener = onLoginSuccessListener;
    }
    public interface OnLoginSuccessListener{
    	void onComplete(String param, Handler handler);
    }
}
