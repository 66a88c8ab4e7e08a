/*
 * Pairs a session call's result code with its device token text and serializes both as JSON,
 * returning null if building fails.
 */
package com.quadavio.yunceng;

import org.json.JSONObject;

public class SessionInfo {
	public String deviceToken;
	public int result;
	
	public String toJson(){
		try {
			JSONObject json = new JSONObject();
			json.put("result", result);
			json.put("deviceToken", deviceToken);
			
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
