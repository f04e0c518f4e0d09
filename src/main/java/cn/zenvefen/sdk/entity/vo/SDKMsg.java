/*
 * A notice record set once in the constructor. Only showText has a getter, and the other values
 * have no setters.
 */
package cn.zenvefen.sdk.entity.vo;

/**
 * SDK公告信息
 */
public class SDKMsg {
	private int gameId;
	private String showText;
	private String url;
	private int delay;
	private int duration;
	private int openType;
	private int viewType;

	public SDKMsg(int gameId, String showText, String url, int delay, int duration, int openType, int viewType) {
		this.gameId = gameId;
		this.showText = showText;
		this.url = url;
		this.delay = delay;
		this.duration = duration;
		this.openType = openType;
		this.viewType = viewType;
	}

	public String getShowText() {
		return showText;
	}
}
