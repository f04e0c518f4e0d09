package cn.zenvefen.sdk.activity.layout;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenvefen.sdk.view.ViewUtil;

/**
 * Horizontal row of three labels: a fixed prefix, an updatable middle value and a fixed suffix.
 * LinearLayout defaults to horizontal.
 */
public class CouponInfoLinearLayout extends LinearLayout {
	
	private TextView textView;
	
	public CouponInfoLinearLayout(Context ctx, String prefixText, String suffixText, String defaultText) {
		super(ctx);
		TextView tv0 = new TextView(ctx);
		tv0.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tv0.setTextColor(ViewUtil.COLOR_DEFAULT_TEXT);
		tv0.setText(prefixText);
		tv0.setTextSize(12);
		// This white replaces the default text colour set a few lines above, because the later
		// call wins.
		tv0.setTextColor(ViewUtil.COLOR_WHITE);
		addView(tv0);

		TextView mTextView1 = new TextView(ctx);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 2dp side margins separate the value from the prefix and suffix.
		params.setMargins(ViewUtil.pxFromDip(2), 0, ViewUtil.pxFromDip(2), 0);
		mTextView1.setLayoutParams(params);
		mTextView1.setTextColor(Color.parseColor("#8ec500"));
		mTextView1.setText(defaultText);
		mTextView1.setTextSize(12);
		this.textView = mTextView1;
		addView(textView);

		TextView mTextView2 = new TextView(ctx);
		mTextView2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mTextView2.setTextColor(ViewUtil.COLOR_DEFAULT_TEXT);
		mTextView2.setText(suffixText);
		mTextView2.setTextSize(12);
		mTextView2.setTextColor(ViewUtil.COLOR_WHITE);
		addView(mTextView2);
	}
	
	/**
	 * Changes only the middle label; the prefix and suffix stay as built.
	 */
	public void setText(String text){
		textView.setText(text);
	}
	
}
