/*
 * Horizontal row of three text views: a prefix and a suffix in the default text color around a red
 * value with 6 dp side margins. The widget keeps a reference only to the middle view.
 */
package cn.zenvefen.sdk.activity.layout;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenvefen.sdk.view.ViewUtil;

public class PriceLinearLayout extends LinearLayout {

	private TextView textView;

	public PriceLinearLayout(Context ctx, String prefixText, String suffixText, String defaultText) {
		super(ctx);
		TextView prefixView = new TextView(ctx);
		prefixView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		prefixView.setTextColor(ViewUtil.COLOR_DEFAULT_TEXT);
		prefixView.setText(prefixText);
		addView(prefixView);

		TextView valueView = new TextView(ctx);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(ViewUtil.pxFromDip(6), 0, ViewUtil.pxFromDip(6), 0);
		valueView.setLayoutParams(params);
		valueView.setTextColor(Color.parseColor("#ff3333"));
		valueView.setText(defaultText);
		this.textView = valueView;
		addView(textView);

		TextView suffixView = new TextView(ctx);
		suffixView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		suffixView.setTextColor(ViewUtil.COLOR_DEFAULT_TEXT);
		suffixView.setText(suffixText);
		addView(suffixView);
	}

	/**
	 * 更新中间的数值文本
	 */
	public void setText(String text) {
		// Only the value changes; the prefix and suffix keep the text passed to the constructor.
		textView.setText(text);
	}
}
