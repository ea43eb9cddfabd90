package com.cyvedex.sdk.android.common.net.http;

import com.cyvedex.sdk.android.GznsException;

/**
 * 请求监听器.
 * 
 */
public interface ICoreHttpListener {

    /**
     * 开始请求.
     */
    void httpStart();

    /**
     * 请求完成.
     * 
     * @param retString
     *            请求结果
     */
    void httpComplete(String retString);

    /**
     * 请求异常.
     * 
     * @param ex
     *            the ex
     */
    void httpException(GznsException ex);
}
