/*
 * A single-method callback that hands back a file operation's result.
 */
package cn.zenvefen.sdk.util;

/**
 * 文件操作回调
 */
public interface FileOperationListener<T> {
    public void callback(T t);
}
