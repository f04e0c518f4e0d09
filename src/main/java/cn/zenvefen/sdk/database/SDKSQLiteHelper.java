/*
 * Static facade over two SQLite databases: KUSDK.db for login history, resource version and pay
 * configuration, and JugameSDKMsg.db for per-game announcements. Both connections are opened once,
 * in the static initializer when the class is first used, and then shared by every method. Write
 * methods are synchronized on the class and use replace, so a row with the same primary key is
 * overwritten; reads and deletes take no lock. Each query closes its cursor in finally and, on
 * SQLException, logs the error and returns what it has built so far.
 */
package cn.zenvefen.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.zenvefen.sdk.codec.Base64;
import cn.zenvefen.sdk.codec.M1;
import cn.zenvefen.sdk.common.KUApplication;
import cn.zenvefen.sdk.entity.vo.LoginHistory;
import cn.zenvefen.sdk.entity.vo.PayConfig;
import cn.zenvefen.sdk.entity.vo.SDKMsg;
import cn.zenvefen.sdk.entity.vo.SDKResourceInfo;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.util.DateUtil;
import cn.zenvefen.sdk.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Sqlite数据库管理器
 *
 */
public class SDKSQLiteHelper
{
	public static final String CLASS_NAME = SDKSQLiteHelper.class.getSimpleName();

	/**
	 * Connection to KUSDK.db, used by every method except the three announcement ones.
	 */
	private static SQLiteDatabase db;

	/**
	 * Connection to JugameSDKMsg.db, used only by addSDKMsg, getSDKMsg and deleteMsg.
	 */
	private static SQLiteDatabase sdkMsgDb;

	/** 用户登录历史 */
	public static final String TABLE_USER_LOGIN_HISTORY = "user_login_history";

	/** SDK资源信息表名称 */
	public static final String TABLE_SDK_RESOURCE = "sdk_resource";

	/** 游戏支付配置信息 */
	public static final String TABLE_GAME_PAY_CONFIG = "game_pay_config";

	/** sdk公告信息表 */
	public static final String TABLE_SDK_MSG = "sdk_msg";

	/**
	 * Runs once when the class is first touched; if opening either database throws, the error
	 * surfaces as ExceptionInInitializerError and the class cannot be used afterwards.
	 */
	static
	{
		DatabaseContext ctx = new DatabaseContext(KUApplication.getContext());
		SDCardSQLiteOpenHelper dbHelper = new SDCardSQLiteOpenHelper(ctx);
		db = dbHelper.getWritableDatabase();

		SDKMsgSQLiteOpenHelper msgDBHelper = new SDKMsgSQLiteOpenHelper(ctx);
		sdkMsgDb = msgDBHelper.getWritableDatabase();
	}

	/**
	 * 添加用户登录历史
	 * @param gameId	登录的游戏ID
	 * @param gameName 登录的游戏名称
	 * @param account	用户名
	 * @param password	密码
	 * @param timestamp 登录时间戳
	 */
	public synchronized static void addLoginHistory(int gameId, String gameName, String account, String password, long timestamp)
	{
		// Empty passwords are stored unchanged; others go through M1 and then Base64, the reverse
		// of the steps in getLoginHistory.
		if(!StringUtil.isEmpty(password))
		{
			try {
				byte[] encryptData = M1.encode(password.getBytes("UTF-8"));
				password = Base64.encode(encryptData);
			}
			catch (UnsupportedEncodingException e) {
				// The row is still written, but with an empty password.
				Logger.error(CLASS_NAME, "addLoginHistory", "对密码进行M1加密失败", e);
				password = "";
			}
		}
		ContentValues values = new ContentValues();
		values.put("game_id", gameId);
		values.put("game_name", gameName);
		values.put("account", account);
		values.put("password", password);
		values.put("t", timestamp);
		// account is the primary key, so logging in again with the same account replaces its old
		// row, including game and time, instead of adding a second one.
		db.replace(TABLE_USER_LOGIN_HISTORY, null, values);
	}

