/*
 * Static helpers for the floating button: dip-to-pixel conversion, loading a bitmap from the SDK's
 * asset folder into an ImageView, and a rounded, outlined background drawable.
 */
package cn.zenvefen.sdk.activity.fv;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.InputStream;

public class FloatViewUtils {
	/**
	 * 工具方法，根据屏幕密度将dip转换为像素
	 */
	public static int dipToPx(Context context, double dip) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float scale = metrics.density;
		// Adding 0.5 rounds to the nearest pixel: 22.5 dip at density 2.75 is 61.875, which is
		// returned as 62.
		return (int) (scale * dip + 0.5);
	}

	public static void loadAstImg(Context context, ImageView img,
			String astFileName) {
		// Any failure to open or decode is caught and printed, and the view keeps its current
		// image.
		try {
			AssetManager assetManager = context.getAssets();
			InputStream is = assetManager.open("KUKUGameSDK/" + astFileName);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			if (bitmap != null) {
				img.setImageBitmap(bitmap);
			}
			is.close();
		} catch (Exception e) {
			System.out.println("异常信息:" + e.toString());
		}
	}

	public static GradientDrawable loadFvBg(Context context) {
		GradientDrawable gd = new GradientDrawable(); // 创建drawable
		gd.setColor(0xCC000000);
		gd.setCornerRadius(dipToPx(context, 22.5));
		gd.setStroke(dipToPx(context, 1), 0xFFFF3333); // 边框粗细及颜色
		return gd;
	}
}
