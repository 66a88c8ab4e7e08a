/*
 * Carries a result code with the ip and port text from a proxy lookup; toJson returns them as
 * JSON, or null if building fails.
 */
package com.quadavio.yunceng;

import org.json.JSONObject;

public class ProxyTcpResult {
	public int result;
	public String ip;
	public String port;
	
	public String toJson(){
		try {
			JSONObject json = new JSONObject();
			json.put("result", result);
			json.put("ip", ip);
			json.put("port", port);
			
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
