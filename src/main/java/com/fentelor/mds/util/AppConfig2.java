/*
 * Holds app-wide static settings: flags, shared maps of vehicle entries, key names and file names,
 * plus helpers that read the authentication and vehicle files. Callers fill rawVehicleEntries
 * first, and buildEntryIndex then splits its entries into enabledEntries and disabledEntries.
 * getDiagnosisEncrypt reads the authentication file, decrypts it with AppConfig.defaultCipherKey,
 * parses the text with parseMapString and looks up the current user's entry, so
 * AppConfig.currentUser must be set before it is called. All the maps are static HashMaps shared
 * by every caller.
 */
package com.fentelor.mds.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.fentelor.mds.core.DiagnosisLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class AppConfig2 {
	/**配置常量**/
	public static boolean autoSave = true;
	public static boolean forceUpdate = true;
	/**
	 * Each value is split on "&#", and its second part is the enable flag that buildEntryIndex
	 * reads.
	 */
	public static  Map<String, String> rawVehicleEntries=new HashMap();
	public static Map brandMap = new HashMap();
	public static Map enabledEntries=new HashMap();
	public static Map disabledEntries=new HashMap();
	public static Map serialMap=new HashMap();
	public static Map localeMap=new HashMap();
	/**文件*/
	public static Map fileMap=new HashMap();
	/**压缩包*/
	public static Map zipMap=new HashMap();
	/**缓存包*/
	public static Map cacheMap=new HashMap();
	
	public static String mapTotalKey="MapTotal";
	public static String menuMd5Key="MD5MENU";
	public static String vehicleMd5Key="MD5VEHICLE";
	public static String mapSerialSecretKey="MapSerialSecretkey";
	public static String mapVehicleSerialKey="MapVehicleSerial";
	/**进行认证的文件名称*/
	public static String authFileName="Authentication.txt";
	public static String testVersionFileName="testVersion.dat";
	/**车型文件名称*/
	public static String carTypeFileName="Car_Type_Num.txt";

	/**缓存数据*/
    private static Map memoryCache=new HashMap();
    private static int loadCount=0;
	/**
	 * Decrypts Base64 AES text with the cipher code stored in AppPrefs. Any failure is printed and
	 * "" is returned, so callers can't tell a failed decrypt from empty plaintext.
	 */
	public static String decryptString(Context context,String encodecode) {
		String entity=AppPrefs.getInstance(context).getCipherCode();
		  String vc="";
		  try {
			vc = AesUtil.decryptBase64Aes(encodecode, entity);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return vc;
	}

	/**
	 * Returns one string per line of a UTF-8 file with tabs turned into commas, so "a\tb\tc"
	 * becomes "a,b,c". If the path is not a regular file the list is empty; on a read error, the
	 * lines read before the error are kept.
	 */
	public static List readTabSeparatedLines(File file) {
		StringBuilder sb = new StringBuilder();
		List lines = new ArrayList();
		try {
			if (file.isFile() && file.exists()) {
				InputStreamReader read = new InputStreamReader(
						new FileInputStream(file), "UTF-8");
				BufferedReader bufferedReader = new BufferedReader(read);
				String lineTxt = null;
				while ((lineTxt = bufferedReader.readLine()) != null) {
					String brandtype = lineTxt;// 将读入每行内容
					String[] linesArr = brandtype.split("\t");

					// An empty line splits into one empty element, so an empty string is still
					// added for it.
					if (linesArr.length >= 1) {
						for (int i = 0; i < linesArr.length; i++) {
							sb.append(linesArr[i]);
							// Skip the comma after the last field so the joined line has no
							// trailing separator.
							if (i >= linesArr.length - 1) {
								continue;
							}
							sb.append(",");
						}
					}
					lines.add(sb.toString());
					// The builder is reused across lines, so it must be emptied before the next
					// one.
					sb.setLength(0);
				}
				read.close();
			} else {
				System.out.println("找不到指定的文件");
			}
		} catch (Exception e) {
			System.out.println("读取文件内容出错");
			e.printStackTrace();
		}
		return lines;
	}
	
	/**
	 * Sorts every rawVehicleEntries entry by its second "&#" field: "1" goes to enabledEntries and
	 * "0" to disabledEntries. Any other flag, or a value with fewer than two fields, is dropped.
	 * For example, "X&#1&#v2" lands in enabledEntries. The two target maps are never cleared, so
	 * repeated calls only add or overwrite. Returns false only when rawVehicleEntries is null.
	 */
	public static boolean buildEntryIndex(){
		if(rawVehicleEntries!=null){
			Iterator it = rawVehicleEntries.keySet().iterator();
			while (it.hasNext()) { 
			String vehiclekey=(String)it.next();
			String vehiclevalue=(String)rawVehicleEntries.get(vehiclekey);
			String[] valuearray=vehiclevalue.split("&#");
			if(valuearray.length>=2&&valuearray!=null){
			 
			   if(valuearray[1].equals("1")){
				   enabledEntries.put(vehiclekey, vehiclevalue);
			   }else if(valuearray[1].equals("0")){
				   disabledEntries.put(vehiclekey, vehiclevalue);
			   }
			} 
			}
			return true;
		}else{
		   return false;	
		}
	}
	
	/**
	 * rootpath is joined directly to the file name, so it must end with a path separator.
	 */
	public static boolean hasCarTypeFile(String rootpath){
		 File carTypeFile=new File(rootpath+carTypeFileName);
		 return carTypeFile.exists()&&carTypeFile.isFile();	 
	}
	
	/**
	 * Returns the second comma-separated field of the current user's entry, or "" when any step
	 * comes up empty: the path, the file, its content, the parse, the current user, the entry, or
	 * a second field. For example, decrypted text "{u1=a,KEY, u2=b,K2}" with user u1 gives entry
	 * "a,KEY" and returns "KEY".
	 */
	public static String getDiagnosisEncrypt(String rootpath) {	
        if(rootpath==""||rootpath.equals("")){
        	return "";
        }
		 File authfile=new File(rootpath+authFileName);
	        if(!(authfile.exists()||authfile.isFile())){
	        	return ""; 
	        }
		String vertion=FileUtils2.readFileUtf8(rootpath, authFileName);
		if(vertion==null||vertion.equals("")||vertion==""){
			return "";
		}
		String vertionstr = "";
		try {
			// When decryption fails the text stays "", parseMapString turns that into null, and
			// the method returns "".
			vertionstr = AesUtil.decryptBase64Aes(vertion, AppConfig.defaultCipherKey);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		   Map testversionmap=parseMapString(vertionstr);
		   if(testversionmap==null){
			   return "";
		   }
		  if(AppConfig.currentUser==null){
			  return "";
		  }
		  String vertiondecrypt=(String)testversionmap.get(AppConfig.currentUser.getUserName());
		  if(vertiondecrypt==null){
			  DiagnosisLogger.logDebug("===getDiagnosisEncrypt", "==="+"path="+rootpath);
			  return "";
		  }
		  String[] vertionarry=vertiondecrypt.split(",");
		  if(vertionarry.length<2){
			  return "";
		  }
		return vertionarry[1];
	}
	
	
	
	
	
	/**
	 * Parses text shaped like Map.toString output, such as "{a=1, b=2}", into a map of strings,
	 * using only the part between the first "{" and the last "}". Entries are split on ", " and
	 * each entry on "=", keeping the first two pieces, so "k=v=w" stores k→v. Returns null for
	 * null or empty input, or when any entry lacks "=". Because of that rule, "{}" also gives
	 * null.
	 */
	public static Map parseMapString(String mapstr){
		  if(mapstr==null||mapstr.equals("")){
			  return null;
		  }else{
		       Map tempmap=new HashMap();
			   mapstr=mapstr.substring(mapstr.indexOf("{")+1, mapstr.lastIndexOf("}"));
			   String[] maparry=mapstr.split(", ");
			   if(maparry==null||maparry.length<1||maparry.equals("")){
				   return null;
			   }
			   else {
				  for(int i=0;i<maparry.length;i++){
				    String[] entyarr=maparry[i].split("=");
				    if(entyarr==null||entyarr.equals("")||entyarr.length<2){
				    	return null;
				    }else{
				    	tempmap.put(entyarr[0], entyarr[1]);
				    }
				  }
				 return tempmap;
			   }		  		  
		  }
	}
}
