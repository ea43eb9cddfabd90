/*
 * Routes a DataRequest to CoreHttpRequest as an asynchronous POST and relays the outcome to an
 * IGznsRequestListener. One lazily created instance serves all callers. request and
 * requestShowNone pass the same arguments along, and execute does the work. The completion string
 * or GznsException arrives on whatever thread CoreHttpRequest dispatches its listener callbacks
 * to.
 */
package com.cyvedex.sdk.android.common.net.m1;

import android.content.Context;

import com.cyvedex.sdk.android.GznsException;
import com.cyvedex.sdk.android.IGznsRequestListener;
import com.cyvedex.sdk.android.common.net.http.ICoreHttpListener;
import com.cyvedex.sdk.android.common.net.m1.bean.DataRequest;
import com.cyvedex.sdk.android.common.net.m1.http.CoreHttpRequest;
import com.cyvedex.sdk.android.util.LogUtil;

public class SoHttpRequest {

    private String TAG = "GqHttpRequest";

    /** 请求时不显示进度条. */
    public static final int SHOW_NONE = 1;

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static SoHttpRequest instance;

    protected SoHttpRequest() {
    }

    /**
     * 单例实现.
     * 
     * @return the single instance of SoHttpRequest
     */
    public static SoHttpRequest getInstance() {
        if (instance == null) {
            instance = new SoHttpRequest();
        }

        return instance;
    }

    /**
     * 网络请求.
     * 
     * @param showType
     *            请求中进度提示类型
     * @param context
     *            请求上下文
     * @param _request
     *            请求对象
     * @param gznsRequestListener
     *            请求监听器
     */
    public void request(int showType, Context context, DataRequest _request,
            IGznsRequestListener gznsRequestListener) {
        requestShowNone(context, _request, gznsRequestListener);
    }

    /**
     * 请求时不显示进度条.
     * 
     * @param context
     *            请求上下文
     * @param _request
     *            请求对象
     * @param gznsRequestListener
     *            请求监听器
     */
    private void requestShowNone(final Context context, final DataRequest _request,
            final IGznsRequestListener gznsRequestListener) {

        execute(context, _request, gznsRequestListener);
    }

    /**
     * 执行请求.
     * 
     * @param context
     *            请求上下文
     * @param _request
     *            请求对象
     * @param gznsRequestListener
     *            请求监听器
     */
    private void execute(final Context context, DataRequest _request,
            final IGznsRequestListener gznsRequestListener) {
        DataRequest request = null;
        try {
            // The object returned by clone() is what gets sent; if cloning is refused, the
            // caller's own object is sent instead.
            request = _request.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "CloneNotSupportedException"
                    + ",使用原请求对象CoreRequest.");
            request = _request;
        }

        // Null here is possible only if clone() returned null; the request is then logged and
        // dropped, and the listener is never called.
        if (request == null) {
            LogUtil.v(TAG, "this request is null.");
        } else {
            // true selects POST, so the request's JSON travels in the form field "req".
            CoreHttpRequest httpRequest = CoreHttpRequest.requestWithURL(context, true, request);

            // Each callback checks the listener for null, so passing none makes the call
            // fire-and-forget; httpStart does nothing here.
            httpRequest.startAsynRequestString(new ICoreHttpListener() {

                @Override
                public void httpStart() {

                }

                @Override
                public void httpException(GznsException e) {

                    if (gznsRequestListener != null) {
                        gznsRequestListener.onGznsException(e);
                    }
                }

                @Override
                public void httpComplete(String retString) {
                    if (gznsRequestListener != null) {
                        gznsRequestListener.onComplete(retString);
                    }
                }
            });
        }

    }

}
