/*
 * Static bridge over the YunCeng library that turns its out-parameter calls into JSON strings.
 * Each lookup passes fresh StringBuffers for the library to fill, then copies the returned code
 * and buffer contents into IPInfo, ProxyTcpResult or SessionInfo and returns their toJson output.
 * init and reportUserData pass their arguments straight through.
 */
package com.quadavio.yunceng;

import com.aliyun.security.yunceng.android.sdk.YunCeng;

public class YunCengInterface {
	public static int init(String appKey,String appSecret){
		int result = YunCeng.initEx(appKey, appSecret);
		
		return result;
	}
	
	public static String getIpInfo(){
		StringBuffer ipBuf = new StringBuffer();
		StringBuffer ipInfo = new StringBuffer();
		int result = YunCeng.getLocalIpInfo(ipBuf, ipInfo);
		
		IPInfo info = new IPInfo();
		info.result = result;
		info.ipBuf = ipBuf.toString();
		info.ipInfo = ipInfo.toString();
		
		return info.toJson();
	}
	
	public static String getProxyTcpByDomain(String domain,String type, String portBuf, String testString){
		StringBuffer ip = new StringBuffer();
		StringBuffer port = new StringBuffer();
		// ip and port hold whatever the call writes; if it writes nothing, they become empty
		// strings in the JSON.
		int result = YunCeng.getProxyTcpByDomain(domain, type, portBuf, testString, ip, port);
		
		ProxyTcpResult r = new ProxyTcpResult();
		r.result = result;
		r.ip = ip.toString();
		r.port = port.toString();
		
		return r.toJson();
	}
	
	public static String getProxyTcpByIp(String ip, String type, String portBuf, String testString){
		StringBuffer buf_ip = new StringBuffer();
		StringBuffer buf_port = new StringBuffer();
		// Same wrapping as getProxyTcpByDomain, with an address in place of a domain.
		int result = YunCeng.getProxyTcpByIp(ip, type, portBuf, testString, buf_ip, buf_port);
		
		ProxyTcpResult r = new ProxyTcpResult();
		r.result = result;
		r.ip = buf_ip.toString();
		r.port = buf_port.toString();
		
		return r.toJson();
	}
	
	public static String getSession(){
		StringBuffer buf = new StringBuffer();
		// The text written into buf is reported as deviceToken, next to the call's return code.
		int resultCode = YunCeng.GetSession(buf);
		
		SessionInfo result = new SessionInfo();
		result.deviceToken = buf.toString();
		result.result = resultCode;
		
		return result.toJson();
	}
	
	public static void reportUserData(int type, String war, int level){
		YunCeng.reportUserData(type, war, level);
	}
}
