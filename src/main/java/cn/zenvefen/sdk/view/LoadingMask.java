/*
 * Shows a modal loading overlay: a full-screen dialog with a translucent black backdrop, and in
 * its centre a rounded black panel with a message, a spinning image and an optional cancel button.
 * One shared instance does the work. showMask builds it on first use, then shows or updates it.
 * hideMask schedules a dismissal 700 ms later on a Timer thread, which passes the dismiss to the
 * Activity's UI thread. A showMask that comes before that cancels the pending hide, and
 * destroyMask tears everything down so that the next showMask builds a new instance.
 */
package cn.zenvefen.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenvefen.sdk.util.StreamUtil;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * loading 遮罩
 */
public class LoadingMask {
    public static final String WINDOW = "window";
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_CANCEL = 2;


    /**
     * Alpha runs from 0 to 255, so 60 leaves the black backdrop about 24% opaque.
     */
    private static final int ALPHA = 60;// 透明度
    private static final int LOADING_TEXT_SIZE_SP = 15;
    private static final int UNMASK_DELAY = 700;

    /**
     * There is one shared instance, bound to the Activity passed to the first showMask. Later
     * calls reuse that Activity's dialog until destroyMask clears it.
     */
    private static LoadingMask _loadingMask = null;

    private Dialog _loadingDialog = null;
    private RelativeLayout _loadingRootLayout = null;
    private TextView _textViewloading;
    private ImageView _imgLoading;
    private LinearLayout _buttonCancel;
    /**
     * Counts shows since the last dismissal. unMask sets it back to 0, so the next show brings it
     * to 1 and applies the backdrop alpha again.
     */
    private int _showCount = 0;
    private RotateAnimation _rotateAniImgLoad;
    private Timer _timerHideMask;
    /**
     * Read when the cancel button is clicked, so the click goes to the listener from the latest
     * mask call, which may be null.
     */
    private View.OnClickListener _cancelButtonListener;
    private BitmapDrawable _imgLoadingBg;
    private BitmapDrawable _buttonCancelBg;


    private Activity _activity;

    /**
     * ctx must be an Activity: it is cast here and later used for isFinishing and runOnUiThread,
     * and any other Context type throws ClassCastException.
     */
    private LoadingMask(final Context ctx) {
        _activity = (Activity) ctx;
        _loadingRootLayout = new RelativeLayout(ctx);
        _loadingRootLayout.setBackgroundColor(Color.BLACK);
        _loadingRootLayout.getBackground().setAlpha(ALPHA);


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        LinearLayout layoutCenterVertical = new LinearLayout(ctx);
        layoutCenterVertical.setBackgroundColor(Color.BLACK);
        layoutCenterVertical.setOrientation(LinearLayout.HORIZONTAL);

        _loadingRootLayout.addView(layoutCenterVertical, layoutParams);

        layoutCenterVertical.setBackgroundDrawable(DrawableUtil.createRoundDrawable(Color.BLACK, Color.BLACK));

        LinearLayout.LayoutParams tiplayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        tiplayoutParams.gravity = Gravity.CENTER;

        _textViewloading = new TextView(ctx);
        _textViewloading.setGravity(Gravity.CENTER);
        _textViewloading.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                LOADING_TEXT_SIZE_SP);
        _textViewloading.setText("正在加载...");
        // The text size in pixels after sp scaling serves as the spacing unit for every margin.
        // For example, 15 sp at density 2 and font scale 1 gives 30, so side margins are 30 px and
        // vertical margins 15 px.
        int margin = (int) _textViewloading.getTextSize();
        tiplayoutParams.setMargins(margin, margin / 2, margin, margin / 2);
        _textViewloading.setTextColor(Color.WHITE);

        layoutCenterVertical.addView(_textViewloading, tiplayoutParams);

