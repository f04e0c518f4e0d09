/*
 * Shows one floating banner across the top of the screen, added straight to the WindowManager,
 * with a message label and a close label. Each start command picks an action from the "type"
 * extra: show_msg and hide_msg toggle an existing banner, stop_msg_service removes it and stops
 * the service, and any other value builds a banner from the show_text and url extras. The intent
 * and openType fields are overwritten on every command, and removeFloatView is the one exit path
 * used by both labels, the stop command and onDestroy.
 */
package cn.zenvefen.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.util.AppHandler;
import cn.zenvefen.sdk.util.PackageUtil;
import cn.zenvefen.sdk.util.SDKPreferences;
import cn.zenvefen.sdk.view.UILoader;

public class ShowMsgService extends Service {
	/**
	 * Last non-null start intent; showMsg reads its extras, so it must be set before showMsg runs.
	 */
	private Intent intent;
	private boolean isAddedView;
	private WindowManager wm;
	private RelativeLayout layout;
	private WindowManager.LayoutParams wmParams;
	/**
	 * Read when the message is clicked, not when the banner is built, so a later start command
	 * changes what an existing banner does: 1 opens url in the SDK UI, and any other value opens
	 * the assistant app or writes its data file and starts its download.
	 */
	private int openType;
	private ServiceBinder binder = new ServiceBinder();
	

	public class ServiceBinder extends Binder {
		ShowMsgService getService() {
			return ShowMsgService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return super.onStartCommand(intent, START_REDELIVER_INTENT, startId);
		} else {
			this.intent = intent;
			String type = intent.getStringExtra("type") == null ? ""
					: intent.getStringExtra("type");
			this.openType = intent.getIntExtra("open_type", 0);
			if ("show_msg".equals(type)) {
				if (layout != null) {
					layout.setVisibility(View.VISIBLE);
				}
			} else if ("hide_msg".equals(type)) {
				if (layout != null) {
					layout.setVisibility(View.GONE);
				}
			} else if ("stop_msg_service".equals(type)) {
				removeFloatView();
				stopSelf();
			} else {
				showMsg();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		removeFloatView();
	}

	/**
	 * Rounds to the nearest pixel: at density 2.0, 10 dip gives 10 * 2.0 + 0.5 = 20.5, which
	 * truncates to 20.
	 */
	private int dipToPx(int dip) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float scale = metrics.density;
		return (int) (dip * scale + 0.5f);
	}

	private void showMsg() {
		String showText = intent.getStringExtra("show_text");
		final String url = intent.getStringExtra("url");
		// Blank text or an already attached banner ends here, so repeated plain start commands
		// never stack a second window.
		if (showText == null || "".equals(showText.trim())) {
			return;
		} else if (isAddedView) {
			return;
		}
		wm = (WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		wmParams = new LayoutParams();
		// Window type and top offset depend on API level: KitKat up to just before N uses
		// TYPE_TOAST at y 0, and every other level uses TYPE_SYSTEM_ALERT pushed down 10 dip.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			wmParams.type = LayoutParams.TYPE_TOAST;
			wmParams.y = 0;
		} else {
			wmParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
			wmParams.y = dipToPx(10);
		}
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.gravity = Gravity.TOP;
		wmParams.x = 0;
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		// The banner is 20 dip narrower than the screen: a 1080 px screen at density 3.0 gives
		// 1080 - 60 = 1020 px.
		wmParams.width = screenWidth - dipToPx(20);
		wmParams.height = LayoutParams.WRAP_CONTENT;
		// The banner never takes focus, and touches outside it go on to the windows behind.
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(0x99000000);
		gd.setCornerRadius(dipToPx(8));
		// States are matched in order, so a pressed label takes the first color and any other
		// enabled label the second.
		int[][] states = { { android.R.attr.state_pressed },
				{ android.R.attr.state_enabled } };
		ColorStateList colorList = new ColorStateList(states, new int[] {
				0xFF169ADA, 0xFFF14118 });

		final TextView tv = new TextView(this);
		TextView tvClose = new TextView(this);

		tv.setText(showText);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(colorList);
		tv.setTextSize(16);
		// The 60 dip right padding keeps the centered text clear of the close label aligned to the
		// right edge.
		tv.setPadding(dipToPx(5), dipToPx(15), dipToPx(60), dipToPx(15));
		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		tv.setLayoutParams(tvParams);

		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (openType == 1) {
					UILoader.enterSdkUIByURL(url, true);
				} else {
					boolean appInstalled = PackageUtil.checkAppExist(
							GlobalVars.context,
							GlobalVars.assistantAppPackageName);
					if (appInstalled) {
						PackageUtil.startAssistantApp(GlobalVars.context);
					} else {
						AppHandler appHandler = new AppHandler(
								GlobalVars.context);
						appHandler.writePreparedDataForAssistantApp();
						appHandler.downloadAndInstallApp(SDKPreferences
								.getAppDownloadUrl());
					}
				}
				removeFloatView();
			}
		});
		
		tvClose.setText("关闭");
		tvClose.setGravity(Gravity.CENTER_VERTICAL);
		tvClose.setTextColor(colorList);
		tvClose.setTextSize(16);
		tvClose.setPadding(dipToPx(20), 0, dipToPx(20), 0);
		RelativeLayout.LayoutParams tvCloseParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tvCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvClose.setLayoutParams(tvCloseParams);
		
		tvClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeFloatView();
			}
		});

		layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);
		layout.setBackgroundDrawable(gd);
		layout.addView(tv);
		layout.addView(tvClose);
		wm.addView(layout, wmParams);
		isAddedView = true;
	}

	private void removeFloatView() {
		if (layout != null) {
			// wm is always set in showMsg before layout, so it is non-null here; clearing layout
			// makes later calls, such as onDestroy after a close click, do nothing.
			wm.removeView(layout);
			layout = null;
			isAddedView = false;
		}
	}
}
