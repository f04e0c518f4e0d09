/*
 * Thin horizontal page-loading bar that shows itself while progress is below 100 and hides shortly
 * after loading ends. Its look comes from a layer drawable built in code, with background,
 * secondary and primary layers. Visibility changes are posted to the view's UI thread, while hides
 * are delayed on a Timer thread, so a newer hide replaces an older pending one.
 */
package cn.zenvefen.sdk.bridge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class BridgeProgressBar extends ProgressBar {

	private static final int RADIUS = 0;

	/**
	 * One Timer, and so one background thread, per bar, reused for every delayed hide.
	 */
	private Timer hideTimer = new Timer();

	private Runnable showRunnable = new Runnable() {
		@Override
		public void run() {
			BridgeProgressBar.this.setVisibility(View.VISIBLE);

		}
	};

	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			BridgeProgressBar.this.setVisibility(View.GONE);

		}
	};

	/**
	 * Holds the pending hide task; delayHide cancels it before scheduling a new one.
	 */
	private TimerTask lastTimerTask = null;

	public BridgeProgressBar(Context context) {
		super(context);
		init();
	}

	public BridgeProgressBar(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		init();
	}

	public BridgeProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		setIndeterminate(false); // android:indeterminateOnly="false"
		setMinimumHeight(5);
		setProgressDrawable(getDiyProgressDrawable());
		// Starts hidden; the first setProgress value from 0 to 99 makes it visible.
		setVisibility(View.GONE);
	}

	private Drawable getDiyProgressDrawable() {
		// background
		int[] colorsBg = { Color.parseColor("#ffaaaaaa"), Color.parseColor("#ff999999"),
				Color.parseColor("#ff666666") };
		GradientDrawable backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colorsBg);
		backgroundDrawable.setCornerRadius(RADIUS);

		// secondaryProgress
		int[] colorsSPD = { Color.parseColor("#ffFFBF00"), Color.parseColor("#ffFFBF00"), Color.parseColor("#ffFFBF00") };
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colorsSPD);
		gd.setCornerRadius(RADIUS);
		ClipDrawable secondaryProgressDrawable = new ClipDrawable(gd, Gravity.LEFT, ClipDrawable.HORIZONTAL);

		// progress
		int[] colorsPD = { Color.parseColor("#00FFFF"), Color.parseColor("#00FFFF"), Color.parseColor("#00FFFF") };
		GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colorsPD);
		gd1.setCornerRadius(RADIUS);
		ClipDrawable progressDrawable = new ClipDrawable(gd1, Gravity.LEFT, ClipDrawable.HORIZONTAL);

		// main
		LayerDrawable ld = new LayerDrawable(new Drawable[] { backgroundDrawable, secondaryProgressDrawable,
				progressDrawable });
		// The layer ids let ProgressBar find which layers to clip for progress and secondary
		// progress; each ClipDrawable reveals its gradient from the left in proportion to its
		// level.
		ld.setDrawableByLayerId(android.R.id.progress, progressDrawable);
		ld.setDrawableByLayerId(android.R.id.secondaryProgress, secondaryProgressDrawable);
		ld.setDrawableByLayerId(android.R.id.background, backgroundDrawable);
		return ld;
	}

	@Override
	public synchronized void setProgress(int progress) {

		// Any value from 0 to 99 shows the bar; 100, negative values and larger values schedule a
		// hide after 400 ms. Example: 30 shows the bar, and 100 hides it 400 ms later.
		if (progress >= 0 && progress < 100) {
			this.show();
		} else {
			this.delayHide(400);
		}

		super.setProgress(progress);
	}

	private void show() {
		this.post(showRunnable);
	}

	private synchronized void delayHide(final int delay) {
		if (lastTimerTask != null) {
			lastTimerTask.cancel();
		}
		lastTimerTask = new TimerTask() {
			@Override
			public void run() {
				BridgeProgressBar.this.post(hideRunnable);
			}
		};
		hideTimer.schedule(lastTimerTask, delay);
	}
}
