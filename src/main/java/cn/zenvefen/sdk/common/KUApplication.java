/*
 * Gives SDK code static helpers built on the shared application context: fixed external-storage
 * paths, main-thread toasts, dialogs and WebView loads, asset reading, and free space in the app's
 * files directory. UI work is posted through GlobalVars.globalHandler, so callers on any thread
 * are served on the main thread. The asset and space helpers read GlobalVars.context directly, so
 * it must already be set.
 */
package cn.zenvefen.sdk.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.webkit.WebView;
import android.widget.Toast;

import cn.zenvefen.sdk.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class KUApplication {

	private static final String SDK_ROOT_DIR = "/KUSDK";
	/**
	 * Computed once when the class loads, from the external storage directory at that moment. The
	 * other paths are built on top of it.
	 */
	public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + SDK_ROOT_DIR;
	public static final String DB_PATH = ROOT_PATH + "/db";
	public static final String HTML_PATH = ROOT_PATH + "/html271";
	public static final String RESOURCE_PATH = ROOT_PATH + "/resource";
	public static final String TMP_PATH = ROOT_PATH + "/tmp";

	public static final String DEFAULT_ASSETS_TEMPLATE_ZIP_FILE_NAME = "sdk_resources.zip";

	public static Context getContext() {
		return GlobalVars.context;
	}

	public static void toast(final String msg) {
		GlobalVars.globalHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(GlobalVars.context, msg, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	public static void prompt(final String titleStr, final String text, final String btn1, final String btn2, final DialogInterface.OnClickListener listener1, final DialogInterface.OnClickListener listener2) {
		GlobalVars.globalHandler.post(new Runnable() {
			@Override
			public void run() {
				// The owner is whatever activity tops ActivityStackManager when the runnable runs,
				// not when prompt is called. An empty stack throws EmptyStackException on the main
				// thread.
				new AlertDialog.Builder(ActivityStackManager.getActivity()).setTitle(titleStr).setMessage(text).setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton(btn1, listener1).setNegativeButton(btn2, listener2).show();
			}
		});

	}

	/**
	 * 在主线程中加载url
	 */
	public static void loadUrl(final WebView webView, final String url) {
		GlobalVars.globalHandler.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(url);
			}
		});
	}

	public static void restart() {
	}

	/**
	 * 读取assets下的图片
	 *
	 * @param file 文件路径,相对于assets的目录结构
	 * @return 以Drawable形式返回
	 */
	public static Drawable getAssetDrawable(String file) {
		InputStream is = null;
		BitmapDrawable bd = null;
		// Only IOException is handled, so a null context throws NullPointerException to the
		// caller. On an I/O failure the method returns null.
		try {
			is = GlobalVars.context.getAssets().open(file);
			bd = new BitmapDrawable(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamUtil.close(is);
		}
		return bd;
	}

	/**
	 * @param file 文件路径,相对于assets的目录结构
	 * @return 文件的输入流
	 */
	public static InputStream openAssetFile(String file) throws IOException {
		return GlobalVars.context.getAssets().open(file);
	}

	/**
	 * 读取assets下的文件
	 *
	 * @param file 文件路径，相对于assets的目录结构
	 * @return 文件内容
	 */
	public static String readAssetFile(String file) {
		String result = "";

		InputStream is = null;
		try {
			is = openAssetFile(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = is.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// Decoded with the platform default charset. Any I/O error leaves the result as the
			// empty string.
			result = new String(out.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamUtil.close(is);
		}

		return result;
	}

	public static AssetManager getAssetManager() {
		return GlobalVars.context.getAssets();
	}

	/**
	 * 获取当前应用数据目录的剩余存储空间，单位MB
	 */
	public static double getDataDirLeftSpace() {
		Context context = KUApplication.getContext();
		String path = context.getFilesDir().getPath();
		StatFs localStatFs = new StatFs(path);
		long blockSize = localStatFs.getBlockSize();
		long blocks = localStatFs.getAvailableBlocks();
		// Available blocks times block size gives bytes, and dividing by 1048576 (2^20) gives MB.
		// For example, 262144 blocks of 4096 bytes make 1073741824 bytes, which is 1024.0. The
		// product is computed as a long before the division.
		return blocks * blockSize / 1048576.0;
	}
}
