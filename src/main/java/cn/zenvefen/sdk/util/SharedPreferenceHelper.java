/*
 * Wraps one SharedPreferences file, opened in the constructor with the caller's file name and
 * mode, behind typed setters and getters. Each setter commits a single key synchronously and
 * returns whether the write succeeded. Each getter returns a fixed zero-like default when the key
 * is absent. Unlike SDKPreferences, each instance holds its own file reference instead of a shared
 * static one.
 */
package cn.zenvefen.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHelper {
    private SharedPreferences sharedPrefs;

    /**
     * ctx must be non-null; the file reference is fetched once here and reused by every later
     * call.
     */
    public SharedPreferenceHelper(Context ctx, String prefsFileName, int mode) {
        this.sharedPrefs = ctx.getSharedPreferences(prefsFileName, mode);
    }

    public boolean setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public boolean setInt(String key, int value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public boolean setLong(String key, long value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public boolean setFloat(String key, float value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    public boolean setString(String key, String value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Absent keys read as false, 0, 0.0f or "", so a stored zero-like value cannot be told apart
     * from an unset key.
     */
    public boolean getBoolean(String key) {
        return sharedPrefs.getBoolean(key, false);
    }

    public int getInt(String key) {
        return sharedPrefs.getInt(key, 0);
    }

    public long getLong(String key) {
        return sharedPrefs.getLong(key, 0);
    }

    public float getFloat(String key) {
        return sharedPrefs.getFloat(key, 0.0f);
    }

    public String getString(String key) {
        return sharedPrefs.getString(key, "");
    }
}
