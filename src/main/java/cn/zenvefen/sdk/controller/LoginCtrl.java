/*
 * Static helpers that run account login, keep the session id (sid) current and send other account
 * requests to the server through HttpPostService. Password and SMS-code logins both pass through
 * processLoginResponse, which picks a sid, stores it with setLoginGlobalVar and then calls
 * callbackLogin to report to the registered listeners. The active sid is kept in SDKPreferences
 * under PREF_SDK_LOGIN_SID and is read back by the refresh, message, user info, pay and session
 * check requests. setCurrentSid also records when the sid was set, for refresh timing.
 */
package cn.zenvefen.sdk.controller;

import cn.zenvefen.sdk.SDKStatusCode;
import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.common.SDKCallbackListenerSet;
import cn.zenvefen.sdk.database.SDKSQLiteHelper;
import cn.zenvefen.sdk.entity.requestdata.LogoutData;
import cn.zenvefen.sdk.entity.requestdata.QuickRegisterData;
import cn.zenvefen.sdk.entity.requestdata.RefreshLoginData;
import cn.zenvefen.sdk.entity.requestdata.RefreshMessageData;
import cn.zenvefen.sdk.entity.requestdata.SetLoginDefaultData;
import cn.zenvefen.sdk.entity.requestdata.UpdatePasswordData;
import cn.zenvefen.sdk.entity.requestdata.UserInfoData;
import cn.zenvefen.sdk.entity.requestdata.UserLoginData;
import cn.zenvefen.sdk.entity.requestdata.kuku.CheckSeesionData;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.net.HttpPostService;
import cn.zenvefen.sdk.net.SDKHttpWorker;
import cn.zenvefen.sdk.net.SdkResponse;
import cn.zenvefen.sdk.util.NetworkUtil;
import cn.zenvefen.sdk.util.SDKPreferences;
import cn.zenvefen.sdk.util.StringUtil;
import cn.zenvefen.sdk.util.task.TaskExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录相关控制器
 */
public class LoginCtrl {
	public static final String CLASS_NAME = "LoginCtrl";
	/**
	 * Wall-clock millis of the last setCurrentSid call, measured from by needRefreshLogin; it
	 * stays 0 until a sid is first set, so the elapsed time is then very large.
	 */
	private static long _timeStamp2SetCurrentSid ;
	
	/**刷新登录延迟*/
	public static final long REFRESH_LOGIN_TASK_DELAY = 60 * 1000;
	/**刷新登录时间间隔*/
	public static final long REFRESH_LOGIN_TASK_INTERVAL = 60 * 1000;
	/**刷新消息通知延迟*/
	public static final long REFRESH_MESSAGE_TASK_DELAY = 10 * 1000;
	/**刷新消息通知时间间隔*/
	public static final long REFRESH_MESSAGE_TASK_INTERVAL = 5 * 60 * 1000;
	
	/**开始刷新sid阈值，超过这个时间就会启动刷新*/
	public static final int TIMEOUT_THRESHOLD = 30 * 60 ;

	/** 最近一次登录得到的sid，由callbackLogin取走；为null表示登录没有成功 */
	private static String _loginSid;

	/**
	 * Persists and timestamps the sid, sets the current uid and game name, and stages the sid for
	 * callbackLogin, which must come after this call or it reports failure.
	 */
	public static void setLoginGlobalVar(String sid, int timeout , String userId , String gameName){
		setCurrentSid(sid, timeout);
		GlobalVars.currentUid = userId;
		GlobalVars.gameName = gameName;
		_loginSid = sid;
	}

	public static void callbackLogin(){
		// Read-and-clear means a staged sid is reported once; a second callbackLogin without a new
		// setLoginGlobalVar reports LOGIN_FAIL.
		String sid = _loginSid;
		_loginSid = null;
		if (sid != null) {
			SDKCallbackListenerSet.callbackLoginResult(SDKStatusCode.SUCCESS, sid);
		} else {
			SDKCallbackListenerSet.callbackLoginResult(SDKStatusCode.LOGIN_FAIL, "登录失败");
		}
	}
	
