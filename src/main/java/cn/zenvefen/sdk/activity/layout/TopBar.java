/*
 * White header bar with 5 dp of bottom padding, holding a single back-to-game button pinned to the
 * right edge. The caller's listener decides what a tap does.
 */
package cn.zenvefen.sdk.activity.layout;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import cn.zenvefen.sdk.view.SimpleButton;
import cn.zenvefen.sdk.view.ViewUtil;

public class TopBar extends RelativeLayout {

	public TopBar(Context ctx, OnClickListener backGameListener) {
		super(ctx);

		this.setBackgroundColor(Color.parseColor("#ffffff"));
		this.setPadding(0, 0, 0, ViewUtil.pxFromDip(5));

		SimpleButton btnBackGame = new SimpleButton(ctx);
		btnBackGame.setText("返回游戏");
		btnBackGame.setTextSize(18);
		btnBackGame.setHeight(ViewUtil.pxFromDip(30));
		btnBackGame.setOnClickListener(backGameListener);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		// Top and right margins of 5 dp keep the button away from the bar's corner.
		layoutParams.setMargins(0, ViewUtil.pxFromDip(5), ViewUtil.pxFromDip(5), 0);
		addView(btnBackGame, layoutParams);
	}

}
