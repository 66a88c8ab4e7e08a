package com.norravia.sdkcall.tools.plugin.AppEvents;

import com.norravia.sdkcall.tools.utils.LogUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Firebase Remote Config for the keys the settings list under REMOTE_CONFIG.
 */
public class RemoteConfigPlugin {

    private RemoteConfigPlugin() {
    }

    /**
     * Sets "" as the default of each key, then fetches and activates the remote values, so
     * NorraVia.QueryRemoteConfig answers a key's remote value, or "" when there is none. A null
     * list (no REMOTE_CONFIG in the settings) does nothing. Each entry is taken as its string form.
     */
    public static void fetchData(ArrayList keys) {
        if (keys == null) {
            return;
        }
        Map<String, Object> defaults = new HashMap<>();
        for (Object key : keys) {
            defaults.put(String.valueOf(key), "");
        }
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(defaults);
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                LogUtil.d("RemoteConfig fetch " + keys + ": " + (task.isSuccessful() ? "updated " + task.getResult() : task.getException()));
            }
        });
    }
}
