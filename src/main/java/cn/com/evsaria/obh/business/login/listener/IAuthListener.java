/*
 * Reports an authorization outcome as success or failure, carrying no details.
 */
package cn.com.evsaria.obh.business.login.listener;

/**
 * 验证的回调接口
 *
 */
public interface IAuthListener {
	public void onSuccess();

	public void onFailed();
}