	/**
	 * Login type 0 sends account and password; the response is returned to the caller whatever the
	 * outcome.
	 */
	public static SdkResponse login(final String account, final String password , String ext){
		HttpPostService service = new HttpPostService();
		
		//封装请求对象
		UserLoginData userLoginData = new UserLoginData(account, password, 0);
		if(!StringUtil.isNullOrEmpty(ext)){
			userLoginData.setExtend(ext);
		}
		
		SdkResponse response = service.userLogin(userLoginData);
		
		//解析服务器返回的响应数据
		if(response.isSuccess()) {
			//获取数据部分
			JSONObject data = response.getDataJson();
			
			if(data != null){
				try {
					//处理登录返回结果
					processLoginResponse(data, account, null);
				} catch (Exception e) {
					// getString/getInt in processLoginResponse throw JSONException when uid, sid,
					// timeout or gameName is absent; this is logged and the response is still
					// returned.
					Logger.error(CLASS_NAME, "login", "SDK登录出现异常" , e);
				}
			}
		}else{
			// Every shown setLoginGlobalVar call is followed by callbackLogin, so nothing is
			// staged here and listeners receive LOGIN_FAIL.
			callbackLogin();
		}
		return response;
		
	}
	
	/**
	 * Login type 1 sends the mobile in the account slot and the SMS code in the password slot.
	 */
	public static SdkResponse loginByCode(final String mobile, final String code , String ext){
		HttpPostService service = new HttpPostService();
		
		//封装请求对象
		UserLoginData userLoginByCodeData = new UserLoginData(mobile, code, 1);
		if(!StringUtil.isNullOrEmpty(ext)){
			userLoginByCodeData.setExtend(ext);
		}
		
		SdkResponse response = service.userLogin(userLoginByCodeData);
		
		//解析服务器返回的响应数据
		if(response.isSuccess()) {
			//获取数据部分
			JSONObject data = response.getDataJson();
			
			if(data != null){
				try {
					//处理登录返回结果
					processLoginResponse(data, null, mobile);
					
					// Saved only after processLoginResponse, so the verify check there compares
					// against the mobile of the previous login, not this one.
					SDKPreferences.setLastLoginMobile(mobile);
				} catch (Exception e) {
					Logger.error(CLASS_NAME, "login", "SDK登录出现异常" , e);
				}
			}
		}else{
			callbackLogin();
		}
		return response;
		
	}
	
