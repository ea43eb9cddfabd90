/*
 * Test screen that drives MCubeInterface: onCreate picks a base URL and calls init, and initView
 * builds one button per label. onClick dispatches on the clicked button's text to feedback, update
 * check, download, install, or local database actions through MDDB. Before each action the shared
 * versionListener is attached. Its callbacks set updatable and idownloadFinished, which gate the
 * download and install buttons, so a check must report an update before download runs and a
 * download must finish before install runs. onDestroy releases the interface.
 */
package cn.com.evsaria.common.test.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.evsaria.common.MCubeInterface;
import cn.com.evsaria.common.MDDB;
import cn.com.evsaria.common.MLog;
import cn.com.evsaria.common.R;
import cn.com.evsaria.common.appVersion.AppResp;
import cn.com.evsaria.common.appVersion.OnVersionListener;
import cn.com.evsaria.common.test.activity.entity.MyClass;
import cn.com.evsaria.common.test.activity.entity.MyStudent;
import cn.com.evsaria.obh.util.SharedKit;

import java.lang.ref.WeakReference;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {

	private LinearLayout linearlayout;
	/**
	 * Default base URL passed to MCubeInterface.init; onCreate replaces it with the stored
	 * app-center URL when that one is non-empty.
	 */
	private String httpIndex = "http://192.168.0.118:7001";
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_testing);
		initView();
		// Only a non-empty stored value overrides the default, and an empty one keeps it; init
		// must come after this line so it receives the final value.
		if (SharedKit.getAppCenterUrl(this).length() > 0) httpIndex = SharedKit.getAppCenterUrl(this);
		MCubeInterface.init(this, httpIndex);
	}

	public void initView() {
		linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
		// These labels double as action keys: onClick compares the clicked button's text against
		// these exact strings, so renaming one here without changing onClick leaves its button
		// doing nothing.
		String[] btnTexts = {"意见反馈", "BUG收集", "检查更新", "下载应用", "安装应用", "添加班级", "添加学生", "查找班级"};
		Button[] btns = new Button[btnTexts.length];
		for (int i = 0; i < btns.length; i++) {
			Button btn = new Button(this);
			btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			btn.setText(btnTexts[i]);
			// All buttons share this activity as listener and get no ids, so their text is the
			// only thing onClick can tell them apart by.
			btn.setOnClickListener(this);
			linearlayout.addView(btn);
		}
	}

	@Override
	public void onClick(View v) {
		Button btn = (Button) v;
		String text = btn.getText().toString();
		// Attached on every click so that update and download callbacks triggered by the actions
		// below reach versionListener.
		MCubeInterface.getInstance().setOnVersionListener(versionListener);
		if ("意见反馈".equals(text)) {
			MCubeInterface.getInstance().adviceActivity(true, true, true, true);
		} else if ("BUG收集".equals(text)) {
			// The exception is not caught here, so it propagates out of the click handler.
			throw new NullPointerException();
		} else if ("检查更新".equals(text)) {
			MCubeInterface.getInstance().checkUpdate();
		} else if ("下载应用".equals(text)) {
			// Stays false until versionListener.onVersonInfo reports an update, so clicks before a
			// successful check are ignored.
			if (updatable) {
				MCubeInterface.getInstance().download();
			}
		} else if ("安装应用".equals(text)) {
			// Set only when versionListener.onDownloadFinished receives a state other than 20020.
			if (idownloadFinished) {
				MCubeInterface.getInstance().install();
			}
		} else if ("添加班级".equals(text)) {
			addClass("测试班级");
		} else if ("添加学生".equals(text)) {
			addStudent("测试班级", "王小红", 1, 23);
		} else if ("查找班级".equals(text)) {
			findStudent();
		}
	}

	private void showToast(final String text) {
		// onDownloadFinished calls this from the download thread
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	public void advieUi() {
	}

	public void advieNoUi() {
	}

	/**
	 * Created in appUpdate's onVersonInfo when an update exists; buildUpdateDialog's confirm
	 * button and appUpdate's finish callback both use it, so neither may run before that
	 * assignment.
	 */
	private ProgressDialog proDialog = null;
	/**
	 * Installs a listener that drives a dialog flow: an available update opens the confirm dialog,
	 * confirming starts the download under a spinner, and state 20021 closes the spinner and
	 * offers installation, while state 20020 only shows a toast.
	 */
	public void appUpdate() {
		MCubeInterface.getInstance().setOnVersionListener(new OnVersionListener() {

			@Override
			public void onProgress(long progress, long totalSize, String progressDesc) {
			}

			@Override
			public void onDownloadFinished(String filePath, String downLenght, final int state) {
				System.out.println(filePath+downLenght);
				Log.i("test", "下载监听" + state);
				// Dialog and toast work is posted to the UI thread here, the same way showToast
				// does.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
				if (state == 20020) {
					Toast.makeText(MainActivity.this, "下载失败", 1).show();
				} else if (state == 20021) {
					proDialog.cancel();
					// 下载成功
					WeakReference<MainActivity> weak = new WeakReference<MainActivity>(MainActivity.this);
					weak.get().buildInstallDialog().create().show();
				}
					}
				});
			}

			@Override
			public void onVersonInfo(boolean isUpdatable, AppResp info, int appDownloadState) {
				Log.i("test", "更新：" + isUpdatable);
				if (isUpdatable) {
					proDialog = new ProgressDialog(MainActivity.this, ProgressDialog.STYLE_SPINNER);
					WeakReference<MainActivity> weak = new WeakReference<MainActivity>(MainActivity.this);
					weak.get().buildUpdateDialog().create().show();
				} else {
					Toast.makeText(MainActivity.this, "已是最新版本", 1).show();
				}
			}
		});
	}

	private AlertDialog.Builder buildUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("已检测到最新版本，是否升级？");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("版本更新");
		builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The download is requested before the spinner is shown; appUpdate's finish
				// callback cancels the spinner again.
				proDialog.setMessage("开始下载新版本程序");
				proDialog.setTitle("版本更新");
				MCubeInterface.getInstance().download();
				proDialog.show();
			}
		});
		return builder;
	}

	private AlertDialog.Builder buildInstallDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("最新版本已下载完成，是否安装？");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("文件安装");
		builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("安装", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				MCubeInterface.getInstance().install();
			}
		});
		return builder;
	}

	/** 应用更新监听 */
	public OnVersionListener versionListener = new OnVersionListener() {
		@Override
		public void onVersonInfo(boolean isUpdatable, AppResp info, int appDownloadState) {
			if (isUpdatable) {
				MLog.d("可以更新");
			}
			// Written on every report, so a later check that finds no update turns the download
			// button off again.
			MainActivity.this.updatable = isUpdatable;
		}

		@Override
		public void onDownloadFinished(String filePath, String downLength, int state) {
			// State 20020 returns early with a toast and leaves idownloadFinished unchanged; every
			// other state is treated as a finished download.
			if (state == 20020) {
				MainActivity.this.showToast("下载失败");
				return;
			}
			MLog.d("下载已完成");
			MainActivity.this.showToast("下载已完成");
			MainActivity.this.idownloadFinished = true;
		}

		@Override
		public void onProgress(long progress, long totalSize, String progressDesc) {
			MLog.d("下载进度：" + progressDesc);
		}
	};
	/**
	 * Both flags start false and are written only by versionListener callbacks; onClick reads them
	 * to gate download and install.
	 */
	private boolean updatable = false;
	private boolean idownloadFinished = false;

	/** 转义SQL字符串中的单引号 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside the quoted SQL literal, e.g. O'Neil
		// becomes O''Neil; null stays null and is then concatenated as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	public void addClass(String className) {
		MDDB db = MDDB.create(this);
		// Exact-name lookup; any match, even several, blocks the insert, so this method saves a
		// given name at most once.
		List<MyClass> classes = db.findAllByWhere(MyClass.class, "className='" + escapeSql(className) + "'");
		if (classes != null && classes.size() > 0) {
			showToast("班级【" + className + "】已存在");
		} else {
			MyClass myClass = new MyClass();
			myClass.setClassName(className);
			db.save(myClass);
			showToast("保存班级【" + className + "】");
		}
	}

	public void addStudent(String className, String name, int sex, int age) {
		MDDB db = MDDB.create(this);
		List<MyClass> classes = db.findAllByWhere(MyClass.class, "className='" + escapeSql(className) + "'");
		if (classes != null && classes.size() > 0) {
			// When names repeat, the student joins the first class returned; a missing class only
			// shows a toast and nothing is saved.
			MyClass myClass = classes.get(0);
			MyStudent stu = new MyStudent();
			stu.setStudentName(name);
			stu.setSex(sex);
			stu.setAge(age);
			stu.setMyClass(myClass);
			db.save(stu);
		} else {
			showToast("班级【" + className + "】不存在");
		}
	}

	public void findStudent() {
		MDDB db = MDDB.create(this);
		List<MyStudent> stus = db.findAll(MyStudent.class);

		String str = "";
		for (MyStudent stu : stus) {
			// Fills each student's class reference so getMyClass is populated before it is read
			// below.
			db.loadManyToOne(stu, MyStudent.class, MyClass.class);
			// Fields are joined with no separator, so age 23 and class id 1 appear as 231 right
			// after the name.
			str += stu.getStudentName() + stu.getAge() + stu.getMyClass().getClassId();
		}
		showToast(str);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and releases the interface when this screen is destroyed.
		MCubeInterface.getInstance().destory();
	}
}
