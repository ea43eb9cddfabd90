/*
 * Gives API subclasses static helpers that pass a DataRequest, a Context and a listener to the
 * shared SoHttpRequest instance; requestShowNone fixes the progress style to SHOW_NONE.
 */
package com.cyvedex.sdk.android.common.net.m1;

import android.content.Context;

import com.cyvedex.sdk.android.IGznsRequestListener;
import com.cyvedex.sdk.android.common.net.m1.bean.DataRequest;

public abstract class DataRequestHelp {

    /** 请求时不显示进度条. */
    public static final int SHOW_NONE = 1;

    /*-----------------------------------------内部方法----------------------------------------------*/

    /**
     * 进行接口请求.
     * 
     * @param showType
     *            请求中进度提示类型
     * @param mContext
     *            请求上下文
     * @param _request
     *            请求对象
     * @param gznsRequestListener
     *            请求监听器
     */
    protected static void request(int showType, Context mContext, DataRequest _request,
            IGznsRequestListener gznsRequestListener) {
        try {
            // Exceptions thrown while the request is built or queued are only printed here and
            // never reach the listener; failures during the network call itself come back through
            // the listener instead.
            SoHttpRequest.getInstance().request(showType, mContext, _request, gznsRequestListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求时不显示进度条.
     * 
     * @param mContext
     *            请求上下文
     * @param _request
     *            请求对象
     * @param gznsRequestListener
     *            请求监听器
     */
    protected static void requestShowNone(Context mContext, DataRequest _request,
            IGznsRequestListener gznsRequestListener) {
        // SHOW_NONE is 1 here, the same value as SoHttpRequest.SHOW_NONE.
        request(SHOW_NONE, mContext, _request, gznsRequestListener);
    }
}
