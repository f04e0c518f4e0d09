package cn.zenvefen.sdk.log;

import android.util.Log;

import cn.zenvefen.sdk.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Writes only to the Android system log, always under the tag "Logger", after filtering against
 * one process-wide threshold.
 */
public class Logger {
    private final static String CLASS_NAME = Logger.class.getSimpleName(); //类名
    /**
     * Threshold shared by all callers. A message passes when the threshold's value is at most the
     * message level's value.
     */
    private static LogLevel logLevel = LogLevel.DEBUG;

    /**
     * 说明：
     * 设置日志级别
     *
     * @param logLevel 日志级别
     */
    public static void setLogLevel(LogLevel logLevel) {
        Logger.logLevel = logLevel;
    }

    /**
     * 说明：
     * 设置日志级别
     *
     * @param level 日志级别
     */
    public static void setLogLevel(int level) {
        // An int that matches no LogLevel value leaves the current threshold unchanged.
        for (LogLevel logLevelTemp : LogLevel.values()) {
            if (logLevelTemp.value() == level) {
                logLevel = logLevelTemp;
                break;
            }
        }
    }

    /**
     * 说明：
     * 输出调试日志
     *
     * @param className  类名
     * @param methodName 方法名
     * @param msg        日志消息
     */
    public static void debug(String className, String methodName, String msg) {
        debug(className, methodName, msg, null);
    }

    /**
     * 说明：
     * 输出调试日志
     *
     * @param className  类名
     * @param methodName 方法名
     * @param msg        日志消息
     * @param e          异常
     */
    public static void debug(String className, String methodName, String msg, Exception e) {
        // Each level method repeats this check with its own level. The order of LogLevel values
        // therefore decides what gets through.
        if (logLevel.value() <= LogLevel.DEBUG.value())
            log(LogLevel.DEBUG, className, methodName, msg, e);
    }

    /**
     * 说明：
     * 输出信息日志
     *
     * @param className  类名
     * @param methodName 方法名
     * @param msg        日志消息
     */
    public static void info(String className, String methodName, String msg) {
        info(className, methodName, msg, null);
    }

    /**
     * 说明：
     * 输出信息日志
     *
     * @param className  类名
     * @param methodName 方法名
     * @param msg        日志消息
     * @param e          异常
     */
    public static void info(String className, String methodName, String msg, Exception e) {
        if (logLevel.value() <= LogLevel.INFO.value())
            log(LogLevel.INFO, className, methodName, msg, e);
    }

    /**
     * 说明：
     * 输出警告日志
     *
     * @param className  类名
     * @param methodName 方法名
     * @param msg        日志消息
     */
    public static void warn(String className, String methodName, String msg) {
        warn(className, methodName, msg, null);
    }

    /**
     * 说明：
     * 输出警告日志
     *
     * @param className  类名
     * @param methodName 方法名
     * @param msg        日志消息
     * @param e          异常
     */
    public static void warn(String className, String methodName, String msg, Exception e) {
        if (logLevel.value() <= LogLevel.WARN.value())
            log(LogLevel.WARN, className, methodName, msg, e);
    }

    /**
     * 说明：
     * 输出错误日志
     *
     * @param className  类名
     * @param methodName 方法名
     * @param msg        日志消息
     */
    public static void error(String className, String methodName, String msg) {
        error(className, methodName, msg, null);
    }

    /**
     * 说明：
     * 输出错误日志
     *
     * @param className  类名
     * @param methodName 方法名
     * @param msg        日志消息
     * @param e          异常
     */
    public static void error(String className, String methodName, String msg, Exception e) {
        if (logLevel.value() <= LogLevel.ERROR.value())
            log(LogLevel.ERROR, className, methodName, msg, e);
    }

    /**
     * 说明：
     * 输出致命日志
     *
     * @param className  类名
     * @param methodName 方法名
     * @param msg        日志消息
     */
    public static void fatal(String className, String methodName, String msg) {
        fatal(className, methodName, msg, null);
    }

    /**
     * 说明：
     * 输出致命日志
     *
     * @param className  类名
     * @param methodName 方法名
     * @param msg        日志消息
     * @param e          异常
     */
    public static void fatal(String className, String methodName, String msg, Exception e) {
        if (logLevel.value() <= LogLevel.FATAL.value())
            log(LogLevel.FATAL, className, methodName, msg, e);
    }

    /**
     * 说明：
     * 日志输出
     *
     * @param logLevel   日志级别
     * @param className  类名
     * @param methodName 方法名
     * @param msg        日志消息
     * @param e          异常
     */
    private static void log(LogLevel logLevel, String className, String methodName, String msg, Exception e) {
        // The stack trace follows the message on a new line, or replaces it when msg is null or
        // empty.
        if (e != null) {
            if (!StringUtil.isNullOrEmpty(msg))
                msg += "\n" + getStackTrace(e);
            else
                msg = getStackTrace(e);
        }
        // Output is "class`method`message". For example, ("A", "b", "x") gives "A`b`x". A null
        // class or method becomes empty, but a null msg with no exception prints as "null".
        msg = String.format("%s`%s`%s", className == null ? "" : className, methodName == null ? "" : methodName, msg);
        sendSystemLog(logLevel, msg);//输出系统日志
    }

    /**
     * 说明：
     * 发送系统日志
     *
     * @param logLevel    日志级别
     * @param msg         消息
     */
    private static void sendSystemLog(LogLevel logLevel, String msg) {
        // FATAL has no separate Android call and shares Log.e with ERROR.
        if (logLevel ==LogLevel.DEBUG)
            Log.d(CLASS_NAME, msg);
        else if (logLevel ==LogLevel.INFO)
            Log.i(CLASS_NAME, msg);
        else if (logLevel ==LogLevel.WARN)
            Log.w(CLASS_NAME, msg);
        else if (logLevel ==LogLevel.ERROR)
            Log.e(CLASS_NAME, msg);
        else if (logLevel ==LogLevel.FATAL)
            Log.e(CLASS_NAME, msg);
    }

    /**
     * 获取异常内部信息
     *
     * @param e 异常
     */
    private static String getStackTrace(Exception e) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        e.printStackTrace(ps);//将出错的栈信息输出到printStream
        // Converted with the platform default charset.
        return baos.toString();
    }
}
