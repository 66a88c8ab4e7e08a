/*
 * User plugin whose only real work is done at construction: it merges configuration from the SDK
 * params and posts it to U8SDK on the main thread with result code 1. The login, account and query
 * methods do nothing, and "nativePlugin" is the only method name reported as supported.
 */
package com.u8.sdk;

import android.app.Activity;

import org.json.JSONObject;

public class YSUser implements IUser{
	
	public YSUser(Activity activity){
		final SDKParams params = U8SDK.getInstance().getSDKParams();
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				U8SDK.getInstance().onResult(1, parseExtConfigs(params));
			}
		});
	}
	
	@Override
	public boolean isSupportMethod(String methodName) {
		// Throws if methodName is null, because equals is called on it.
		return methodName.equals("nativePlugin");
	}
	
	@Override
	public void login() {
	}

	@Override
	public void switchLogin() {
	}

	@Override
	public boolean showAccountCenter() {
		return false;
	}

	@Override
	public void logout() {
	}

	@Override
	public void submitExtraData(UserExtraData data) {
	}

	@Override
	public void exit() {
	}

	@Override
	public void realNameRegister() {
	}

	@Override
	public void queryAntiAddiction() {
	}

	@Override
	public void postGiftCode(String code) {

	}

	@Override
	public void queryProducts() {
	}

	@Override
	public void loginCustom(String customJsonData) {
	}

	@Override
	public String getExtensionForMeta() {
		return null;
	}

	// Merges the flat EXT_CONFIGS and NETWORK_OPTIONS params into one JSON string
	private String parseExtConfigs(SDKParams params){
		// Returns an empty string when params are missing or when neither key parses to JSON.
		if(params == null){
			return "";
		}

		JSONObject extConfigs = CommonUtil.parseFlatDataToJson(params.getString("EXT_CONFIGS"));
		JSONObject networkOptions = CommonUtil.parseFlatDataToJson(params.getString("NETWORK_OPTIONS"));
		if (extConfigs == null && networkOptions == null) {
			return "";
		}

		// With only network options present, an empty object is created so they still nest under
		// networkOptions.
		if (extConfigs == null) {
			extConfigs = new JSONObject();
		}
		try {
			// If networkOptions is null, put removes any networkOptions key already in extConfigs.
			extConfigs.put("networkOptions", networkOptions);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return extConfigs.toString();
	}
}
