/*
 * Builds Android drawables and bitmaps in code for the SDK's views: solid rounded shapes,
 * rectangles with a border on one side, state lists that choose a shape by enabled, pressed,
 * checked or focused state, and copies of images turned 180 degrees. Image assets are loaded from
 * the "KUSDK/" asset folder through the application context. Dip sizes are turned into pixels with
 * the screen density. The colour state-list builders all call createRoundDrawable, so its radius
 * and stroke set the look of each of those rounded states.
 */
package cn.zenvefen.sdk.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.DisplayMetrics;

import cn.zenvefen.sdk.common.KUApplication;
import cn.zenvefen.sdk.util.CommonUtil;

import java.io.InputStream;

public class DrawableUtil {

	/**
	 * Draws the drawable at its intrinsic size into a new bitmap. The drawable must report a
	 * positive intrinsic width and height, because Bitmap.createBitmap rejects zero or negative
	 * sizes. A drawable that is not opaque gets ARGB_8888 so its alpha is kept, while an opaque
	 * one gets RGB_565 at half the memory per pixel. setBounds also changes the bounds of the
	 * drawable that was passed in.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, drawable
				.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(bitmap);

		drawable.setBounds(0, 0, width, height);

		drawable.draw(canvas);

		return bitmap;
	}

	/**
	 * The name is a path under "KUSDK/", so "checkbox.png" becomes "KUSDK/checkbox.png".
	 */
	public static Bitmap getBitMap(String name) {
		return CommonUtil.getAssetBitmap(KUApplication.getContext(), "KUSDK/"
				+ name);
	}

	public static Drawable getDrawable(String name) {
		return CommonUtil.getAssetDrawable(KUApplication.getContext(),
				"KUSDK/" + name);
	}

	/**
	 * The checked state shows checkbox_checked.png and the unchecked state shows checkbox.png. If
	 * either asset comes back null, no state is added and the returned list has no entries.
	 */
	public static StateListDrawable getCheckBoxDrawable() {
		GradientDrawable roundRectUnchecked = new GradientDrawable();
		roundRectUnchecked.setStroke(1, Color.GRAY);
		roundRectUnchecked.setColor(Color.WHITE);
		roundRectUnchecked.setCornerRadius(0.5f);

		roundRectUnchecked.setSize(pxFromDip(20), pxFromDip(20));
		roundRectUnchecked.setBounds(0, 0, 0, 0);
		Bitmap imgCheckbox = getBitMap("checkbox.png");

		Bitmap imgCheckboxSelected = getBitMap("checkbox_checked.png");
		StateListDrawable slCheckBoxDrawable = new StateListDrawable();
		if (imgCheckbox != null && imgCheckboxSelected != null) {

			slCheckBoxDrawable.addState(new int[]{android.R.attr.state_checked},
					new BitmapDrawable(imgCheckboxSelected));
			slCheckBoxDrawable.addState(new int[]{-android.R.attr.state_checked},
					new BitmapDrawable(imgCheckbox));

		}
		return slCheckBoxDrawable;
	}

	/**
	 * Gray (170,170,170) when disabled and green when enabled, each with a border of the same
	 * colour, so the stroke does not show.
	 */
	public static StateListDrawable getConfirmButtonDrawable() {
		Drawable disableGray = createRoundDrawable(Color.rgb(170, 170, 170), Color.rgb(170, 170, 170));
		Drawable enableGreen = createRoundDrawable(Color.parseColor("#8ec500"), Color.parseColor("#8ec500"));

		StateListDrawable slConfirmButtonDrawable = new StateListDrawable();
		slConfirmButtonDrawable.addState(new int[]{-android.R.attr.state_enabled},
				disableGray);

		slConfirmButtonDrawable.addState(new int[]{android.R.attr.state_enabled},
				enableGreen);

		return slConfirmButtonDrawable;
	}

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 15 dip gives 22.5
	 * + 0.5 = 23 px; at density 2, 20 dip gives 40 px.
	 */
	public static int pxFromDip(int dip) {
		DisplayMetrics metrics = KUApplication.getContext().getResources()
				.getDisplayMetrics();
		return (int) (dip * metrics.density + 0.5f);
	}

	// 获得控件不同状态时候的背景颜色
	public static Drawable getStateDrawable(int colorEnabled, int colorPressed,
			int borderColor) {
		// The colorEnabled shape is mapped to the not-enabled state and the colorPressed shape to
		// pressed, both with borderColor. Entries are matched in the order they are added, so a
		// view that is disabled and pressed shows the colorEnabled shape.
		Drawable disabledDrawable = createRoundDrawable(colorEnabled, borderColor);
		Drawable pressedDrawable = createRoundDrawable(colorPressed, borderColor);

		StateListDrawable stld = new StateListDrawable();
		stld.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);

