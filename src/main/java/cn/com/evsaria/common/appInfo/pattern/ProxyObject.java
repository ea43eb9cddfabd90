package cn.com.evsaria.common.appInfo.pattern;

/**
 * @param <T>
 */
public interface ProxyObject<T> {

	
	/**
	 * 
	 * @功能描述:代理者,真正实现逻辑
	 * @param result 结果
	 * @param type 发送类型：1、意见反馈
	 * @param msg ;
	 */
	void resultForCollect(boolean result, int type, String msg, T t);
}
