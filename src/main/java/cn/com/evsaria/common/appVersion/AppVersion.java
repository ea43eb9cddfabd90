/*
 * Runs the update flow for a context: update() builds a Version for indexUrl, registers a listener
 * and calls checkUpdate. If an update exists, doUpdate asks the user, and on confirmation starts
 * download and shows proDialog. Progress events set the dialog message, and a successful finish
 * offers installApk. onProgress and onDownloadFinished use proDialog, which only doUpdate creates,
 * and download is started only from its dialog, so the dialog exists before these events arrive.
 */
package cn.com.evsaria.common.appVersion;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class AppVersion {

	protected Version version;
	protected ProgressDialog proDialog = null;
	private Context context;
	private String indexUrl;
	
	public AppVersion(Context context, String indexUrl ) {
		this.context=context;
		this.indexUrl = indexUrl;
	}
	
	public AppVersion(Context context) {
		// Falls back to a fixed index address when none is given.
		this(context, "http://www.appcenter.example/AppCenter");
	}
	/** 版本更新*/
	public void update() {
		// Each call replaces version, so the install button acts on the most recently created
		// instance.
		version = new Version(context, indexUrl);
		version.setOnVersionListener(new OnVersionListener() {
			
			@Override
			public void onVersonInfo(boolean isUpdatable,AppResp info, int state) {
				if (isUpdatable) {
					// A null or empty download URL is passed on as "".
					if (info.getResult().getAPP_URL() != null
							&& info.getResult().getAPP_URL().length() > 0) {
						doUpdate(true, info.getResult().getAPP_URL());
					} else {
						doUpdate(true, "");
					}
				}else {
					Toast.makeText(context, "暂无更新", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onProgress(long completeLenght, long fileLenght,
					String pro) {
				proDialog.setMessage(pro);
			}
			
			@Override
			public void onDownloadFinished(String newVersonName,
					String fileLenght, int state) {
				proDialog.cancel();
				// state is compared with OnVersionListener's VersionFailed and VersionOk; any
				// other value only cancels the dialog.
				if (state == VersionFailed) {
					Toast.makeText(context, "网络无法连接", 1).show();
				} else if (state == VersionOk) {
					proDialog.cancel();
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("最新版本已下载完成，是否安装？");
					builder.setIcon(android.R.drawable.ic_dialog_info);			
					builder.setTitle("文件安装");
					builder.setCancelable(false);
					builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setPositiveButton("安装",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface arg0,
										int arg1) {
									version.installApk();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});
		version.checkUpdate();
	}
	
	/*
	 * 新版状态 
	 */
	public void doUpdate(boolean isUpdatable, String url) {
		if (isUpdatable) {

			// Created before the user chooses, so the download callbacks always have a dialog to
			// update or cancel.
			proDialog = new ProgressDialog(context, 0);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("已检测到最新版本，是否升级？");
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle("版本更新");
			builder.setCancelable(false);
			builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {
					proDialog.setMessage("开始下载新版本程序");
					proDialog.setTitle("版本更新");
					// The download is started first and the progress dialog is shown right after
					// it.
					version.download();
					proDialog.show();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		} else {
			Toast.makeText(context, "已是最新版本", Toast.LENGTH_LONG).show();
		}
	}
	
}
