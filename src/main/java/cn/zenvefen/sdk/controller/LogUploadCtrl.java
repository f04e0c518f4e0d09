/*
 * Uploads locally stored error and statistics logs. upload() starts a background task only when
 * preferences allow uploads, no task is running and setLogUploadFlag has set at least one flag
 * bit. For each selected log type, uploadLogs lists that type's directory, getLogFiles picks
 * closed log files up to the size limit, genUploadingContent joins their lines and gzip-compresses
 * the text, and the result is posted with the type's flag. The chosen files are deleted after a
 * successful upload, or at once when there is nothing to send.
 */
package cn.zenvefen.sdk.controller;

import cn.zenvefen.sdk.entity.requestdata.SDKLogUploadData;
import cn.zenvefen.sdk.log.FileLogger;
import cn.zenvefen.sdk.log.LogType;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.net.HttpPostService;
import cn.zenvefen.sdk.net.SdkResponse;
import cn.zenvefen.sdk.util.GzipUtil;
import cn.zenvefen.sdk.util.SDKPreferences;
import cn.zenvefen.sdk.util.task.TaskExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * SDK本地日志文件上传控制器。
 */
public class LogUploadCtrl {
	
	private static final String CLASS_NAME = LogUploadCtrl.class.getSimpleName();
	
	/**
	 * 日志上传：错误日志上传标识。
	 */
	public static final int UPLOAD_ERR_LOG_FLAG = 1;		
	/**
	 * 日志上传：统计日志上传标识。
	 */
	public static final int UPLOAD_STAT_LOG_FLAG = 1<<1;		

	/**
	 * Tells the server how the content is encoded; uploads here always send GZIP.
	 */
	public static final int LOG_CONTENT_TYPE_GZIP = 1;
	public static final int LOG_CONTENT_TYPE_ORIGIN = 2;
	
	/**
	 * Limit in kilobytes, read once when the class loads.
	 */
	private static int _logLimitSize = SDKPreferences.getLogSize();
	/**
	 * Set in upload() and cleared by the task, so only one upload task runs at a time.
	 */
	private static boolean _isThreadRunning = false;
	/**
	 * Bit mask: 1 for error logs, 2 for statistics logs, 3 for both.
	 */
	private static int _logUploadFlag = 0;
		
	public static synchronized void upload() {
		boolean needUpload = SDKPreferences.isLogUpload();
		// A flag of 0 selects no log type, so nothing is started.
		if (needUpload && !_isThreadRunning && _logUploadFlag > 0) {
			_isThreadRunning = true;
			
			TaskExecutor.executeTask(new Runnable() {
				@Override
				public void run() {
					synchronized (this) {
						if (isErrorLogUpload()) {
							uploadLogs(LogType.ERROR);
						}
						if (isStatLogUpload()) {
							uploadLogs(LogType.STAT);
						}
						// Cleared only after both log types are handled, allowing the next
						// upload() call to start a task.
						_isThreadRunning = false;
					}
					
				}
			});
			
			
		}
	}
	
	public static boolean isErrorLogUpload() {
		// Example: a flag of 3 gives true here and in isStatLogUpload; a flag of 2 gives true only
		// there.
		return (_logUploadFlag & UPLOAD_ERR_LOG_FLAG) != 0;
	}
	
	public static boolean isStatLogUpload() {
		return (_logUploadFlag & UPLOAD_STAT_LOG_FLAG) != 0;
	}

	public static void setLogUploadFlag(int logUploadFlag) {
		LogUploadCtrl._logUploadFlag = logUploadFlag;
	}

