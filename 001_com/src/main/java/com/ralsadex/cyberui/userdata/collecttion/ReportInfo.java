/*
 * Collects tab-separated usage records in memory, moves them into a temporary file under the app's
 * files directory, and uploads finished files to a report server with HTTP POST. All buffer, file
 * and upload work runs on one HandlerThread. collectData, the two timers and the network-available
 * message only post runnables to fileHandler, so the StringBuffer and the files are touched from
 * that thread alone. A write timer flushes the buffer every 120 seconds, or sooner once it reaches
 * 4096 bytes. A report timer renames tmp.txt to a timestamped complete_ file and uploads it, and
 * the file is deleted once the request ends, except after a timeout, when a retry task takes over.
 * A server reply can change the report period, which is kept in SharedPreferences and read again
 * at start-up.
 */
package com.ralsadex.cyberui.userdata.collecttion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.LauncherApp;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MemThreshold;
import com.ralsadex.cyberui.middleware.util.MyTimer;
import com.ralsadex.cyberui.middleware.util.MyTimerTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportInfo {
	
	/**
	 * Single shared instance, created lazily by getInstance; it stays null until a context is
	 * available.
	 */
	public static ReportInfo instance = null;
	private Context mContext = null;
	/**
	 * Directory that holds tmp.txt and the complete_ files; the constructor sets it to the app
	 * files directory plus ReportFiles/.
	 */
	private String parentPath = "";
	private String tmpFileName = "tmp.txt";
	private String tmpFilePath = "";
	/**
	 * Marks files that are ready for upload. Names take the form complete_<millis>_.txt, which
	 * detectLocalData splits on '_' into exactly three parts to sort the files by age.
	 */
	private String CompleteFilePrefix = "complete_";
	
	/**
	 * Pending records, with fields separated by tabs and each record ended by '\r'. It is read and
	 * written only from runnables on fileHandler's thread.
	 */
	private StringBuffer report_buffer = new StringBuffer();
	
	/**
	 * Server base URL; generateReqUrl appends one of the two path types below and then the query
	 * string.
	 */
	private String Url = "";
	private final String Type_Upload = "/upload?";
	private final String Type_Config = "/getconfig?";
	/**
	 * A write is triggered once the buffer reaches BUFFER_SIZE bytes; past BUFFER_MAX_SIZE the
	 * buffer is discarded instead of written.
	 */
	private final int BUFFER_SIZE = 4096;
	private final int BUFFER_MAX_SIZE = 16384;
	/**
	 * When tmp.txt reaches 1 MiB it is handed to prepareReport and a fresh tmp.txt is started.
	 */
	private final int LOCALFILE_MAX_SIZE_SIMPLE = 1048576;   //1024*1024
	/**
	 * If tmp.txt and the complete_ files together exceed 5 MiB, the oldest complete_ file is
	 * deleted before the next write.
	 */
	private final int LOCALFILE_MAX_SIZE_SUM = 5242880;   //1024*1024*5
	/**
	 * Message code that FileHandler handles by uploading leftover files and then the current one.
	 */
	public static final int MSG_NET_AVAILABLE = 1;
	private final int SUCCESSCODE = 1000; //服务器返回的正确的状态码
	private final int FREQE_INTERVAL_REPORT = 3600;   //上报频率   单位秒
	private final int FREQE_INTERVAL_WRITE = 120;  //写文件时间间隔 单位 秒
	/**
	 * Upload period in seconds. It starts from the stored value or FREQE_INTERVAL_REPORT and is
	 * replaced by any positive upload_interval the server returns.
	 */
	private int reportTimeInterval = 0; //上报时间间隔
	/**
	 * Delay in milliseconds between retry attempts after a socket timeout.
	 */
	private final int SLEEP_TIME = 60000;
	private SharedPreferences sp = null;
	
	private MyTimer writeFileTimer = null;
	private MyTimer sendDataTimer = null;
	private MyTimerTask writeFileTimerTask = null;
	private MyTimerTask sendDataTimerTask = null;
	
	/**
	 * Runs every buffer, file and network step on fileHandlerThread, one after another, so these
	 * steps never overlap.
	 */
	public FileHandler fileHandler = null;
	private HandlerThread fileHandlerThread = new HandlerThread("file-handlerthread");
	
	/**
	 * Guards the lazy creation of instance.
	 */
	private static Object lock = new Object();
	
	/**
	 * Pending retry for the last timed-out request. doReport replaces it, and retryDoReport posts
	 * it again after each attempt.
	 */
	private RetryReportRunable retryRunable = null;
	
	private final String SCREEN_SAVER = "com.ralsadex.screensaver.reportdata";
	
	
	/**
	 * Uses double-checked creation. The argument is not used; the context comes from
	 * ContextUtil.getContext(). While that context is null, nothing is created and null is
	 * returned, so callers must handle null and can call again later.
	 */
	public static ReportInfo getInstance(Context mContext){
		
		if(instance == null){
			synchronized (lock) {
				if(instance == null){
					Context context = ContextUtil.getContext();
					if(context != null){
						System.out.println("jin ---- new ReportInfo");
						instance = new ReportInfo(context);
					
					}else {
						System.out.println("jin ---- getInstance mContext== null");
						return null;
					}
				}
					
			}

		}
				
		return instance;
	}
	
	/**
	 * The config request, the leftover upload and the report timer are posted to the handler, so
	 * they run on its thread and not on the caller's.
	 */
	private ReportInfo(Context context) {
		mContext = context;
		Url = Const.ServerUrl.GET_USERDATA_REPORT_URL;
		parentPath = mContext.getFilesDir().getAbsolutePath() + "/ReportFiles/";
		
		tmpFilePath = parentPath + tmpFileName;
		
		// The thread must be started before fileHandler is built, because its looper exists only
		// after start().
		fileHandlerThread.start();
		fileHandler = new FileHandler(fileHandlerThread.getLooper());
		
		//写文件定时器
		doSchedueWriteFile();
		
		// This must be read before the posted init task runs doSchedueReport, which uses the value
		// as both delay and period.
		reportTimeInterval = getLastReportTimeInterval();
		
		mContext.registerReceiver(receiver, new IntentFilter(SCREEN_SAVER));
		
		fileHandler.post(new Runnable() {
			public void run() {
				System.out.println("jin ReportInfo init start--->");
				//get config
				doReport(Type_Config, "", false);
				
				//扫描上次未完成上报的文件并上报
				openTVReport();
				
				//上报定时器
				doSchedueReport();
			}
		});
	
	}
	
	/**
	 * Replaces any running report timer with a new one whose first run and period are both
	 * reportTimeInterval seconds; for example, 3600 gives 3,600,000 ms. doReport calls this again
	 * after each renamed upload, so the period restarts from that upload.
	 */
	private void doSchedueReport(){
		cancleSendDataTimer();
		
		sendDataTimer = new MyTimer();
		sendDataTimerTask = new MyTimerTask() {
			@Override
			public void run() {
				// The timer thread only posts the work; prepareReport itself runs on fileHandler's
				// thread, in sequence with every other file step.
				fileHandler.post(new Runnable() {
					@Override
					public void run() {
						 prepareReport();
						
					}
				});

			}
		};
		
		try {
			sendDataTimer.schedule(sendDataTimerTask, reportTimeInterval * 1000, reportTimeInterval * 1000);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Cancels both the timer and its task and drops the references, so the next schedule creates
	 * new ones.
	 */
	private void cancleSendDataTimer(){
		if(sendDataTimer != null){
			sendDataTimer.cancel();
			sendDataTimer = null;
		}
		
		if(sendDataTimerTask != null){
			sendDataTimerTask.cancel();
			sendDataTimerTask = null;
		}
	}
	
	/**
	 * Follows the same pattern as doSchedueReport, with a fixed first delay and period of 120
	 * seconds. A size-triggered write calls it again, which pushes the next timed write 120
	 * seconds further out.
	 */
	private void doSchedueWriteFile(){
		
		cancleWriteFileTimer();
		
		writeFileTimer = new MyTimer();
		writeFileTimerTask = new MyTimerTask() {
			@Override
			public void run() {
				fileHandler.post(new Runnable() {
					@Override
					public void run() {
						writeBufferToLocalFile(false);
					}
				});
			}
		};
		
		try {
			writeFileTimer.schedule(writeFileTimerTask, FREQE_INTERVAL_WRITE * 1000, FREQE_INTERVAL_WRITE * 1000);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void cancleWriteFileTimer(){
		if(writeFileTimer != null){
			writeFileTimer.cancel();
			writeFileTimer = null;
		}
		
		if(writeFileTimerTask != null){
			writeFileTimerTask.cancel();
			writeFileTimerTask = null;
		}
		
	}
	
/**
 * 将临时文件重命名为完整文件并上报
 * 重命名失败时直接删除临时文件
 */
	private void prepareReport() {
		// For example, a non-empty tmp.txt becomes complete_<millis>_.txt, which splits on '_'
		// into complete, <millis> and .txt. The upload then runs synchronously on the handler
		// thread, and doReport reschedules the report timer. A missing or empty tmp.txt is left as
		// it is.
		File tmpFile = new File(tmpFilePath);
		File newCompleteFile = null;
		if(tmpFile.exists() && tmpFile.length() != 0 ){  
			String completeFilePath = parentPath +
					CompleteFilePrefix +
					String.valueOf(System.currentTimeMillis()	+
					"_.txt");
			System.out.println("jin completeFilePath == "+completeFilePath);
			newCompleteFile = new File(completeFilePath);
			if(tmpFile.renameTo(newCompleteFile)){
				doReport(Type_Upload, completeFilePath, true);
			}else{
				System.out.println("jin file rename failed");
				FileUtils.deleteDiretoryAndFile(tmpFile);
			}
		}else{
			System.out.println("jin need not report -----> 本地没有需要上报的文件");
		}
		
	}


	
	/**
	 * 扫描以前上报的用户数据文件上报并删除本地资源文件
	 */
	private void openTVReport(){
		// Uploads every file whose name contains complete_, whether left from an earlier run or
		// skipped while offline; doReport deletes each one after its request. The report timer is
		// not rescheduled here. This runs at start-up and on MSG_NET_AVAILABLE.
		File reportFilePath = new File(parentPath);
		if(reportFilePath.exists()){
			File[] files = reportFilePath.listFiles();
			if(files != null){
				for (File file : files) {
					String fileName = file.getName();
					if(fileName.contains(CompleteFilePrefix)){
						System.out.println("jin open tv report files 文件夹下文件名  == "+fileName);
						String filePath = file.getAbsolutePath();
						doReport(Type_Upload, filePath, false);
					}
						
				}
				
			} else {
				System.out.println("jin open tv report 在reportFile 目录下没有文件");
			}
			
		}else{
			System.out.println("jin open tv report parent file not exist -----> path ==  "+
					reportFilePath.getAbsolutePath());
		}
	}
	
	/**
	 * Sends one POST: for Type_Config only the query string, and for Type_Upload the file at
	 * filepath as the body. Without a network it returns at once and keeps the file, so
	 * openTVReport can pick it up later.
	 */
	private void doReport(String type, String filepath, boolean isNeedRetrySchedule){
		System.out.println("jin --- urlParams == " +type+"----"+" filePath == " + filepath);
		if(!CommonUtil.is_network_available(mContext)){
			System.out.println("jin network_available == false");
			return;
		}
			
		if(type.equals(Type_Upload)){
			File pathFile = new File(filepath);
			if(!pathFile.exists()){
				System.out.println("jin do-report detect file not exist!!!!");
				return;
			}
		}
		
		// Restarts the report timer, so the next periodic upload comes a full interval after this
		// one.
		if(isNeedRetrySchedule)
			doSchedueReport();
		
		HttpURLConnection connection = null;
		try {
			String reqUrlString = generateReqUrl(type);
			
			String str = "jin request url == "+reqUrlString.replaceAll("dnum=", "-")
					.replaceAll("mac=", "-")
					.replaceAll("client_type=", "-");
			Logger.d("ReportInfo: ", str);
			
			URL url = new URL(reqUrlString);
			connection = (HttpURLConnection)url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			// Connect is limited to 30 seconds and read to 60 seconds. Going past either raises
			// SocketTimeoutException, which leads to the retry path below.
			connection.setConnectTimeout(30 * 1000);
			connection.setReadTimeout(60 * 1000);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			connection.connect();
			
			// The body is written before getResponseCode, and getResponseCode is what completes
			// the request.
			if(type.equals(Type_Upload)){
				sendLocalData(connection.getOutputStream(), filepath);
			}
			
			if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
				InputStream inputStream = connection.getInputStream();
				String result = getResponseData(inputStream);
				System.out.println("jin result == "+result);
				parseResult(result);
				
			}else{
				System.out.println("jin error HttpURLConnection.getResponseCode == "+connection.getResponseCode());
			}
			
			// The upload file is deleted whatever the response code or parsed result, so a non-200
			// reply or an error_code other than 1000 still removes it.
			if(type.equals(Type_Upload)){
				File file = new File(filepath);
				FileUtils.deleteFile(file);
			}
		
		} catch (SocketTimeoutException e) {
			System.out.println("jin SocketTimeoutException");
			e.printStackTrace();
			//延迟重试上报
			try {
				// On timeout the file is kept. Any earlier retry is removed first, so only one
				// RetryReportRunable is pending, and the new one runs after SLEEP_TIME.
				if(retryRunable != null){
					fileHandler.removeCallbacks(retryRunable);
				}
				retryRunable = null;
				retryRunable = new RetryReportRunable(type, filepath);
				fileHandler.postDelayed(retryRunable, SLEEP_TIME);
				
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			
		} catch (NullPointerException e){
			System.out.println("jin NullPointerException");
			e.printStackTrace();
			// Failures other than a timeout delete the upload file and do not retry.
			if(type.equals(Type_Upload)){
				File file = new File(filepath);
				FileUtils.deleteFile(file);
			}
		} catch (Exception e) {
			System.out.println("jin Exception");
			e.printStackTrace();
			if(type.equals(Type_Upload)){
				File file = new File(filepath);
				FileUtils.deleteFile(file);
			}
		}finally{
			System.out.println("jin HttpURLConnection ----> finally ");
			if(connection != null){
				connection.disconnect();
			}
		}
		
	}
	
	/**
	 * Repeats doReport's request without the network check and without deleting the file. It
	 * returns true only on SocketTimeoutException, which lets RetryReportRunable try again; every
	 * other outcome, success included, returns false.
	 */
	private boolean retryDoReport(String type, String filepath){
		HttpURLConnection connection = null;
		try {
			String reqUrlString = generateReqUrl(type);
			URL url = new URL(reqUrlString);
			connection = (HttpURLConnection)url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setConnectTimeout(30 * 1000);
			connection.setReadTimeout(60 * 1000);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			connection.connect();
			
			if(type.equals(Type_Upload)){
				sendLocalData(connection.getOutputStream(), filepath);
			}
			
			if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
				InputStream inputStream = connection.getInputStream();
				String result = getResponseData(inputStream);
				System.out.println("jin retryDoReport  result == "+result); 
				parseResult(result);
				
			}else{
				System.out.println("jin retryDoReport error HttpURLConnection.getResponseCode == "+connection.getResponseCode());
			}
			
			
		
		} catch (SocketTimeoutException e) {
			System.out.println("jin retryDoReport SocketTimeoutException");
			e.printStackTrace();
			
			return true;
		} catch (NullPointerException e){
			System.out.println("jin retryDoReport NullPointerException");
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("jin retryDoReport Exception");
			e.printStackTrace();
		}finally{
			if(connection != null){
				connection.disconnect();
			}
			
			// Posts the current retry task again after every attempt. Its next run either retries
			// or, once finished, deletes the file and stops.
			if(retryRunable != null){
				fileHandler.postDelayed(retryRunable, SLEEP_TIME);
			}
			
		}
		return false;
		
	}
	
/**
 * 生成请求路径 
 * @param type
 * @return
 */
	private String generateReqUrl(String type){
		// Builds Url + type + key=value& pairs for seven device fields taken from PlatformInfo.
		// HashMap iteration decides the order of the pairs, and a trailing '&' remains, as in
		// .../upload?mac=A&dnum=B&...&.
		HashMap<String, String> map = new HashMap<String, String>();
		
		PlatformInfo  basicDeviceInfo = PlatformInfo.getInstance();
		map.put("client_type", basicDeviceInfo.client_type);
		map.put("project_id", basicDeviceInfo.getProjectIdString());
		map.put("dnum", basicDeviceInfo.dnum);//Device Number
		map.put("mac", basicDeviceInfo.mac);
		map.put("launcher_id", basicDeviceInfo.launcher_id);
		map.put("app_version", basicDeviceInfo.app_version);
		map.put("sys_version", basicDeviceInfo.sys_version);
		
		StringBuilder reqUrlBuilder = new StringBuilder();
		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		 while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				reqUrlBuilder.append(entry.getKey());
				reqUrlBuilder.append("=");
				reqUrlBuilder.append(entry.getValue());
				reqUrlBuilder.append("&");
	      }
		return Url + type + reqUrlBuilder.toString();  
	}
	
	/**
	 * Passes the file stream and the request body to FileUtils.ToGzip. Failures here are only
	 * logged, so doReport still reads the response and deletes the file.
	 */
	private void sendLocalData(OutputStream outputStream, String filePath){
		DataOutputStream stream = null;
		if(outputStream != null){
			stream = new DataOutputStream(outputStream);
		}else{
			System.out.println("jin OutputStream == null");
			return;
		}
		
		try {
			FileInputStream fis = FileUtils.readFiles(filePath);
			if(fis != null){
				FileUtils.ToGzip(fis, stream);
			} else{
				System.out.println("jin FileInputStream == null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String getResponseData(InputStream inputStream){

		// Joins the lines without separators. It returns null only for a null stream; after an
		// IOException it returns whatever was read before. A non-null stream is closed in the
		// finally block.
		if(inputStream == null){
			System.out.println("jin server InputStream == null");
			return null;
		}
		
		StringBuffer stringBuffer = new StringBuffer();
		String tempbf;
		BufferedReader reader = null;
		
		try {
			reader = new BufferedReader(new InputStreamReader(inputStream));
			
			while ((tempbf = reader.readLine()) != null) {
				stringBuffer.append(tempbf);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return stringBuffer.toString();
	}
	
/**
 * 解析上报数据结果
 * @param result
 */
	private boolean parseResult(String result){
		
		// A null or empty body counts as failure.
		if(TextUtils.isEmpty(result)){
			System.out.println("jin parseResult == null");
			return false;
		}
		
		try {
			JSONObject json = new JSONObject(result);
			// error_code 1000 标识解析正常
			int error_code = json.optInt("error_code");
			System.out.println("jin errorCode == " + error_code);
			
			// A positive upload_interval replaces the period and is saved. The running timer keeps
			// its old period until doSchedueReport runs again; for example, 1800 applies from the
			// next renamed upload.
			if(json.has("upload_interval") && json.optInt("upload_interval") > 0){
				reportTimeInterval = json.optInt("upload_interval");
				saveData("reportTimeInterval", reportTimeInterval);
			}
			
			if(error_code == SUCCESSCODE){
				return true;
			}else{
				return false;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 添加数据，写缓存
	 * @param dataType
	 */
	
	public void collectData(final String dataType, final String startTime,final String endTime, final String behavior, final String resource, final String ids, final String... params){
		try {
			fileHandler.post(new Runnable() {
				public void run() {
					try {
						System.out.println("jin collectData--> dataType == "+dataType+"---"
								+"startTime"+startTime+"---"+"endTime == "+endTime+"--- "
								+"behavior == "+behavior+"--- "+"resource == "+resource+"--- "
								+"ids =="+ids);
						
						if(TextUtils.isEmpty(dataType) || dataType.equalsIgnoreCase("null") || dataType.trim().length() <= 0){
							report_buffer.append("0"+"\t");
						}else{
							report_buffer.append(dataType.trim()+"\t"); 
						}
						
						if(TextUtils.isEmpty(startTime) || startTime.equalsIgnoreCase("null") || startTime.trim().length() <= 0){
							report_buffer.append("0"+"\t");
						}else{
							report_buffer.append(startTime.trim()+"\t");
						}
							
						if(TextUtils.isEmpty(endTime) || endTime.equalsIgnoreCase("null") || endTime.trim().length() <= 0){
							report_buffer.append("0"+"\t");
						}else{
							report_buffer.append(endTime.trim()+"\t");
						}
						
						if(TextUtils.isEmpty(behavior) || behavior.equalsIgnoreCase("null") || behavior.trim().length() <= 0){
							report_buffer.append("0"+"\t");
						}else{
							report_buffer.append(behavior.trim()+"\t");
						}
						
						if(TextUtils.isEmpty(resource) || resource.equalsIgnoreCase("null") || resource.trim().length() <= 0){
							report_buffer.append("0"+"\t");
						}else{
							report_buffer.append(resource.trim()+"\t");
						}
							
						
						// With no extra params, ids closes the record. A call without varargs
						// passes an empty array, so it takes the else branch.
						if(params != null && params.length != 0)
						{	
							if(TextUtils.isEmpty(ids) || ids.equalsIgnoreCase("null") || ids.trim().length() <= 0){
								report_buffer.append("0"+"\t");
							}else{
								report_buffer.append(ids.trim()+"\t");
							}
							
							for (int i = 0; i < params.length; i++) {
								if(i == (params.length  - 1)){
									if(TextUtils.isEmpty(params[i]) || params[i].equalsIgnoreCase("null") || params[i].trim().length() <= 0){
										report_buffer.append("0"+"\r");
									}else{
										report_buffer.append(params[i].trim()+"\r");
									}
							    }else{
							    	if(TextUtils.isEmpty(params[i]) || params[i].equalsIgnoreCase("null") || params[i].trim().length() <= 0){
										report_buffer.append("0"+"\t");
									}else{
										report_buffer.append(params[i].trim()+"\t");
									}
									
							    }
							}
						}else{
							if(TextUtils.isEmpty(ids) || ids.equalsIgnoreCase("null") || ids.trim().length() <= 0){
								report_buffer.append("0"+"\r");
							}else{
								report_buffer.append(ids.trim()+"\r");
							}	
						}

						
						
						// Flushes early once the buffer reaches 4096 bytes, which also resets the
						// write timer.
						if(isNeedWriteBuffer()){
							//写本地文件
							writeBufferToLocalFile(true);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
	}
	
	
	/**
	 * Queues a final flush, then unregisters the screensaver receiver at once on the caller's
	 * thread; the flush runs later on the handler thread. After this call, screensaver broadcasts
	 * are no longer recorded.
	 */
	public void forceWriteBuffer(){
		try {
			fileHandler.post(new Runnable() {
				public void run() {
					writeBufferToLocalFile(true);
				}
			});
			unregisterBroadCastReceiver();
		} catch (Exception e) {
			Log.d("jin", "forceWriteBuffer occur exception");
		}
	}
	
	private boolean isNeedWriteBuffer(){
		// Measures bytes in the platform default charset, not chars. For example, 5000 bytes
		// returns true, 3000 returns false, and 20000 clears the buffer and returns false, which
		// drops those records.
		if(report_buffer != null && report_buffer.length() != 0){
			int size = report_buffer.toString().getBytes().length;
			if(size > BUFFER_SIZE || size == BUFFER_SIZE){
				if(size > BUFFER_MAX_SIZE){
					System.out.println("jin report_buffer.length >> BUFFER_MAX_SIZE");
					report_buffer.setLength(0);
					return false;
				}
				return true;
			}
		}
		return false;
	}
	
/**
 * 将缓存数据写入本地文件
 * @param isResetTimer
 */
	private void writeBufferToLocalFile(boolean isResetTimer){
		System.out.println("jin writeBufferToLocalFile ---> isResetTimer == "+isResetTimer);
		// Passing true restarts the 120-second write timer, so a write that just ran is not
		// followed soon after by a timed one.
		if(isResetTimer){
			doSchedueWriteFile();
		}
		
	//缓存为空时不写文件
		if(report_buffer != null && report_buffer.length() != 0){
			System.out.println("jin collectData ---> report_buffer == "+report_buffer.toString());
		}else{
			System.out.println("jin writeBufferToLocalFile ---> report_buffer == null || report_buffer.length == 0");
			return;
		}
		

		// Checks free space against the buffer's char count. When space is short, it uploads
		// tmp.txt instead of writing and keeps the buffer for a later attempt.
		MemThreshold mt = MemThreshold.getInstance(LauncherApp.getInstance().getApplication());
		boolean isEnough = mt.isDataspaceEnough(report_buffer.length());
		if(!isEnough){
			System.out.println("jin writeBufferToLocalFile ---> 本地可用存储空间已不足，需上报");
			prepareReport();
			return;
		}
		
		
		// Makes room when stored data exceeds 5 MiB by deleting the oldest complete_ file; if that
		// delete fails, nothing is written and the buffer is kept. This call also creates the
		// directory on first use, before tmp.txt is created below.
		File reportedFile  = detectLocalData();
		if(reportedFile != null && reportedFile.isFile() && reportedFile.exists()){
			boolean deled = FileUtils.deleteFile(reportedFile);
			if(!deled){
				return;
			}
		}
		
		File file = new File(tmpFilePath);
		if(!file.exists()){
			if(creatFile(file)){
				writeFile(file);
			}
				
		}else if (file != null && file.length() < LOCALFILE_MAX_SIZE_SIMPLE){
			writeFile(file);
		}else{
			// At 1 MiB or more, tmp.txt is renamed and uploaded first, then a new empty tmp.txt
			// receives the buffer. If the rename failed, prepareReport has already deleted
			// tmp.txt, and creatFile makes a new one either way.
			try {
				prepareReport();
				if(creatFile(file)){
					writeFile(file);}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
/**
 * 本地文件总大小超过上限时，返回时间最早的完整文件以便删除
 * @return
 */
	private File detectLocalData(){
		
		// Returns null in three cases: the directory was missing (and is now created), the total
		// is within the limit, or no complete_ file has a parsable three-part name. tmp.txt counts
		// toward the total, but only complete_ files can be chosen for deletion.
		File reportpath = new File(parentPath);
		if(reportpath.exists()){
		File[] files = reportpath.listFiles();
			
			if(files != null){
				int fileSum = 0;
				for (File file : files) {
					String fileName = file.getName();
					if(fileName.contains(CompleteFilePrefix) || fileName.equals(tmpFileName)){
						System.out.println("jin report files 文件夹下文件名  == "+fileName);
						fileSum += file.length();
					}
					
				}
				if(fileSum > LOCALFILE_MAX_SIZE_SUM){
					System.out.println("jin local report data > LOCALFILE_MAX_SIZE_SUM");
					// Keyed by the millis in each name, so pollFirstEntry yields the smallest
					// timestamp, which is the oldest file. For example, with complete_100_.txt and
					// complete_200_.txt, the first is returned.
					TreeMap<Long, File> increaseTimeFile = new TreeMap<Long, File>();
					for (int i = 0; i < files.length; i++) {
						String filename = files[i].getName();
						if(filename.contains(CompleteFilePrefix)){
							String[] ss = filename.split("_");
							if(ss.length == 3){
								increaseTimeFile.put(Long.valueOf(ss[1]), files[i]);
							}
						}
					}
					if(increaseTimeFile.size() != 0){
						Map.Entry<Long, File> entry = increaseTimeFile.pollFirstEntry();
						return entry.getValue();
					}
					return null;
				}
			}
			
		}else {
			reportpath.mkdirs();
		}
		return null;
	}
	
	
	/**
	 * Clears the buffer only if FileUtils.writeToFile reports success, so a failed write is tried
	 * again later with the same data.
	 */
	private void writeFile(File file){
		if(file == null)
			return;
		File f = file;
		if(FileUtils.writeToFile(f, report_buffer.toString())){
			report_buffer.setLength(0);
		}
	}
	
	/**
	 * Deletes any existing file first, so a true result always means a new empty file. It returns
	 * false if creation fails or throws. The mode change runs only after a successful creation,
	 * and its process is not waited on.
	 */
	private boolean creatFile(File file){
		if(file == null)
			return false;
		
		if(file.exists()){
			FileUtils.deleteDiretoryAndFile(file);
		}
		boolean res = false;
		try {
			res = file.createNewFile();
			if(res){
				Runtime.getRuntime().exec("chmod 777 "+file.getAbsolutePath());
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
		System.out.println("jin creatFile == "+res);
		
		return res;
	}
	
	/**
	 * Opens the private preferences named SP on first use; without a context, the value is not
	 * saved. commit writes synchronously on the handler thread.
	 */
	private void saveData(String key, int timeinterval){
		if(sp == null){
			if(mContext != null)
				sp = mContext.getSharedPreferences("SP", Context.MODE_PRIVATE);	
			else {
				return;
			}
		}
		
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(key, timeinterval);
		edit.commit();
		
	}
	
	/**
	 * Returns the stored interval in seconds, or 3600 when nothing was saved or there is no
	 * context. saveData only ever stores positive server values under this key.
	 */
	private int getLastReportTimeInterval(){
		if(sp == null){
			if(mContext != null)
				sp = mContext.getSharedPreferences("SP", Context.MODE_PRIVATE);	
			else {
				return FREQE_INTERVAL_REPORT;
			}
		}
		
		return sp.getInt("reportTimeInterval", FREQE_INTERVAL_REPORT);
		
	}
	
	/**
	 * Holds the retry state for one timed-out request. retryDoReport posts this task again after
	 * each attempt, so it runs every 60 seconds until it takes its else branch. For example, if
	 * the first retry succeeds, res becomes false and the next run deletes the upload file and
	 * resets times. Three timeouts in a row bring times to 3, and the fourth run deletes the file.
	 */
	private class RetryReportRunable implements Runnable{
		String urlParams = "";
		String filePath = "";
		int times = 0;  //重试的总次数
		/**
		 * Holds the last retryDoReport result; it is true only after a timeout, and while it stays
		 * true the task keeps retrying.
		 */
		boolean res = true;
		
		RetryReportRunable(String urlParams, String filePath){
			this.urlParams = urlParams;
			this.filePath = filePath;
		}
		
		@Override
		public void run() {
			if(times < 3 && res){
				System.out.println("jin RetryReportRunable ---> times == "+times +"--- res ==" +res);
				times ++;
				res = retryDoReport(urlParams, filePath);
			}else{
				System.out.println("jin RetryReportRunable ---> 复位 ");
				if(urlParams.equals(Type_Upload)){
					File file = new File(filePath);
					FileUtils.deleteFile(file);
				}
				
				times = 0;
				
			}
			
		}
		
	}
	
	/**
	 * Handler on fileHandlerThread; every runnable this class posts also runs here, in posting
	 * order.
	 */
	public class FileHandler extends Handler{

		FileHandler (Looper looper){
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {					//处理发送过来的消息。
			switch (msg.what) {
			case MSG_NET_AVAILABLE:
				//上传数据
				System.out.println("jin MSG_NET_AVAILABLE ----- ConnectivityManager.CONNECTIVITY_ACTION");
				// The work is posted rather than run directly, so it queues behind records and
				// writes that were posted earlier. Leftover complete_ files go first, then the
				// current tmp.txt becomes a new complete file and is uploaded.
				fileHandler.post(new Runnable() {  
					public void run() {

						//扫描以前上报的用户数据文件上报并删除该文件
						openTVReport();
						//上报当前临时文件
						prepareReport();
						
					}
				});
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	
/**
 * Turns each screensaver broadcast into a type 8 record. Three params are always passed, so ids is
 * followed by resourceshowtime, screensaverID and versioncode, giving nine fields. Any missing
 * extra becomes 0 in collectData.
 */
private BroadcastReceiver receiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent){
			String action = intent.getAction();
			Log.v("reportinfo","onReceive action1");
			System.out.println("jin screen aciton == "+action);
			if(action.equals(SCREEN_SAVER)){
				String dataType = "8";
				String startTime = intent.getStringExtra("starttime");
				String endTime = intent.getStringExtra("endtime");
				String behavior = intent.getStringExtra("action_type");
				String resource = intent.getStringExtra("source");
				if(behavior == null){
					behavior = "0";
				}
				if(resource == null){
					resource = "0";
				}
				String ids = intent.getStringExtra("resourceID");
				String params1 = intent.getStringExtra("resourceshowtime");
				String params2 = intent.getStringExtra("screensaverID");
				String params3 = intent.getStringExtra("versioncode");
			
				collectData(dataType, startTime, endTime,behavior, resource, ids, params1, params2, params3);
				
			}
		}
	};
	
	/**
	 * Exceptions, such as the one Android raises when the receiver is already unregistered, are
	 * only logged.
	 */
	private void unregisterBroadCastReceiver(){
		try {
			if(receiver != null){
				mContext.unregisterReceiver(receiver);
			}
		} catch (Exception e) {
			System.out.println("jin unregisterBroadCastReceiver Exception");
		}
		
	}
	
}