	/**
	 * 获取最近登录的账号
	 * @return
	 *		LoginHistory对象列表
	 */
	public static List<LoginHistory> getLoginHistory()
	{
		List<LoginHistory> loginHistoryList = new ArrayList<LoginHistory>();

		Cursor cursor = null;
		try
		{
			// Newest first, at most 10 rows; with 12 accounts stored, the two with the oldest t
			// are left out.
			String sql = "select * from user_login_history order by t desc limit 0,10";
			cursor = db.rawQuery(sql, null);
			while(cursor.moveToNext())
			{
				int gameId = cursor.getInt(cursor.getColumnIndex("game_id"));
				String gameName = cursor.getString(cursor.getColumnIndex("game_name"));
				String account = cursor.getString(cursor.getColumnIndex("account"));
				String password = cursor.getString(cursor.getColumnIndex("password"));
				long timestamp = cursor.getLong(cursor.getColumnIndex("t"));
				if(!StringUtil.isEmpty(password))
				{
					try
					{
						byte[] decryptData = Base64.decode(password.getBytes("UTF-8"));
						StringBuffer sb = new StringBuffer();
						// A value that M1.isEncoded does not recognise is returned exactly as
						// stored, not in its Base64-decoded form.
						if(M1.isEncoded(decryptData))
						{
							M1.decode(decryptData, sb);
							password = sb.toString();
						}
					}
					catch (Exception e)
					{
						// Any decoding failure blanks the password but still returns the entry.
						Logger.error(CLASS_NAME, "getLoginHistory", "对密码进行M1解密失败", e);
						password = "";
					}
				}

				LoginHistory loginHistory = new LoginHistory(gameId, gameName, account, password, timestamp);
				loginHistoryList.add(loginHistory);
			}
		}
		catch(SQLException e)
		{
			// Entries added before the failure stay in the returned list.
			Logger.error(CLASS_NAME, "getLoginHistory", "查询SQLite出现异常", e);
		}
		finally
		{
			if(cursor != null)
				cursor.close();
		}

		return loginHistoryList;
	}

	/**
	 * 删除登录历史
	 * @param account	用户名
	 */
	public static boolean deleteLoginHistory(String account)
	{
		// account is the primary key, so at most one row matches; true means that account was
		// present.
		int deleteCount = db.delete(TABLE_USER_LOGIN_HISTORY, "account=?", new String[]{account});
		return deleteCount > 0;
	}

	/**
	 * 清空登录历史
	 * @return
	 * 	成功返回true，否则返回false
	 */
	public static boolean clearLoginHistory()
	{
		// False only means the table was already empty.
		int deleteCount = db.delete(TABLE_USER_LOGIN_HISTORY, null, null);
		return deleteCount > 0;
	}

	/**
	 * 添加SDK资源信息
	 * @param resource		资源信息（版本、文件名称、更新时间）
	 */
	public synchronized static void setSDKResourceInfo(SDKResourceInfo resource)
	{
		int version = resource.getVersion();
		String filename = resource.getFilename();
		long updateTime = resource.getUpdateTime();

		ContentValues values = new ContentValues();
		values.put("version", version);
		values.put("filename", filename);
		values.put("update_time", updateTime);
		// Replaces only a row with the same version and filename; a new version adds a row, and
		// getSDKResourceInfo then picks the highest one.
		db.replace(TABLE_SDK_RESOURCE, null, values);
	}

