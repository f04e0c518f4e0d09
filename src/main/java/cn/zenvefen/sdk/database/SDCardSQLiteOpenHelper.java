/*
 * Creates the KUSDK.db schema the first time the database is opened. It makes a login history
 * table keyed by account, an SDK resource table keyed by version and filename, and an announcement
 * table keyed by game id. onUpgrade leaves existing tables untouched.
 */
package cn.zenvefen.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SDCardSQLiteOpenHelper extends SQLiteOpenHelper
{
	public static int DB_VERSION = 1;
	
	public static final String DB_NAME = "KUSDK.db";
	
	public SDCardSQLiteOpenHelper(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		String sql = null;
		
		// 创建登录用户表
		sql = "create table if not exists user_login_history(account varchar(128) primary key, password varchar(128), game_id integer, game_name varchar(128), t timestamp)";
		db.execSQL(sql);
		
		// 创建SDK资源信息表
		sql = "create table if not exists sdk_resource(version integer, filename varchar(128), update_time timestamp, " +
				"constraint pk_t3 primary key(version, filename))";
		db.execSQL(sql);
		
		// Seeds resource version 0 so getSDKResourceInfo has a row to return before any real
		// version is recorded; any later version sorts above it.
		sql = "insert into sdk_resource values(0, 'sdk_resources.zip', " + System.currentTimeMillis() + ")";
		db.execSQL(sql);
		
		//创建sdk公告信息表
		sql = "create table if not exists sdk_msg(game_id integer primary key, show_text text, url text, delay integer, duration integer, open_type integer, view_type integer)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		
	}

}