        LinearLayout.LayoutParams _imgLoadingLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        _imgLoadingLP.gravity = Gravity.CENTER;
        _imgLoadingLP.setMargins(margin / 2, margin / 2, margin / 2, (margin / 2));


        _imgLoading = new ImageView(ctx);
        // This is 1.7 times margin, for example 30 gives 51. createScaleBitmapDrawable treats the
        // value as dip and multiplies it by density again.
        int imgLoadingBgSize = (int) (margin * 1.7f);
        // At density 2 the 51 passed here becomes about 102 px square.
        _imgLoadingBg = createScaleBitmapDrawable(ctx, "KUSDK/loadrefresh.png", imgLoadingBgSize, imgLoadingBgSize);
        _imgLoading.setBackgroundDrawable(_imgLoadingBg);

        layoutCenterVertical.addView(_imgLoading, _imgLoadingLP);


        // 取消按钮
        LinearLayout.LayoutParams cancelLayoutLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cancelLayoutLP.gravity = Gravity.CENTER;

        _buttonCancel = new LinearLayout(ctx);
        layoutCenterVertical.addView(_buttonCancel, cancelLayoutLP);

        LinearLayout.LayoutParams imgCancelLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imgCancelLP.gravity = Gravity.CENTER;
        imgCancelLP.setMargins(margin, margin / 2, margin, margin / 2);

        ImageView cancelView = new ImageView(ctx);
        // The cancel icon is margin * 2 on each side, for example 60 dip, which is 120 px at
        // density 2.
        _buttonCancelBg = createScaleBitmapDrawable(ctx, "KUSDK/loadcancel.png", margin * 2, margin * 2);
        cancelView.setBackgroundDrawable(_buttonCancelBg);
        _buttonCancel.addView(cancelView, imgCancelLP);


        final LoadingMask mask = this;


        _buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The hide is scheduled first, with the same 700 ms delay as hideMask, and then
                // the caller's listener gets the cancel button as its view.
                mask.unMask(ctx, UNMASK_DELAY);

