/*
 * Helpers for an Android app that copy an asset folder tree to storage, open a URL or another
 * installed app, load asset images scaled by screen density, frame a bitmap on a white square, and
 * check external storage. The image helpers all follow the same path: the bitmap is decoded
 * through getAssetDrawable or BitmapDrawable.createFromStream, resized by one of the scaleBitmap
 * overloads, and optionally wrapped again in a BitmapDrawable. Copying depends on
 * FileUtil.createDir and FileUtil.copyFile. centerBitmapDrawable reads the density from
 * GlobalVars.context, so that must be set before it is called.
 */
package cn.zenvefen.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import cn.zenvefen.sdk.common.GlobalVars;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 工具类
 */
public class CommonUtil {
	private static final String CLASS_NAME = "CommonUtil";

	/**
	 * Multiplier applied on top of screen density by the overloads that take no percent. For
	 * example, a 100 px wide image at density 2.0 becomes (int)(100 * 2.0 * 1.1 + 0.5) = 220 px.
	 */
	private static final float BITMAP_SCALE_PERCENT_DEFAULT = 1.1f;

	/**
	 * Mirrors an asset folder into dstBasePath recursively and tells the listener about each file
	 * written. Every copy overwrites an existing file. The first IOException ends the whole walk
	 * and returns false, and files already copied stay in place.
	 */
	public static boolean copyAssetsFile2OtherPath(AssetManager aMgr,
			String assetsFolderName, String dstBasePath, FileOperationListener<File> operListener) {
		try {
			// createDir returns false when the directory already exists, so the result is ignored
			// here and an existing target is reused.
			FileUtil.createDir(dstBasePath);
			String[] aFileNames = aMgr.list(assetsFolderName);
			for (String aFileName : aFileNames) {
				String aFilePath = assetsFolderName + File.separator + aFileName;
				String tmpDstBasePath = dstBasePath + File.separator + aFileName;
				// An asset path that itself lists children is treated as a folder and recursed
				// into. Anything else is opened and copied as a file.
				if (aMgr.list(aFilePath).length > 0) {
					copyAssetsFile2OtherPath(aMgr, aFilePath, tmpDstBasePath, operListener);
				} else {
					File copiedFile = FileUtil.copyFile(aMgr.open(aFilePath),
							tmpDstBasePath, true);
					if(operListener != null && copiedFile != null){
						operListener.callback(copiedFile);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 开始下载&&后开下载安装
	 * 
	 * @param context
	 * @param apkUrl
	 */
	public static boolean startDownloadApk(Context context, String apkUrl) {
		// Passes the URL to whatever activity handles ACTION_VIEW for it, and does no download
		// itself. A parse failure or a missing handler is caught, and the method returns false.
		try {
			Uri uri = Uri.parse(apkUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 启动第三方&&APP
	 * 
	 * @param ctx
	 * @param packageName
	 *          ：第三方&&APP的包名
	 */
	public static boolean startAppByPackageName(Context ctx, String packageName) {
		// Returns false when the package is not installed. Otherwise it asks for launcher
		// activities inside that package and starts the first one. It returns true only when such
		// an activity was found. An exception thrown by startActivity is not caught here.
		PackageManager packMgr = ctx.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packMgr.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		// 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(packageInfo.packageName);

		List<ResolveInfo> apps = packMgr.queryIntentActivities(resolveIntent, 0);

		// When the package has several launcher activities, only the first one returned is used.
		ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
		if (ri != null) {
			String activityPackageName = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;

			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			// 设置ComponentName参数1:packagename参数2:MainActivity路径
			ComponentName cn = new ComponentName(activityPackageName, className);

			launchIntent.setComponent(cn);
			// NEW_TASK is needed because ctx may be a non-Activity context, such as the
			// application.
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(launchIntent);
		}
		return ri != null;
	}

	/**
	 * 加载assets目录下的bitmap图
	 * 
	 * @param ctx
	 * @param name
	 * @return
	 */
	public static BitmapDrawable getAssetDrawable(Context ctx, String name) {
		// Returns null for a missing or undecodable asset. The stream is closed in finally after
		// the constructor has read it.
		InputStream is = null;

		try {
			is = ctx.getAssets().open(name);
			return new BitmapDrawable(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			StreamUtil.close(is);
		}
		return null;
	}

	public static BitmapDrawable createFitScaleBitmapDrawable(Context ctx,
			String assetBitmapPath) {
		return new BitmapDrawable(createFitScaleBitmap(ctx, assetBitmapPath,
				BITMAP_SCALE_PERCENT_DEFAULT));
	}

	/**
	 * 返回里面有一个圆角的矩形图
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Drawable centerBitmapDrawable(Bitmap bitmap) {
		// Scales the bitmap by density alone, without the extra percent. It then draws it centered
		// on a white RGB_565 square whose side is the larger dimension plus 4. For example, a
		// scaled size of 100x60 gives a 104 px square with the bitmap drawn at (2, 22).
		Bitmap scaledBitmap = scaleBitmap(bitmap, GlobalVars.context);
		int width = scaledBitmap.getWidth();
		int height = scaledBitmap.getHeight();

		int squareLen = height;
		if (width > height) {
			squareLen = width;
		}
		squareLen += 4;
		Bitmap mBitmap = Bitmap.createBitmap(squareLen, squareLen,
				Bitmap.Config.RGB_565);
		Canvas mCanvas = new Canvas(mBitmap);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);

		Paint strokepaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokepaint.setStyle(Paint.Style.STROKE);
		// Width 0 draws a hairline, so the computed inset is 0 and the outline covers the full
		// canvas edge.
		strokepaint.setStrokeWidth(0.0f);
		strokepaint.setColor(Color.BLACK);
		strokepaint.setPathEffect(null);

		mCanvas.drawColor(Color.WHITE);
		Rect r = new Rect(0, 0, squareLen, squareLen);
		RectF rf = new RectF(r);
		float inset = 0.5f * strokepaint.getStrokeWidth();
		rf.set(rf.left + inset, rf.top + inset, rf.right - inset, rf.bottom
				- inset);
		mCanvas.drawRoundRect(rf, 0.5f, 0.5f, strokepaint);
		// Integer division centers the bitmap. An odd leftover space puts the extra pixel on the
		// right or bottom side.
		mCanvas.drawBitmap(scaledBitmap, (squareLen - width) / 2, (squareLen - height) / 2,
				paint);
		mCanvas.save();
		return new BitmapDrawable(mBitmap);
	}

	public static BitmapDrawable createFitScaleBitmapDrawable(Context ctx,
			String assetBitmapPath, float scalePercent) {
		return new BitmapDrawable(createFitScaleBitmap(ctx, assetBitmapPath,
				scalePercent));
	}

	public static BitmapDrawable createFitScaleBitmapDrawable(Context ctx,
			InputStream is) {
		return new BitmapDrawable(createFitScaleBitmap(ctx, is,
				BITMAP_SCALE_PERCENT_DEFAULT));
	}

	public static BitmapDrawable createFitScaleBitmapDrawable(Context ctx,
			InputStream is, float scalePercent) {
		return new BitmapDrawable(createFitScaleBitmap(ctx, is, scalePercent));
	}

	public static Bitmap createFitScaleBitmap(Context ctx, String assetBitmapPath,
			float scalePercent) {
		Bitmap bitmap = getAssetBitmap(ctx, assetBitmapPath);

		if (bitmap == null) {
			return null;
		}

		return scaleBitmap(bitmap, ctx, scalePercent);
	}

	public static Bitmap createFitScaleBitmap(Context ctx, String assetBitmapPath) {
		return createFitScaleBitmap(ctx, assetBitmapPath,
				BITMAP_SCALE_PERCENT_DEFAULT);
	}

	public static Bitmap createFitScaleBitmap(Context ctx, InputStream is,
			float scalePercent) {
		if (is != null) {
			// The stream is not closed here, so the caller keeps ownership of it.
			Drawable drawable = BitmapDrawable.createFromStream(is, null);
			if (drawable != null) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				Bitmap bitmap = bitmapDrawable.getBitmap();

				return scaleBitmap(bitmap, ctx, scalePercent);
			}
		}
		return null;
	}

	public static Bitmap createFitScaleBitmap(Context ctx, InputStream is) {
		return createFitScaleBitmap(ctx, is, BITMAP_SCALE_PERCENT_DEFAULT);
	}

	/**
	 * Target size is original × density × scalePercent, rounded by adding 0.5 before truncation.
	 * Filtering is on to smooth the result.
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap, Context ctx, float scalePercent) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		float scale = ctx.getResources().getDisplayMetrics().density;

		int widthScalePixel = (int) (bitmapWidth * scale * scalePercent + 0.5f);
		int heightScalePixel = (int) (bitmapHeight * scale * scalePercent + 0.5f);

		return Bitmap.createScaledBitmap(bitmap, widthScalePixel,
				heightScalePixel, true);
	}

	/**
	 * Same rounding as above but with no extra multiplier. Only centerBitmapDrawable uses it.
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap, Context ctx) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		float scale = ctx.getResources().getDisplayMetrics().density;

		int widthScalePixel = (int) (bitmapWidth * scale + 0.5f);
		int heightScalePixel = (int) (bitmapHeight * scale + 0.5f);

		return Bitmap.createScaledBitmap(bitmap, widthScalePixel,
				heightScalePixel, true);
	}

	/**
	 * 加载assets目录下的bitmap图
	 * 
	 * @param ctx
	 * @param name
	 * @return
	 */
	public static Bitmap getAssetBitmap(Context ctx, String name) {
		// A null name or an unreadable asset gives null instead of throwing.
		Bitmap bitmap = null;

		if (name != null) {
			BitmapDrawable bd = getAssetDrawable(ctx, name);
			if (bd != null) {
				bitmap = bd.getBitmap();
			}
		}

		return bitmap;
	}

	/**
	 * 是否安装了SD卡，并且有写权限
	 */
	public static boolean isSDCardMounted() {
		File file = Environment.getExternalStorageDirectory();
		String state = Environment.getExternalStorageState();
		// Requires both the mounted state and write access to the directory.
		return state.equals(Environment.MEDIA_MOUNTED) && file.canWrite();
	}

	/**
	 * 获取SD卡根路径
	 */
	public static String getSDCardPath() {
		File file = Environment.getExternalStorageDirectory();
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED) && file.canWrite()) {
			return file.getAbsolutePath();
		}

		// An empty string means unavailable, so callers should test for emptiness before building
		// paths from it.
		return "";
	}
}
