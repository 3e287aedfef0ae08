/*
 * Converts between app models and JSON text with org.json. Vehicle records go out as arrays of
 * {vehiclenum, versionnum} objects. Responses come back as ZipInfo lists, or as maps keyed by the
 * requested field names. Parse errors are printed, and the partly filled result is returned
 * instead of an exception.
 */
package com.fentelor.mds.util;

import com.fentelor.mds.model.VehicleInfoTable;
import com.fentelor.mds.model.ZipInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	

    /**
     * Builds a one-element array such as [{"vehiclenum":"12","versionnum":"V1"}]. org.json's put
     * removes a key whose value is null, so a null field is left out.
     */
    public static String vehicleToJson(VehicleInfoTable vehicleInfoTable) {   
	    String jsonStr = "";
	    JSONArray jsonArray = new JSONArray();
	    JSONObject jsonobj=new JSONObject();
        try {
		    	jsonobj.put("vehiclenum", vehicleInfoTable.getVehicleId());       	
		    	jsonobj.put("versionnum", vehicleInfoTable.getBrandVersion());
		        jsonArray.put(jsonobj);
        } catch (JSONException e) {
		        e.printStackTrace();
        }

         jsonStr = jsonArray.toString();
		 return jsonStr;
    }
    
    /**
     * Same shape as vehicleToJson, with one object per list element. Every element must be a
     * VehicleInfoTable or the cast throws, and an empty list gives "[]".
     */
    public static String vehicleListToJson(List vehicleInfoTableList) {   
	    String jsonStr = "";
	    JSONArray jsonArray = new JSONArray();     
        try {
            for (int i = 0; i < vehicleInfoTableList.size(); i++) {
            	JSONObject jsonobj=new JSONObject();
		    	jsonobj.put("vehiclenum", ((VehicleInfoTable) vehicleInfoTableList.get(i)).getVehicleId());       	
		    	jsonobj.put("versionnum", ((VehicleInfoTable) vehicleInfoTableList.get(i)).getBrandVersion());
		        jsonArray.put(jsonobj);
            }           
		} catch (JSONException e) {
		        e.printStackTrace();
		}       
        jsonStr = jsonArray.toString();

		return jsonStr;
    }
    
	/**
	 * Reads the "data" array of a response into ZipInfo entries. Returns null when "data" is
	 * absent and an empty list when it is empty. On a JSON error it returns the entries built
	 * before the error.
	 */
	public static List parseZipInfoList(String jsonData) {
		List list=new ArrayList();
		try {
			JSONObject  obj=new JSONObject(jsonData);
			if(!obj.has("data"))
			  return null;
			JSONArray jsonarr = obj.getJSONArray("data");
			if(jsonarr==null||jsonarr.length()==0){
				return list;
			}
			
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonobj = jsonarr.getJSONObject(i);
				ZipInfo zipinfo=new ZipInfo();
				
				if(jsonobj.has("versionpath")){
				String downloadhtml=jsonobj.getString("versionpath");
				zipinfo.setDownloadUrl(downloadhtml);
				if(downloadhtml==null||"".equals(downloadhtml)){
					zipinfo.setZipname(null);
				}else{
					// The zip name keeps its leading slash, so "dir/a.zip" gives "/a.zip".
					int startindex=downloadhtml.lastIndexOf("/");
					int endindex=downloadhtml.length();
					String zipname=downloadhtml.substring(startindex, endindex);
					zipinfo.setZipname(zipname);
				}			
				}else{
					zipinfo.setDownloadUrl(null);
				}
				
				if(jsonobj.has("ciphercode")){
                String zipcipher=jsonobj.getString("ciphercode");
				zipinfo.setZipScret(zipcipher);
				}else{
					zipinfo.setZipScret(null);
				}
				
				if(jsonobj.has("clientpath")){
				String clientpath=jsonobj.getString("clientpath");
				// Backslashes become slashes and AppConfig.userName is prefixed directly: "\v\a"
				// with userName "u" gives "u/v/a".
				String clientpath1=clientpath.replace("\\", "/");
				String targetpath=AppConfig.userName+clientpath1;
				zipinfo.setTargetpath(targetpath);
				}else{
					zipinfo.setDownloadUrl(null);
				}
				zipinfo.setDownLoadZipUrl(AppConfig.userPassword);			
				list.add(zipinfo);
			}
			return list;
		}  catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
    /**
     * 解析json数据中,某个object的字段
     * @param jsonData json字符串
     * @param fieldsId 要获取的json字段id名称符列表
     * @param objectId 要获取的json字段id名称符列表里的字段属于那个object(若为一级的object则传递null)
     * @return
     */
	  public static Map parseJsonFields(String jsonData,String[] fieldsId,String objectId) throws JSONException {
		    // Returns a map with one key for each requested field, holding the field's value or
		    // null when it is absent. With objectId null the fields come from the top-level
		    // object; otherwise they come from the nested object of that name. A parse error or a
		    // missing nested object is printed and leaves the map empty or partly filled.
		    Map map=new HashMap();
		    try {
		      if(objectId == null) {
		       JSONObject jsonobj = new JSONObject(jsonData);
		       for(int i=0;i<fieldsId.length;i++) {
                  if(jsonobj.has(fieldsId[i])) {
                       map.put(fieldsId[i], jsonobj.get(fieldsId[i]));
                   }else {
                 	  map.put(fieldsId[i], null);                  	  
                  }                   
                  }
              } else {
                 JSONObject jsonObj = new JSONObject(jsonData);
                 JSONObject jsonobj = jsonObj.getJSONObject(objectId);                   
                 for(int i=0;i<fieldsId.length;i++) {
                     if(jsonobj.has(fieldsId[i])) {
                         map.put(fieldsId[i], jsonobj.get(fieldsId[i]));
                     }else {
                      map.put(fieldsId[i], null);                     	 
                     }                   
                     }
                 }        
		    } catch (Exception e) {
	            e.printStackTrace();
		    }
		return map;	
	  }
	  
	  
	  
	 /**
	  * 解析json数组数据,其中数组的字段
	  * @param jsonData
	  * @param fieldsId
	  * @param arrayId
	  * @return
	  */
	  public static List parseJsonArrayFields(String jsonData,String[] fieldsId,String arrayId) throws JSONException {
		    // Applies parseJsonFields' rule to each element of an array. The array is jsonData
		    // itself when arrayId is null, or the member arrayId of a top-level object otherwise.
		    // Each element must be an object, and it becomes one map holding every requested
		    // field, with null for absent ones.
		    List list=new ArrayList();
		    try {
		      JSONArray array;
		      if(arrayId==null) {
		       array = new JSONArray(jsonData);
              } else{
                 JSONObject  obj = new JSONObject(jsonData);
                 array = obj.getJSONArray(arrayId);                 
               }
               for(int i=0;i<array.length();i++){
                JSONObject jsonobj = array.getJSONObject(i); 
                Map map=new HashMap();
                for(int j=0;j<fieldsId.length;j++) {
                    if(jsonobj.has(fieldsId[j])) {
                      map.put(fieldsId[j], jsonobj.get(fieldsId[j]));
                    }else {
                    	map.put(fieldsId[j], null);
                    }              	              	
                 }
                list.add(map);
                 }        
		    } catch (Exception e) {
	            e.printStackTrace();
		    }
		return list;	
	  }
}