                if (_cancelButtonListener != null) {
                    _cancelButtonListener.onClick(_buttonCancel);
                }
            }
        });


        _loadingDialog = new Dialog(ctx,
                android.R.style.Theme_Translucent_NoTitleBar);
        // The back key does not close the mask; only unMask or destroy do.
        _loadingDialog.setCancelable(false);


        // 作用：使用半透明的效果
        _loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        _loadingDialog.setContentView(_loadingRootLayout);

        // Made here so that the first mask call has a Timer to cancel.
        _timerHideMask = new Timer();

        initAnimation();

    }

    /**
     * 显示遮罩
     *
     * @param onClickListener       cancel button callback
     */
    public static synchronized void showMask(Context ctx, String msg, View.OnClickListener onClickListener, int loadingMaskType) {
        // Synchronized, so two threads cannot both build an instance.
        if (_loadingMask == null) {
            _loadingMask = new LoadingMask(ctx);
        }

        _loadingMask.mask(ctx, msg, onClickListener, loadingMaskType);
    }

    /**
     * Does nothing when no instance has been built yet.
     */
    public static void hideMask(Context ctx) {
        if (_loadingMask != null) {
            _loadingMask.unMask(ctx, UNMASK_DELAY);
        }
    }

    public static void destroyMask() {
        if (_loadingMask != null) {
            _loadingMask.destroy();
            _loadingMask = null;
        }
    }

    /**
     * Only TYPE_CANCEL shows the cancel button. TYPE_NORMAL and any other value set it to GONE, so
     * it takes no space in the panel.
     */
    private void setType(int loadingMaskType) {
        if (loadingMaskType == TYPE_CANCEL) {
            _buttonCancel.setVisibility(View.VISIBLE);
        } else {
            _buttonCancel.setVisibility(View.GONE);
        }
    }


    /**
     * The dialog is shown only when it is hidden and the Activity is not finishing; if it is
     * already showing, only the button and the message change. Any exception is printed and
     * swallowed, and the listener is stored in every case. After the cancel at the top, the Timer
     * cannot schedule again until unMask replaces it.
     */
    private synchronized void mask(final Context ctx, String msg, View.OnClickListener cancelBtnListener, int loadingMaskType) {

        _timerHideMask.cancel(); // 如果还有未执行的需要执行的“取消 loading 遮罩”任务，要先取消

        try {
            if (_loadingDialog != null && !_activity.isFinishing()) {
                if (!_loadingDialog.isShowing()) {
                    _loadingDialog.show();

                    // Starts the spin again each time the dialog appears.
                    _imgLoading.startAnimation(_rotateAniImgLoad);
                    _showCount++;
                    if (_showCount == 1) {
                        _loadingRootLayout.getBackground().setAlpha(ALPHA);
                    }

                }
                setType(loadingMaskType);
                _textViewloading.setText(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        _cancelButtonListener = cancelBtnListener;

    }

    /**
     * One full turn every 800 ms about the image centre, at constant speed because of the linear
     * interpolator, repeating without end.
     */
    private void initAnimation() {
        _rotateAniImgLoad = new RotateAnimation(
                0f,
                360f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        _rotateAniImgLoad.setDuration(800);
        _rotateAniImgLoad.setInterpolator(new LinearInterpolator());
        _rotateAniImgLoad.setRepeatCount(Animation.INFINITE);
        _imgLoading.startAnimation(_rotateAniImgLoad);

    }

    /**
     * A cancelled Timer cannot schedule again, so a new one takes its place. Cancelling first
     * drops any earlier pending hide, so only the latest hide runs. time is in milliseconds.
     */
    private synchronized void unMask(final Context ctx, int time) {

        _timerHideMask.cancel();
        _timerHideMask = new Timer();
        _timerHideMask.schedule(new TimerTask() {


            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, but the dialog must be changed on the
                // UI thread.
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        try {
                            // Skipped when destroy has already cleared the dialog or the Activity
                            // is finishing.
                            if (_loadingDialog != null && !_activity.isFinishing()) {
                                _showCount = 0;
                                _loadingDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        }, time);

    }

    /**
     * Dismisses the dialog only while the Activity is still live, then cancels it and drops it.
     * Purging and cancelling the Timer throws away any pending hide.
     */
    private void destroy() {
        if (_loadingDialog != null) {

            if (_activity != null && !_activity.isFinishing()) {
                _loadingDialog.dismiss();
            }
            _loadingDialog.cancel();
            _loadingDialog = null;
        }

        if (_timerHideMask != null) {
            _timerHideMask.purge();
            _timerHideMask.cancel();
        }

    }

    /**
     * Decoding happens inside the BitmapDrawable constructor, before the finally block closes the
     * stream. Any failure, such as a missing asset, is printed and returns null.
     */
    private static BitmapDrawable getAssetDrawable(Context ctx, String name) {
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

    /**
     * Scales the asset to the given dip size, turned into pixels with rounding; for example 30 dip
     * at density 1.5 gives 45 px. The parameters come height first, then width, and the callers
     * here pass equal values. Returns null when the asset cannot be loaded.
     */
    private static BitmapDrawable createScaleBitmapDrawable(Context ctx, String assetBitmapPath, int heightDip, int widthDip) {
        BitmapDrawable bitmapDrawable = getAssetDrawable(ctx, assetBitmapPath);
        if (bitmapDrawable == null) {
            return null;
        }
        Bitmap bitmap = bitmapDrawable.getBitmap();

        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();

        int widthScalePixel = (int) (widthDip * metrics.density + 0.5f);
        int heightScalePixel = (int) (heightDip * metrics.density + 0.5f);

        Bitmap b2 = Bitmap.createScaledBitmap(bitmap, widthScalePixel, heightScalePixel, true);

        return new BitmapDrawable(b2);
    }

}
