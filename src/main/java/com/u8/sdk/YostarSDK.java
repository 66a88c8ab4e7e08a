/*
 * Eagerly built singleton whose getInstance returns the one instance, which holds no state.
 */
package com.u8.sdk;

public class YostarSDK {
	private YostarSDK(){
	}
	
	private static YostarSDK m_inst = new YostarSDK();
	public static YostarSDK getInstance(){
		return m_inst;
	}
}
