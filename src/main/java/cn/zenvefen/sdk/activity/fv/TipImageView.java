/*
 * Image view that can draw one of two overlays on its image: a red rounded label holding the
 * notice text, or, when there is no notice and showTip is set, a small red dot near the top-right.
 * Both setters store the value and request a redraw through postInvalidate.
 */
package cn.zenvefen.sdk.activity.fv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class TipImageView extends ImageView {

	public TipImageView(Context context) {
		super(context, null);
		setScaleType(ScaleType.FIT_XY);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				FloatViewUtils.dipToPx(getContext(), 45),
				FloatViewUtils.dipToPx(getContext(), 45));
		setLayoutParams(params);
	}

	private boolean showTip;
	private String notice;
	/**
	 * These field initializers run after the superclass constructor, so getResources is already
	 * usable inside dipToPx.
	 */
	private int offsetTop = dipToPx(5);
	private int offsetWidth = dipToPx(1);
	private int textSize = dipToPx(7);

	public void setShowTip(boolean b) {
		this.showTip = b;
		this.postInvalidate();
	}

	public void setNotice(String notice) {
		this.notice = notice;
		this.postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A non-empty notice takes precedence over showTip. The label starts at 40% of the width
		// and is as wide as the text plus 1 dp on each side, with the text baseline at top +
		// textSize.
		if (notice != null && !"".equals(notice)) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.FILL);// 设置填充
			int textSize = dipToPx(7);
			paint.setTextSize(textSize);
			paint.setColor(0xFFFF5555);// 设置画笔颜色
			float startX = getWidth() / 2.5f, left = startX, right = left
					+ paint.measureText(notice) + 2 * offsetWidth;
			int top = offsetTop;
			float bottom = top
					+ textSize + paint.getFontMetrics().bottom;
			RectF r = new RectF(left, top, right, bottom);
			canvas.drawRoundRect(r, dipToPx(4), dipToPx(4), paint);

			paint.setColor(Color.WHITE);// 设置画笔颜色
			paint.setStyle(Paint.Style.FILL);// 设置填充
			canvas.drawText(notice, startX + offsetWidth, top + textSize,
					paint);
		} else if (showTip) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xFFFF3333);// 设置画笔颜色
			paint.setStyle(Paint.Style.FILL);// 设置填充
			// Integer division applies here: a width of 135 gives 135/4 = 33, so the dot centre is
			// at x = 99.
			canvas.drawCircle((getWidth() / 4) * 3, getHeight() / 4,
					dipToPx(4), paint);// 小圆
		}
	}

	private int dipToPx(int dp) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float scale = metrics.density;
		return (int) (scale * dp + 0.5F);
	}
}
