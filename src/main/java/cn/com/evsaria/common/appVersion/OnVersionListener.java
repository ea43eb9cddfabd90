package cn.com.evsaria.common.appVersion;

public interface OnVersionListener {
	public static final int VersionProgress = 20022;//版本下载进度
	public static final int VersionOk = 20021;//版本下载完成
	public static final int VersionFailed = 20020;//版本下载出错
	/**
	 * 
	 * @功能描述: 版本更新检测事件
	 * @param isUpdatable 是否有更新
	 * @param lastAppInfo 版本更新信息
	 * @param otherobject 其他附加信息，供界面其他消息显示用
	 */
	public void onVersonInfo(boolean isUpdatable,AppResp lastAppInfo,int otherobject);
	/**
	 * 
	 * @功能描述: 版本更新下载进度事件
	 * @param completeLenght 已下载文件大小
	 * @param fileLenght 文件总大小
	 * @param proDesc 进度描述，用于更新UI显示
	 */
	public void onProgress(long completeLenght, long fileLenght, String proDesc);

	/**
	 * 
	 * @功能描述: 版本更新下载完成事件
	 * @param newVersonName 下载下来文件名称
	 * @param fileLenght 文件大小 描述
	 * @param hasChance 下载状态
	 */
	public void onDownloadFinished(String newVersonName, String fileLenght,
			int hasChance);
}
