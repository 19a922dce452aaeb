package com.evtanix.store.util;

import com.evtanix.store.AppConfig;

/**
 * 日志输出，AppConfig.isLog 为 true 时才输出
 */
public class WriteLog {

    public static void Log(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        if (AppConfig.isLog) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logInfo(String tag, String msg) {
        if (AppConfig.isLog) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }
}
