/*
 * Compare levels through value(), for example ERROR's 3 outranks WARN's 2.
 */
package cn.zenvefen.sdk.log;

/**
 * 日志级别，value()越大级别越高，value()与序号一致
 */
public enum LogLevel {
    DEBUG(0), INFO(1), WARN(2), ERROR(3), FATAL(4);

    private final int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
