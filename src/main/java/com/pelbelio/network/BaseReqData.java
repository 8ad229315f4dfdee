/*
 * Turns an operation name and a parameter map into the request payloads the network layer sends.
 * These are plain Gson JSON, a data wrapper holding either raw concatenated values or a key/value
 * object, a name:password credential string, and a full envelope with device control_info plus
 * params. Credentials and the optional user_id come from UserInfoStorageManager, tried in the
 * order login name, mobile number, email; an empty login name or the string false counts as
 * absent. Only bindRequstJson calls additUserId, which may add user_id to the shared map, so later
 * builders on the same instance see it too.
 */
package com.pelbelio.network;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelbelio.utils.Constants;
import com.pelbelio.utils.DateUtil;
import com.pelbelio.utils.Tools;
import com.pelbelio.utils.UserInfoStorageManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseReqData {

    /**
     * HTML escaping is off, so characters such as <, > and = appear literally in the JSON rather
     * than as unicode escapes.
     */
    private Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    public String operation; //operation string
    public Map<String, Object> paramsMap; //paramter list
    /**
     * Read only by additUserId, which only bindRequstJson calls; the two-argument constructor
     * leaves it false.
     */
    public boolean additUserId; //是否需要附加用户ID，登录了才行

    public BaseReqData(String operation, Map<String, Object> paramsMap) {
        this.operation = operation;
        this.paramsMap = paramsMap;
    }

    public BaseReqData(String operation, Map<String, Object> paramsMap, boolean additUserId) {
        this.operation = operation;
        this.paramsMap = paramsMap;
        this.additUserId = additUserId;
    }

    /**
     * When isJson is true, returns plain Gson JSON of the map; otherwise returns the
     * user_name:password string built from the map.
     */
    public String getData(Context context, boolean isJson) {	
        return isJson ? bindReqJson(context) : bindReqString(context);
    }

    /**
     * A null or empty map yields null, not an empty JSON object.
     */
    private String bindReqJson(Context context) {
        if (null != paramsMap && paramsMap.size() > 0) {
            return gson.toJson(paramsMap);
        }
        return null;
    }
    
    
    /**
     * Values are appended with no keys or separators after {"data":, so only a single value
     * already in JSON form gives valid JSON: a value {"id":1} yields {"data":{"id":1}}, and an
     * empty map yields {"data":}. The bytes use the platform default charset.
     */
    public byte[] bindReqJsonOrder(Context context) {

        String paramsSting = "{\"data\":";
        StringBuffer sb = new StringBuffer();

        if (null != paramsMap && paramsMap.size() > 0) {

            Set<String> keySet = paramsMap.keySet();
            for (String key : keySet) {
                Object value = paramsMap.get(key);
                if (null == value)
                    value = "";
                sb.append(value);
            }

        }
        Log.e("bindReqJsonOrder", paramsSting + sb.toString()+"}");
        return (paramsSting + sb.toString()+"}").getBytes();
    }
    
    /**
     * Works like bindReqJsonOrder but wraps the concatenated values in brackets, so a value
     * {"id":1} yields {"data":[{"id":1}]}.
     */
    public byte[] bindReqJsonSubmit(Context context) {

        String paramsSting = "{\"data\":[";
        StringBuffer sb = new StringBuffer();

        if (null != paramsMap && paramsMap.size() > 0) {

            Set<String> keySet = paramsMap.keySet();
            for (String key : keySet) {
                Object value = paramsMap.get(key);
                if (null == value)
                    value = "";
                sb.append(value);
            }

        }
        Log.e("bindReqJsonOrder", paramsSting + sb.toString()+"]}");
        return (paramsSting + sb.toString()+"]}").getBytes();
    }
    
    
    /**
     * Reads user_name and password from the map; a missing key is concatenated as the text null,
     * giving for example null:null.
     */
    private String bindReqString(Context context){
    	StringBuffer sb = new StringBuffer();

    	if(null !=paramsMap && paramsMap.size() > 0){
    	        sb.append(paramsMap.get("user_name") + ":" + paramsMap.get("password"));
    	}
    	
    	return sb.toString();
    
    
    }
    /**
     * Uses the first stored identity in the order login name, mobile number, email, joined to the
     * stored password. Returns null only when the result is exactly a colon (empty identity and
     * password), and an empty string when no identity is stored.
     */
    public String bindPostReqString(Context context){
    	StringBuffer sb = new StringBuffer();
    	if(!UserInfoStorageManager.instance().getLoginName(context).equals("")){
    		sb.append(UserInfoStorageManager.instance().getLoginName(context) + ":" + UserInfoStorageManager.instance().getLoginPassword(context));
    	}else if(!UserInfoStorageManager.instance().getMobileNumber(context).equals("false") ){
    		sb.append(UserInfoStorageManager.instance().getMobileNumber(context) + ":" + UserInfoStorageManager.instance().getLoginPassword(context));
    	}else if(!UserInfoStorageManager.instance().getEmail(context).equals("false") ){
    		sb.append(UserInfoStorageManager.instance().getEmail(context) + ":" + UserInfoStorageManager.instance().getLoginPassword(context));
    	}
    	return ((sb.toString().equals(":"))?null:sb.toString());
    
    
    }
    
    /**
     * Produces {"data":{key:value,...}} through org.json, replacing null values with empty
     * strings; a failed put is only printed, so that key is left out and the result is still a
     * JSON object.
     */
    public byte[] bindPostReqByte(Context context){
    	
    	
    	JSONObject object =new JSONObject();
    	JSONObject object2 =new JSONObject();
    	if(null !=paramsMap && paramsMap.size() > 0){
    	    Set<String> keySet = paramsMap.keySet();
    	    for(String key : keySet){
    	        Object value = paramsMap.get(key);
    	        if(null == value)value = "";

    	        try {
    				object2.put(key,value);
    	        } catch (JSONException e) {
    	        	e.printStackTrace();
    	        }
    	    }
    	}
    	try {
			object.put("data", object2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	Log.e("paramsPostJson", object.toString());
    	
    	return object.toString().getBytes();
    
    
    }

    public String bindRequstJson(Context context) {

        String udid = Tools.getDeviceId(context);
        String model = Build.MODEL;   
        String os = "android";
        String os_ver = android.os.Build.VERSION.RELEASE;
        String app_ver = Tools.getVersionName(context);
        String cp_ver = Constants.CP_VER;
        String sourceid = "0000";
        String timestamp = DateUtil.getCurrentTime();
        String operation = this.operation;
        // control_info is filled by string formatting with the device id, model, OS, versions, a
        // fixed sourceid 0000, the current time and the operation.
        String controlInfoJson = String.format("\"control_info\":{\"udid\":\"%s\",\"model\":\"%s\",\"os\":\"%s\",\"os_ver\":\"%s\",\"app_ver\":\"%s\",\"cp_ver\":\"%s\",\"sourceid\":\"%s\",\"timestamp\":\"%s\",\"operation\":\"%s\"}", udid, model, os, os_ver, app_ver, cp_ver, sourceid, timestamp, operation);

        // This call must come before the params loop so that an added user_id is serialized; it
        // also creates paramsMap when it was null.
        additUserId(context);
        
        String paramsJson = "";
        StringBuffer sb = new StringBuffer();
        String temp = ",\"params\":{";
        if (null != paramsMap && paramsMap.size() > 0) {

             sb.append(temp);
            Set<String> keySet = paramsMap.keySet();
            for (String key : keySet) {
                // Every value must be a String, because any other type throws ClassCastException
                // here.
                String value = (String) paramsMap.get(key);
                if (null == value)
                    value = "";
            
                // 数组或对象原样写入，其余按字符串加引号
                if ((value.startsWith("[") && value.endsWith("]")) ||
                		(value.startsWith("{") && value.endsWith("}"))) {
        			sb.append("\"" + key + "\":" + value + ",");
        		} else {
        			// Other text goes through gson.toJson, which adds quotes and escapes inner
        			// quotes. For example, ids [1,2] and name abc give "ids":[1,2],"name":"abc".
        			sb.append("\"" + key + "\":" + gson.toJson(value) + ",");
        		}
            }
            // Drops the trailing comma and closes params; with a null or empty map paramsJson
            // stays empty and the result is just the control_info object.
            if (sb.toString().equals(temp))
                paramsJson = "}";
            else
                paramsJson = sb.substring(0, sb.length() - 1) + "}";

        }

        return String.format("{%s%s}", controlInfoJson, paramsJson);

    }
    
    /**
     * Runs only when additUserId is true and never replaces an existing user_id. It picks login
     * name, then mobile number, then email, and adds nothing if all three are absent.
     */
    private void additUserId(Context context) {
        // 需要添加user_id
        if (additUserId) {
            if (null == paramsMap)
                paramsMap = new HashMap<String, Object>();
            if (!paramsMap.containsKey("user_id")) {
                if(!UserInfoStorageManager.instance().getLoginName(context).equals(""))
                    paramsMap.put("user_id", UserInfoStorageManager.instance().getLoginName(context));
                else if(!UserInfoStorageManager.instance().getMobileNumber(context).equals("false"))
                    paramsMap.put("user_id", UserInfoStorageManager.instance().getMobileNumber(context));
                else if(!UserInfoStorageManager.instance().getEmail(context).equals("false") )
                    paramsMap.put("user_id", UserInfoStorageManager.instance().getEmail(context));
            }
        }
    }
   
   
}
