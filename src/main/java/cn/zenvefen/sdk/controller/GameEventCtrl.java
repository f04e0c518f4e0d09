/*
 * Sends two game events to the SDK server, role creation and role level change, without blocking
 * the caller. Each method builds its request object and an HttpPostService on the calling thread,
 * then hands a Runnable to TaskExecutor that posts the request and logs the server's message. The
 * methods return nothing, so callers never see whether the server accepted the event.
 */
package cn.zenvefen.sdk.controller;

import cn.zenvefen.sdk.entity.requestdata.CreateRoleData;
import cn.zenvefen.sdk.entity.requestdata.RoleLevelChangeData;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.net.HttpPostService;
import cn.zenvefen.sdk.net.SdkResponse;
import cn.zenvefen.sdk.util.task.TaskExecutor;

/**
 * 所有SDK和游戏之间通过事件需要发送给SDK服务器的处理类。
 */
public class GameEventCtrl {
	
	/**
	 * Used as the log tag by both notifications.
	 */
	public static final String CLASS_NAME = GameEventCtrl.class.getSimpleName();
	
	/**
	 * 角色创建通知。
	 * @param sid 登录凭证
	 * @param roleId 角色ID
	 * @param roleName 角色名称
	 * @param serverInfo 服务区
	 */
	public static void notifyRoleCreate (String sid, String roleId, String roleName, String serverInfo) {
		// Declared final so the anonymous Runnable below can capture it; the same applies to the
		// service.
		final CreateRoleData data = new CreateRoleData(sid, roleId, roleName, serverInfo);
		final HttpPostService service = new HttpPostService();
		// The network call runs on the executor's thread, so notifyRoleCreate returns before the
		// server answers.
		TaskExecutor.executeTask(new Runnable() {
			@Override
			public void run() {
				SdkResponse response = service.createRole(data);
				Logger.info(CLASS_NAME, "notifyRoleCreate",response.getMsg());
			}
		});
	}
	
	/**
	 * 角色等级变更通知。
	 * @param sid 登录凭证
	 * @param roleId  角色ID
	 * @param nowLevel 角色当前等级
	 */
	public static void notifyRoleLevelChange (String sid, String roleId, String nowLevel) {
		final RoleLevelChangeData data = new RoleLevelChangeData(sid, roleId, nowLevel);
		final HttpPostService service = new HttpPostService();
		TaskExecutor.executeTask(new Runnable() {
			@Override
			public void run() {
				// The response is only logged; a failed level-change notice is neither retried nor
				// reported.
				SdkResponse response = service.roleLevelChange(data);
				Logger.info(CLASS_NAME, "notifyRoleLevelChange", response.getMsg());
			}
		});
	}
}
