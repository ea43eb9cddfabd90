package cn.com.evsaria.common.appVersion;

/**
 * 
 * @功能描述: 版本更新接口定义。<br>
 */
public interface IVersion {
	/**
	 * 
	 * @功能描述: 版本更新检测
	 */
	void checkUpdate();

	/**
	 * 
	 * @功能描述: 下载新版本
	 */
	void download();

	/**
	 * 
	 * @功能描述: 安装包
	 */
	void installApk();

	/**
	 * 
	 * @功能描述: 更新监听，用于UI更新、安装提示等
	 * @param listener
	 */
	void setOnVersionListener(OnVersionListener listener);

}
