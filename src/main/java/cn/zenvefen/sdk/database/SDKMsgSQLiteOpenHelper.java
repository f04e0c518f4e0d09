/*
 * Creates JugameSDKMsg.db holding only the sdk_msg announcement table, one row per game id;
 * SDKSQLiteHelper reads and writes announcements through this database, not through the sdk_msg
 * copy in KUSDK.db.
 */
package cn.zenvefen.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SDKMsgSQLiteOpenHelper extends SQLiteOpenHelper
{
	public static int DB_VERSION = 1;
	
	public static final String DB_NAME = "JugameSDKMsg.db";
	
	public SDKMsgSQLiteOpenHelper(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{

		//创建sdk公告信息表
		String sql = "create table if not exists sdk_msg(game_id integer primary key, show_text text, url text, delay integer, duration integer, open_type integer, view_type integer)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}

}
