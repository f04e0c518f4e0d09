package cn.zenvefen.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.common.KUApplication;
import cn.zenvefen.sdk.database.SDKSQLiteHelper;
import cn.zenvefen.sdk.service.DownloadService;
import cn.zenvefen.sdk.service.OnDownloadListener;
import cn.zenvefen.sdk.util.SDKPreferences;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest extends SdkTestBase {

    @Test
    public void boundServiceSavesTheResourceAndTellsTheListener() throws Exception {
        initedGame();
        byte[] bytes = "PK resource package v61".getBytes("UTF-8");
        server.addResource("sdk_resources_61.zip", bytes);
        SDKPreferences.setResourceServer(server.getDomain() + "update.down");
        GlobalVars.lastestResourceVersion = 61;

        Intent bind = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class);
        DownloadService service = ((DownloadService.DownloadBinder) Robolectric.buildService(DownloadService.class)
                .create().get().onBind(bind)).getService();
        final List<Boolean> results = new CopyOnWriteArrayList<Boolean>();
        service.setOnDownloadListener(new OnDownloadListener() {
            @Override
            public void onDownloadResult(boolean success) {
                results.add(success);
            }
        });

        service.startDownload("sdk_resources_61.zip");
        await(() -> results.size() == 1);
        assertEquals(Boolean.TRUE, results.get(0));
        assertArrayEquals(bytes, Files.readAllBytes(new File(KUApplication.RESOURCE_PATH, "sdk_resources_61.zip").toPath()));
        assertEquals("sdk_resources_61.zip", SDKSQLiteHelper.getSDKResourceInfo().getFilename());
        assertEquals(61, SDKSQLiteHelper.getSDKResourceInfo().getVersion());

        service.startDownload("missing.zip");
        await(() -> results.size() == 2);
        assertEquals(Boolean.FALSE, results.get(1));

        Intent start = new Intent(bind).putExtra("file", "sdk_resources_61.zip");
        ServiceController<DownloadService> started = Robolectric.buildService(DownloadService.class, start).create();
        started.get().setOnDownloadListener(results::add);
        started.startCommand(0, 1);
        await(() -> results.size() == 3);
        assertEquals(Boolean.TRUE, results.get(2));
    }
}
