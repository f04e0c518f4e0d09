/*
 * The kinds of log file, one constant per kind.
 */
package cn.zenvefen.sdk.log;

/**
 * 日志文件类型
 */
public enum LogType {
    DEBUG, SYSTEM, ERROR, STAT
}
