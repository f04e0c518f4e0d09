/*
 * A mutable order result passed to the pay listener, made of the order number and a pay status
 * code. It is Serializable with a fixed version id.
 */
package cn.zenvefen.sdk.entity.vo;

import java.io.Serializable;

/**
 * 订单信息：订单号与支付状态码
 */
public class OrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String orderNo;
	private int payCode;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public int getPayCode() {
		return payCode;
	}

	public void setPayCode(int payCode) {
		this.payCode = payCode;
	}
}
