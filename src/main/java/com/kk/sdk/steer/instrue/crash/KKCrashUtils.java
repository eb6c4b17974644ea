/*
 * Process-wide uncaught exception handler: init records the previous default handler and installs
 * this one. On a crash, handleException pairs a timestamp with the throwable in KKCrashInfo and
 * writes its text through KKUtil.saveClash on a new thread. The crashing thread then sleeps three
 * seconds and kills the process. The previous handler runs only when the throwable is null.
 */
package com.kk.sdk.steer.instrue.crash;

import android.app.Application;
import android.content.Context;

import com.kk.sdk.steer.entrance.KKBridge;
import com.kk.sdk.steer.instrue.KKUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class KKCrashUtils implements Thread.UncaughtExceptionHandler {
    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private static class WuYiCrashHolder {
        private final static KKCrashUtils mHolder = new KKCrashUtils();
    }

    public static KKCrashUtils getInstance() {
        return WuYiCrashHolder.mHolder;
    }

    /**
     * Has an effect only if it runs before a crash; the context argument is not used.
     */
    public void init(Context context) {
        //获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (!handleException(e) && mDefaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(t, e);
        } else {
            //退出程序
            try {
                Thread.sleep(3000);// 如果处理了，让程序继续运行3秒再退出，保证错误信息保存
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(2);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) return false;
        // The pattern gives year_month_day-hour_minute_second, with underscores, so the string has
        // no colons or spaces.
        final String strTime = new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss").format(new Date());
        final KKCrashInfo info = new KKCrashInfo(strTime, ex);
        // The save runs on a separate thread, and the three-second sleep in uncaughtException is
        // what gives it time to finish before the process is killed.
        new Thread() {
            @Override
            public void run() {
                try {
                    onSave(KKBridge.getContext(), info.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        return true;
    }

    /**
     * 保存错误信息到缓存中
     *
     * @param context
     * @param info
     */
    private void onSave(Application context, String info) {
        // KKUtil overwrites its single ACache slot, so a second crash replaces the first.
        KKUtil.saveClash(info);
    }

}
