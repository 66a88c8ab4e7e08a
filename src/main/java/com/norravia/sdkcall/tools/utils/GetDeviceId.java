/*
 * Builds a device id string, caches it in shared preferences under "DeviceUuidFactory", and hands
 * it to callers through the Callback interface. getGpsAdId fetches the advertising ID on a new
 * thread and reports "" when that fails. The result, or the Android ID in its place, is joined
 * with getDeviceIdSuffix. The suffix is the current time in milliseconds when
 * DeviceUuidFactory.isVirtual returns 1 or NorraViaUtils reports a new device. Such ids therefore
 * differ between calls made before one is cached.
 */
package com.norravia.sdkcall.tools.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.norravia.sdkcall.NorraVia;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

//获取DeviceId
public class GetDeviceId {

    /**
     * A cached id under "DeviceUuidFactory" is returned at once on the calling thread. Otherwise
     * the callback runs later on a background thread. The new id is the advertising ID, or the
     * Android ID when that is empty, plus getDeviceIdSuffix(), so "abc" + "123" gives "abc123".
     * That id is then cached.
     */
    public static void getDeviceStringId(Context context, Callback callback) {
	        // The preference is read once to test it and again to return it.
	        if (!TextUtils.isEmpty((String)NorraViaUtils.getInstance().getSp()
	                .getSharedPreference("DeviceUuidFactory", null))) {
	            callback.onSuccess((String)NorraViaUtils.getInstance().getSp()
	                    .getSharedPreference("DeviceUuidFactory", null));
	            return;
	        }
	
	        // Runs only when nothing is cached, so the callback below fires on getGpsAdId's worker
	        // thread.
	        getGpsAdId(new Callback() {
	            @Override
	            public void onSuccess(String advertisingId) {
	                String suffix = getDeviceIdSuffix();
	                LogUtil.e("OnLoginNotify deviceID:" + suffix);
	                if (TextUtils.isEmpty(advertisingId)) {
	                    NorraViaUtils.getInstance().getSp().put("DeviceUuidFactory", GetDeviceId.getAndroidId(context) + suffix);
	                    callback.onSuccess(GetDeviceId.getAndroidId(context) + suffix);
	                } else {
	                    NorraViaUtils.getInstance().getSp().put("DeviceUuidFactory", advertisingId + suffix);
	                    callback.onSuccess(advertisingId + suffix);
	                }
	            }
	        });
	    }

    /**
     * 返回androidID
     */
    public static String getAndroidId(Context context) {
        // When the system Android ID contains this fixed value, a random 32-character hex UUID
        // with the dashes removed is used instead.
        String badAndroidId = "9774d56d682e549c";
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (id.contains(badAndroidId)) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        return id;
    }

    /**
     * Single-method result hook used both for the final device id and for the raw advertising id.
     */
    public interface Callback {
        void onSuccess(String deviceStringId);
    }

    //获取GpsAdId
    public static void getGpsAdId(final Callback callback) {
        // Each call starts a new thread. Only the three checked Play services exceptions are
        // mapped to ""; any other exception ends the thread without calling the callback.
        new Thread(
                new Runnable() {
                    @Override
                    public void run(){
                        try {
                            String advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(NorraVia.instance).getId();
                            callback.onSuccess(advertisingId);
                        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                            callback.onSuccess("");
                        }

                    }
                }
        ).
                start();
    }
    /**
     * Returns "" on a device that is neither virtual nor new, so the id there is the bare
     * advertising or Android ID, e.g. "abc" stays "abc".
     */
    public static String getDeviceIdSuffix() {
        String suffix = "";
        if (DeviceUuidFactory.isVirtual() == 1) {
            suffix = "" + System.currentTimeMillis();
        } else {
            LogUtil.e("OnLoginNotify deviceID is new device:" + NorraViaUtils.getInstance().isNewDevice());
            if (NorraViaUtils.getInstance().isNewDevice())
                suffix = "" + System.currentTimeMillis();
        }
        return suffix;
    }
}
