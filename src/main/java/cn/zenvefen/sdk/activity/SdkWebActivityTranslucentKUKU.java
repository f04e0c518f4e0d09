/*
 * Shows SDK web pages in a translucent, full-screen activity whose panel size, top bar and global
 * role depend on an integer `_type` taken from the launching intent. onCreate sets the theme,
 * orientation and full-screen flags, restores shared GlobalVars state and registers the activity
 * on the stack. It then hands the intent to enterSdkUI, which copies the extras into fields,
 * records the activity in GlobalVars as the login, pay or user-center screen, and loads the page
 * URL. onNewIntent runs enterSdkUI again. When a non-blank page finishes loading, the top bar's
 * visibility is reapplied, queued page tasks run and a token id is copied from the page cookies.
 * finish clears the showing flag that enterSdkUI set.
 */
package cn.zenvefen.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenvefen.sdk.SDKOrientation;
import cn.zenvefen.sdk.SDKStatusCode;
import cn.zenvefen.sdk.activity.fv.FloatViewUtils;
import cn.zenvefen.sdk.activity.fv.TipImageView;
import cn.zenvefen.sdk.bridge.WebBridge;
import cn.zenvefen.sdk.common.ActivityStackManager;
import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.common.SDKCallbackListenerSet;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.util.CookiesUtil;
import cn.zenvefen.sdk.util.StringUtil;
import cn.zenvefen.sdk.view.SimpleButton;
import cn.zenvefen.sdk.view.UILoader;
import cn.zenvefen.sdk.view.ViewUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class SdkWebActivityTranslucentKUKU extends WebBridge {

    /**
     * Log tag passed to Logger calls; it is not the class's own name.
     */
    private static final String CLASS_NAME = "SdkWebActivity";

    public static final String SDK_REX_ACTION = "rex_action";

    public static final int SDK_REX_ACTION_INIT = 1;

    public static final int SDK_REX_ACTION_UPDATE = 2;

    /**
     * Extra key whose int value picks back-button behaviour. enterSdkUI falls back to DEFAULT (1)
     * when the extra is absent. At the root of history, the h5 back button only finishes the
     * activity for BACK_AND_EXIT (2) or EXIT (4).
     */
    public static final String ACTIVITY_BACK_TYPE = "activity_back_type";

    public static final int ACTIVITY_BACK_TYPE_DEFAULT = 1;

    public static final int ACTIVITY_BACK_TYPE_BACK_AND_EXIT = 2;

    public static final int ACTIVITY_BACK_TYPE_BACK = 3;

    public static final int ACTIVITY_BACK_TYPE_EXIT = 4;

    /**
     * Extra key and values for a work type; nothing in this class reads them.
     */
    public static final String ACTIVITY_WORK_TYPE = "activity_work_type";

    public static final int ACTIVITY_WORK_TYPE_REX_UPDATE = 1;

    public static final int ACTIVITY_WORK_TYPE_WEBVIEW = 2;

    public static final int ACTIVITY_WORK_TYPE_WEBVIEW_WAP_PAY = 3;

    public static final int ACTIVITY_WORK_TYPE_NATIVE_UI = 4;

    public static final int ACTIVITY_WORK_TYPE_URL = 5;

    private static final String STRING_LOADING = "正在加载";
    private static final String STRING_UPDATING = "正在更新";
    private static final String STRING_UNZIPPING = "登录界面正在初始化,请稍等..";

    /**
     * Back behaviour from the intent, compared against the ACTIVITY_BACK_TYPE_* constants in
     * enterSdkUI and in the h5 back button's click handler.
     */
    private int _backType;
    private int _workType;
    private String _pageParams;
    /**
     * Hash fragment for the page; loadUrlByH5EntryKey appends it after "#!".
     */
    private String _pageHash;
    private SimpleButton _btnBackGame;//头部的关闭游戏按钮
    private TextView _viewTitle;//标题
    private View _topBar;//最上面的bar
    /**
     * Read by setUIConfig to show or hide the top bar and the close button together.
     */
    private boolean isBackGameBtnShow = false;//当前的游戏返回按钮是否显示
    private Button _btnBack = null;//h5页面返回按钮
    private SimpleButton _btnBackPage;
    /**
     * When true, onUpdateWebviewHistory leaves back history enabled.
     */
    private boolean holdBackPageBtnVisiblePersist = false;// 保持返回按钮的可见性
    /**
     * Entry key of the page currently shown; onKeyDown compares it with the login key, and finish
     * resets it to null.
     */
    private String _curH5EntryKey;
    private String _curH5url;
    /**
     * Screen kind from the "type" extra: 1 and 4 are login screens, 2 is pay and 3 is the user
     * center. container and topBar both branch on it, and a missing extra reads as 0, which
     * matches none of these.
     */
    private int _type;

    /**
     * Tasks run on every non-blank page start and again when that page finishes; onPageFinished
     * then empties the list.
     */
    private ArrayList<Runnable> pageStartedTaskList = new ArrayList<Runnable>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent theme, so the game shows around the smaller panels built in container.
        setTheme(android.R.style.Theme_Translucent);
        // API 26 不允许透明Activity请求屏幕方向
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // Compares ordinals, so any orientation other than LANDSCAPE requests portrait.
            if (GlobalVars.orientation.ordinal() == SDKOrientation.LANDSCAPE.ordinal()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //面板全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            //面板全屏，隐藏状态栏
            View decorView = getWindow().getDecorView();
            // Only the status bar is hidden; no navigation or immersive flags are set.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
        // On recreation, the static GlobalVars state is refilled from the bundle written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            GlobalVars.restore(savedInstanceState);
        }
        // Pushed here and popped in onDestroy, so the stack holds this activity for its whole
        // lifetime.
        ActivityStackManager.pushActivity(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // An empty bundle stands in so that getString returns null instead of failing on a missing
        // extras bundle.
        if (null == bundle) {
            bundle = new Bundle();
        }
        _pageHash = bundle.getString(UILoader.UI_HASH);
        enterSdkUI(intent, false);
    }

    /**
     * Without extras, it only clears the entry key and returns, leaving the current page and flags
     * unchanged. Otherwise it overwrites every page field from the bundle, so a new intent fully
     * replaces the previous page's settings.
     */
    private void enterSdkUI(Intent intent, boolean callbackProgress) {
        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            _curH5EntryKey = null;
            return;
        }
        GlobalVars.isSdkShowing = true;//标记SDK UI正在显示
        // The cache is cleared before each load; webView can still be null, so it is checked
        // first.
        if (null != webView) {
            webView.clearCache(true);
        }
        _type = bundle.getInt("type");
        _curH5url = bundle.getString(UILoader.UI_URL);
        _curH5EntryKey = bundle.getString(UILoader.H5_ENTRY_KEY);
        _pageHash = bundle.getString(UILoader.UI_HASH);
        _pageParams = bundle.getString(UILoader.UI_GETPARAMS);
        _backType = bundle.getInt(ACTIVITY_BACK_TYPE, ACTIVITY_BACK_TYPE_DEFAULT);
        // Types 1 and 4 both register as the login activity. Other values register nothing.
        if (_type == 1 || _type == 4) {
            //登陆
            GlobalVars.loginActivity = this;
        } else if (_type == 2) {
            GlobalVars.payActivity = this;
        } else if (_type == 3) {
            //个人中心
            GlobalVars.userCenterActivity = this;
        }
        isBackGameBtnShow = (bundle.getBoolean(UILoader.UI_BACKGAME_SHOW));
        // A missing activity_back_type extra counts as DEFAULT here too, so keyboard back-exit
        // stays off.
        setKeyboardBackExitEnable(_backType != ACTIVITY_BACK_TYPE_DEFAULT);
        // Loads the URL from the extras directly; the entry key is kept only for the back-key
        // check and finish.
        loadUrl(_curH5url);

    }

    /**
     * Builds a URL from the file mapped to the key. For example, with params "a=1" and hash "pay"
     * it produces fileUrl + "?a=1#!pay". Empty params or hash add nothing.
     */
    private void loadUrlByH5EntryKey(String h5EntryKey, Bundle bundle) {
        String url = UILoader.getFileUrlByKey(h5EntryKey);
        if (_pageParams != null && _pageParams.length() > 0) {
            url += "?" + _pageParams;
        }
        if (_pageHash != null && _pageHash.length() > 0) {
            url += "#!" + _pageHash;
        }
        loadUrl(url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets a reused instance switch to the page named by the new intent without being
        // recreated.
        enterSdkUI(intent, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the GlobalVars state so onCreate can restore it after the process or activity is
        // recreated.
        GlobalVars.save(outState);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Removed from the stack before the base class tears down.
        ActivityStackManager.popActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back on the login page reports LOGIN_CANCEL to the listeners and finishes. The key
            // event is still passed to super afterwards.
            if (UILoader.H5_ENTRY_KEY_LOGIN.equals(_curH5EntryKey)) {
                SDKCallbackListenerSet.callbackLoginResult(SDKStatusCode.LOGIN_CANCEL
                        , "用户取消登录");
                finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        // Every close path (close buttons, back key, h5 back at root) goes through here, so the
        // showing flag and entry key are always reset.
        super.finish();
        GlobalVars.isSdkShowing = false;//标记SDK UI已隐藏
        _curH5EntryKey=null;
    }

    /**
     * 当URL请求到网页的html时触发
     */
    @Override
    public void onPageStarted(String url) {

        super.onPageStarted(url);
        // Blank pages skip the queued tasks, so placeholder loads do not trigger them.
        if (!isUrlBlank(url)) {
            for (Iterator<Runnable> iter = pageStartedTaskList.iterator(); iter.hasNext(); ) {// 运行监听任务
                Runnable next = iter.next();
                next.run();
            }
        }
    }

    private boolean isUrlBlank(String url) {
        // Treats null and any URL beginning with "about:blank" (for example "about:blank#x") as
        // blank.
        return null == url || url.startsWith("about:blank");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.debug(CLASS_NAME, "onPageFinished", "url = " + url);
        if (!isUrlBlank(url)) {
            // Reapplies the close-button visibility after each real page load.
            setUIConfig();
            for (Iterator<Runnable> iter = pageStartedTaskList.iterator(); iter.hasNext(); ) {// 运行监听任务
                Runnable next = iter.next();
                next.run();
            }
            // Cleared only after a non-blank finish, so tasks queued during a blank load wait for
            // the next real page.
            pageStartedTaskList.clear();
            // Cookies are read for the finished page's URL. Only a non-empty tid replaces
            // GlobalVars.currentTid, so pages without the cookie keep the previous token id.
            String yinli_sid = CookiesUtil.get("yinli_sid", url);
            String tid = CookiesUtil.get("yinli_tid", url);
            if (!StringUtil.isEmpty(tid)) {
                GlobalVars.currentTid = tid;//重置TokenId
            }

            // The base class's finish handling runs only for non-blank URLs.
            super.onPageFinished(view, url);
        }
    }

    /**
     * 获得浏览器容器
     */
    @Override
    protected RelativeLayout container() {
        RelativeLayout container = new RelativeLayout(this);
        // Login screens (1 and 4) sit on a transparent background; other types get an opaque light
        // grey.
        if (_type == 1 || _type == 4) {
            container.setBackgroundColor(Color.TRANSPARENT);
        } else {
            container.setBackgroundColor(Color.argb(255, 240, 240, 240));
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        // Panel size per type: types 1 and 2 get pxFromDip(300) on both sides, and type 4 gets
        // pxFromDip(300) wide by pxFromDip(350) high. A type 3 screen in landscape keeps full
        // height but halves the width, for example 1920 px becoming 960 px. Other types fill the
        // display.
        if (_type == 1) //根据界面类型调整宽度，高度
        {
            height=ViewUtil.pxFromDip(300);
            width = ViewUtil.pxFromDip(300);
        } else if (_type == 2) {
            height=ViewUtil.pxFromDip(300);
            width = ViewUtil.pxFromDip(300);
        } else if (_type == 3&&GlobalVars.orientation == SDKOrientation.LANDSCAPE) {
            //个人中心，游戏是横屏幕的话，屏幕缩小一半
            width=width/2;
        } else if (_type == 4)
        {
            height=ViewUtil.pxFromDip(350);
            width = ViewUtil.pxFromDip(300);
        }
        Log.d("====>RelativeLayout", height+","+width);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,
                height);
        // The halved user-center panel is pinned to the left edge; all others are centered
        // horizontally, and every panel is centered vertically.
        if (_type == 3 && GlobalVars.orientation == SDKOrientation.LANDSCAPE) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        }else {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);//居中显示
        }
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        container.setLayoutParams(layoutParams);
        return container;
    }

    /**
     * 是否要使用进度条
     */
    @Override
    protected boolean addProgress() {
        // Tells the base class not to add a progress bar.
        return false;
    }

    public void setUIConfig() {
        // Only acts once the type 2/3 bar has set `_topBar`. Exceptions are logged rather than
        // thrown, so a bad view state cannot break page-finish handling.
        if (_topBar != null) {
            try {
                if (isBackGameBtnShow) {
                    _topBar.setVisibility(View.VISIBLE);
                    _btnBackGame.setVisibility(View.VISIBLE);
                } else {
                    _topBar.setVisibility(View.GONE);
                    _btnBackGame.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Logger.warn(CLASS_NAME, "setUIConfig", "setUIConfig出现异常", e);
            }
        }
    }

    /**
     * Only the "backGame" action wires the close button to finish; any other string changes
     * nothing. `_btnBackGame` must already exist, so this needs the type 2 or 3 top bar to have
     * been built.
     */
    public void setupBackGameAction(String action) {
        final SdkWebActivityTranslucentKUKU kuku = this;
        if (BTN_ACTION_BACK_GAME.equals(action)) {
            _btnBackGame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    kuku.finish();
                }
            });
        }
    }

    private static final String BTN_ACTION_BACK_GAME = "backGame";

    /**
     * 禁用历史页面显示，只保留游戏返回
     */
    @Override
    public synchronized void onUpdateWebviewHistory() {
        if (null != _btnBackPage && !holdBackPageBtnVisiblePersist) {
            final SdkWebActivityTranslucentKUKU kuku = this;
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    kuku.setBackHistoryEnable(false);
                }
            });
        }
    }

    @Override
    protected View topBar() {
        RelativeLayout layout = null;
        // Login screens of type 1 get no top bar.
        if (_type == 1) { //登陆UI
            return null;
        } else if (_type == 2 || _type == 3) { //充值UI 个人中心
            // Shared 50 dp height for the bar's buttons.
            int buttonHeight = ViewUtil.pxFromDip(50);
            layout = new RelativeLayout(this);
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.parseColor("#ff8020"));
            layout.setBackgroundDrawable(gd);
            layout.setClickable(true);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            layoutParams.setMargins(0, 0, 0, 0);
            _btnBack = new SimpleButton(this);
            StateListDrawable stld = new StateListDrawable();
            // Transparent layer inset by 17 dp horizontally and 14 dp vertically.
            Drawable enableBackDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{0x00000000, 0x00000000});
            Drawable[] enableLayers = new Drawable[1];
            enableLayers[0] = enableBackDrawable;
            LayerDrawable enableDrawable = new LayerDrawable(enableLayers);
            enableDrawable.setLayerInset(0, ViewUtil.pxFromDip(17), ViewUtil.pxFromDip(14),
                    ViewUtil.pxFromDip(17), ViewUtil.pxFromDip(14));
            // Alpha 102 of 255 gives about 40% black when the button is pressed.
            Drawable pressedBackDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{Color.argb(102, 0, 0, 0), Color.argb(102, 0, 0, 0)});
            Drawable[] pressedLayers = new Drawable[1];
            pressedLayers[0] = pressedBackDrawable;
            LayerDrawable pressedDrawable = new LayerDrawable(pressedLayers);
            pressedDrawable.setLayerInset(0, ViewUtil.pxFromDip(17), ViewUtil.pxFromDip(14),
                    ViewUtil.pxFromDip(17), ViewUtil.pxFromDip(14));
            // The transparent drawable is used when the button is disabled and the dark one when
            // pressed. States matching neither entry get no background.
            stld.addState(new int[]{-android.R.attr.state_enabled},enableDrawable);
            stld.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            _btnBack.setBackgroundDrawable(stld);
            _btnBack.setTextSize(16.0f);

            _btnBack.setHeight(buttonHeight);
            _btnBack.setWidth(ViewUtil.pxFromDip(40));
            _btnBack.setPadding(ViewUtil.pxFromDip(5), ViewUtil.pxFromDip(5), ViewUtil.pxFromDip(5), ViewUtil.pxFromDip(5));
            _btnBack.setHeight(buttonHeight);

            // The h5 back button starts hidden; nothing here makes it visible.
            _btnBack.setVisibility(View.GONE);
            layout.addView(_btnBack, layoutParams);
            _viewTitle = new TextView(this);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int mWidth = dm.widthPixels;
            // The title spans the screen width minus pxFromDip(180), leaving room for the buttons
            // at either side. For example, a 1080 px screen with a 540 px margin gives a 540 px
            // title.
            RelativeLayout.LayoutParams titleLayout = new RelativeLayout.LayoutParams(
                    mWidth - ViewUtil.pxFromDip(180) - ViewUtil.pxFromDip(0) * 2, ViewUtil.pxFromDip(30));
            titleLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            titleLayout.setMargins(0, ViewUtil.pxFromDip(5), ViewUtil.pxFromDip(5), 0);
            _viewTitle.setTextSize(20.0f);
            _viewTitle.setHorizontallyScrolling(true);
            _viewTitle.setEllipsize(TextUtils.TruncateAt.END);
            _viewTitle.setGravity(Gravity.CENTER);
            _viewTitle.setMaxLines(1);
            _viewTitle.setTextColor(ViewUtil.COLOR_WHITE);
            if (_type == 2) {
                _viewTitle.setText("请完成支付");
            } else if (_type == 3) {
                //个人中心
                _viewTitle.setText("个人中心");
            } else if (_type == 4) {
                _viewTitle.setText("切换账号");
            }
            layout.addView(_viewTitle, titleLayout);
            RelativeLayout.LayoutParams backGameParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            backGameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            backGameParams.setMargins(0, 0, 0, 0);
            // Close button at the right edge; its states mirror the back button's, but with no
            // layer insets.
            _btnBackGame = new SimpleButton(this);
            StateListDrawable btnBackGameStld = new StateListDrawable();
            Drawable backGameEnableBackDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{0x00000000, 0x00000000});
            Drawable backGamePressedBackDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{Color.argb(102, 0, 0, 0), Color.argb(102, 0, 0, 0)});
            btnBackGameStld.addState(new int[]{-android.R.attr.state_enabled}, backGameEnableBackDrawable);
            btnBackGameStld.addState(new int[]{android.R.attr.state_pressed}, backGamePressedBackDrawable);
            _btnBackGame.setBackgroundDrawable(btnBackGameStld);

            _btnBackGame.setText("关闭");
            _btnBackGame.setTextSize(16.0f);
            _btnBackGame.setPadding(ViewUtil.pxFromDip(10), ViewUtil.pxFromDip(5), ViewUtil.pxFromDip(10), ViewUtil.pxFromDip(5));
            _btnBackGame.setHeight(buttonHeight);
            layout.addView(_btnBackGame, backGameParams);
            // Stored so that setUIConfig can toggle this bar later.
            _topBar = layout;
            // Runs after both buttons exist, because it sets listeners on each; setUIConfig then
            // applies the show flag at once.
            setupBtnAction();
            setUIConfig();
        } else if (_type == 4) { //H5页面，关闭按钮图片从assets加载
            /**
             * 最上方的bar
             */
            int buttonHeight = ViewUtil.pxFromDip(50);
            layout = new RelativeLayout(this);
            GradientDrawable gd = new GradientDrawable();
            layout.setBackgroundDrawable(gd);
            layout.setClickable(true);
            RelativeLayout.LayoutParams backGameParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            backGameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            backGameParams.setMargins(0, 0, 0, 0);
            TipImageView back = new TipImageView(this);
            FloatViewUtils.loadAstImg(getContext(), back, "kbx_close.png");
            StateListDrawable stld1 = new StateListDrawable();
            Drawable backGameEnableBackDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{0x00000000, 0x00000000});
            Drawable backGamePressedBackDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{Color.argb(102, 0, 0, 0), Color.argb(102, 0, 0, 0)});
            stld1.addState(new int[]{-android.R.attr.state_enabled}, backGameEnableBackDrawable);
            stld1.addState(new int[]{android.R.attr.state_pressed}, backGamePressedBackDrawable);
            // The negative bottom padding pulls the image toward the bar's lower edge below the 25
            // dp top padding.
            back.setPadding(ViewUtil.pxFromDip(10),ViewUtil.pxFromDip(25),ViewUtil.pxFromDip(10),ViewUtil.pxFromDip(-5));
            back.setMinimumHeight(buttonHeight);
            back.setMinimumWidth(buttonHeight);

            layout.addView(back, backGameParams);
            final SdkWebActivityTranslucentKUKU kuku = this;

            back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    kuku.finish();
                }
            });
            setUIConfig();
        }
        return layout;
    }

    /**
     * Close finishes the activity. Back first steps through WebView history. At the first page it
     * finishes only for back types 2 or 4; types 1 and 3 do nothing.
     */
    public void setupBtnAction() {
        final SdkWebActivityTranslucentKUKU kuku = this;
        _btnBackGame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                kuku.finish();
            }
        });
        _btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (kuku.webView.canGoBack()) {
                    kuku.webView.goBack();
                } else {
                    //根据游戏的返回设置选项，选择类型，
                    if (_backType == ACTIVITY_BACK_TYPE_BACK_AND_EXIT
                            || _backType == ACTIVITY_BACK_TYPE_EXIT) {
                        kuku.finish();
                    }
                }
            }
        });
    }


}
