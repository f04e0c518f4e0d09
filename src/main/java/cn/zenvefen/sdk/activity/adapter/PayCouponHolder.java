/*
 * Holds the five child views of one coupon row so PayCouponAdapter can rebind a recycled row
 * without rebuilding it.
 */
package cn.zenvefen.sdk.activity.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

public class PayCouponHolder {

	/**
	 * Package-private, so PayCouponAdapter, in the same package, assigns these fields directly;
	 * the getters and setters offer the same access from outside.
	 */
	TextView couponBalance;
	TextView couponAmount;
	TextView couponDesc;
	TextView couponExpireTime;
	/**
	 * Shows selection only; the adapter makes it non-clickable and sets its state from its own
	 * map.
	 */
	CheckBox checkBox;

	public PayCouponHolder() {
	}

	public TextView getCouponBalance() {
		return couponBalance;
	}

	public void setCouponBalance(TextView couponBalance) {
		this.couponBalance = couponBalance;
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}

	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}

	public TextView getCouponExpireTime() {
		return couponExpireTime;
	}

	public void setCouponExpireTime(TextView couponExpireTime) {
		this.couponExpireTime = couponExpireTime;
	}

	public TextView getCouponDesc() {
		return couponDesc;
	}

	public void setCouponDesc(TextView couponDesc) {
		this.couponDesc = couponDesc;
	}

	public TextView getCouponAmount() {
		return couponAmount;
	}

	public void setCouponAmount(TextView couponAmount) {
		this.couponAmount = couponAmount;
	}

}
