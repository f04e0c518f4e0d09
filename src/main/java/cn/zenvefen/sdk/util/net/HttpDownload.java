/*
 * Downloads an HTTP response body to a file and reports progress to an Android Handler through the
 * START, PROCESS and SUCC codes and the error codes below. downloadByGet streams a GET response to
 * a given path and returns whether it succeeded. downloadByPost delegates to startDownload, which
 * first checks connectivity through APNUtil, posts a byte body, prepares the save directory,
 * streams the body to savePath/fileName and records the outcome in the inherited _responseCode.
 * Both build a fresh client through the inherited buildDefaultHttpClient and shut its connection
 * manager down in finally, so no client outlives a call.
 */
package cn.zenvefen.sdk.util.net;

import android.os.Handler;
import android.os.Message;

import cn.zenvefen.sdk.codec.M1;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.util.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpDownload extends HttpConnection {

	/**
	 * START is sent once a response arrives, with arg1 set to the content length for status 200
	 * and 0 otherwise. A non-200 response returns false after START alone, and any exception sends
	 * SYS_EXCEPTION with arg1 -1.
	 */
	public boolean downloadByGet(String url, final String filePath,
			final Handler downloadHandler) {
		boolean isSuccess = false;
		DefaultHttpClient httpClient = buildDefaultHttpClient(_context,
				userAgent);
		final HttpGet httpget = new HttpGet(url);
		httpget.setHeader("Accept-Encoding",
				"application/x-www-form-urlencoded");
		HttpResponse response = null;
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			response = httpClient.execute(httpget);
			final HttpEntity entity = response.getEntity();

			Message msgStart = new Message();
			msgStart.what = HttpDownload.START;
			if (response.getStatusLine().getStatusCode() == 200) {
				// getContentLength is a long, narrowed to int here; an unknown length arrives as a
				// negative value.
				msgStart.arg1 = (int) entity.getContentLength();
			} else {
				msgStart.arg1 = 0;
			}

			downloadHandler.sendMessage(msgStart);

			if (response.getStatusLine().getStatusCode() != 200) {
				Logger.error(CLASS_NAME, "downloadByGet", "下载地址：" + url + "非200响应出错！");
				return isSuccess;
			}
			is = entity.getContent();

			File file = new File(filePath);
			// createNewFile leaves an existing file in place, and the FileOutputStream below then
			// truncates it.
			file.createNewFile();

			fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int fileDownloadSize = 0;

			int len = 0;
			while ((len = is.read(temp)) > 0) {
				fos.write(temp, 0, len);
				fileDownloadSize = fileDownloadSize + len;
				// arg1 carries the cumulative byte count; after reads of 1024 and 300 bytes it is
				// 1324.
				downloadHandler.sendMessage(Message.obtain(downloadHandler,
						HttpDownload.PROCESS, fileDownloadSize, 0));
			}
			fos.close();
			is.close();

			// At least the advertised length must have arrived; for example 5000 bytes received
			// against a length of 5000 gives SUCC, and an unknown negative length lets any count
			// pass.
			if (fileDownloadSize >= (int) entity.getContentLength()
					&& response.getStatusLine().getStatusCode() == 200) {
				downloadHandler.sendMessage(Message.obtain(downloadHandler,
						HttpDownload.SUCC, 0, 0));
				isSuccess = true;
			} else {
				downloadHandler.sendMessage(Message.obtain(downloadHandler,
						HttpDownload.SYS_EXCEPTION, 0, 0));
			}
			Logger.info(CLASS_NAME, "downloadByGet", "下载文件：" + url + "成功！");
		} catch (final Exception e) {
			Logger.error(CLASS_NAME, "downloadByGet", "下载文件：" + url + "出错！", e);
			e.printStackTrace();
			downloadHandler.sendMessage(Message.obtain(downloadHandler,
					HttpDownload.SYS_EXCEPTION, -1, 0));
		} finally {
			StreamUtil.close(fos);
			StreamUtil.close(is);
			httpClient.getConnectionManager().shutdown();
		}
		return isSuccess;
	}

	// ************************** POST DOWNLOAD *****************************

	// 接口状态定义
	public static final int START = 0x00;
	/**
	 * Result codes for Handler.what. EXCEPTION marks a rejected first chunk or a size mismatch in
	 * startDownload; CONNECT_EXCEPTION marks a non-positive length or any other exception.
	 */
	public static final int EXCEPTION = 0x01;
	public static final int PROCESS = 0x02;
	public static final int SUCC = 0x03;
	public static final int CONNECT_EXCEPTION = 0x04;
	public static final int SDCARD_CANNOT_ACCESS = 0x05;
	public static final int SYS_EXCEPTION = 0x06;
	public static final int CONNECT_TIMEOUT = 0x07;
	public static final int FILE_CANNOT_ACCESS = 0x08;

	private static final String CLASS_NAME = "HttpDownload";

	/**
	 * Unlike downloadByGet, sizes travel in Message.obj as a boxed Long rather than in arg1.
	 * Without a network, _responseCode becomes ERR_NO_NETWORK and false is returned without any
	 * handler message.
	 */
	private boolean startDownload(String requestUrl, byte[] postData,
			Handler netHandler, String savePath, String fileName) {
		String outMessage = "";
		boolean succ = false;
		if (postData == null) {
			postData = new byte[0];
		}
		long revFileSize = 0;
		if (!APNUtil.isNetworkAvailable(_context)) {
			_responseCode = ERR_NO_NETWORK;
			succ = false;
		} else {
			DefaultHttpClient httpclient = null;
			boolean isConnected = false;
			HttpResponse httpResponse = null;
			FileOutputStream fos = null;
			try {
				httpclient = buildDefaultHttpClient(_context, this.userAgent);
				HttpPost post = new HttpPost(requestUrl);
				post.setHeader("Accept-Encoding",
						"application/x-www-form-urlencoded");

				outMessage += "Http Request Post UrlAddr:" + requestUrl + "\n";

				ByteArrayEntity requestEntity = new ByteArrayEntity(postData);
				post.setEntity(requestEntity);

				httpResponse = httpclient.execute(post);
				isConnected = true;

				HttpEntity httpEntity = httpResponse.getEntity();
				long fileSize = httpEntity.getContentLength();
				// A non-positive length, including an unknown one, aborts with CONNECT_EXCEPTION
				// before any file is touched; the finally block still sets _responseCode from the
				// HTTP status.
				if (fileSize <= 0) {
					Logger.error(CLASS_NAME, "privateStartDownload",
							"download logger error, fileSize is:" + fileSize);
					netHandler.sendMessage(Message.obtain(netHandler,
							CONNECT_EXCEPTION, 0));
					return false;
				}

				// 给定保存存储
				try {
					// A plain file at savePath is deleted and replaced by a single-level
					// directory. Any failure here is reported as FILE_CANNOT_ACCESS.
					final File dir = new File(savePath);
					if (!dir.exists()) {
						dir.mkdirs();
					} else if (!dir.isDirectory()) {
						dir.delete();
						dir.mkdir();
					}
				} catch (Exception e) {
					e.printStackTrace();
					netHandler.sendMessage(Message.obtain(netHandler,
							FILE_CANNOT_ACCESS, 0));
					return false;
				}

				File file = new File(savePath + File.separator + fileName);
				// A directory at the target path is deleted and replaced by an empty file;
				// File.delete fails on a non-empty directory, and then the FileOutputStream below
				// throws, which is reported as CONNECT_EXCEPTION.
				if (file.exists() && file.isDirectory()) {
					file.delete();
					file.createNewFile();
				}

				fos = new FileOutputStream(file);
				// 打开文件输入流
				InputStream input = httpEntity.getContent();
				if (input == null) {
					Logger.error(CLASS_NAME, "privateStartDownload",
							"download logger error, getInputStream is null.");
					netHandler.sendMessage(Message.obtain(netHandler,
							SYS_EXCEPTION, 0));
					return false;
				}

				byte[] buffer = new byte[1024];
				int len = 0; // 当前文件段长度
				int cnt = 0;
				// START carries the advertised length as its obj.
				netHandler.sendMessage(Message.obtain(netHandler, START,
						fileSize));
				while (true) {
					len = input.read(buffer);
					// the first chunk is checked for M1 encoding before the end of stream is handled
					if (cnt == 0 && M1.isEncoded(buffer)) {
						Logger.debug(CLASS_NAME, "startDownload",
								"文件下载是m1加密，不予解决");
						fos.close();
						input.close();
						netHandler.sendMessage(Message.obtain(netHandler,
								EXCEPTION, 0));
						return false;
					}
					// cnt only restricts the M1.isEncoded check to the first read; later reads
					// skip it.
					cnt++;
					if (len < 0) {
						break;
					}
					fos.write(buffer, 0, len);
					revFileSize = revFileSize + len;
					netHandler.sendMessage(Message.obtain(netHandler, PROCESS,
							revFileSize));
				}
				fos.close();
				input.close();

				Logger.debug(CLASS_NAME, "privateStartDownload", "revSize:"
						+ revFileSize + ", fileSize:" + fileSize);

				// Exact equality is required here, unlike the >= test in downloadByGet; for
				// example 4096 bytes received against a length of 5000 sends EXCEPTION.
				if (revFileSize != fileSize) {
					Logger.error(CLASS_NAME, "privateStartDownload",
							"download logger failed. because revFileSize != fileSize!");
					netHandler.sendMessage(Message.obtain(netHandler, EXCEPTION,
							0));
					return false;
				} else {
					netHandler.sendMessage(Message
							.obtain(netHandler, SUCC, 0));
					return true;
				}

			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				isConnected = false;
				// Recording ERR_TIME_OUT here keeps the finally block from overwriting it with
				// ERR_NO_RESPONSE.
				_responseCode = ERR_TIME_OUT;
				Logger.error(CLASS_NAME, "privateStartDownload", outMessage
						+ e.toString().split("\n|\r")[0]);
				netHandler.sendMessage(Message.obtain(netHandler,
						CONNECT_TIMEOUT, 0));
			} catch (Exception e) {
				isConnected = false;
				netHandler.sendMessage(Message.obtain(netHandler,
						CONNECT_EXCEPTION, 0));
				Logger.error(CLASS_NAME, "privateStartDownload", "install"
						+ outMessage + e.toString().split("\n|\r")[0]);
			} finally {
				// The finally block also runs on the early returns inside try, so once a response
				// has arrived, _responseCode always ends as its HTTP status, even after a size
				// mismatch or a rejected first chunk.
				if (isConnected) {
					_responseCode = httpResponse.getStatusLine()
							.getStatusCode();
				} else if (_responseCode != ERR_TIME_OUT) {
					_responseCode = ERR_NO_RESPONSE;
				}
				StreamUtil.close(fos);
				if (httpclient != null) {
					httpclient.getConnectionManager().shutdown();
				}
			}
		}
		// Reached only after an exception or with no network, so the value is false here;
		// successful downloads return from inside the try block.
		return succ;
	}

	public boolean downloadByPost(String url, byte[] postData,
			Handler downloadHandler, String dstAbsPath, String dstName) {
		return startDownload(url, postData, downloadHandler,
				dstAbsPath, dstName);
	}
}
