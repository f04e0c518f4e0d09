/*
 * Appends timestamped lines to log files under KUApplication.ROOT_PATH/log, with one subfolder and
 * one file-name prefix per LogType. The static block creates the root folder once, when the class
 * loads. writeLog gets the folder from getLogDirByLogType, creating it if absent, and gets the
 * file name from getLogNameByLogType. That name carries the current time with an hour-level date
 * pattern, or a minute-level one for ERROR and STAT. writeLog is synchronized on the class, so
 * writes from different threads of this process do not interleave.
 */
package cn.zenvefen.sdk.log;

import cn.zenvefen.sdk.common.KUApplication;
import cn.zenvefen.sdk.util.StreamUtil;
import cn.zenvefen.sdk.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 说明:
 * 文件日志记录类
 */
public class FileLogger {
    private static final String LOG_ROOT_DIR = KUApplication.ROOT_PATH + "/log";  //日志文件根路径

    static {
        File logRootDir = new File(LOG_ROOT_DIR);
        //如果日志文件根路径不存在,创建目录
        if (!logRootDir.exists())
            logRootDir.mkdirs();
    }

    /**
     * 将日志写入本地日志文件
     *
     * @param msg     消息
     * @param logType 日志文件类型
     */
    public static synchronized void writeLog(String msg, LogType logType) {
        RandomAccessFile raf = null;
        StringBuffer sb = new StringBuffer();
        try {
            String dir = getLogDirByLogType(logType);
            File logDir = new File(dir);
            if (!logDir.exists())
                logDir.mkdirs();

            String logFileName = getLogNameByLogType(logType);
            // Mode rw opens the file for reading and writing, and creates it when it does not
            // exist yet.
            raf = new RandomAccessFile(logDir + "/" + logFileName, "rw");
            // Each line is the formatted timestamp, a backtick separator, the message and a CRLF
            // ending.
            sb.append(StringUtil.getCurrentDateTimeString("yyyy-MM-dd kk:mm:ss.fff") + "`");
            sb.append(msg + "\r\n");
            // Seeking to the current length makes the write append; without it the text would
            // overwrite the file from offset 0.
            raf.seek(raf.length());
            // getBytes with no argument encodes the text with the platform default charset.
            raf.write(sb.toString().getBytes());
        } catch (IOException e) {
            // Write failures are only printed and never reach the caller; the finally block closes
            // the file either way.
            e.printStackTrace();
        } finally {
            StreamUtil.close(raf);
        }
    }

    /**
     * 说明:
     * 获取日志目录
     *
     * @param logType 日志文件类型
     */
    public static String getLogDirByLogType(LogType logType) {
        // Maps each of the four known types to its subfolder, e.g. ERROR gives LOG_ROOT_DIR/error;
        // any other value leaves dir null.
        String dir = null;
        if (logType == LogType.DEBUG)
            dir = LOG_ROOT_DIR + "/debug";
        else if (logType == LogType.SYSTEM)
            dir = LOG_ROOT_DIR + "/system";
        else if (logType == LogType.ERROR)
            dir = LOG_ROOT_DIR + "/error";
        else if (logType == LogType.STAT)
            dir = LOG_ROOT_DIR + "/stat";

        return dir;
    }

    /**
     * 说明:
     * 获取日志文件名称
     *
     * @param logType 日志文件类型
     */
    public static String getLogNameByLogType(LogType logType) {
        String levelDateString = StringUtil.getCurrentDateTimeString("yyyyMMddkk");
        // ERROR and STAT switch to a pattern that adds minutes, so their files are split more
        // finely than those of DEBUG and SYSTEM.
        if (logType== LogType.ERROR || logType== LogType.STAT)
            levelDateString = StringUtil.getCurrentDateTimeString("yyyyMMddkkmm");

        String logFileName = null;
        switch (logType) {
            case DEBUG:
                // For example, DEBUG yields debug_ followed by the hour-level stamp and .log.
                logFileName = "debug_" + levelDateString + ".log";
                break;
            case SYSTEM:
                logFileName = "system_" + levelDateString + ".log";
                break;
            case ERROR:
                logFileName = "error_" + levelDateString + ".log";
                break;
            case STAT:
                logFileName = "stat_" + levelDateString + ".log";
                break;
            default:
                // Reached by any enum constant besides the four above, which still gets a file
                // name even though getLogDirByLogType gives it no folder.
                logFileName = "unknown_" + levelDateString + ".log";
                break;
        }
        return logFileName;
    }
}
