/*
 * Horizontal row of three text views (prefix, value and suffix), all at size 12. Only the middle
 * value can be changed later, through setText.
 */
package cn.zenvefen.sdk.activity.layout;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenvefen.sdk.view.ViewUtil;

public class CouponInfoLinearLayout extends LinearLayout {
	
	private TextView textView;
	
	public CouponInfoLinearLayout(Context ctx, String prefixText, String suffixText, String defaultText) {
		super(ctx);
		TextView prefixView = new TextView(ctx);
		prefixView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		prefixView.setTextColor(ViewUtil.COLOR_DEFAULT_TEXT);
		prefixView.setText(prefixText);
		prefixView.setTextSize(12);
		// Overrides the default color set above, so the prefix ends up white; the suffix does the
		// same.
		prefixView.setTextColor(ViewUtil.COLOR_WHITE);
		addView(prefixView);

		TextView valueView = new TextView(ctx);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(ViewUtil.pxFromDip(2), 0, ViewUtil.pxFromDip(2), 0);
		valueView.setLayoutParams(params);
		// The value keeps its own green color and 2 dp side margins, so it stands apart from the
		// white labels.
		valueView.setTextColor(Color.parseColor("#8ec500"));
		valueView.setText(defaultText);
		valueView.setTextSize(12);
		this.textView = valueView;
		addView(textView);

		TextView suffixView = new TextView(ctx);
		suffixView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		suffixView.setTextColor(ViewUtil.COLOR_DEFAULT_TEXT);
		suffixView.setText(suffixText);
		suffixView.setTextSize(12);
		suffixView.setTextColor(ViewUtil.COLOR_WHITE);
		addView(suffixView);
	}
	
	public void setText(String text){
		textView.setText(text);
	}
	
}
