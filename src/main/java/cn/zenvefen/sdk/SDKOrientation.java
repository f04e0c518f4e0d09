/*
 * The two screen orientations a game passes to SDK init.
 */
package cn.zenvefen.sdk;

/**
 * 游戏横竖屏设定
 */
public enum SDKOrientation {
	PORTRAIT, LANDSCAPE
}
