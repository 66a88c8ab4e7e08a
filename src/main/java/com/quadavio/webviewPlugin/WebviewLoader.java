/*
 * Connects a Unity game to Android webview features: it reads a JSON asset that maps announcement
 * types to version and content URLs, checks whether an announcement is new, opens the announcement
 * dialog, a separately configured mini webview and a background preloader, and starts or stops a
 * local HTTP server. Each outcome goes back to the game as a JSON string through sendUnityMessage,
 * with a numeric "code" naming the kind of reply and a nested "msg" object. All state sits on one
 * eagerly created singleton: the parsed mapping, the open flags, the current announcement URLs and
 * the versions fetched per type. initWebview or preloadWebview has to run before isNew,
 * isNewByCache or load, because those only look up types in the mapping that readLocalUrlMapping
 * fills.
 */
package com.quadavio.webviewPlugin;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.quadavio.webviewPlugin.akWeb.WebviewCacheController;
import com.quadavio.webviewPlugin.akWeb.WebviewDialog;
import com.quadavio.webviewPlugin.akWeb.WebviewHttpServer;
import com.quadavio.webviewPlugin.akWeb.WebviewLoadingListener;
import com.quadavio.webviewPlugin.akWeb.WebviewManager;
import com.quadavio.webviewPlugin.akWeb.WebviewUserData;
import com.quadavio.webviewPlugin.akWeb.tools.AnnounceVersionCache;
import com.quadavio.webviewPlugin.akWeb.tools.AnnounceVersionListener;
import com.quadavio.webviewPlugin.akWeb.tools.GenerateTargetUrl;
import com.quadavio.webviewPlugin.akWeb.tools.QueryAnnounceVersion;
import com.quadavio.webviewPlugin.akWeb.utils.EventLogManager;
import com.quadavio.webviewPlugin.miniWeb.MiniWebUtils;
import com.quadavio.webviewPlugin.miniWeb.bean.Builder;
import com.quadavio.webviewPlugin.miniWeb.bean.ScreenOrientation;
import com.quadavio.webviewPlugin.miniWeb.bean.ThemeStyle;
import com.quadavio.webviewPlugin.miniWeb.callback.MiniWebViewListener;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewLoader
{
    /**
     * The instance is built when the class initializes, so getInstance never returns null and
     * never needs lazy creation.
     */
    private static WebviewLoader s_instance = new WebviewLoader();

    public static synchronized WebviewLoader getInstance()
    {
        return s_instance;
    }

    /**
     * The isNew, isNewByCache, load and loadMiniWebview methods record the latest non-null caller
     * context here; this class only writes it.
     */
    public Context mContext;
    /**
     * Parsed content of the URL mapping asset, keyed by announcement type, where each entry holds
     * "versionUrl" and "contentUrl". It stays null until a read succeeds, and every type lookup
     * treats null the same as an unknown type.
     */
    public JSONObject localUrlMapping = null;
    /**
     * Mapping entry for the announcement last opened by load, or last preloaded, since
     * preloadWebview overwrites it as well.
     */
    public JSONObject currentAnnUrlMapping = null;
    /**
     * currentAnnType and currentVersionUrl are set together by load; with URL parameters the
     * stored version URL already has them applied.
     */
    public String currentAnnType = null;
    public String currentVersionUrl = null;
    /**
     * True from the moment preloadWebview accepts a context until the preload finishes or fails;
     * read through getPreloadStatus.
     */
    public boolean isPreLoading = false;
    /**
     * Latest remote version per announcement type, written by the worker threads that isNew starts
     * and read by the threads that isNewByCache starts, which is why it is a synchronized map. It
     * is keyed by type alone, so fetches made with different URL parameters overwrite each other.
     */
    public Map<String, String> cacheVersionPairs = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Set by load just before the announcement dialog is created; while true, load refuses a
     * second dialog and close and toastInsideWebView act on the registered dialog instead.
     */
    public boolean isOpen = false;
    /**
     * Set when a mini webview is launched; while true, loadMiniWebview answers with errorCode 1
     * instead of opening another.
     */
    public boolean isMiniOpen = false;

    /**
     * Replaces localUrlMapping with the parsed asset. If the asset can't be opened or read, the
     * builder holds nothing or only part of the text, the JSONObject constructor throws, and
     * localUrlMapping keeps whatever it held before, which may be null.
     */
    private void readLocalUrlMapping(Context context)
    {
        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // try-with-resources closes the reader, and with it the asset stream, even when readLine
        // throws.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open("HGUniWebUrlMapping.json")))) {
            String line;
            // Lines are joined with no separator; JSON allows no raw line breaks inside strings,
            // so dropping them leaves the parsed structure the same.
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            localUrlMapping = new JSONObject(sb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing runs on the main thread because the dialog is UI. With no dialog open, the game
     * still gets a reply: code 3.
     */
    public void close(Context context) {
        EventLogManager.getInstance().track("hg_c_close_wv",null);

        // Posting makes the isOpen check and the dialog call happen in the same main-thread order
        // as load, which also posts there.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (isOpen) {
                    // receive the call to close dialog
                    WeakReference<WebviewDialog> weakWebviewDialog = new WeakReference<>(WebviewManager.getInstance().getTargetWebviewDialog("HGUniWebview"));
                    // The dialog is looked up under the same "HGUniWebview" key that load
                    // registers it with; if the manager returns nothing, nothing is closed and no
                    // message is sent.
                    if (weakWebviewDialog.get() != null) {
                        weakWebviewDialog.get().closeWebview();
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", 3);
                        WebviewLoader.getInstance().sendUnityMessage(jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Maps the preload flag to an int for the game: 1 while a preload is running, 0 otherwise.
     */
    public int getPreloadStatus() {
        return isPreLoading ? 1 : 0;
    }

    /**
     * Picks the event log entry by environment: "prod" in any letter case selects
     * "ak_eventlog_prod", and any other value, null included, selects "ak_eventlog_stable". It
     * also loads the URL mapping that the announcement methods depend on.
     */
    public void initWebview(Context context, String env) {
        if (context != null) {
            String eventLogKey = "ak_eventlog_stable";
            if ("prod".equalsIgnoreCase(env)) {
                eventLogKey = "ak_eventlog_prod";
            }

            //check game event log url
            readLocalUrlMapping(context);
            // The event log manager is initialized before the mapping check, so tracking is set up
            // even when the game event lookup below is skipped.
            EventLogManager.getInstance().init(context);

            // A missing mapping or a missing key only logs; initialization otherwise counts as
            // done, and no message reaches the game.
            if (localUrlMapping == null || !localUrlMapping.has(eventLogKey)) {
                Log.d("HGUniWebview","unsupported game eventlog");
            } else {
                try {
                    JSONObject targetUrlMapping = localUrlMapping.optJSONObject(eventLogKey);
                    if (targetUrlMapping != null) {
                        // Absent fields fall back to empty strings, so getGameEvent is still
                        // called with an entry that lacks appId or region.
                        String appId = targetUrlMapping.optString("appId", "");
                        String region = targetUrlMapping.optString("region", "");
                        EventLogManager.getInstance().getGameEvent(context, appId, region);
                    }
                } catch (Exception e){
                    Log.d("HGUniWebview","game eventlog params parse failed");
                }
            }

        } else {
            Log.d("HGUniWebview","null context!!!");
        }
    }

    /**
     * Reports whether the remote announcement version differs from the one last recorded as
     * opened. The reply is code 2 with msg {"flag","type"}: flag 0 means the versions match, 1
     * means new, 2 means the version request failed, and -1 means a null context, an unknown type
     * or an entry without "versionUrl". The -1 cases reply at once on the calling thread, and the
     * others reply later from a worker thread.
     */
    public void isNew(final Context context, final String type) {
        HashMap<String, Object> eventProp = new HashMap<>();
        eventProp.put("bulletin_type", type);
        EventLogManager.getInstance().track("hg_c_isnew_start", eventProp);


        if (context != null) {
            mContext = context;
            // An empty mapping from a failed asset read and a type missing from a good mapping
            // both land in the "unsupported" branch below.
            if (localUrlMapping != null && localUrlMapping.has(type)) {
                try {
                    // getString throws JSONException when the entry lacks "versionUrl", which
                    // leads to the flag -1 reply in the catch block.
                    final String targetUrl = localUrlMapping.getJSONObject(type).getString("versionUrl");
                    // The version request runs on a new thread, so this method returns before any
                    // reply is sent.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            QueryAnnounceVersion.getVersion(targetUrl, new AnnounceVersionListener() {
                                @Override
                                public void getVersionFailure(String msg) {
                                    Log.d("HGUniWebview",msg);
                                    try {
                                        JSONObject js = new JSONObject();
                                        js.put("flag",2);
                                        js.put("type",type);

                                        JSONObject jo = new JSONObject();
                                        jo.put("code",2);
                                        jo.put("msg",js);

                                        HashMap<String, Object> eventProp = new HashMap<>();
                                        eventProp.put("bulletin_type", type);
                                        eventProp.put("flag", 2);
                                        EventLogManager.getInstance().track("hg_c_isnew_end", eventProp);

                                        WebviewLoader.getInstance().sendUnityMessage(jo.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void getVersionSuccess(String version) {
                                    // The fetched version is cached before the comparison, so a
                                    // later isNewByCache call can answer without the network.
                                    cacheVersionPairs.put(type,version);

                                    // The context is cast to Activity here, so callers must pass
                                    // an Activity for this path to work.
                                    String localVersion = AnnounceVersionCache.getInstance().getOpenVersion((Activity)context,type);
                                    int flag = 1;
                                    // A null remote version counts as new. For example, remote "5"
                                    // against a recorded "5" gives flag 0; remote "6" against "5",
                                    // or any remote version against a type never opened, gives
                                    // flag 1.
                                    if (version != null && version.equals(localVersion)) {
                                        flag = 0;
                                    }
                                    try {
                                        JSONObject js = new JSONObject();
                                        js.put("flag",flag);
                                        js.put("type",type);

                                        JSONObject jo = new JSONObject();
                                        jo.put("code",2);
                                        jo.put("msg",js);

                                        HashMap<String, Object> eventProp = new HashMap<>();
                                        eventProp.put("bulletin_type", type);
                                        eventProp.put("flag", flag);
                                        EventLogManager.getInstance().track("hg_c_isnew_end", eventProp);


                                        WebviewLoader.getInstance().sendUnityMessage(jo.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    };
                    Thread thread = new Thread(runnable);
                    thread.start();



                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("HGUniWebview","ann version url parse failed");

                    // Each early exit still sends a code 2 reply and an end event, so the game
                    // always gets exactly one answer per call.
                    try {
                        JSONObject js = new JSONObject();
                        js.put("flag",-1);
                        js.put("type",type);

                        JSONObject jo = new JSONObject();
                        jo.put("code",2);
                        jo.put("msg",js);


                        eventProp = new HashMap<>();
                        eventProp.put("bulletin_type", type);
                        eventProp.put("flag", -1);
                        EventLogManager.getInstance().track("hg_c_isnew_end", eventProp);

                        WebviewLoader.getInstance().sendUnityMessage(jo.toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }else {
                // The type is not in the mapping, which includes the case where the mapping never
                // loaded.
                Log.d("HGUniWebview","unsupported ann type");

                try {
                    JSONObject js = new JSONObject();
                    js.put("flag",-1);
                    js.put("type",type);

                    JSONObject jo = new JSONObject();
                    jo.put("code",2);
                    jo.put("msg",js);

                    eventProp = new HashMap<>();
                    eventProp.put("bulletin_type", type);
                    eventProp.put("flag", -1);
                    EventLogManager.getInstance().track("hg_c_isnew_end", eventProp);

                    WebviewLoader.getInstance().sendUnityMessage(jo.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With no context there is no Activity to read the recorded version from, so the
            // answer is -1 without touching the mapping.
            Log.d("HGUniWebview","null context!!!");
            try {
                JSONObject js = new JSONObject();
                js.put("flag",-1);
                js.put("type",type);

                JSONObject jo = new JSONObject();
                jo.put("code",2);
                jo.put("msg",js);

                eventProp = new HashMap<>();
                eventProp.put("bulletin_type", type);
                eventProp.put("flag", -1);
                EventLogManager.getInstance().track("hg_c_isnew_end", eventProp);

                WebviewLoader.getInstance().sendUnityMessage(jo.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like the two-argument isNew, but first passes "versionUrl" through GenerateTargetUrl
     * with the given parameters. The result is still cached and reported under the type alone, so
     * the parameters do not show up in the reply.
     */
    public void isNew(final Context context, final String type, final String urlParams){
        HashMap<String, Object> eventProp = new HashMap<>();
        eventProp.put("bulletin_type", type);
        EventLogManager.getInstance().track("hg_c_isnew_start", eventProp);


        if (context != null) {
            mContext = context;
            if (localUrlMapping != null && localUrlMapping.has(type)) {
                try {
                    final String versionUrl = localUrlMapping.getJSONObject(type).getString("versionUrl");
                    // The built URL is used only for this version request; it is not stored in
                    // currentVersionUrl, which only load sets.
                    final String targetUrl = GenerateTargetUrl.getTargetUrl(versionUrl, urlParams);
                    Log.d("HGUniWebview", "get target url as:" + targetUrl);


                    // From here on the flow matches the two-argument version: a worker thread,
                    // flag 2 on failure, and 0 or 1 from the version comparison.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            QueryAnnounceVersion.getVersion(targetUrl, new AnnounceVersionListener() {
                                @Override
                                public void getVersionFailure(String msg) {
                                    Log.d("HGUniWebview",msg);
                                    try {
                                        JSONObject js = new JSONObject();
                                        js.put("flag",2);
                                        js.put("type",type);

                                        JSONObject jo = new JSONObject();
                                        jo.put("code",2);
                                        jo.put("msg",js);

                                        HashMap<String, Object> eventProp = new HashMap<>();
                                        eventProp.put("bulletin_type", type);
                                        eventProp.put("flag", 2);
                                        EventLogManager.getInstance().track("hg_c_isnew_end", eventProp);


                                        WebviewLoader.getInstance().sendUnityMessage(jo.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void getVersionSuccess(String version) {
                                    // Same cache write as the other isNew, so two calls with
                                    // different parameters for the same type leave only the later
                                    // version.
                                    cacheVersionPairs.put(type, version);

                                    String localVersion = AnnounceVersionCache.getInstance().getOpenVersion((Activity) context, type);
                                    int flag = 1;
                                    if (version != null && version.equals(localVersion)) {
                                        flag = 0;
                                    }
                                    try {
                                        JSONObject js = new JSONObject();
                                        js.put("flag", flag);
                                        js.put("type", type);

                                        JSONObject jo = new JSONObject();
                                        jo.put("code", 2);
                                        jo.put("msg", js);

                                        HashMap<String, Object> eventProp = new HashMap<>();
                                        eventProp.put("bulletin_type", type);
                                        eventProp.put("flag", flag);
                                        EventLogManager.getInstance().track("hg_c_isnew_end", eventProp);


                                        WebviewLoader.getInstance().sendUnityMessage(jo.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    };
                    Thread thread = new Thread(runnable);
                    thread.start();


                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("HGUniWebview", "ann version url parse failed");

                    try {
                        JSONObject js = new JSONObject();
                        js.put("flag", -1);
                        js.put("type", type);

                        JSONObject jo = new JSONObject();
                        jo.put("code", 2);
                        jo.put("msg", js);

                        eventProp = new HashMap<>();
                        eventProp.put("bulletin_type", type);
                        eventProp.put("flag", -1);
                        EventLogManager.getInstance().track("hg_c_isnew_end", eventProp);


                        WebviewLoader.getInstance().sendUnityMessage(jo.toString());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else{
                Log.d("HGUniWebview","unsupported ann type");

                try {
                    JSONObject js = new JSONObject();
                    js.put("flag",-1);
                    js.put("type",type);

                    JSONObject jo = new JSONObject();
                    jo.put("code",2);
                    jo.put("msg",js);

                    eventProp = new HashMap<>();
                    eventProp.put("bulletin_type", type);
                    eventProp.put("flag", -1);
                    EventLogManager.getInstance().track("hg_c_isnew_end", eventProp);


                    WebviewLoader.getInstance().sendUnityMessage(jo.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.d("HGUniWebview", "null context!!!");

            try {
                JSONObject js = new JSONObject();
                js.put("flag", -1);
                js.put("type", type);

                JSONObject jo = new JSONObject();
                jo.put("code", 2);
                jo.put("msg", js);

                eventProp = new HashMap<>();
                eventProp.put("bulletin_type", type);
                eventProp.put("flag", -1);
                EventLogManager.getInstance().track("hg_c_isnew_end", eventProp);

                WebviewLoader.getInstance().sendUnityMessage(jo.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Answers the same question as isNew without any network call, using the version cached by an
     * earlier isNew. The reply uses code 4 instead of 2, and no tracking events are sent.
     */
    public void isNewByCache(final Context context, final String type) {
        if (context != null) {
            mContext = context;

            // Even this lookup runs on a new thread, so the reply always comes back off the
            // calling thread when the context is non-null.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    int flag = -1;
                    // An unknown type, or a mapping that never loaded, yields -1, matching the
                    // flag that isNew uses for configuration problems.
                    if (localUrlMapping == null || !localUrlMapping.has(type)) {
                        flag = -1;
                    } else {
                        // No cached version means isNew never succeeded for this type in this
                        // process, and that is reported as new (1), not as unknown.
                        String version = cacheVersionPairs.get(type);
                        if (version == null) {
                            flag = 1;
                        } else {
                            // Same Activity cast as in isNew. For example, cached "7" against
                            // recorded "7" gives 0, and cached "7" against recorded "6" or null
                            // gives 1.
                            String localVersion = AnnounceVersionCache.getInstance().getOpenVersion((Activity) context, type);
                            if (version.equals(localVersion)) {
                                flag = 0;
                            } else {
                                flag = 1;
                            }
                        }
                    }

                    try {
                        JSONObject js = new JSONObject();
                        js.put("flag", flag);
                        js.put("type", type);

                        JSONObject jo = new JSONObject();
                        jo.put("code", 4);
                        jo.put("msg", js);

                        WebviewLoader.getInstance().sendUnityMessage(jo.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        } else {
            Log.d("HGUniWebview","null context!!!");

            // A null context gets the -1 reply straight away on the calling thread, without a
            // worker thread.
            try {
                JSONObject js = new JSONObject();
                js.put("flag",-1);
                js.put("type", type);

                JSONObject jo = new JSONObject();
                jo.put("code",4);
                jo.put("msg",js);

                WebviewLoader.getInstance().sendUnityMessage(jo.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the announcement dialog for a mapped type. Results come back as code 1 with msg
     * {"errorCode"}: 2 when a dialog is already open, and -1 for an unknown type, a missing URL
     * field or a null context. A successful open sends no message from this method. All work is
     * posted to the main thread because a dialog must be created there.
     */
    public void load(final Context context, final String type, final String userData) {

        HashMap<String, Object> eventProp = new HashMap<>();
        eventProp.put("user_data", userData);
        eventProp.put("bulletin_type", type);
        EventLogManager.getInstance().track("hg_c_load_wv", eventProp);

        if (context != null) {
            mContext = context;
            // The isOpen check runs inside the posted task, so two quick load calls are checked
            // one after another on the main thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Only one announcement dialog may exist at a time; a second request is
                    // rejected with errorCode 2, and the open dialog is left alone.
                    if (isOpen) {
                        try {
                            JSONObject js = new JSONObject();
                            js.put("errorCode",2);

                            JSONObject jo = new JSONObject();
                            jo.put("code",1);
                            jo.put("msg",js);

                            WebviewLoader.getInstance().sendUnityMessage(jo.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An entry missing from the mapping, or a mapping that failed to load, is
                        // reported as errorCode -1.
                        if (localUrlMapping == null || !localUrlMapping.has(type)) {
                            Log.d("HGUniWebview","unsupported ann type");
                            try {
                                JSONObject js = new JSONObject();
                                js.put("errorCode",-1);

                                JSONObject jo = new JSONObject();
                                jo.put("code",1);
                                jo.put("msg",js);

                                WebviewLoader.getInstance().sendUnityMessage(jo.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // These fields are written one by one, so if "versionUrl" or
                                // "contentUrl" is missing the fields already written stay updated
                                // while isOpen stays false.
                                currentAnnUrlMapping = localUrlMapping.getJSONObject(type);
                                currentAnnType = type;
                                currentVersionUrl = currentAnnUrlMapping.getString("versionUrl");
                                String targetUrl = currentAnnUrlMapping.getString("contentUrl");

                                // The flag is raised before the dialog is built, so any load that
                                // arrives meanwhile gets errorCode 2.
                                isOpen = true;
                                // record user data
                                WebviewUserData.getInstance().init(userData);

                                // The dialog is registered under "HGUniWebview" before show, so
                                // close and toastInsideWebView can find it as soon as it is
                                // visible.
                                WebviewDialog webviewDialog = new WebviewDialog(context, targetUrl);
                                WebviewManager.getInstance().setTargetWebview("HGUniWebview", webviewDialog);
                                webviewDialog.show();


                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d("HGUniWebview", "ann content url parse failed");

                                // A mapping entry that lacks either URL ends the call with
                                // errorCode -1, and no dialog is created.
                                try {
                                    JSONObject js = new JSONObject();
                                    js.put("errorCode",-1);

                                    JSONObject jo = new JSONObject();
                                    jo.put("code",1);
                                    jo.put("msg",js);

                                    WebviewLoader.getInstance().sendUnityMessage(jo.toString());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
        } else {
            Log.d("HGUniWebview", "null context!!!");
            // The null-context error is also posted to the main thread, so the game gets every
            // load reply on the main thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject js = new JSONObject();
                        js.put("errorCode",-1);

                        JSONObject jo = new JSONObject();
                        jo.put("code",1);
                        jo.put("msg",js);

                        WebviewLoader.getInstance().sendUnityMessage(jo.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Same flow and replies as the three-argument load, except that both the version URL and the
     * content URL pass through GenerateTargetUrl with urlParams, and the parameters are also
     * logged to the event tracker.
     */
    public void load(final Context context, final String type, final String userData, final String urlParams) {
        Log.d("HGWebview", "Is here :: Start load ann");

        HashMap<String, Object> eventProp = new HashMap<>();
        eventProp.put("user_data", userData);
        eventProp.put("bulletin_type", type);
        eventProp.put("url_params", urlParams);
        EventLogManager.getInstance().track("hg_c_load_wv", eventProp);


        if (context != null) {
            mContext = context;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isOpen) {
                        try {
                            JSONObject js = new JSONObject();
                            js.put("errorCode",2);

                            JSONObject jo = new JSONObject();
                            jo.put("code",1);
                            jo.put("msg",js);

                            WebviewLoader.getInstance().sendUnityMessage(jo.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (localUrlMapping == null || !localUrlMapping.has(type)) {
                            Log.d("HGUniWebview","unsupported ann type");

                            try {
                                JSONObject js = new JSONObject();
                                js.put("errorCode",-1);

                                JSONObject jo = new JSONObject();
                                jo.put("code",1);
                                jo.put("msg",js);

                                WebviewLoader.getInstance().sendUnityMessage(jo.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                currentAnnUrlMapping = localUrlMapping.getJSONObject(type);
                                currentAnnType = type;
                                String versionUrl = currentAnnUrlMapping.getString("versionUrl");
                                // Unlike the plain load, the stored version URL includes the
                                // parameters, so later users of currentVersionUrl see the
                                // parameterized address.
                                currentVersionUrl = GenerateTargetUrl.getTargetUrl(versionUrl, urlParams);

                                String contentUrl = currentAnnUrlMapping.getString("contentUrl");
                                // The dialog opens the parameterized content URL; the unmodified
                                // "contentUrl" is not used anywhere else in this call.
                                String targetUrl = GenerateTargetUrl.getTargetUrl(contentUrl, urlParams);
                                Log.d("HGUniWebview", "get target url as:" + targetUrl);

                                // Same order as the plain load: mark open, record user data, then
                                // build, register and show the dialog.
                                isOpen = true;
                                // record user data
                                WebviewUserData.getInstance().init(userData);

                                WebviewDialog webviewDialog = new WebviewDialog(context, targetUrl);
                                WebviewManager.getInstance().setTargetWebview("HGUniWebview", webviewDialog);
                                webviewDialog.show();


                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d("HGUniWebview", "ann content url parse failed");

                                try {
                                    JSONObject js = new JSONObject();
                                    js.put("errorCode",-1);

                                    JSONObject jo = new JSONObject();
                                    jo.put("code",1);
                                    jo.put("msg",js);

                                    WebviewLoader.getInstance().sendUnityMessage(jo.toString());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
        } else {
            Log.d("HGUniWebview", "null context!!!");
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject js = new JSONObject();
                        js.put("errorCode",-1);

                        JSONObject jo = new JSONObject();
                        jo.put("code",1);
                        jo.put("msg",js);

                        WebviewLoader.getInstance().sendUnityMessage(jo.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Opens a standalone mini webview on any non-empty URL, separate from the announcement
     * mapping. Replies use code 6: errorCode 1 when one is already open, -1 for a null context or
     * an empty URL, 0 when it closes, and whatever code the webview reports through onResult. The
     * optional config JSON adjusts theme, orientation and bar visibility, and no tracking events
     * are sent.
     */
    public void loadMiniWebview(Context context, String url, String data, String config) {
        Log.d("HGMiniWebview", "Is here :: Start load mini webview from game");

        // While one mini webview is open, a new request changes nothing and only gets errorCode 1,
        // sent from the main thread.
        if (isMiniOpen) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject js = new JSONObject();
                        js.put("errorCode",1);

                        JSONObject jo = new JSONObject();
                        jo.put("code",6);
                        jo.put("msg",js);

                        WebviewLoader.getInstance().sendUnityMessage(jo.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // TextUtils.isEmpty treats null and "" alike, so either one fails this check.
            if (context != null && !TextUtils.isEmpty(url)) {
                mContext = context;
                Builder builder = new Builder();
                builder.setUrl(url);

                // A null or empty config leaves every Builder setting except the URL at its own
                // default.
                if (!TextUtils.isEmpty(config)) {
                    JSONObject jsonObject = null;
                    try {
                        // If config isn't valid JSON the constructor throws, nothing below runs,
                        // and the mini webview still opens with default settings.
                        jsonObject = new JSONObject(config);

                        if (jsonObject.has("themeStyle")) {
                            // 0, 1 and 2 select TRANSPARENT, DARK and LIGHT; any other number
                            // leaves the Builder's theme as it was. The fallback 1 applies only
                            // when the key exists but its value isn't a number.
                            int style = jsonObject.optInt("themeStyle", 1);
                            switch (style) {
                                case 0:
                                    builder.setThemeStyle(ThemeStyle.TRANSPARENT);
                                    break;
                                case 1:
                                    builder.setThemeStyle(ThemeStyle.DARK);
                                    break;
                                case 2:
                                    builder.setThemeStyle(ThemeStyle.LIGHT);
                                    break;

                            }
                        }

                        if (jsonObject.has("screenOrientation")) {
                            // 0, 1 and 2 select LANDSCAPE, PORTRAIT and SENSOR; other numbers are
                            // ignored.
                            int screenMode = jsonObject.optInt("screenOrientation", 0);

                            switch (screenMode) {
                                case 0:
                                    builder.setScreenOrientation(ScreenOrientation.LANDSCAPE);
                                    break;
                                case 1:
                                    builder.setScreenOrientation(ScreenOrientation.PORTRAIT);
                                    break;
                                case 2:
                                    builder.setScreenOrientation(ScreenOrientation.SENSOR);
                                    break;
                            }
                        }

                        if (jsonObject.has("isVisibleTitleBar")) {
                            int visibleInterface = jsonObject.optInt("isVisibleTitleBar", 0);
                            // In all four visibility flags, 0 means visible. For example,
                            // {"isVisibleTitleBar":1} hides the title bar and
                            // {"isVisibleTitleBar":0} shows it.
                            builder.setVisibleTitleBar(visibleInterface == 0);
                        }


                        if (jsonObject.has("isVisibleLoadingBar")) {
                            int visibleInterface = jsonObject.optInt("isVisibleLoadingBar", 0);
                            builder.setVisibleLoadingBar(visibleInterface == 0);
                        }

                        if (jsonObject.has("isVisibleStatusBar")) {
                            // A non-numeric value falls back to 1, which hides the status bar,
                            // while the two bars above fall back to 0 and so stay visible.
                            int visibleInterface = jsonObject.optInt("isVisibleStatusBar", 1);
                            builder.setVisibleStatusBar(visibleInterface == 0);
                        }

                        if (jsonObject.has("isVisibleNavigationBar")) {
                            int visibleInterface = jsonObject.optInt("isVisibleNavigationBar", 1);
                            builder.setVisibleNavigationBar(visibleInterface == 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                // The listener is installed before the webview loads, so close and result
                // callbacks from the first load reach the game.
                MiniWebUtils.getInstance().setListener(new MiniWebViewListener() {
                    @Override
                    public void onClose() {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("HGMiniWebview", "Is here :: Close");
                                try {
                                    JSONObject js = new JSONObject();
                                    js.put("errorCode", 0);

                                    JSONObject jo = new JSONObject();
                                    jo.put("code", 6);
                                    jo.put("msg", js);

                                    WebviewLoader.getInstance().sendUnityMessage(jo.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        });
                    }

                    @Override
                    public void onResult(int code, String message) {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The reported code goes to the game unchanged as errorCode, so
                                // its values share the errorCode field with 0, 1 and -1 used
                                // above.
                                Log.d("HGMiniWebview", "Is here :: Get load status as:" + code);
                                try {
                                    JSONObject js = new JSONObject();
                                    js.put("errorCode", code);

                                    JSONObject jo = new JSONObject();
                                    jo.put("code", 6);
                                    jo.put("msg", js);

                                    WebviewLoader.getInstance().sendUnityMessage(jo.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                    }
                });

                // The flag is set before loading starts, so a second request arriving during
                // loading is turned away.
                isMiniOpen = true;
                MiniWebUtils.getInstance().LoadWebView(context, builder);

            } else {
                // The error reply is posted to the main thread, so every code 6 reply from this
                // method reaches the game from the main thread.
                Log.d("HGUniWebview", "null context or url!!!");
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject js = new JSONObject();
                            js.put("errorCode", -1);

                            JSONObject jo = new JSONObject();
                            jo.put("code", 6);
                            jo.put("msg", js);

                            WebviewLoader.getInstance().sendUnityMessage(jo.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Loads a mapped type's content URL into a hidden cached webview ahead of time, while
     * isPreLoading tracks progress. No message is sent to the game; it has to poll
     * getPreloadStatus.
     */
    public void preloadWebview(final Context context, final String type) {
        HashMap<String, Object> eventProp = new HashMap<>();
        eventProp.put("bulletin_type", type);
        EventLogManager.getInstance().track("hg_c_preload_wv", eventProp);

        if (context != null) {
            // The flag is raised on the calling thread before posting, so a getPreloadStatus call
            // made right after this returns 1.
            isPreLoading = true;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The mapping asset is read again on every preload, replacing localUrlMapping
                    // for all other methods as well.
                    readLocalUrlMapping(context);

                    if (localUrlMapping == null || !localUrlMapping.has(type)) {
                        Log.d("HGUniWebview","unsupported preload type");
                        isPreLoading = false;
                    } else {
                        try {
                            // This shares currentAnnUrlMapping with load, so a preload changes
                            // what that field holds even while a dialog is open.
                            currentAnnUrlMapping = localUrlMapping.getJSONObject(type);
                            String targetUrl = currentAnnUrlMapping.getString("contentUrl");
                            Log.d("HGUniWebview", "get preload url as:" + targetUrl);
                            WebviewCacheController.getInstance().initWebView(context);
                            // The cache controller gets its webview first, and the URL is loaded
                            // into it after that.
                            WebviewCacheController.getInstance().loadUrl(targetUrl, new WebviewLoadingListener() {
                                @Override
                                public void loadingFinishWithBusiness() {
                                    // The flag is cleared only once the cached webview reports it
                                    // has finished, and the controller is then cleaned up.
                                    isPreLoading = false;

                                    WebviewCacheController.getInstance().clean();
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("HGUniWebview","preload url parse failed");
                            // Every failure path clears the flag, so getPreloadStatus cannot stay
                            // at 1 after an early exit.
                            isPreLoading = false;
                        }
                    }
                }
            });
        } else {
            // A null context leaves isPreLoading false and only logs.
            Log.d("HGUniWebview","null context!!!");
        }
    }

    /**
     * Every reply in this class goes through here: to the "OnExtraInfo" method of the Unity object
     * named "(hgwebview_callback)". The "code" field in the JSON tells the kinds apart: 1 load, 2
     * isNew, 3 close with nothing open, 4 isNewByCache, 6 mini webview.
     */
    public void sendUnityMessage(String msg) {
        UnityPlayer.UnitySendMessage("(hgwebview_callback)", "OnExtraInfo", msg);
    }

    /**
     * The server is given the context before it starts, and a null context only logs, leaving the
     * server as it was.
     */
    public void startWebSupport(Context context) {
        if (context != null) {
            WebviewHttpServer.getInstance().setCurrentContext(context);
            WebviewHttpServer.getInstance().startServer();
        } else {
            Log.d("HGUniWebview","null context!!!");
        }
    }

    /**
     * The context is only checked for null; stopping the server does not use it.
     */
    public void stopWebSupport(Context context) {
        if (context != null) {
            WebviewHttpServer.getInstance().stopServer();
        } else {
            Log.d("HGUniWebview","null context!!!");
        }
    }

    /**
     * Forwards a toast to the open announcement dialog. The call is always tracked, but when no
     * dialog is open or registered the toast is dropped and the game gets no reply.
     */
    public void toastInsideWebView(int level, String message) {
        HashMap<String, Object> eventProp = new HashMap<>();
        eventProp.put("level", level);
        eventProp.put("message", message);

        EventLogManager.getInstance().track("hg_c_toast_in_wv", eventProp);
        // Same dialog lookup under "HGUniWebview" as close, but it runs on the calling thread
        // instead of being posted to the main thread.
        if (isOpen) {
            WeakReference<WebviewDialog> weakWebviewDialog = new WeakReference<>(WebviewManager.getInstance().getTargetWebviewDialog("HGUniWebview"));
            if (weakWebviewDialog.get() != null) {
                weakWebviewDialog.get().toastInsideWebView(level,message);
            }
        }
    }
}
