/*
 * Turns a JSON object string into nested Java collections with org.json, then answers lookups,
 * edits and Gson re-serialisation of single values from the result. parseJSON2Map and
 * parseArray2Map call each other: objects become HashMaps, arrays become ArrayLists, and any other
 * value is kept as org.json returns it.
 */
package cn.com.evsaria.obh.entity.server;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse implements Serializable{
	private static final long serialVersionUID = -8674577974621388817L;
	private Map<String,Object> map;
	
	/**
	 * Throws JSONException unless the text is a JSON object; a top-level array is rejected because
	 * parsing starts with a JSONObject.
	 */
	public JsonParse(String json) throws JSONException{
		map = new HashMap<String, Object>();
		map = (Map<String, Object>) parseJSON2Map(json);
	}
	/**
	 * Leaves map null, so the accessors below need an instance built from JSON.
	 */
	public JsonParse(){}
	
	public String getJsonStr(String key){
		Object obj = map.get(key); 
		Gson gson=new Gson(); 
		// A missing key gives null here, which Gson writes as the text null.
		String result = gson.toJson(obj);
		return result;
	}
	
	private Object parseArray2Map(String jsonStr) throws JSONException {
        // 先声明一个集合
        List<Object> list = new ArrayList<Object>();

        JSONArray array = new JSONArray(jsonStr);
        for (int i = 0; i < array.length(); i++) {
            Object v = array.get(i); 
            if(v instanceof JSONArray){
            	// Each nested value is turned back into text and parsed again, so deep input is
            	// re-read once per level.
            	list.add(parseArray2Map(v.toString()));
            }
            else if(v instanceof JSONObject){
            	list.add(parseJSON2Map(v.toString()));
            }
            else{
            	list.add(v);
            }
        }
        return list;
	}
    private Object parseJSON2Map(String jsonStr) throws JSONException{
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject json = new JSONObject(jsonStr);   
        for(Iterator<String> iter = json.keys();iter.hasNext();){
            String key = iter.next();
            // A JSON null arrives as the JSONObject.NULL sentinel, not Java null, so that object
            // is what gets stored.
            Object v = json.get(key); 
            if(v instanceof JSONArray){
            	map.put(key, parseArray2Map(v.toString()));
            }
            else if(v instanceof JSONObject){
            	map.put(key, parseJSON2Map(v.toString()));
            }
            else{
            	map.put(key, v);
            }
        }
        return map;
    }
    
	public Object getAttr(String key){
		if (this.map.containsKey(key)) {
			return map.get(key);
		} else {
			return null;
		}
	}
	
	public boolean hasAttr(String key){
		return map.containsKey(key);
	}
	
	public void setAttr(String key, String val){
		this.map.put(key, val);
	}
	
	/**
	 * True only when the key was present and has been removed.
	 */
	public boolean removeAttr(String key){
		boolean hasAttr = false;
		if (this.map.containsKey(key)) {
			this.map.remove(key);
			hasAttr = true;
		} 
		
		return hasAttr;
	}
}
