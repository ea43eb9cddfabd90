package com.cyvedex.sdk.android;

import android.os.Bundle;

/**
 * 封装授权认证界面返回的事件的回调函数.
 */
interface GznsAuthListener {
	/**
	 * 认证成功并获得认证数据后，会回调该方法
	 * 
	 * @param values
	 *            认证返回数据，封装在Bundle中
	 */
	void onComplete(Bundle values);

	/**
	 * 认证过程中出现错误时，会回调该方法
	 * 
	 * @param e
	 *            错误事件
	 */
	void onError(GznsDialogError e);

	/**
	 * 认证过程中出现异常信息时，会回调该方法
	 * 
	 * @param e
	 *            异常事件
	 */
	void onGznsException(GznsException e);

	/**
	 * 取消认证时，会回调该方法
	 */
	void onCancel();
}