		stld.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
		return stld;
	}

	/**
	 * A disabled view uses colorEnabled with colorBorder, and a checked view uses colorChecked
	 * with colorCheckedColor. A view that is both disabled and checked shows the first shape,
	 * because that entry is added first.
	 */
	public static Drawable getRadioDrawable(int colorEnabled,
			int colorBorder, int colorChecked, int colorCheckedColor) {
		Drawable sdEnabled = createRoundDrawable(colorEnabled,
				colorBorder);
		Drawable sdPressed = createRoundDrawable(colorChecked,
				colorCheckedColor);
		StateListDrawable stld = new StateListDrawable();
		stld.addState(new int[]{-android.R.attr.state_enabled}, sdEnabled);
		stld.addState(new int[]{android.R.attr.state_checked}, sdPressed);
		return stld;
	}

	/**
	 * 创建圆角图形。
	 *
	 * @param colorBg 内部背景颜色
	 * @param colorBorder 边框颜色
	 */
	public static Drawable createRoundDrawable(int colorBg, int colorBorder) {
		// Two equal gradient stops make a solid fill. setCornerRadius and setStroke take pixels,
		// not dip, so the same 8 and 1 look smaller on denser screens.
		GradientDrawable gDrawable = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP,
				new int[]{colorBg, colorBg});
		gDrawable.setCornerRadius(8.0f);// 弧度
		gDrawable.setStroke(1, colorBorder);
		return gDrawable;
	}

	public static Drawable createBottomBorderDrawable(int bgColor,
			int borderColor) {
		// The outer rectangle fills the whole bounds with borderColor. The inner layer covers it
		// with bgColor but is inset 1 dip from the bottom, so a 1-dip strip of border shows only
		// along the bottom edge.
		ShapeDrawable borderOuter = new ShapeDrawable();
		borderOuter.setShape(new RectShape());
		borderOuter.getPaint().setColor(borderColor);
		// 内部区域，色值和背面图一致
		ShapeDrawable borderInner = new ShapeDrawable();
		borderInner.setShape(new RectShape());
		borderInner.getPaint().setColor(bgColor);

		Drawable[] dr = new Drawable[]{borderOuter, borderInner};

		LayerDrawable layer = new LayerDrawable(dr);

		layer.setLayerInset(1, 0, 0, 0, pxFromDip(1)); // 实现单独设置内图大小的效果

		return layer;
	}

	public static Drawable createLeftBorderDrawable(int bgColor,
													int borderColor, int borderWidthDp) {
		// Works like createBottomBorderDrawable, but the inner layer is inset borderWidthDp from
		// the left. For example, 2 dip at density 2 leaves a 4 px strip of borderColor on the left
		// edge.
		ShapeDrawable borderOuter = new ShapeDrawable();
		borderOuter.setShape(new RectShape());
		borderOuter.getPaint().setColor(borderColor);
		// 内部区域，色值和背面图一致
		ShapeDrawable borderInner = new ShapeDrawable();
		borderInner.setShape(new RectShape());
		borderInner.getPaint().setColor(bgColor);

		Drawable[] dr = new Drawable[]{borderOuter, borderInner};

		LayerDrawable layer = new LayerDrawable(dr);


		layer.setLayerInset(1, pxFromDip(borderWidthDp), 0, 0, 0); // 实现单独设置内图大小的效果

		return layer;
	}

	/**
	 * 按下或获得焦点状态
	 */
	public static Drawable composeStateDrawable(Drawable normalDrawable,Drawable pressedDrawable) {
		StateListDrawable drawable =  new StateListDrawable();
		// Focused and pressed come before enabled, so they win over normalDrawable. A disabled view
		// matches nothing.
		drawable.addState(new int[] {android.R.attr.state_focused}, pressedDrawable);
		drawable.addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);
		drawable.addState(new int[] {android.R.attr.state_enabled}, normalDrawable);
		return drawable;
	}

	/**
	 * 旋转图片 180 度
	 */
	public static Drawable rotateDrawable(InputStream inputStream) {
		// The stream must hold an image that decodeStream can read, since a null bitmap would fail
		// at getWidth. The stream is not closed here, so the caller still owns it.
		Matrix matrix = new Matrix();
		matrix.setRotate(180f);
		Bitmap bmp = BitmapFactory.decodeStream(inputStream);
		Bitmap newBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true);
		return new BitmapDrawable(newBitmap);

	}

	/**
	 * Draws the drawable to a bitmap first, so the same positive intrinsic size rule as in
	 * drawableToBitmap applies. The result is a bitmap copy and does not follow later changes to
	 * the source drawable.
	 */
	public static Drawable rotateDrawable(Drawable d) {
		Matrix matrix = new Matrix();
		matrix.setRotate(180f);
		Bitmap bmp = drawableToBitmap(d);
		Bitmap newBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true);
		return new BitmapDrawable(newBitmap);

	}

}
