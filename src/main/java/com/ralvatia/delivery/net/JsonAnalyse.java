/*
 * Fetches a JSON document through HttpGet.getJson and parses it into a JSONObject, with overloads
 * that descend one to three nested object keys from the root.
 */
package com.ralvatia.delivery.net;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonAnalyse {
	public static JSONObject getMainJson(String url) throws Exception{
        String jsonString = HttpGet.getJson(url);
        JSONTokener jsonParser = new JSONTokener(jsonString);
		// The cast fails with ClassCastException when the top-level value is an array or a
		// primitive rather than an object.
		return (JSONObject) jsonParser.nextValue();
	}
    
	public static JSONObject getJSONObject(String key,String url) throws Exception{
		// optJSONObject yields null for a missing or non-object key, so the deeper overloads then
		// fail with NullPointerException rather than a JSON error.
		return getMainJson(url).optJSONObject(key);
	}
	public static JSONObject getJSONObject(String key,String key2,String url)throws Exception{
		// Each overload calls getMainJson again, so every call makes a new request.
		return getJSONObject(key,url).getJSONObject(key2);
	}
	public static JSONObject getJSONObject(String key,String key2,String key3,String url)throws Exception{
		return getJSONObject(key,key2,url).getJSONObject(key3);
	}
	
	 public static JSONObject getJSONObject(String jsonString) throws Exception{

	        JSONTokener jsonParser = new JSONTokener(jsonString);
	        return (JSONObject) jsonParser.nextValue();
	}
	// 生成链表
	public static ArrayList<HashMap<String, Object>> getArrayList(JSONObject jsonObj,
			String key, String key2, int index) throws Exception {
        
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        // Entries must be keyed "0" up to index-1; for index 2 it reads "0" and "1", and each map
        // holds a single key. A missing entry makes optJSONObject return null and throws.
        for(int i=0;i<index;i++){
        	HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(key, jsonObj.optJSONObject(i+"").getString(key2));
            listItem.add(map);
        }
        
		return listItem;
	}
}
