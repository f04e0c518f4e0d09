/*
 * Stateless helpers for checking existence, creating directories, extracting zip archives,
 * deleting recursively, copying a stream to a file, reading timestamps and summing sizes.
 * unzipTemplate skips any entry whose canonical path falls outside the destination, using
 * isInsideDir. copyFile closes the input stream once it has copied it, and CommonUtil's asset copy
 * relies on that.
 */
package cn.zenvefen.sdk.util;

import cn.zenvefen.sdk.log.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 一个没有状态的工具类，主要是文件和目录的操作
 *
 */
public class FileUtil {
	public static final String CLASS_NAME = "FileUtil";
	/**
	 * Buffer size used by copyFile. unzipTemplate uses its own 4096-byte buffer.
	 */
	public static final int BUFFER_SIZE = 8192;
	
	/**
	 * 判断给定路径是否存在
	 * 
	 * @param path 文件或者目录
	 * @return
	 */
	public static boolean exists(String path){
		return new File(path).exists();
	}
	
	/**
	 * 新建指定路径的目录（创建该目录的全部上级路径，如果不存在的话）<br/>
	 * 注：如果指定路径为文件路径，那么，会删除该文件并新建以该文件名字所命名的目录<br/>
	 * 
	 * 
	 * @param dirPath 待检查的路径
	 * @return 是否创建成功
	 */
	public static boolean createDir(String dirPath){
		// Returns false for an existing directory even though nothing is wrong. A plain file at
		// the path is deleted and replaced with a directory. Otherwise the mkdirs result is
		// returned.
		File file = new File(dirPath);
		if(file.exists()){
			if(file.isDirectory()){
				// 已经存在并且是个目录，则不重复创建
				return false;
			}
			file.delete();
		}
		try{
			return file.mkdirs();
		}catch(Exception ex){
			Logger.error(CLASS_NAME, "createDir", "create path error ", ex);
			return false;
		}	
	}
	
	/**
	 * 解压压缩包，主要是模板
	 * 
	 * @param fis 输入流
	 * @param destDir 目标文件目录
	 */
    public static void unzipTemplate(InputStream fis, File destDir) throws IOException {
        // Entries are written or created in archive order, and existing files are overwritten.
        // Closing zipIn in finally also closes the supplied stream.
        ZipInputStream zipIn = null;
        byte[] buffer = new byte[4096];
        try {
            destDir.mkdirs();
            zipIn = new ZipInputStream(fis);
            ZipEntry entry = null;
            while ((entry = zipIn.getNextEntry()) != null) {
                String fileName = entry.getName();
                File target = new File(destDir, fileName);
                // Skips any entry that resolves outside destDir, such as one containing "../".
                if (!isInsideDir(destDir, target)) {
                    zipIn.closeEntry();
                    continue;
                }
                if (!entry.isDirectory()) {
                    // Parents are created per file, so the archive does not need to list directory
                    // entries first.
                    target.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(target);
                    try {
                        int read  = 0;
                        while ((read = zipIn.read(buffer)) != -1) {
                            fos.write(buffer, 0, read);
                        }
                    } finally {
                        fos.close();
                    }
                } else {
                    target.mkdirs();
                }
                zipIn.closeEntry();
            }
        } finally {
            closeCloseable(zipIn);
        }

    }

    /**
     * Canonical paths resolve ".." and symlinks. Appending the separator stops a sibling such as
     * "/a/dest2" from matching "/a/dest".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.equals(dirPath) || filePath.startsWith(prefix);
    }

    private static void closeCloseable(Closeable closeable) {
        if ( closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Deletes depth-first, because File.delete cannot remove a directory that still has contents.
	 * A null path or a missing path does nothing.
	 */
	public static void delete(String path){
		if(path != null){
			File file = new File(path); 
			if(file != null && file.exists()){
				if(file.isDirectory()){
					File[] files = file.listFiles(); 
					for (int i = 0; i < files.length; i++) { 
						delete(files[i].toString());
					}
				}
				file.delete();
			}
		}
	}
	
	  /**
	   * Returns null for null arguments, or when the target exists and forceOverride is false.
	   * Otherwise it copies until read returns 0 or less, closes both streams, and returns the
	   * file.
	   */
	  public static File copyFile(InputStream inputStream, String dstFilePath, boolean forceOverride) throws IOException {
	    if(inputStream==null||dstFilePath==null) {
	      return null;
	    }
	    File dstFile = new File(dstFilePath);
	    if(forceOverride||!dstFile.exists()) {
	      if(dstFile.exists()||dstFile.createNewFile()) {
	        byte[] buffer = new byte[BUFFER_SIZE];
	        int bytesRead;
	        FileOutputStream outputStream = new FileOutputStream(dstFile);
	        try {
	          while ((bytesRead = inputStream.read(buffer)) > 0) {
	            outputStream.write(buffer, 0, bytesRead);
	          }
	        } finally {
	          inputStream.close();
	          outputStream.close();
	        }
	        return dstFile;
	      }
	    }
	    return null;
	  }
	  
	  public static long getLastModified(String filePath){
		  File f = new File(filePath);
		  if(f.exists()){
			  return f.lastModified();
		  }
		  // 0 for a missing file, which is also the value File.lastModified uses for errors.
		  return 0;
	  }
	  
	  /**
	   * Sums file lengths recursively, and for each subdirectory also adds the directory's own
	   * length() value. A null argument or a non-directory gives 0.
	   */
	  public static long getDirSize(File dir) {
		    long dirSize = 0;
		    // 判断目录是否存在
		 	if (dir!= null && dir.isDirectory()) {
		      File[] files = dir.listFiles();
		      for (File file : files) {
		        if (file.isFile()) {
		          dirSize += file.length();
		        } else if (file.isDirectory()) {
		          // 如果遇到目录则通过递归调用继续统计
		          dirSize += file.length();
		          dirSize += getDirSize(file);
		        }
		      }
		    }

		    return dirSize;
		  }
}
