package com.cyvedex.sdk.android.common.net.http;

/**
 * http请求接口.
 */
public interface ICoreHttpRequest {

    /**
     * 异步获取网络请求返回数据(String).
     * 
     * @param coreHttpListener
     *            请求进度监听器
     */
    void startAsynRequestString(ICoreHttpListener coreHttpListener);

}
