/*
 * Global crash recorder. init installs this object as the process-wide default handler and
 * remembers the previous one, so an earlier crash reporter keeps working. uncaughtException writes
 * a report of device, app version, thread and stack trace, then passes the crash on.
 */
package com.telrelix.gamecenter.sdk.offline.handler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;

import com.telrelix.gamecenter.sdk.offline.biz.ErrorLogBiz;
import com.telrelix.gamecenter.sdk.offline.utils.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Records uncaught exceptions as error logs (ErrorLogBiz.recordErrorLog, uploaded at the next
 * start), then hands them to the handler that was installed before, or ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = null;
	private Thread.UncaughtExceptionHandler mDefaultHandler = null;
	private Context mContext = null;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 注册为默认的未捕获异常处理器
	 */
	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A repeated init never makes this handler its own previous handler, which would make it
		// call itself without end.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Catches Throwable, so a failure while recording never stops the crash from reaching the
		// previous handler.
		try {
			ErrorLogBiz.getInstance().recordErrorLog(mContext, getCrashInfo(thread, ex));
		} catch (Throwable e) {
			Log.printStackTrace(e);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			// With no previous handler, the process is ended here.
			Process.killProcess(Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * 设备、版本信息和异常堆栈
	 */
	private String getCrashInfo(Thread thread, Throwable ex) {
		StringBuilder sb = new StringBuilder();
		sb.append("model=").append(Build.MODEL).append('\n');
		sb.append("android=").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(")\n");
		// A failed package lookup only drops that line from the report.
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			sb.append("package=").append(pi.packageName).append(" versionName=").append(pi.versionName)
					.append(" versionCode=").append(pi.versionCode).append('\n');
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		sb.append("thread=").append(thread.getName()).append('\n');
		StringWriter sw = new StringWriter();
		// Writes the full stack trace, causes included, into the report text.
		ex.printStackTrace(new PrintWriter(sw));
		sb.append(sw.toString());
		return sb.toString();
	}
}
