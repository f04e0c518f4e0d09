/*
 * Tests ShowMsgService, which shows a notice banner as a window added through the WindowManager.
 * Tests build service intents carrying a type, text, URL and open_type, run them through a
 * Robolectric ServiceController, and inspect the shadow window manager's view list. Show, hide and
 * stop commands are checked, as is tapping. With open_type 1 a tap opens the URL in the SDK web
 * screen. Another value goes to the assistant app, starting the downloaded package when the app is
 * not installed and launching it when it is.
 */
package cn.zenvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.service.ShowMsgService;
import cn.zenvefen.sdk.util.AppHandler;
import cn.zenvefen.sdk.util.SDKPreferences;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class NoticeServiceTest extends SdkTestBase {

    /**
     * A null type is a plain show request carrying the text. The other types name commands for a
     * running service.
     */
    private Intent command(String type, String text, int openType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowMsgService.class);
        intent.putExtra("type", type);
        intent.putExtra("show_text", text);
        intent.putExtra("url", server.getDomain() + "notice.html");
        intent.putExtra("open_type", openType);
        return intent;
    }

    /**
     * Lists the views added through the window manager. Tests take its size as a baseline, because
     * windows may already exist before the banner.
     */
    private static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * create followed by one start command mirrors an Android service start. Start id 1 comes
     * before the ids 2 and 3 used later on the same instance.
     */
    private static ServiceController<ShowMsgService> start(Intent intent) {
        ServiceController<ShowMsgService> controller = Robolectric.buildService(ShowMsgService.class, intent).create();
        controller.startCommand(0, 1);
        return controller;
    }

    @Test
    public void bannerShowsHidesOpensTheUrlAndStops() throws Exception {
        initedGame();
        int before = windows().size();
        ServiceController<ShowMsgService> controller = start(command(null, "新区开服", 1));
        // The banner is the first window added after the baseline, and its first child holds the
        // text.
        ViewGroup banner = (ViewGroup) windows().get(before);
        assertEquals("新区开服", ((TextView) banner.getChildAt(0)).getText().toString());

        // Later commands go straight to onStartCommand on the same instance, so they act on the
        // existing banner rather than creating one.
        controller.get().onStartCommand(command("hide_msg", null, 1), 0, 2);
        assertEquals(View.GONE, banner.getVisibility());
        controller.get().onStartCommand(command("show_msg", null, 1), 0, 3);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Tapping with open_type 1 starts the web screen for the notice URL and removes the banner
        // window.
        banner.getChildAt(0).performClick();
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(server.getDomain() + "notice.html", screen.getStringExtra("uiURl"));
        assertEquals(before, windows().size());

        // A fresh service adds a new banner, and stop_msg_service removes it again.
        controller = start(command(null, "维护公告", 1));
        assertEquals(before + 1, windows().size());
        controller.get().onStartCommand(command("stop_msg_service", null, 1), 0, 2);
        assertEquals(before, windows().size());
    }

    @Test
    public void tapWithAnotherOpenTypeGoesToTheAssistantApp() throws Exception {
        initedGame();
        // This uid is what the tap prepares for the assistant app, together with the game id.
        GlobalVars.currentUid = "u-7";
        int before = windows().size();
        start(command(null, "去交易", 0));
        ((ViewGroup) windows().get(before)).getChildAt(0).performClick();
        // Reading getGameAccountData after the tap shows that the tap stored the game id and uid
        // as JSON.
        JSONObject prepared = new JSONObject(new AppHandler(GlobalVars.context).getGameAccountData());
        assertEquals("101 u-7", prepared.getString("gameId") + " " + prepared.getString("uid"));

        // An unrelated download is queued first, so completion handling has another download
        // beside the assistant app's to tell apart.
        DownloadManager downloads = (DownloadManager) GlobalVars.context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloads.enqueue(new DownloadManager.Request(Uri.parse(server.getDomain() + "other.apk"))
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "other.apk"));
        // With a download URL set and the assistant app not installed, the tap leads to a download
        // of trade.apk.
        SDKPreferences.setAppDownloadUrl(server.getDomain() + "trade.apk");
        start(command(null, "去交易", 0));
        ((ViewGroup) windows().get(before)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        // Both files are created by hand so the completed downloads have something on disk.
        new File(folder, "other.apk").createNewFile();
        new File(folder, "trade.apk").createNewFile();
        // The completion broadcast carries id 1, yet the started activity must point at trade.apk.
        GlobalVars.context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath().endsWith("trade.apk"));

        // Registering a launcher activity for the assistant app's package makes it appear
        // installed, so the next tap launches it directly.
        ComponentName launcher = new ComponentName(GlobalVars.assistantAppPackageName, "cn.zenvefen.app.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        start(command(null, "去交易", 0));
        ((ViewGroup) windows().get(before)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(launcher, started.getComponent());
        // Each tap removes its banner, leaving the window count back at the baseline.
        assertTrue(windows().size() == before);
    }
}
