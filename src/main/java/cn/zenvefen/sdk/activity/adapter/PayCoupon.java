/*
 * An immutable coupon value, set once in the constructor and read back through getters.
 */
package cn.zenvefen.sdk.activity.adapter;

import java.util.Date;

/**
 * 支付时可选的优惠券，金额单位为元
 */
public class PayCoupon {

	/**
	 * balance and amount are whole yuan held as int, so fractional amounts cannot be stored.
	 */
	private int balance; // 余额
	private int amount; // 面额
	private String desc;
	private Date expireTime;

	public PayCoupon(int balance, int amount, String desc, Date expireTime) {
		this.balance = balance;
		this.amount = amount;
		this.desc = desc;
		this.expireTime = expireTime;
	}

	public int getBalance() {
		return balance;
	}

	public int getAmount() {
		return amount;
	}

	public String getDesc() {
		return desc;
	}

	public Date getExpireTime() {
		return expireTime;
	}
}
