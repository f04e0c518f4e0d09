/*
 * Keeps one shared floating button for the SDK and ties its visibility to the host activity's
 * lifecycle. initFv must run first: it builds the badge-capable image view, wraps it in a
 * draggable view at the left edge, centred vertically, and stores it in floatView. Until then,
 * showFvLogo and hideFvLogo do nothing. onPause and onResume hide or show the button and track
 * paused, while initFv sets isFvAdded and onDestroy clears it.
 */
package cn.zenvefen.sdk.activity.fv;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.view.UILoader;

/**
 * 悬浮窗控制器
 */
public class FloatViewController {
	/**
	 * Created lazily on the first getInstance call and then reused; every caller shares the same
	 * isFvAdded, paused and floatView state.
	 */
	private static FloatViewController instance;
	public boolean isFvAdded;// 悬浮窗是否已添加
	public boolean paused;
	public SonnyJackDragView floatView;

	public static FloatViewController getInstance() {
		if (instance == null) {
			instance = new FloatViewController();
		}
		return instance;
	}

	/**
	 * The context must be an Activity, because the builder receives it cast to one; a plain
	 * Context fails with ClassCastException.
	 */
	public void initFv(final Context context) {
		isFvAdded = true;
		/* 添加悬浮窗口到游戏上面 **/
		ImageView fv = new TipImageView(context);
		fv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		FloatViewUtils.loadAstImg(context, fv, "fv_main.png");
		fv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				floatView.show();
				String gameKey = GlobalVars.gameParams.getGameKey();
				UILoader.enterSdkUIByURL(GlobalVars.env.getDomain()
						+ "public/html/wd_gameContainer.html?gameKey="
						+ gameKey, true, 3);
			}
		});
		WindowManager mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Falls back to 200 px when no window service is returned. Example: a height of 1920 px at
		// density 3 gives fvSize 150, so the default top is 960 - 75 = 885.
		float screenHeight = 200;
		if (mWindowManager != null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			screenHeight = dm.heightPixels;
		}
		int fvSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				GlobalVars.context.getResources().getDisplayMetrics()));
		floatView = new SonnyJackDragView.Builder() //
				.setActivity((Activity) context) //
				.setDefaultLeft(0) //
				.setDefaultTop((int) (screenHeight / 2F - fvSize / 2)) //
				.setNeedNearEdge(true) //
				.setSize(fvSize) //
				.setView(fv) //
				.build();
	}

	public void showFvLogo() {
		if (floatView != null)
			floatView.show();
	}

	public void hideFvLogo() {
		if (floatView != null) {
			floatView.hide();
		}
	}

	public void onPause() {
		/* 隐藏悬浮窗口 **/
		hideFvLogo();
		paused = true;
	}

	public void onResume() {
		/* 显示悬浮窗口 **/
		paused = false;
		showFvLogo();
	}

	public void onDestroy() {
		isFvAdded = false;
	}

}
