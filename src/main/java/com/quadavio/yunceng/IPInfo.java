/*
 * Holds the result code and two text outputs of a local IP lookup, serialized by toJson into JSON,
 * or null if building fails.
 */
package com.quadavio.yunceng;

import org.json.JSONObject;

public class IPInfo {
	public int result;
	public String ipBuf;
	public String ipInfo;
	
	public String toJson(){
		try {
			JSONObject json = new JSONObject();
			json.put("result", result);
			json.put("ipBuf", ipBuf);
			json.put("ipInfo", ipInfo);
			
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
