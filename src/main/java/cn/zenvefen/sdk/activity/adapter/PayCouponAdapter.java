/*
 * Supplies card-style list rows for PayCoupon items. Each row shows the balance, the face amount
 * when it is larger than the balance, a description, an expiry badge and a checkbox. Selection
 * lives in this adapter, keyed by position, not in the views: callers record it through
 * setChecked, and getView reads it back with getChecked whenever a row is bound, so recycled rows
 * show the right state. Rows are built in code only when no recycled view is given, and their
 * changing views are cached in a PayCouponHolder tag.
 */
package cn.zenvefen.sdk.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenvefen.sdk.view.DrawableUtil;
import cn.zenvefen.sdk.view.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PayCouponAdapter extends ArrayAdapter<PayCoupon> {

	/**
	 * Checked state by list position; a position with no entry reads as unchecked, and nothing
	 * here shifts entries when items are added or removed.
	 */
	private HashMap<Integer, Boolean> selectMap = new HashMap<Integer, Boolean>();

	public PayCouponAdapter(Context context, List<PayCoupon> payCoupons) {
		super(context, -1, payCoupons);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayCoupon payCoupon = getItem(position);
		LinearLayout view;
		PayCouponHolder viewHolder;
		if (convertView == null) {
			view = new LinearLayout(getContext());
			view.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// setting item layout
			LinearLayout rl = new LinearLayout(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Margins on top and sides only, so cards are spaced by each one's top margin and the
			// last has none below.
			params.setMargins(ViewUtil.pxFromDip(10), ViewUtil.pxFromDip(10),
					ViewUtil.pxFromDip(10), 0);
			rl.setLayoutParams(params);
			rl.setPadding(ViewUtil.pxFromDip(8), ViewUtil.pxFromDip(8),
					ViewUtil.pxFromDip(8), ViewUtil.pxFromDip(8));
			rl.setBackgroundDrawable(DrawableUtil.createRoundDrawable(
					ViewUtil.COLOR_WHITE, ViewUtil.COLOR_WHITE));
			// image in left
			ImageView couponImage = new ImageView(getContext());
			params = new LinearLayout.LayoutParams(ViewUtil.pxFromDip(36),
					ViewUtil.pxFromDip(36));
			params.setMargins(0, 0, ViewUtil.pxFromDip(10), 0);
			couponImage.setLayoutParams(params);
			couponImage
					.setImageDrawable(DrawableUtil.getDrawable("coupon_list.png"));
			rl.addView(couponImage);
			// setting center
			LinearLayout llCenter = new LinearLayout(getContext());
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			llCenter.setLayoutParams(params);
			llCenter.setOrientation(LinearLayout.VERTICAL);
			LinearLayout firstLine = new LinearLayout(getContext());
			firstLine.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			TextView couponBalance = new TextView(getContext());
			couponBalance.setTextColor(ViewUtil.COLOR_BLACK);
			couponBalance.setTextSize(14);
			firstLine.addView(couponBalance);
			TextView couponAmount = new TextView(getContext());
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(ViewUtil.pxFromDip(5), 0, 0, 0);
			couponAmount.setLayoutParams(params);
			couponAmount.setTextSize(12);
			couponAmount.setTextColor(Color.rgb(153, 153, 153));
			couponAmount.setGravity(Gravity.CENTER);
			firstLine.addView(couponAmount);
			llCenter.addView(firstLine);
			LinearLayout secondLine = new LinearLayout(getContext());
			secondLine.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			TextView couponDesc = new TextView(getContext());
			couponDesc.setTextSize(12);
			couponDesc.setTextColor(Color.rgb(153, 153, 153));
			secondLine.addView(couponDesc);
			TextView couponExpireTime = new TextView(getContext());
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(ViewUtil.pxFromDip(5), 0, 0, 0);
			couponExpireTime.setLayoutParams(params);
			couponExpireTime.setTextColor(ViewUtil.COLOR_WHITE);
			couponExpireTime.setBackgroundColor(ViewUtil.COLOR_THEME_RED);
			couponExpireTime.setPadding(ViewUtil.pxFromDip(4), 0,
					ViewUtil.pxFromDip(4), 0);
			couponExpireTime.setTextSize(12);
			secondLine.addView(couponExpireTime);
			llCenter.addView(secondLine);
			rl.addView(llCenter);
			// checkBox in right
			CheckBox checkBox = new CheckBox(getContext());
			params = new LinearLayout.LayoutParams(ViewUtil.pxFromDip(18),
					ViewUtil.pxFromDip(18));
			params.gravity = Gravity.CENTER;
			params.setMargins(ViewUtil.pxFromDip(5), 0, ViewUtil.pxFromDip(5),
					0);
			checkBox.setLayoutParams(params);
			checkBox.setGravity(Gravity.CENTER);
			// Clearing the button and setting an empty StateListDrawable leaves no visible button,
			// so the background from getCheckBoxDrawable is the only check indicator.
			checkBox.setButtonDrawable(null);
			checkBox.setButtonDrawable(new StateListDrawable());
			// A focusable child in a list row keeps the row from receiving item clicks; together
			// with setClickable(false), the box never toggles itself, and its state comes only
			// from getChecked in getView.
			checkBox.setFocusable(false);
			checkBox.setBackgroundDrawable(DrawableUtil.getCheckBoxDrawable());
			checkBox.setClickable(false);
			rl.addView(checkBox);
			view.addView(rl);
			// viewHolder for setting/update attribute
			viewHolder = new PayCouponHolder();
			viewHolder.couponBalance = couponBalance;
			viewHolder.couponAmount = couponAmount;
			viewHolder.couponDesc = couponDesc;
			viewHolder.couponExpireTime = couponExpireTime;
			viewHolder.checkBox = checkBox;
			view.setTag(viewHolder);
		} else {
			view = (LinearLayout) convertView;
			viewHolder = (PayCouponHolder) view.getTag();
		}

		viewHolder.couponBalance.setText(String
				.valueOf(payCoupon.getBalance()) + "元");
		// The face amount is shown only when it is above the balance: amount 10 and balance 6
		// gives (面额:10元), while equal values give nothing. The else branch clears text that a
		// recycled row may still hold.
		if (payCoupon.getAmount() > payCoupon.getBalance()) {
			viewHolder.couponAmount.setText("(面额:"
					+ String.valueOf(payCoupon.getAmount()) + "元)");
		} else {
			viewHolder.couponAmount.setText("");
		}
		viewHolder.couponDesc.setText(payCoupon.getDesc());
		viewHolder.couponExpireTime.setText(getExpireTime(payCoupon.getExpireTime()) + "过期");
		// Set on every bind so a recycled row never keeps the previous item's check.
		viewHolder.checkBox.setChecked(getChecked(position));
		return view;
	}

	public void setChecked(int position, boolean isChecked) {
		selectMap.put(position, isChecked);
	}

	public boolean getChecked(int position) {
		// containsKey guards the unboxing of get, which would throw on a missing position.
		return selectMap.containsKey(position) && selectMap.get(position);
	}

	@SuppressLint("SimpleDateFormat")
	private String getExpireTime(Date time) {
		Date now = new Date();
		String expireTime = "";
		// 到期时间与现在的时间差
		long dis = time.getTime() - now.getTime();
		if (dis < 0) {
			// Built per call with the default time zone, so the shown day follows the device
			// setting.
			SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
			expireTime = formatter.format(time);
		} else {
			// Milliseconds to whole seconds. For example, 90000 s is over 86400 and gives 1天后,
			// while exactly 86400 s falls to the hour branch as 24小时后; 60 s or less gives 0分钟后.
			dis = dis / 1000L;
			if (dis > 86400) {
				expireTime = String.format("%1$s天后", (int) (dis / 86400));
			} else {
				if (dis > 3600) {
					expireTime = String.format("%1$s小时后", (int) (dis / 3600));
				} else {
					if (dis > 60) {
						expireTime = String.format("%1$s分钟后", (int) (dis / 60));
					} else {
						expireTime = "0分钟后";
					}
				}
			}
		}
		return expireTime;
	}
}
