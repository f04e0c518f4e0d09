/*
 * An immutable bundle of what a payment needs, filled by one nine-argument constructor and read
 * through getters. The card fields belong to card payments and couponIdList to coupon use. The
 * list is stored as passed, not copied, so later changes by the caller show through.
 */
package cn.zenvefen.sdk.entity.vo;

import java.util.ArrayList;

/**
 * 支付信息，PayCtrl.pay 据此生成 PayData
 */
public class PaymentInfo {
	private int payWay; // 支付方式
	private String payName; // 支付方式名称
	private int serverId; // 服务器id
	private String roleId; // 游戏的角色id
	/**
	 * payAmount is a double, while coupons hold whole int amounts.
	 */
	private double payAmount; // 支付金额
	private int cardType; // 充值卡类型
	private String cardNo; // 充值卡号
	private String cardPwd; // 充值卡密码
	private ArrayList<String> couponIdList; // 优惠券id列表

	/**
	 * Argument order matters. Several ints and Strings sit side by side, so swapping payWay,
	 * serverId or cardType still compiles.
	 */
	public PaymentInfo(int payWay, String payName, int serverId, String roleId, double payAmount,
			int cardType, String cardNo, String cardPwd, ArrayList<String> couponIdList) {
		this.payWay = payWay;
		this.payName = payName;
		this.serverId = serverId;
		this.roleId = roleId;
		this.payAmount = payAmount;
		this.cardType = cardType;
		this.cardNo = cardNo;
		this.cardPwd = cardPwd;
		this.couponIdList = couponIdList;
	}

	public int getPayWay() {
		return payWay;
	}

	public String getPayName() {
		return payName;
	}

	public int getServerId() {
		return serverId;
	}

	public String getRoleId() {
		return roleId;
	}

	public double getPayAmount() {
		return payAmount;
	}

	public int getCardType() {
		return cardType;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getCardPwd() {
		return cardPwd;
	}

	public ArrayList<String> getCouponIdList() {
		return couponIdList;
	}
}
