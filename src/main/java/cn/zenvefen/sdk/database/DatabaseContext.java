/*
 * A ContextWrapper that moves database files into the KUApplication.DB_PATH directory, creating
 * that directory on demand. Code that opens databases by name through this context therefore puts
 * them there.
 */
package cn.zenvefen.sdk.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import cn.zenvefen.sdk.common.KUApplication;

import java.io.File;

/**
 * 把数据库放到 KUApplication.DB_PATH 下的Context
 */
public class DatabaseContext extends ContextWrapper {

    public DatabaseContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        // The directory is checked on every call. The mkdirs result is not checked, so a path that
        // cannot be created shows up only when the database is opened.
        File dir = new File(KUApplication.DB_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // mode is ignored, and the file is opened by the full path from getDatabasePath.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
            DatabaseErrorHandler errorHandler) {
        // Works the same way, with errorHandler passed through.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }
}
