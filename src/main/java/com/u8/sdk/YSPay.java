/*
 * Payment plugin that reports no supported methods and ignores every pay request.
 */
package com.u8.sdk;

public class YSPay implements IPay{
	@Override
	public boolean isSupportMethod(String methodName) {
		return false;
	}
	@Override
	public void pay(PayParams data) {
	}

}
