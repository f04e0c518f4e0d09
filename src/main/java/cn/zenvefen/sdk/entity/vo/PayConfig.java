/*
 * One payment method for a game, held as an immutable record. It carries the game id, the method
 * name and id, an ordering value in sequence, and whether the method is enabled.
 */
package cn.zenvefen.sdk.entity.vo;

/**
 * 游戏支付配置（支付方式）
 */
public class PayConfig {
	private int gameId;
	private String paywayName;
	private int paywayId;
	private int sequence;
	private boolean enable;

	public PayConfig(int gameId, String paywayName, int paywayId, int sequence, boolean enable) {
		this.gameId = gameId;
		this.paywayName = paywayName;
		this.paywayId = paywayId;
		this.sequence = sequence;
		this.enable = enable;
	}

	public int getGameId() {
		return gameId;
	}

	public String getPaywayName() {
		return paywayName;
	}

	public int getPaywayId() {
		return paywayId;
	}

	public int getSequence() {
		return sequence;
	}

	public boolean isEnable() {
		return enable;
	}
}
