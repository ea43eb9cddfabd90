package com.cyvedex.sdk.android;

/**
 * 请求回调监听。
 * 
 * 
 */
public interface IGznsRequestListener {

	/**
     * 请求正常完成时触发。返回Json字符串。
     * @param response 服务器返回的内容。
     */
    void onComplete(String response);

    /**
     * 由于异常类型和错误失败时触发。
     * @param e 异常信息
     */
    void onGznsException(GznsException e);

    /**
     * 当用户取消认证时触发。
     */
	void onCancel();
}
