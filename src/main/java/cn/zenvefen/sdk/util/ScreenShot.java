/*
 * Renders an Activity's window into a bitmap, writes it as a PNG into the public Pictures
 * directory, and asks the media scanner to index the new file. The file is returned, or null when
 * writing fails, and the scanner broadcast is only sent after a successful write.
 */
package cn.zenvefen.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 截取Activity当前画面，保存为图片到相册目录
 */
public class ScreenShot {

    /**
     * @return 保存的文件，失败时返回null
     */
    public static File shoot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so a window that has not been laid out
        // still yields a 1x1 image instead of failing.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here skips the media-scanner broadcast, while the finally block still
            // closes the stream.
            return null;
        } finally {
            StreamUtil.close(out);
        }
        // 通知相册收录新图片
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file;
    }
}