	private static void uploadLogs(LogType logType) {
		Logger.info(CLASS_NAME, "uploadLogs","扫描需要上传的日志，日志类型为:"+logType.ordinal());
		// Holds the single bit for this log type, sent with the upload so the server can tell the
		// types apart.
		int logUploadFlag = 0;
		switch (logType) {
		case ERROR:
			logUploadFlag = UPLOAD_ERR_LOG_FLAG;
			break;
		case STAT:
			logUploadFlag = UPLOAD_STAT_LOG_FLAG;
			break;
		}
		
		String path = FileLogger.getLogDirByLogType(logType);
		if(path==null) return;
		File f = new File(path);
		if(f==null) {
			return;
		}
		else if(!f.exists()) {
			// Creating a missing directory lets listFiles return an empty array rather than fail.
			f.mkdirs();
		}
		
		File[] fileArray = f.listFiles();
		List<File> needToHandleFiles = getLogFiles(fileArray, logType);
		String content = genUploadingContent(needToHandleFiles, logType);
		// No candidate files gives "" from genUploadingContent; the selected files are deleted in
		// that case as well.
		if(content==null || content.length()<=0) {
			Logger.info(CLASS_NAME, "uploadLogs","没有符合上传条件的日志（或日志文件为空），删除本地日志文件");
			deleteUploadedLogFile(needToHandleFiles);
			return;
		}
		Logger.debug(CLASS_NAME, "uploadLogs", "upload log "+logType.ordinal()+" content:"+content);
		
		HttpPostService service = new HttpPostService();
		SdkResponse response = service.sdkLogUpload(new SDKLogUploadData(LOG_CONTENT_TYPE_GZIP, content, logUploadFlag));
		// On failure the files stay on disk and are picked up again by the next upload.
		if (response.isSuccess()) {
			Logger.info(CLASS_NAME, "uploadLogs","日志上传完毕，删除本地日志文件");
			deleteUploadedLogFile(needToHandleFiles);
		}
	}
	
	//获取需要上传的日志文件列表
	private static List<File> getLogFiles(File[] fileArray, LogType logType) {
		long logFileSize = 0;
		// Example: a limit of 100 gives 102400 bytes.
		long logFileLimitByteSize = _logLimitSize * 1024;
		List<File> needToHandleLogFiles = new ArrayList<File>();
		String currentLogFileName = FileLogger.getLogNameByLogType(logType);
		for(int i=0; i<fileArray.length; i++){
			File logFile = fileArray[i];
			// The file named as the current log for this type is still being written, so it is
			// skipped; directories are skipped too.
			if(logFile.isFile() && !currentLogFileName.equals(logFile.getName())){
				needToHandleLogFiles.add(logFile);
				logFileSize += logFile.length();
			}
			// Checked after each file is added, so a batch can overrun the limit by its last file.
			// Example: with 100 KB, files of 60 KB and 50 KB are both taken (110 KB) before the
			// loop stops.
			if(logFileSize >= logFileLimitByteSize){
				break;
			}
		}
		return needToHandleLogFiles;
	}
	
	//读取本地日志文件内容，并gzip压缩
	private static String genUploadingContent(List<File> fileArray, LogType logType) {
		if(fileArray.size()==0) {
			return "";
		}

		StringBuffer sb = new StringBuffer();

		for(int i=0; i<fileArray.size(); i++){
		   File logFile = fileArray.get(i);
		   try{
			    BufferedReader reader = new BufferedReader(new FileReader(logFile), 1024);
			    String line = null;
			    while((line=reader.readLine())!=null)
			    {
			        // Lines are joined again with CRLF, whatever line ending the file used.
			        sb.append(line).append("\r\n");
			    }
				if (reader != null) {
					reader.close();
				}
			}
			catch (Exception e) {
				// A file that fails to read adds nothing, but it stays in the list that is deleted
				// after a successful upload.
				System.err.println("read log file exception:" + e.getMessage());
				e.printStackTrace();
			}
		}
		
		// The gzip output comes back as a String, and that String is what gets posted.
		return GzipUtil.compress(sb.toString());
	}

	//删除已处理的本地日志文件
	private static void deleteUploadedLogFile(List<File> fileArray) {
		if(fileArray.size()==0) {
			return;
		}
		
		for(int i=0; i<fileArray.size(); i++){
			File logFile = fileArray.get(i);
			Logger.debug(CLASS_NAME, "deleteUploadedLogFile", "delete log file:"+logFile.getName());
			logFile.delete();
		}
	}
}
