/*
 * Drives the app update flow: each constructor registers versionListener with the MCubeInterface
 * singleton, checkUpdate asks that singleton to check, and the listener reacts to its callbacks.
 * When an update is reported, the version code is saved under "newVersion", shown in the optional
 * TextView, and offered in a dialog whose confirm button starts the download and shows the static
 * progress dialog. Progress callbacks rewrite that dialog's message. After the download, a
 * YYSyncKit task runs, and its completion closes the progress dialog and offers to call install.
 */
package cn.com.evsaria.obh.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import cn.com.evsaria.common.MCubeInterface;
import cn.com.evsaria.common.appVersion.AppResp;
import cn.com.evsaria.common.appVersion.OnVersionListener;
import cn.obvomex.expand.kit.YYSyncKit;

/**
 * 版本管理<br>
 */
public class ObhAppVersion {
	/**
	 * Static, so all instances share it. It is only created in onVersonInfo when isUpdatable is
	 * true, and onProgress, onDownloadFinished and showDialog all use it after that point.
	 */
	private static ProgressDialog proDialog = null;
	public Context context;
	public TextView tvVesion;
	/**
	 * When true, the "no update" toast is suppressed; this class only reads it.
	 */
	public static boolean FIRST = false;
	public static int dowlodState = 0;
	
	/**
	 * Field initializers run before the constructor body, so versionListener is already assigned
	 * when it is registered here.
	 */
	public ObhAppVersion(Context con) {
		context = con;
		MCubeInterface.getInstance().setOnVersionListener(
				versionListener);
	}
	
	/**
	 * With the one-argument constructor the TextView stays null and the version text is skipped.
	 */
	public ObhAppVersion(Context con,TextView tvView) {
		this(con);
		tvVesion = tvView;
	}
	
	public OnVersionListener versionListener = new OnVersionListener() {

		@Override
		public void onVersonInfo(boolean isUpdatable, AppResp info,int versionStatus) {
			if (isUpdatable) {
				// setString takes the value first and the key second, so this stores the version
				// code under the "newVersion" key.
				SharedKit.setString(context, info.getResult()
						.getVERSION_CODE(),"newVersion");
				//显示最新版本号
				if(tvVesion!=null)tvVesion.setText("最新（"+info.getResult().getVERSION_CODE()+"）");
				// A new progress dialog replaces the shared one on every update report; it stays
				// hidden until the user confirms.
				proDialog = new ProgressDialog(context, 0);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("如若现在不方便更新，之后可以自行到'帮助更多'里面更新");
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setTitle("检测到新版本:"+info.getResult().getVERSION_CODE());
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setPositiveButton("立即更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								// The download is requested before show, and later onProgress
								// calls write into this same dialog.
								proDialog.setMessage("开始下载新版本程序");
								proDialog.setTitle("版本更新");
								MCubeInterface.getInstance()
										.download();
								proDialog.show();
							}
						});
				builder.create().show();
			} else {
				if(!FIRST)ToastUtil.showToast(context,"暂无更新");
			}
		}

		@Override
		public void onProgress(long progress, long totalSize,
				String progressDesc) {
			// Only the text description is displayed; progress and totalSize are not turned into a
			// bar.
			proDialog.setMessage(progressDesc);
		}

		@Override
		public void onDownloadFinished(String filePath, String msg,int versionStatus) {
			// The install prompt is built in onCompleted, after the YYSyncKit task reports
			// completion, not directly in this callback.
			new YYSyncKit(context).execute(new YYSyncKit.OnSyncTaskListener() {

				@Override
				public void onCompleted() {
					// Closes the download progress dialog before the install prompt appears.
					proDialog.cancel();
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage("最新版本已下载完成，是否安装？");
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setTitle("文件安装");
					builder.setNegativeButton("下次再说",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.setPositiveButton("安装",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									MCubeInterface.getInstance()
											.install();
								}
							});
					builder.create().show();
				}
			});
		}
	};

	/**
	 * 检测更新
	 */
	public void checkUpdate(){
		// Returns nothing; the outcome reaches versionListener, which the constructor registered.
		MCubeInterface.getInstance().checkUpdate();
	}
	
	/**
	 * Needs an earlier update report to have created the dialog.
	 */
	public void showDialog(){
		proDialog.show();
	}

}
