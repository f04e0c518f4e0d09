/*
 * Robolectric tests for resource downloads and template unpacking. The first test binds
 * DownloadService and downloads one served file and one unknown file through startDownload,
 * expecting a true and then a false listener result. It then starts the service with a "file"
 * extra and checks that the file arrives intact and that no background thread dies with an
 * uncaught exception. The second test builds a zip in memory and unpacks it with
 * FileUtil.unzipTemplate.
 */
package cn.zenvefen.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import cn.zenvefen.sdk.common.KUApplication;
import cn.zenvefen.sdk.service.DownloadService;
import cn.zenvefen.sdk.service.OnDownloadListener;
import cn.zenvefen.sdk.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest extends SdkTestBase {

    @Test
    public void boundServiceSavesTheResourceAndTellsTheListener() throws Exception {
        initedGame();
        byte[] bytes = "PK resource package v61".getBytes("UTF-8");
        server.addResource("sdk_resources_61.zip", bytes);

        Intent bind = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class);
        // create() runs onCreate, and the binder returned from onBind hands out the service
        // instance so the test can call it directly.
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
        // Results arrive on another thread, so they go into a thread-safe list and the test waits
        // on its size.
        await(() -> results.size() == 1);
        assertEquals(Boolean.TRUE, results.get(0));
        // The download is saved under RESOURCE_PATH with the requested name and exactly the bytes
        // served.
        assertArrayEquals(bytes, Files.readAllBytes(new File(KUApplication.RESOURCE_PATH, "sdk_resources_61.zip").toPath()));

        service.startDownload("missing.zip");
        await(() -> results.size() == 2);
        assertEquals(Boolean.FALSE, results.get(1));

        final List<Throwable> uncaught = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Replacing the default handler catches exceptions from threads the service starts, and
        // the finally block restores the previous handler for later tests.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            server.addResource("pack_v7.zip", bytes);
            Intent start = new Intent(bind).putExtra("file", "pack_v7.zip");
            // This path passes the file name in the intent and sets no listener, so completion is
            // judged from the file length.
            Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
            File saved = new File(KUApplication.RESOURCE_PATH, "pack_v7.zip");
            await(() -> saved.length() == bytes.length);
            // The extra wait gives a failure that happens after the last byte is written time to
            // reach the handler before the check.
            Thread.sleep(200);
            assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
            assertEquals(new ArrayList<Throwable>(), uncaught);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void templatePackageUnzipsFilesWhoseFoldersHaveNoEntry() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        // Only the file entry is written, with no entries for public or public/html, so
        // unzipTemplate must create the parent folders itself.
        out.putNextEntry(new ZipEntry("public/html/user.html"));
        out.write("<html/>".getBytes("UTF-8"));
        out.close();
        File dir = new File(KUApplication.HTML_PATH);
        FileUtil.unzipTemplate(new ByteArrayInputStream(zip.toByteArray()), dir);
        assertEquals("<html/>", new String(Files.readAllBytes(new File(dir, "public/html/user.html").toPath()), "UTF-8"));
    }
}
