/*
 * Writes diagnostic messages to Android logcat and to daily text files under AppConfig.rootPath,
 * and prunes old dated log files. log() is the central router: it gates everything on AppConfig
 * flags, appends every message to the day's app log while vciReady is false, and sends it to
 * logcat according to level. Debug-level messages are also appended to a debug log through a
 * stream shared across calls. The logInfo/logDebug/logVerbose/logError/logWarn wrappers only fix
 * the level, and cleanOldLogs works on its own on the DiagnosisLog/ subfolder.
 */
package com.fentelor.mds.core;

import android.util.Log;

import com.fentelor.mds.util.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiagnosisLogger {
	
	/**
	 * Shared debug-log stream. writeDebugLog opens it only while it is null and reuses it
	 * afterwards without closing it, so later entries keep going to the file it was first opened
	 * on.
	 */
	static FileOutputStream logStream = null;
	/**
	 * Gives the eight-digit year, month and day used in the AppLog_ and DebugLog_ file names.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd"); 
	/**
	 * Millisecond-precision timestamp written at the start of each file entry.
	 */
	static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
	
	/**
	 * Number of dated files that cleanOldLogs keeps, counting the one about to be created for
	 * today.
	 */
	private static int maxLogFiles = 10;
	
	/**
	 * Creates the DiagnosisLog/ folder if it is missing, then collects the file names that look
	 * like dated logs. It removes the oldest ones only when today's file is not yet present and at
	 * least maxLogFiles exist. For example, with 12 dated files and none for today, deleteMaxIndex
	 * is 12 - 10 = 2, so indices 0 to 2 are deleted and 9 remain. Creating today's file then
	 * brings the count back to 10. With exactly 10 files, one is deleted.
	 */
	public static void cleanOldLogs(){
		String path = AppConfig.rootPath + "DiagnosisLog/";
		
		File dir = new File(path);
		if (dir != null && !dir.exists())
			dir.mkdir();
		
		if (dir != null && dir.exists()){
			File[] files = dir.listFiles();
			List<String> fileNames = new ArrayList<String>();
			for (File file : files) {
				if (file.isFile()) {
					String name = file.getName();
					if (isLogFileName(name))
						fileNames.add(name);
				}
			}
			
			// Once today's file exists nothing is pruned, so repeated calls on the same day leave
			// the folder alone.
			boolean containsToday = false;
			for (int i = 0; i < fileNames.size(); i++) {
				if(fileNames.get(i).equals(todayLogFileName())){
					containsToday = true;
				}		
			}
			
			if (containsToday != true && fileNames.size() >= maxLogFiles) {
				// Date-stamped names sort as plain strings in date order, so the lowest indices
				// are the oldest files.
				Collections.sort(fileNames);
		
				int deleteMaxIndex = fileNames.size() - maxLogFiles;
				for (int i = 0; i <= deleteMaxIndex; i++) {
					File file = new File(dir.getAbsoluteFile() + "/" + fileNames.get(i));
					file.delete();
				}
			}
		}
		
	}

	/**
	 * matches() requires the whole name to fit: eight digits followed by a four-character suffix
	 * ending in txt. Names with any prefix are therefore ignored by cleanOldLogs.
	 */
	private static boolean isLogFileName(String name){
		String format = "[0-9]{4}[0-9]{2}[0-9]{2}.txt";
		Pattern pattern = Pattern.compile(format);
		Matcher m = pattern.matcher(name);
		return  m.matches();
	}
	
	/**
	 * Uses the same eight-digit date layout that isLogFileName accepts, so today's file is
	 * recognised in the listing.
	 */
	private static String todayLogFileName(){
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd"); 
		return df.format(new Date()) + ".txt";
	}
	
	// level: 1 verbose, 2 debug, 3 info, 4 warn, 5 error
	public static void log(String tag, String msg, int level) {
        // While a forced update is flagged, all logging is dropped, including the file writes.
        if (AppConfig.forceUpdate == true) return;
        
        // The app file receives every message here, whatever its level and even for unknown
        // levels, as long as vciReady is false.
        if (AppConfig.vciReady == false) {
        	try {
        		writeAppLog(msg);
    		} catch (Exception e1) {
    			e1.printStackTrace();
    		}
        }
        
        switch (level) {
	        case 3: {
	            Log.i(tag, msg);
		    	break;
	        }
	        case 2: {
		        // Debug output is split by flag. Logcat is skipped while connecting, and the debug
		        // file is written only while vciReady is false. A debug message with vciReady
		        // false therefore lands in both the app log and the debug log.
		        if (AppConfig.connecting == false) {
		            Log.d(tag, msg);
		        }
		        if (AppConfig.vciReady == false) {
		        	try {
		        		writeDebugLog(tag + "-----" + msg);
		    		} catch (Exception e1) {
		    			e1.printStackTrace();
		    		}
		        }
		    	break;
	        }
	        case 5: {
	            Log.e(tag, msg);
	    	    break;
	        }
	        case 4: {
	            Log.w(tag, msg);
		    	break;
	        }
	        case 1: {
	            // Verbose messages are silenced while simulateMode is on.
	            if (AppConfig.simulateMode == false) {
	                Log.v(tag, msg);
	            }
		    	break;
	        }
	        // Unknown levels produce no logcat output, although the app-file write above may
	        // already have happened.
	        default: {
	        	break;
		    }
        }
    }

    public static void logInfo(String tag, String msg) {
        DiagnosisLogger.log(tag, msg, 3);
    }

    public static void logDebug(String tag, String msg) {
        DiagnosisLogger.log(tag, msg, 2);
    }

    public static void logVerbose(String tag, String msg) {
        DiagnosisLogger.log(tag, msg, 1);
    }

    public static void logError(String tag, String msg) {
        DiagnosisLogger.log(tag, msg, 5);
    }

    public static void logWarn(String tag, String msg) {
        DiagnosisLogger.log(tag, msg, 4);
    }
    
    /**
     * Each entry starts with a newline and a timestamp and ends with a space. A new stream is
     * opened per call and closed after the entry is written.
     */
    public static void writeAppLog(String msg) {
         String date = dateFormat.format(new Date());
         
         // One file per calendar day directly under rootPath, named AppLog_ plus the eight-digit
         // date.
         File file = new File(AppConfig.rootPath + "AppLog_" + date + ".txt");
 		
 		if(!file.exists()){
 			try {
 				file.createNewFile();
 			} catch (IOException e) {
 				e.printStackTrace();
 			}
 		}
 		
 		// If the file could not be created, the message is dropped silently.
 		if (!file.exists()) return;
 		
 		FileOutputStream out = null;
 		try {
 			out = new FileOutputStream(file, true);
 		} catch (FileNotFoundException e) {
 			e.printStackTrace();
 		}
 		
 		String timestr = timeFormat.format(new Date());
 		String logStr = timestr + " ";		
 		byte[] logStrByte = logStr.getBytes();
 		
 		if (file.exists() && out != null) {
 			
 			try {
 				// Each write is guarded on its own, so a failed timestamp write still lets the
 				// message and trailing space be attempted. getBytes uses the platform default
 				// charset.
 				out.write(0x0A);//换行
 				out.write(logStrByte);//写入时间戳
 			} catch (IOException e1) {
 				e1.printStackTrace();
 			}
 			
 			byte[] log = msg.getBytes();
 			 
 			try {
 				out.write(log);
 			} catch (IOException e) { 
 				e.printStackTrace();
 			}
 			
 			try {//空格
 				out.write(0x20);
 			} catch (IOException e) {
 				e.printStackTrace();
 			}
 		}
 		
 		if (out != null) {
 			try {
 				out.close();
 			} catch (IOException e) {
 				e.printStackTrace();
 			}
 		}
    }
    
    /**
     * Uses the same entry layout and daily naming as writeAppLog, but writes through the shared
     * logStream and leaves it open.
     */
    public static void writeDebugLog(String msg) {
         String date = dateFormat.format(new Date());
         
         File file = new File(AppConfig.rootPath + "DebugLog_" + date + ".txt");
 		
 		if(!file.exists()){
 			try {
 				file.createNewFile();
 			} catch (IOException e) {
 				e.printStackTrace();
 			}
 		}
 		
 		if (!file.exists()) return;

 		// The stream is opened only on the first call. A failed open leaves logStream null, so the
 		// entry is skipped and the next call tries again.
 		if (logStream == null) {
 			try {
 				logStream = new FileOutputStream(file, true);
 			} catch (FileNotFoundException e) {
 				e.printStackTrace();
 			}
 		}
 		
 		String timestr = timeFormat.format(new Date());
 		String logStr = timestr + " ";		
 		byte[] logStrByte = logStr.getBytes();
 		
 		if (file.exists() && logStream != null) {
 			
 			try {
 				logStream.write(0x0A);//换行
 				logStream.write(logStrByte);//写入时间戳
 			} catch (IOException e1) {
 				e1.printStackTrace();
 			}
 			
 			byte[] log = msg.getBytes();
 			 
 			try {
 				logStream.write(log);
 			} catch (IOException e) { 
 				e.printStackTrace();
 			}
 			
 			try {//空格
 				logStream.write(0x20);
 			} catch (IOException e) {
 				e.printStackTrace();
 			}
 		}
    }
    
}