	/**
	 * Adds a "verify" flag to data, then chooses which sid becomes current; account is non-null
	 * for password logins and mobile for code logins.
	 */
	private static void processLoginResponse(JSONObject data, String account, String mobile) throws Exception{
		String uid = data.getString("uid");
		String sid = data.getString("sid");
		int timeout = data.getInt("timeout");
		String gameName = data.getString("gameName");
		
		// optInt yields 0 when the key is absent, so a missing verifyFlag allows verification and
		// a missing verifyType gives verify 0.
		int verifyType = data.optInt("verifyType");
		int verifyFlag = data.optInt("verifyFlag");
		
		// verify is 1 when verifyFlag is 0 and either verifyType is 1, or verifyType is 2 and this
		// is the first login today; for example verifyFlag 0, verifyType 2, mobile "A" after a
		// last login with "B" gives verify 1.
		if(verifyFlag == 0){
			if(verifyType == 1){
				data.put("verify", 1);
			}else if(verifyType == 2){
				boolean todayFirst = false;
				if(account != null){
					todayFirst = SDKSQLiteHelper.isFirstLoginToday(account);
				}else if(mobile != null){
					// A null stored mobile never equals the given one, so it counts as a first
					// login.
					if(!mobile.equals(SDKPreferences.getLastLoginMobile())){
						todayFirst = true;
					}else{
						todayFirst = false;
					}
				}
				data.put("verify", todayFirst ? 1 : 0);
			}else{
				data.put("verify", 0);
			}
		}else{
			data.put("verify", 0);
		}
		
		JSONArray suids = data.optJSONArray("suids");
		
		// Without a non-empty suids array the top-level sid is used.
		if(suids != null && suids.length() > 0){
			// With several entries, the first whose loginDefault is 1 supplies the sid; for
			// example [{sid:a,loginDefault:0},{sid:b,loginDefault:1}] logs in with b.
			if(suids.length() != 1){
				boolean noDef = true;
				for(int i=0;i<suids.length();i++){
					JSONObject suid = suids.getJSONObject(i);
					int loginDefault = suid.optInt("loginDefault");
					if(loginDefault == 1){
						String _sid = suid.getString("sid");
						setLoginGlobalVar(_sid, timeout, uid, gameName);
						callbackLogin();							
						noDef = false;
						break;
					}
				}
				// No default entry: the list, timeout and game name go to GlobalVars, while
				// currentUid and the stored sid stay unchanged and no login callback is made here.
				if(noDef){
					GlobalVars.suids = suids;
					GlobalVars.sidTimeout = timeout;
					GlobalVars.gameName = gameName;
					GlobalVars.globalHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
						}
					},500);
				}
			}else{
				// A single entry is used whatever its loginDefault value.
				String _sid = suids.getJSONObject(0).getString("sid");
				setLoginGlobalVar(_sid, timeout, uid, gameName);
				
				callbackLogin();	
			}
		}else{
			setLoginGlobalVar(sid, timeout, uid, gameName);
			callbackLogin();
		}
	}

	/**
	 * Same effect as the no-suids path, without verify handling; a missing key throws before any
	 * state changes.
	 */
	public static void syncQqLogin(JSONObject data) throws JSONException{
		String uid = data.getString("uid");
		String sid = data.getString("sid");
		int timeout = data.getInt("timeout");
		String gameName = data.getString("gameName");
		
		setLoginGlobalVar(sid, timeout, uid, gameName);
		
		callbackLogin();
	}

	/**
	 * Only sends the request; no login state changes and no callback is made.
	 */
	public static SdkResponse loginByQq(){
		HttpPostService service = new HttpPostService();
		SdkResponse response = service.userQqLogin();
		return response;
	}
	
	/**
	 * Synchronized so the sid, its timeout (seconds, given the later *1000) and the timestamp are
	 * written together.
	 */
	public static synchronized void setCurrentSid(final String sid, int timeout ){
		SDKPreferences.setKeyValue(SDKPreferences.PREF_SDK_LOGIN_SID, sid);
		GlobalVars.sidTimeout = timeout;
		_timeStamp2SetCurrentSid = System.currentTimeMillis();
	}

	/**
	 * Sends the stored sid (empty if none); on success the returned sid and timeout replace it and
	 * reset the timestamp, and any failure or bad JSON gives false.
	 */
	public static boolean refreshLogin(){
		String sid = SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_SID, "");
		HttpPostService service = new HttpPostService();
		SdkResponse response = service.refreshLogin(new RefreshLoginData(sid));
		if (response.isSuccess() && response.getDataJson() != null) {
			JSONObject data = response.getDataJson();
			try {
				setCurrentSid(data.getString("sid"), data.getInt("timeout"));
				return true;
			} catch (JSONException e) {
				Logger.error(CLASS_NAME, "refreshLogin", "刷新登录出现异常", e);
			}
		}
		return false;
	}
	
	/**
	 * 设置消息定时任务
	 */

	public static synchronized void setMessageTask(){
		// The null check under the class lock keeps a single message task scheduled; the first run
		// is after 10 s, then every 5 minutes.
		if(GlobalVars.refreshMessageTaskFuture == null){
			Runnable refreshMessageTask = new Runnable() {
				@Override
				public void run() {
					Logger.info(CLASS_NAME, "setMessage","执行refreshMessage定时任务");
					refreshMessage();
				}
			};
			GlobalVars.refreshMessageTaskFuture = TaskExecutor.scheduleTaskAtFixedRateIncludingTaskRunningTime(REFRESH_MESSAGE_TASK_DELAY, REFRESH_MESSAGE_TASK_INTERVAL, refreshMessageTask);
		}
	}
	
	/**
	 * Only the success flag is used; the response body is ignored.
	 */
	public static boolean refreshMessage(){
		String sid = SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_SID, "");
		HttpPostService service = new HttpPostService();
		SdkResponse response = service.refreshMessage(new RefreshMessageData(sid));
		return response.isSuccess();
	}
	
	/**
	 * 是否需要刷新token
	 * @param timeout
	 * @return
	 */
	private static boolean needRefreshLogin(int timeout){
		// The timeout in seconds is capped at 1800, and a refresh is due 15 minutes before it runs
		// out; for example timeout 3600 becomes 1800, so 1,800,000 − 900,000 means a refresh after
		// 900,000 ms, while timeout 600 gives a negative limit and is due at once.
		boolean needRefresh = true;
		if(timeout > TIMEOUT_THRESHOLD){
			timeout = TIMEOUT_THRESHOLD;
		}
		long delta = System.currentTimeMillis() - _timeStamp2SetCurrentSid;
		// A negative delta means the clock moved back, and this still returns true.
		if(delta < 0){
			 Logger.debug(CLASS_NAME, "needRefreshLogin","时间差小于0，可能由于更改了系统时间，需要执行刷新sid操作");
		}else if(delta > (timeout * 1000 - 15 *60 *1000)){// 提前15分钟刷新
			if(NetworkUtil.isNetworkAvailable(GlobalVars.context)){
				Logger.debug(CLASS_NAME, "needRefreshLogin","达到预定时间，执行刷新sid操作");
			}else{
				Logger.warn(CLASS_NAME, "needRefreshLogin","网络不存在，达到刷新时间没有进行sid刷新操作");
				// When the refresh is due but there is no network, this returns false.
				needRefresh = false;
			}
		}else{
			needRefresh = false;
		}
		return needRefresh;
	}
	
	public static SdkResponse register(final String account, final String password , String ext){
		SdkResponse response = null;
		
		// Requests a quick registration only when both account and password are empty; otherwise
		// it sends nothing and returns null.
		if (StringUtil.isEmpty(account) && StringUtil.isEmpty(password)) {
			QuickRegisterData quickRegisterData = new QuickRegisterData();
			quickRegisterData.setExtend(ext);
			HttpPostService service = new HttpPostService();
			response = service.quickRegister(quickRegisterData);
		}
		return response;
	}
	
	public static boolean logout(String sid) {
		boolean isSuccess = false;
		HttpPostService service = new HttpPostService();
		SdkResponse response = service.logout(new LogoutData(sid));
		if (response.isSuccess()) {
			// The stored sid is cleared only when the server confirms; on failure it is kept.
			SDKPreferences.setKeyValue(SDKPreferences.PREF_SDK_LOGIN_SID, "");
			isSuccess = true;
		}
		return isSuccess;
	}
	
	/**
	 * 快速注册
	 */
	public static SdkResponse quickRegister() {
		return register(null, null, "");
	}
	
	public static SdkResponse getUserInfo(String ext) {
		// Uses the stored sid, or an empty string when none is stored.
		UserInfoData userInfoData = new UserInfoData(SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_SID, ""));
		userInfoData.setExtend(ext);
		HttpPostService service = new HttpPostService();
		return service.getUserInfo(userInfoData);
	}
	
	/**
	 * Sends the change request only; no local login state is updated.
	 */
	public static SdkResponse updatePassword(final String account, final String oldPassword, final String newPassword, String ext) {
		//封装请求对象
		UpdatePasswordData updatePasswordData = new UpdatePasswordData( account, oldPassword, newPassword);
		updatePasswordData.setExtend(ext);
		
		Logger.info(CLASS_NAME, "updatePassword", "修改密码：account=" + account);
		
		HttpPostService service = new HttpPostService();
		
		SdkResponse response = service.updatePassword(updatePasswordData);
		
		return response;
	}
	
	/**
	 * 此方法要放到线程中处理
	 * 
	 * @return
	 */
	public static boolean validateSession() {
		boolean valid = false;
		final String sid = SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_SID, "");
		// An empty sid returns false without any request.
		if (StringUtil.isEmpty(sid)) {
			Logger.info(CLASS_NAME, "validateSession", "sid为空，无法查询会话有效性");
		}else{
			Callable<SdkResponse> task = new Callable<SdkResponse>() {
				
				@Override
				public SdkResponse call() throws Exception {
					CheckSeesionData data = new CheckSeesionData();
					data.setSid(sid);
					SdkResponse response = SDKHttpWorker.syncGet(data);
					return response;
				}
			};
			
			// The check runs on TaskExecutor, but future.get blocks the calling thread until it
			// ends.
			Future<SdkResponse> future = TaskExecutor.submitTask(task);
			
			SdkResponse response;
			try {
				response = future.get();
			} catch (Exception e) {
				Logger.error(CLASS_NAME, "validateSession", "查询会话有效性出现异常", e);
				// An interrupt or a failure inside the task gives false.
				return valid;
			}
			
			if(response != null && response.isSuccess()){
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * 设置默认登录账号
	 * 
	 * @param sid
	 * @param suid
	 */
	public static SdkResponse setLoginDefault(final String sid, final String suid) {
		// Returns the server response; the locally stored sid and GlobalVars are not changed.
		HttpPostService service = new HttpPostService();

		// 封装请求对象
		SetLoginDefaultData setLoginDefaultData = new SetLoginDefaultData(sid, suid);

		SdkResponse response = service.setLoginDefault(setLoginDefaultData);

		if (response.isSuccess()) {
			response.getDataJson();
		}
		return response;
	}
}
