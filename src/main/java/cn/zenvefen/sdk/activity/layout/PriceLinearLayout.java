package cn.zenvefen.sdk.activity.layout;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenvefen.sdk.view.ViewUtil;

/**
 * Same three-label row as CouponInfoLinearLayout, but with the default text size, a red middle
 * value and 6dp margins.
 */
public class PriceLinearLayout extends LinearLayout {

	private TextView textView;

	public PriceLinearLayout(Context ctx, String prefixText, String suffixText, String defaultText) {
		super(ctx);
		TextView mTextView0 = new TextView(ctx);
		mTextView0.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mTextView0.setTextColor(ViewUtil.COLOR_DEFAULT_TEXT);
		mTextView0.setText(prefixText);
		addView(mTextView0);

		TextView mTextView1 = new TextView(ctx);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(ViewUtil.pxFromDip(6), 0, ViewUtil.pxFromDip(6), 0);
		mTextView1.setLayoutParams(params);
		mTextView1.setTextColor(Color.parseColor("#ff3333"));
		mTextView1.setText(defaultText);
		this.textView = mTextView1;
		addView(textView);

		TextView mTextView2 = new TextView(ctx);
		mTextView2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mTextView2.setTextColor(ViewUtil.COLOR_DEFAULT_TEXT);
		mTextView2.setText(suffixText);
		addView(mTextView2);
	}

	/**
	 * 更新中间的数值文本
	 */
	public void setText(String text) {
		textView.setText(text);
	}
}
