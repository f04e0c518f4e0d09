/*
 * An immutable saved login record, built once through the constructor. Only account and password
 * can be read back.
 */
package cn.zenvefen.sdk.entity.vo;

/**
 * 用户登录历史
 */
public class LoginHistory {
	private int gameId;
	private String gameName;
	private String account;
	private String password;
	private long timestamp;

	public LoginHistory(int gameId, String gameName, String account, String password, long timestamp) {
		this.gameId = gameId;
		this.gameName = gameName;
		this.account = account;
		this.password = password;
		this.timestamp = timestamp;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}
}
