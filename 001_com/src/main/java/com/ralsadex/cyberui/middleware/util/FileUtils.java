/*
 * Static helpers for file work on Android: checking, copying, deleting and reading files and
 * streams, writing strings to files, gzip-compressing a stream and reading an APK's package name.
 * Most methods catch their own exceptions, print or log them, and report failure as false, null or
 * an empty string; copyFileUsingStreams and readInStream throw instead. copyFileUsingStreams is
 * the shared copy loop used by copy and assetCopy, and closeSafely is the shared null-tolerant
 * close. The two recursive deleters, deleteFile and deleteDiretoryAndFile, differ in that only
 * deleteFile reports a result and can skip an excluded name.
 */
package com.ralsadex.cyberui.middleware.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class FileUtils
{
	private static final String TAG = "cyber.FileUtils";
	
	public static boolean isExist(String file)
	{
		boolean b = new File(file).exists();
		Log.d(TAG, file + " isExist " + b);
		return b;
	}

	public static boolean isEmpty(String file)
	{
		// True for a missing path as well as a zero-length file. Only the missing case passes
		// through isExist and gets logged.
		return !isExist(file) || (new File(file).length() == 0);
	}
	
	/**
	 * Closes both streams whatever happens. Read and write errors are printed and rethrown, as is a
	 * failing close. The loop also stops on a read that returns 0.
	 */
	public static void copyFileUsingStreams(InputStream is, OutputStream os) throws IOException {

        // Copies 1 KB at a time; only the bytes actually read are written, so a short final read
        // writes just its length.
        byte[] buffer = new byte[1024];
        int length;

        try {
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            is.close();
            os.close();
        }
    }
    
	public static boolean delete(String fileName)
	{
		boolean res = false;
		try
		{
			File file = new File(fileName);
			// Any runtime exception from building the File or deleting is turned into a false
			// result.
			res = deleteFile(file);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return res;
	}
    
    public static boolean copy(String src, String dest)
	{
    	Log.d(TAG, "copy: " + src + " ---> " + dest);
    	
    	File srcFile = new File(src);
    	if (!srcFile.exists())
    	{
    		// A missing source counts as success: nothing is copied, dest is not created, and true
    		// is returned.
    		return true;
    	}
    	
    	InputStream is = null;
    	OutputStream os = null;
    	
    	try {
    		is = new FileInputStream(src);
    		os = new FileOutputStream(dest);
    		
    		// copyFileUsingStreams already closes both streams; the finally block below closes
    		// them a second time and only prints errors from that.
    		copyFileUsingStreams(is, os);
    	} catch (Exception e) {
    		e.printStackTrace();
    		
    		return false;
    	} finally {
    		if(is != null) {
    			try {
    				is.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    		if(os != null) {
    			try {
    				os.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    	}
    	return true;
	}
	
    public static boolean deleteFile(File delFile)
	{
		// Same as the two-argument form with no name excluded.
		return deleteFile(delFile, null);
	}

    public static boolean deleteFile(File delFile, File excludeFile)
	{
		if (delFile == null)
			return false;

		Log.d(TAG, "delete: " + delFile.getAbsolutePath());
		
		boolean ret = true;
		if (!delFile.exists())
		{
			Log.d(TAG, "delete file not exist: " + delFile.getPath());
			return false;
		}

		// The exclusion compares only the simple name, not the path, and applies only to this
		// top-level call. Recursive calls pass no exclusion, so a child with that name inside a
		// directory is still deleted.
		if (excludeFile != null && excludeFile.getName() != null && excludeFile.getName().equals(delFile.getName()))
		{
			return false;
		}

		if (delFile.isFile())
		{
			// Uses & rather than && so the deletion always runs, and a single failure turns the
			// result false.
			ret = delFile.delete() & ret;
		}
		else if (delFile.isDirectory())
		{
			File[] files = delFile.listFiles();
			if (files != null)
			{
				for (int i = 0; i < files.length; i++)
				{
					// Every child is attempted even after an earlier failure, because & does not
					// short-circuit.
					ret = deleteFile(files[i]) & ret;
				}
			}
		}
		if (delFile.exists())
			ret = delFile.delete() & ret;
		return ret;
	}
	
	/**
	 * Empties a directory but keeps it and any direct children whose names appear in
	 * remainFileNames. Returns false for a missing path, a plain file or an unlistable directory.
	 * An empty directory returns true, and otherwise the result is the AND of every child
	 * deletion.
	 */
	public static boolean deleteChildFiles(File delFile, List<String> remainFileNames)
	{
		if (delFile == null)
			return false;

		boolean ret = false;
		if (!delFile.exists())
		{
			Log.v(TAG, "deleteChildsFiles file not exist: " + delFile.getPath());
			return ret;
		}

		if (delFile.isFile())
		{
			return false;
		}
		else if (delFile.isDirectory())
		{
			File[] files = delFile.listFiles();
			if (files != null)
			{
				ret = true;
				for (int i = 0; i < files.length; i++)
				{
					if (files[i] == null)
					{
						continue;
					}

					boolean remain = false;
					if (remainFileNames != null)
					{
						for (String remainFileName : remainFileNames)
						{
							// Matching is exact and by simple name, so a name kept here is kept
							// whole, including a directory's contents.
							if (remainFileName != null && remainFileName.equals(files[i].getName()))
							{
								remain = true;
								Log.v(TAG, "remainFileName: " + remainFileName);
								break;
							}
						}
					}
					if (!remain)
					{
						ret = deleteFile(files[i]) & ret;
					}
				}
			}
		}
		return ret;
	}
    
    /**
     * Instance method, so a FileUtils object is needed to call it. It creates outfileName if
     * absent and copies the asset into it. Errors are only printed, and the input is closed on
     * failure.
     */
    public void assetCopy(Context context, String assetfileName, String outfileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(assetfileName);
            File filename = new File(outfileName);
            Log.d(TAG, "filename: " + filename.getAbsolutePath());
            filename.createNewFile();
            copyFileUsingStreams(is, new FileOutputStream(filename));
        } catch (Exception e) {
            e.printStackTrace();
            closeSafely(is);
        }
    }
    
	public static String getPNameFromAPK(Context mcontext, String mApkPath)
	{
		PackageManager pm = mcontext.getPackageManager();
		// Parses the archive at the path without installing it. The result is null when the file
		// can't be read as a package, and the method then returns "".
		PackageInfo pkgInfo = pm.getPackageArchiveInfo(mApkPath,
		PackageManager.GET_ACTIVITIES);
		if (pkgInfo != null)
		{
			ApplicationInfo appInfo = pkgInfo.applicationInfo;
			return appInfo.packageName;
		}
		else {
			return "";
		}
	}
	
	public static boolean string2File(String res, String filePath) {
			try {
				File file = new File(filePath);
				// Removes any existing file first, so the new content replaces it rather than
				// being appended.
				file.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
	        boolean flag = true;
	        BufferedWriter bufferedWriter = null;
	        try {
	            File distFile = new File(filePath);
	            // Creates missing parent directories so that creating the file and opening the
	            // writer do not fail on a new path.
	            if (distFile.getParentFile() != null && !distFile.getParentFile().exists()) distFile.getParentFile().mkdirs();
	            distFile.createNewFile();
	            // FileWriter encodes using the platform default charset. The method returns false
	            // on any IOException, otherwise true.
	            bufferedWriter = new BufferedWriter(new FileWriter(filePath));
	            
	            bufferedWriter.write(res);
	            bufferedWriter.flush();
	            bufferedWriter.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	            return false;
	        }
	        return flag;
	    }
	 
	    /**
	     * Returns null for a missing file. Lines are joined with their terminators dropped, so
	     * "a\nb" reads back as "ab". Read errors are printed and whatever was read so far is
	     * returned.
	     */
	    public static String file2String(String filePath) {
	        File sourceFile = new File(filePath);
	        if (!sourceFile.exists()) {
	            return null;
	        }
	 
	        StringBuilder sb = new StringBuilder();
	        BufferedReader br = null;
	        try {
	            br = new BufferedReader(new FileReader(sourceFile));
	            String temp;
	            while ((temp = br.readLine()) != null) {
	                sb.append(temp);
	            }
	            br.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } finally {
	            closeSafely(br);
	        }
	 
	        return sb.toString();
	    }
		
		/**
		 * Returns the second space-separated token of a line. For "READ key 42", dot=4 and dot2=8,
		 * giving "key". For "DIRTY k1" there is no second space, so the rest of the line, "k1", is
		 * returned.
		 */
		public static String SearchKeybyLine(String buffer) {
		    String Key = "";
		    try{
		    	// These three exact lines (case-insensitive) return "". A null buffer fails at
		    	// indexOf below, and the catch also leaves "".
		    	if(" ".equalsIgnoreCase(buffer) || "libcore.io.DiskLruCache".equalsIgnoreCase(buffer) || "1".equalsIgnoreCase(buffer)){
		    		Log.d("xiewfImage", "break");
		    		return "";
		    	}else{
			        int dot = buffer.indexOf(' ');
			    
			        // A line with no space has no second token.
			        if(dot==-1){
			        	return "";
			        }
			    
			        int dot2 = buffer.indexOf(' ', dot+1);
			    
			        if(dot2 == -1){
			            Key = buffer.substring(dot+1);
			        }else{
			            Key = buffer.substring(dot+1,dot2);
			        }
		    	}
		    }catch(Exception e){
		    	e.printStackTrace();
		    }
		    return Key;
		}
		
		/**
		 * Removes rootFile and everything under it, depth first, so each directory is emptied
		 * before its own delete. It reports no result, and failed deletes are not detected.
		 */
		public static void deleteDiretoryAndFile(File rootFile){//删除本目录以及目录内的所有文件
			if(rootFile == null) return;
	        Log.v("deleteDiretoryAndFile == ", rootFile.getAbsolutePath());
	        if(!rootFile.exists()) return;
	        if(rootFile.isFile())
	        {
	            rootFile.delete();
	            return;
	        }
	        if(rootFile.isDirectory())
	        {
	            File[] dfiles = rootFile.listFiles();
	            if(dfiles == null || dfiles.length == 0)
	            {
	            	rootFile.delete();
	                return;
	            }
	            for(int j = 0;j<dfiles.length;j++)
	            {
	                deleteDiretoryAndFile(dfiles[j]);
	            }
	            rootFile.delete();
	        }
	        return;
	    }
		
		
		/**
		 * Gzip-compresses all of in into dos until end of stream. Errors are printed, not thrown,
		 * and in is closed on every path that gets past the null check.
		 */
		public static void ToGzip(InputStream in, DataOutputStream dos) {
			if (in == null) {
				System.out.println("jin file InputStream == null");
				return;
			}
			GZIPOutputStream gzipos = null;
			byte[] buffer = new byte[1024];
			try {
				System.out.println("jin DataOutputStream ---> start");
				gzipos = new GZIPOutputStream(dos);
				int len;
				while ((len = in.read(buffer)) != -1) {
					// Only len bytes are written, so replacing the buffer further down does not
					// change what gets compressed.
					gzipos.write(buffer, 0, len);
					// clear the buffer before the last, partial read
					int available = in.available();
					if (available > 0 && available < 1024) {
						System.out.println("jin reset buffer before last read, leftBytes = " + available);
						buffer = new byte[1024];
						System.out.println("jin reset buffer ---> buffer = <<<" + new String(buffer) + ">>>");
					}
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (gzipos != null) {
						gzipos.flush();
						// finish writes the gzip trailer. Closing the gzip stream then also closes
						// dos, so the caller can't write to it afterwards.
						gzipos.finish();
						gzipos.close();
						System.out.println("jin DataOutputStream ---> end");
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	
		/**
		 * Appends the UTF-8 bytes of text to the file, creating the file if needed. Null or empty
		 * text returns false without opening anything.
		 */
		public static boolean writeToFile(File file, String text){
			if (file == null || TextUtils.isEmpty(text)){
				return false;
			}
			FileOutputStream fileOutputStream = null;
			try{
				fileOutputStream = new FileOutputStream(file, true);
				byte[] buffer = text.getBytes("UTF-8");
				fileOutputStream.write(buffer);
				return true;
			} catch (FileNotFoundException e){
				e.printStackTrace();
				return false;
			} catch (Exception e){
				e.printStackTrace();
				return false;
			} finally{
				if (fileOutputStream != null){
					try {
						fileOutputStream.flush();
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	
	/**
	 * Returns an open stream that the caller must close. Returns null for an empty path, a missing
	 * file, a directory or an open failure.
	 */
	public static FileInputStream readFiles(String path){
		if(TextUtils.isEmpty(path)){
			return null;
		}
		File readFile = new File(path);
		if(!readFile.exists()||readFile.isDirectory())
		return null;
		
		System.out.println("jin report file Path == "+path+" ---- file size == "+readFile.length());
		try {
			return new FileInputStream(readFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads in to its end into memory and closes it. Read errors propagate to the caller.
	 */
	public static byte[] readInStream(InputStream in) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = in.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		in.close();
		return outStream.toByteArray();
	}
	
	
	
	/**
	 * Overwrites fileName with str in the default charset. Returns fileName on success and null on
	 * an IOException.
	 */
	public static String saveStringToFile(String str, String fileName) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileName);
			fos.write(str.getBytes());
			fos.flush();
			return fileName;
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} finally {
			closeSafely(fos);
		}
		return null;
	}
	
	/**
	 * Accepts null. An IOException on close is printed, never thrown.
	 */
	private static void closeSafely(Closeable closeObject) {
		if (closeObject == null) {
			return;
		}
	
		try {
			closeObject.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes str to a sibling temp file, then replaces localFileName with it by rename. For
	 * "cfg.json" the temp file is "cfg.json.tmp". Returns localFileName only when the rename
	 * succeeds, and null otherwise, including for a null str.
	 */
	public static String SaveFileFromServer(
			String localFileName, String str) {
		String tmpFileName = "";
		Log.d(TAG, "localFileName: " + localFileName);
		
        Log.d(TAG, "resultStr == " + str);
        tmpFileName = localFileName + ".tmp";
        byte[] resultBytes = null;
        FileOutputStream fos = null;
		try {
			resultBytes = str.getBytes();
	        fos = new FileOutputStream(tmpFileName);
	        fos.write(resultBytes);
			fos.close();
			if (isExist(tmpFileName)) {
				File tmpFile = new File(tmpFileName);
				File localFile = new File(localFileName);
				if (localFile.exists() && localFile.isFile()){
					// An existing target file is removed before the rename.
					deleteFile(localFile);
				}
				if (tmpFile.renameTo(localFile)) {
	                return localFileName;
				}
			}
		} catch (java.net.ConnectException e) {
			e.printStackTrace();
		} catch (java.net.UnknownHostException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeSafely(fos);
		}
		return null;
	}
	
	/**
	 * Reads the whole stream with the default charset, joining lines with their terminators
	 * dropped. Closing the reader also closes is.
	 */
	public static String convertStreamToString(InputStream is) {

	    BufferedReader reader = null;
	    StringBuilder sb = new StringBuilder();
	    try {
	        reader = new BufferedReader(new InputStreamReader(is));
	        String line = null;
	        while ((line = reader.readLine()) != null) {
	            sb.append(line);
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        if (reader != null) {
	            try {
	            	reader.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    return sb.toString();
	}

	/**
	 * Returns the file's lines concatenated without terminators, or "" when the file can't be
	 * opened or a read fails.
	 */
	public static String readLocalFile(File sLocalFile) {
		
		try {
			Log.v(TAG, "readLocalFile:" + sLocalFile.getAbsolutePath());
			String tResult = "";
			StringBuffer tStringBuffer = new StringBuffer();
			FileReader localFileReader = new FileReader(sLocalFile);
			BufferedReader bufferedreader = new BufferedReader(localFileReader);
			String tLineString = null;
			try {
				while ((tLineString = bufferedreader.readLine()) != null) {
					tStringBuffer.append(tLineString);
				}
				localFileReader.close();
				tResult = tStringBuffer.toString();
			} catch (IOException e) {
				// 本地文件读取异常
				Log.v(TAG, e.toString());
				tResult = "";
			} finally {
				closeSafely(localFileReader);
			}
			return tResult;
		} catch (FileNotFoundException e) {
			Log.v(TAG, e.toString());
			
		}
		return "";
	}
	
	/**
	 * Deletes everything inside path but leaves the directory itself. Returns false only when path
	 * is missing or can't be listed. Otherwise it returns true even when some deletes failed;
	 * failed file deletes are printed.
	 */
	public static boolean deleteDir(String path) {
		File dir = new File(path);
        if (!dir.exists()) {
            System.err.println("The dir are not exists!");
            return false;
        }
        String[] filelist = dir.list();
        if (filelist == null) {
            return false;
        }
        for (String fileName : filelist) {
        	File file = new File(path, fileName);
            if (file.isDirectory()) {
            	// Each subdirectory is emptied first, because the delete call below only removes
            	// empty directories.
            	deleteDir(file.getAbsolutePath());
            	file.delete();
            } else {
                if (!file.delete()) {
                    System.err.println("Failed to delete " + fileName);
                }
            }
        }
        return true;
	}

}