	/**
	 * 获取SDK资源信息
	 * @return
	 * 	SDKResourceInfo 对象
	 */
	public static SDKResourceInfo getSDKResourceInfo()
	{
		SDKResourceInfo resourceInfo = null;
		Cursor cursor = null;
		try
		{
			// Only the highest version counts: with rows for versions 0 and 3 this yields version
			// 3. The result is null when the table is empty or the query fails.
			String sql = "select * from sdk_resource order by version desc limit 0,1";
			cursor = db.rawQuery(sql, null);
			if(cursor.moveToNext())
			{
				int version = cursor.getInt(cursor.getColumnIndex("version"));
				String filename = cursor.getString(cursor.getColumnIndex("filename"));
				long updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));

				resourceInfo = new SDKResourceInfo();
				resourceInfo.setVersion(version);
				resourceInfo.setFilename(filename);
				resourceInfo.setUpdateTime(updateTime);
			}
		}
		catch(SQLException e)
		{
			Logger.error(CLASS_NAME, "getSDKResourceInfo", "查询SQLite出现异常", e);
		}
		finally
		{
			if(cursor != null)
				cursor.close();
		}

		return resourceInfo;
	}

	/**
	 * 添加游戏支付配置
	 * @param payConfig
	 */
	@Deprecated
	public synchronized static void addPayConfig(PayConfig payConfig)
	{
		ContentValues values = new ContentValues();
		values.put("game_id", payConfig.getGameId());
		values.put("payway_id", payConfig.getPaywayId());
		values.put("payway_name", payConfig.getPaywayName());
		values.put("sequence", payConfig.getSequence());
		// Stored as 1 or 0; getPayConfigs treats only 1 as enabled.
		values.put("enable", payConfig.isEnable() ? 1 : 0);
		db.replace(TABLE_GAME_PAY_CONFIG, null, values);
	}


	/**
	 * 获取某个游戏的支付配置
	 * @param gameId	某个游戏ID
	 * @return
	 * 	返回支付方式列表
	 */
	@Deprecated
	public static List<PayConfig> getPayConfigs(int gameId)
	{
		List<PayConfig> payConfigs = new ArrayList<PayConfig>();
		Cursor cursor = null;
		try
		{
			// Rows are read in ascending sequence, so the returned list follows the sequence
			// values.
			String sql = "select payway_id, payway_name, sequence, enable from game_pay_config where game_id=" + gameId + " order by sequence";
			cursor = db.rawQuery(sql, null);
			while(cursor.moveToNext())
			{
				int paywayId = cursor.getInt(cursor.getColumnIndex("payway_id"));
				String paywayName = cursor.getString(cursor.getColumnIndex("payway_name"));
				int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
				boolean enable = cursor.getInt(cursor.getColumnIndex("enable")) == 1 ? true : false;

				PayConfig payConfig = new PayConfig(gameId, paywayName, paywayId, sequence, enable);
				payConfigs.add(payConfig);
			}
		} catch (SQLException e)
		{
			Logger.error(CLASS_NAME, "getPayConfigs", "查询支付配置信息出现异常", e);
		}
		finally
		{
			if(cursor != null)
				cursor.close();
		}

		return payConfigs;
	}

	/**
	 * 添加公告信息
	 */
	public synchronized static void addSDKMsg(int gameId, String msg, String url, int delay, int duration, int openType, int viewType)
	{
		ContentValues values = new ContentValues();
		values.put("game_id", gameId);
		values.put("show_text", msg);
		values.put("url", url);
		values.put("delay", delay);
		values.put("duration", duration);
		values.put("open_type", openType);
		values.put("view_type",viewType);

		// game_id is the primary key, so each game keeps one announcement and a newer one replaces
		// it.
		sdkMsgDb.replace(TABLE_SDK_MSG, null, values);
	}

	/**
	 * 获取某个游戏的公告信息
	 * @param gameId	某个游戏ID
	 */
	public static SDKMsg getSDKMsg(int gameId)
	{
		SDKMsg sdkMsg = null;
		Cursor cursor = null;
		try
		{
			// At most one row exists per game; null is returned when none is stored or the query
			// fails.
			String sql = "select * from sdk_msg where game_id=" + gameId +" limit 0,1";
			cursor = sdkMsgDb.rawQuery(sql,null);
			if(cursor.moveToNext())
			{

				int msgGameId = cursor.getInt(cursor.getColumnIndex("game_id"));
				String msg = cursor.getString(cursor.getColumnIndex("show_text"));
				String url = cursor.getString(cursor.getColumnIndex("url"));
				int delay = cursor.getInt(cursor.getColumnIndex("delay"));
				int duration = cursor.getInt(cursor.getColumnIndex("duration"));
                int openType = cursor.getInt(cursor.getColumnIndex("open_type"));
				int viewType = cursor.getInt(cursor.getColumnIndex("view_type"));

				sdkMsg =  new SDKMsg(msgGameId,msg,url,delay,duration,openType,viewType);
			}
		} catch (SQLException e)
		{
			Logger.error(CLASS_NAME, "getSDKMsg", "查询SDK消息出现异常", e);
		}
		finally
		{
			if(cursor != null)
				cursor.close();
		}

		return sdkMsg;
	}

	public static void deleteMsg(int gameId)
	{
		// The number of deleted rows is ignored, so deleting a game with no announcement has no
		// effect and reports nothing.
		sdkMsgDb.delete(TABLE_SDK_MSG,"game_id=?",new String[]{String.valueOf(gameId)});
	}
	
	/**
	 * 账号是否今天首次登录
	 * @param account	用户名
	 * @return
	 */
	public static boolean isFirstLoginToday(String account)
	{
		// Defaults to true, so an account with no history, or a failed query, counts as a first
		// login today.
		boolean isFirst = true;
		Cursor cursor = null;
		try
		{
			String sql = "select * from user_login_history where account=? limit 0,1"; 
			// String.valueOf turns a null account into the text "null", so the query still runs
			// and matches only an account stored under that text.
			cursor = db.rawQuery(sql, new String[]{String.valueOf(account)});
			if(cursor.moveToNext())
			{
				// The comparison is strict and uses the stored value as is: a login stamped
				// exactly at today's start counts as not today, and t must be in the same unit as
				// DateUtil's timestamp.
				long timestamp = cursor.getLong(cursor.getColumnIndex("t"));
				long todayStart = DateUtil.getTimestampTodayStart();
				if(timestamp > todayStart)	// 最后一次登录大于今天的开始时候的时间戳，则说明最后一次登录是今天的
					isFirst = false;
			}
		}
		catch(SQLException e)
		{
			Logger.error(CLASS_NAME, "isFirstLoginToday", "查询SQLite出现异常", e);
		}
		finally
		{
			if(cursor != null)
				cursor.close();
		}
		
		return isFirst;
	}

}
