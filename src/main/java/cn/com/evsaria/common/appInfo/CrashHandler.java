/*
 * Process-wide uncaught-exception handler kept as one eagerly created instance. init stores the
 * context, log path and server address, then installs this instance as the default handler while
 * remembering the previous one. On a crash it shows a toast, waits, fills a shared AppBug with
 * package, system version, device fields, stack trace and time, and hands it to the upload service
 * with isFirst true before killing the process. startBugService is also called at start-up to
 * resend stored records.
 */
package cn.com.evsaria.common.appInfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.com.evsaria.common.entity.AppBug;
import cn.com.evsaria.common.helper.IntentHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录发送错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Log tag for errors raised while handling a crash.
	 */
	public static final String TAG = "CrashHandler";

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	// CrashHandler实例
	private static CrashHandler INSTANCE = new CrashHandler();
	// 程序的Context对象
	private Context mContext;
	// BUG对象
	private AppBug bug = new AppBug();
	// 本地文件存放路径
	private String filePath;
	// 后台服务器IP
	private String serverIP;

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param filePath
	 * @param serverIP
	 */
	public void init(Context context, String filePath, String serverIP) {
		mContext = context;
		this.filePath = filePath;
		this.serverIP = serverIP;
		// The previous default handler is saved before this one replaces it, so a null throwable
		// can still be passed on to it.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 这个是最关键的函数，当程序中有未被捕获的异常，系统将会自动调用#uncaughtException方法
	 * thread为出现未捕获异常的线程，ex为未捕获的异常，有了这个ex，我们就可以得到异常信息。
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null throwable. Any real exception takes the
		// branch that collects the report and kills the process, and the saved handler is used
		// only for a null throwable when one exists.
		if (!handleException(ex) && mDefaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The two-second pause gives the toast thread time to show its message before the
				// process is killed.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				Log.e(TAG, "error : ", e);
			}
			// 收集错误信息
			this.collectBugInfo(mContext,ex);
			//退出程序
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成. 开发者可以根据自己的情况来自定义异常处理逻辑
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		// 使用Toast来显示异常信息
		new Thread() {
			@Override
			public void run() {
				// Toast needs a Looper on the calling thread, so this helper thread prepares one
				// and then loops, blocking until the process dies.
				Looper.prepare();
				Toast.makeText(mContext, "很抱歉，程序出现未知错误，即将退出。",
						Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();
		 ex.printStackTrace();
		 Log.e("king",ex.getMessage(),ex);
		return true;
	}

	/**
	 * 收集设备参数信息
	 * 
	 * @param ctx
	 */
	public void collectBugInfo(Context ctx,Throwable ex) {
		try {
			// 获取应用的包信息
			PackageManager pm = ctx.getPackageManager();
			// A NameNotFoundException from this lookup skips everything after it, so no record is
			// built or sent for that crash.
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// 应用包名
				bug.setAppPackage(pi.packageName);
				// 应用版本号
				bug.setAppVersion("" + pi.versionName);
			}
			// 系统版本号
			bug.setSystemVersion("android " + Build.VERSION.SDK_INT);

			// Device block: twelve KEY=value lines joined by newlines, with no newline after the
			// final ID entry.
			StringBuffer sb = new StringBuffer();
			sb.append("BRAND=" + Build.BRAND);
			sb.append("\n");
			sb.append("MANUFACTURER=" + Build.MANUFACTURER);
			sb.append("\n");
			sb.append("FINGERPRINT=" + Build.FINGERPRINT);
			sb.append("\n");
			sb.append("HARDWARE=" + Build.HARDWARE);
			sb.append("\n");
			sb.append("HOST=" + Build.HOST);
			sb.append("\n");
			sb.append("DEVICE=" + Build.DEVICE);
			sb.append("\n");
			sb.append("DISPLAY=" + Build.DISPLAY);
			sb.append("\n");
			sb.append("CPU_ABI=" + Build.CPU_ABI);
			sb.append("\n");
			sb.append("CPU_ABI2=" + Build.CPU_ABI2);
			sb.append("\n");
			sb.append("MODEL=" + Build.MODEL);
			sb.append("\n");
			sb.append("PRODUCT=" + Build.PRODUCT);
			sb.append("\n");
			sb.append("ID=" + Build.ID);
			// 设备参数信息
			bug.setHardware(sb.toString());
			
			
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			ex.printStackTrace(printWriter);
			// After the full trace, the loop also appends each nested cause's own trace, starting
			// with the direct cause.
			Throwable cause = ex.getCause();
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			printWriter.close();
			String bugBody = writer.toString();
			// 异常堆栈信息
			bug.setBugBody(bugBody);
			// 对象创建时间点
			bug.setCreateTime(new Date().getTime());
			// 这里要执行的代码放到service里面完成---避免这块阻塞
			List<AppBug> bugs = new ArrayList<AppBug>();
			// The same AppBug field is filled on every call, so the list holds that shared
			// instance.
			bugs.add(bug);
			// isFirst true makes the upload callback write a local log file for this fresh crash.
			// The upload runs in a service, so this thread only issues the start request, using
			// mContext rather than ctx.
			startBugService(mContext, bugs, filePath, true, serverIP);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "an error occured when collect package info", e);
		}

	}

	// 启动Service发送服务器
	public void startBugService(Context context, List<AppBug> list,
			String filePath, boolean isFirst, String serverIP) {
		// 启动Service发送服务器
		Intent intent = IntentHelper.getBugServiceIntent(context, list,
				filePath, isFirst, BugService.ACTION_UPLOAD, serverIP);
		// Serves both fresh crashes and start-up replays; IntentHelper builds the intent from the
		// list, path, flag, BugService.ACTION_UPLOAD and server address.
		context.startService(intent);
	}

}
