package com.quadavio.webviewPlugin.akWeb;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.quadavio.webviewPlugin.WebviewLoader;
import com.quadavio.webviewPlugin.akWeb.utils.EventLogManager;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewDialog extends Dialog {
    /**
     * Serves both as the log tag and as the key passed to WebviewManager.removeTargetWebview when
     * the dialog stops.
     */
    private static final String TagName = "HGUniWebview";

    /**
     * Built once in the constructor with the URL and track id, and passed with the load, start,
     * finish, ready, show, timeout and close events, so those events share one web_sdk_track_id.
     */
    private HashMap<String, Object> properties;

    private RelativeLayout bgLayout;
    private RelativeLayout animationBgLayout;
    private RelativeLayout animationLayout;
    private WebView webView;

    private String targetUrl;
    /**
     * A random UUID for each dialog instance, so two dialogs opened for the same URL yield event
     * streams that can be told apart.
     */
    private String track_Id;

    /**
     * Fires waitingTask once, 10000 ms after onCreate. It is cancelled when
     * loadingFinishWithBusiness runs, and cancelled and nulled in onStop.
     */
    private Timer waitingTimer = new Timer();
    /**
     * Runs on the main looper because the timer thread must not touch the dialog. On timeout it
     * tracks hg_wv_page_timeout, reports {"code":1,"msg":{"errorCode":1,"errorStatus":2}} to Unity
     * and dismisses, and the dismiss in turn runs onStop and its cleanup.
     */
    private Handler waitingHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            Log.d(TagName, "loading timeout");
            EventLogManager.getInstance().track("hg_wv_page_timeout", properties);
            try {
                JSONObject msgObj = new JSONObject();
                msgObj.put("errorCode", 1);
                msgObj.put("errorStatus", 2);

                JSONObject rspObj = new JSONObject();
                rspObj.put("code", 1);
                rspObj.put("msg", msgObj);
                WebviewLoader.getInstance().sendUnityMessage(rspObj.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            dismiss();
        }
    };

    /**
     * Only hops to the main thread. handleMessage never reads the message's what value of 1 and
     * treats any message as a timeout.
     */
    private TimerTask waitingTask = new TimerTask() {
        @Override
        public void run() {
            waitingHandler.obtainMessage(1).sendToTarget();
        }
    };

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebviewDialog(Context context, String targetUrl) {
        // The theme is looked up by resource name at run time, so a missing HGWebViewTheme style
        // yields id 0 and the dialog falls back to the default dialog theme.
        super(context, context.getResources().getIdentifier("HGWebViewTheme", "style", context.getPackageName()));
        webView = new WebView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        // 0xFFFFFF has a zero alpha byte, so the background is fully transparent rather than
        // white.
        webView.setBackgroundColor(0xFFFFFF);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // Text zoom is fixed at 100 percent so the system font-size setting does not scale the
        // page text.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMinimumFontSize(1);
        // Exposes a WebviewInterface to page scripts as window.HGSDK, which is reachable only
        // because JavaScript is enabled above.
        webView.addJavascriptInterface(new WebviewInterface(context), "HGSDK");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load some HTTP subresources, such as images, instead of blocking
            // all mixed content.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // File URLs still load because file access is on above, but scripts in them cannot
            // read other files or content from other origins.
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        this.targetUrl = targetUrl;
        this.track_Id = UUID.randomUUID().toString();
        this.properties = new HashMap<>();
        this.properties.put("url", this.targetUrl);
        this.properties.put("web_sdk_track_id", this.track_Id);
    }

    /**
     * 清理webView
     */
    private void cleanWebView() {
        // After the first call webView is null, so later calls do nothing, and the other methods
        // that use webView check for null for the same reason.
        if (webView != null) {
            // 先从父布局中移除 WebView，然后再销毁
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                // Detached first so that the WebView is no longer attached to any parent when it
                // is destroyed below.
                parent.removeView(webView);
            }
            // 停止加载
            webView.stopLoading();
            webView.clearHistory();
            // 清除缓存
            webView.clearCache(false);
            // 清除内部所有子View
            webView.removeAllViews();
            webView.freeMemory();
            // Destroy comes last because the WebView must not be used after it, which is why the
            // reference is nulled right after.
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Posts dismiss to the main looper so that closeWebview and onBackPressed can be called from
     * any thread. The dismiss runs after the current main-thread task returns.
     */
    private void finish() {
        android.os.Handler mainHandle = new android.os.Handler(Looper.getMainLooper());
        mainHandle.post(new Runnable() {
            @Override
            public void run() {
                WebviewDialog.this.dismiss();
            }
        });
    }

    private void hideUI() {
        int flags;
        // KitKat and later get non-sticky immersive mode, which hides both the status and
        // navigation bars and lays content out under them. Older versions only hide the status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE // always stable
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE;
        } else {
            flags = View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    private WebChromeClient webChromeClient =
            new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // Titles are logged only below Android M, and on newer versions this callback
                    // does nothing.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        Log.d(TagName, "title:" + title);
                    }
                }
            };
    private WebViewClient webViewClient =
            new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.d(TagName, "加载完成");
                    // Fires for each page the WebView finishes, so it may be tracked more than
                    // once per dialog.
                    EventLogManager.getInstance().track("hg_wv_page_finish", properties);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    Log.d(TagName, "开始加载");
                    EventLogManager.getInstance().track("hg_wv_page_start", properties);
                    // Pushes the port from WebviewUserData into the page as
                    // window.HgGameJsBridgeConfig. The script is posted to the main thread, so it
                    // runs after this callback returns.
                    sendNoticeInfo("port", WebviewUserData.getInstance().getPortNum());
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Stays -1 below Android M, where the error code is not read, so no error
                    // event is tracked on those versions.
                    int errorCode = -1;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        errorCode = error.getErrorCode();
                        Log.d(TagName, "加载报错:" + errorCode);
                    }
                    if (errorCode != -1) {
                        // Uses a fresh map instead of the shared properties field so that
                        // error_code does not leak into later events. It still carries the track
                        // id and URL, so it joins the same stream.
                        HashMap<String, Object> properties = new HashMap<>();
                        properties.put("error_code", errorCode);
                        properties.put("web_sdk_track_id", track_Id);
                        properties.put("url", targetUrl);
                        EventLogManager.getInstance().track("hg_wv_page_error", properties);
                    }
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    Log.d(TagName, "加载 Http 报错");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // HTTP errors are only logged; they are neither tracked nor reported to
                        // Unity.
                        Log.d(TagName, "加载 Http 报错 with responseCode:" + errorResponse.getStatusCode());
                    }
                }

                @SuppressLint("NewApi")
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    // Non-main-frame requests whose path ends in /favicon.ico get an empty
                    // image/png response with null data, so no network fetch is made. Returning
                    // null lets the WebView load any other request normally.
                    if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                        try {
                            return new WebResourceResponse("image/png", null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    // This older overload matches /favicon.ico anywhere in the lowercased URL,
                    // including in main-frame loads, unlike the request-based version.
                    if (url.toLowerCase().contains("/favicon.ico")) {
                        try {
                            return new WebResourceResponse("image/png", null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }

                @RequiresApi(api = Build.VERSION_CODES.N)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // The base result is discarded, so handled alone decides whether the WebView
                    // navigates.
                    super.shouldOverrideUrlLoading(view, request);
                    String url = request.getUrl().toString();
                    Log.d(TagName, "页面内跳转拦截 for request:" + url);

                    boolean handled = false;
                    // This overload acts only on Android N and later, and the String overload only
                    // below N. So each URL is handled by just one of them, even if the WebView
                    // calls both.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (url.startsWith("mailto:")) {
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                            try {
                                WebviewLoader.getInstance().mContext.startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Set even when starting the activity throws, so a failed mailto or
                            // tel link never loads inside the WebView.
                            handled = true;
                        } else if (url.startsWith("tel:")) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            try {
                                WebviewLoader.getInstance().mContext.startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            handled = true;
                        } else if (url.startsWith("sms:")) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                WebviewLoader.getInstance().mContext.startActivity(intent);
                                // Unlike mailto and tel, handled is set only after startActivity
                                // succeeds, so a failed sms link falls through and the WebView
                                // tries to load it.
                                handled = true;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            // The cast truncates, so only an alpha of exactly 1.0 passes. For
                            // example, 0.99f becomes 0, and the link is then left to the WebView
                            // with handled false.
                            if ((int) view.getAlpha() == 1) {
                                Log.d(TagName, "源页面加载完成 for request:" + url);
                                if (url.startsWith("uniwebview://")) {
                                    try {
                                        JSONObject msgObj = new JSONObject();
                                        msgObj.put("scheme", url);

                                        JSONObject rspObj = new JSONObject();
                                        rspObj.put("code", 5);
                                        rspObj.put("msg", msgObj);
                                        // Unity receives {"code":5,"msg":{"scheme":url}}, and the
                                        // WebView itself does not navigate.
                                        WebviewLoader.getInstance().sendUnityMessage(rspObj.toString());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    // Opens the URL in whichever external app resolves it, and
                                    // only logs it if none does. In both cases the WebView stays
                                    // on the current page.
                                    if (intent.resolveActivity(WebviewLoader.getInstance().mContext.getPackageManager()) != null) {
                                        WebviewLoader.getInstance().mContext.startActivity(intent);
                                    } else {
                                        Log.d(TagName, "无法加载源页面 request:" + url);
                                    }
                                }
                                handled = true;
                            } else {
                                Log.d(TagName, "尝试加载源页面 request:" + url);
                            }
                        }
                    }
                    return handled;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    super.shouldOverrideUrlLoading(view, url);
                    Log.d(TagName, "页面内跳转拦截 for url:" + url);
                    boolean handled = false;
                    // Mirrors the request-based overload branch for branch, for versions below
                    // Android N.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        if (url.startsWith("mailto:")) {
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                            try {
                                WebviewLoader.getInstance().mContext.startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            handled = true;
                        } else if (url.startsWith("tel:")) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            try {
                                WebviewLoader.getInstance().mContext.startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            handled = true;
                        } else if (url.startsWith("sms:")) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                WebviewLoader.getInstance().mContext.startActivity(intent);
                                handled = true;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            if ((int) view.getAlpha() == 1) {
                                Log.d(TagName, "源页面加载完成 for url:" + url);
                                if (url.startsWith("uniwebview://")) {
                                    try {
                                        JSONObject msgObj = new JSONObject();
                                        msgObj.put("scheme", url);

                                        JSONObject rspObj = new JSONObject();
                                        rspObj.put("code", 5);
                                        rspObj.put("msg", msgObj);
                                        WebviewLoader.getInstance().sendUnityMessage(rspObj.toString());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    if (intent.resolveActivity(WebviewLoader.getInstance().mContext.getPackageManager()) != null) {
                                        WebviewLoader.getInstance().mContext.startActivity(intent);
                                    } else {
                                        Log.d(TagName, "无法加载源页面 url:" + url);
                                    }
                                }
                                handled = true;
                            } else {
                                Log.d(TagName, "尝试加载源页面 url:" + url);
                            }
                        }
                    }
                    return handled;
                }
            };

    /**
     * The public close entry, routed through finish so it can be called off the main thread.
     */
    public void closeWebview() {
        finish();
    }

    /**
     * WebView calls must run on the UI thread, so the script is posted to the main looper. If
     * cleanWebView has already run by then, the script is dropped. Below KitKat the text is passed
     * to loadUrl instead.
     */
    public void evaluateJSSafely(final String js) {
        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript(js, null);
                    } else {
                        webView.loadUrl(js);
                    }
                }
            }
        });
    }

    /**
     * Tracks hg_wv_page_ready at once. Then, on the main thread, it stops the timeout, hides both
     * animation layouts, attaches the WebView so the page becomes visible, and reports success to
     * Unity.
     */
    public void loadingFinishWithBusiness() {
        Log.d(TagName, "finish loading with business");
        EventLogManager.getInstance().track("hg_wv_page_ready", properties);
        android.os.Handler mainHandle = new android.os.Handler(Looper.getMainLooper());
        mainHandle.post(new Runnable() {
            @Override
            public void run() {
                if (waitingTimer != null) {
                    // Stops the 10-second timeout so the timeout handler does not dismiss a page
                    // that has become ready.
                    waitingTimer.cancel();
                }
                if (waitingTask != null) {
                    waitingTask.cancel();
                }
                EventLogManager.getInstance().track("hg_wv_page_show", properties);
                animationLayout.clearAnimation();
                animationLayout.setVisibility(View.GONE);
                animationBgLayout.clearAnimation();
                animationBgLayout.setVisibility(View.GONE);
                if (webView != null) {
                    // The WebView is added to bgLayout only here, so until this point it loads
                    // while detached from the dialog's layout.
                    bgLayout.addView(webView);
                }

                try {
                    JSONObject msgObj = new JSONObject();
                    msgObj.put("errorCode", 0);

                    JSONObject rspObj = new JSONObject();
                    rspObj.put("code", 1);
                    rspObj.put("msg", msgObj);
                    // The success report {"code":1,"msg":{"errorCode":0}} uses the same code as
                    // the timeout report, but with errorCode 0.
                    WebviewLoader.getInstance().sendUnityMessage(rspObj.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first and closes the dialog only when there is
        // nothing left to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack(); // 返回上一页面
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new WebviewLayout(this.getContext()));
        // The three layouts are found by ids taken from android.R.attr constants, so WebviewLayout
        // must give its children those same ids or these fields stay null.
        bgLayout = findViewById(android.R.attr.theme);
        animationBgLayout = findViewById(android.R.attr.label);
        animationLayout = findViewById(android.R.attr.icon);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // A dim amount of 0 leaves the content behind the dialog undarkened.
        getWindow().setDimAmount(0f);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setWindowAnimations(getContext().getResources().getIdentifier("HGWebViewDialogAnimation", "style", getContext().getPackageName()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // On Android P and later, the window may extend into a display cutout on the short
            // edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        Animation animation = AnimationUtils.loadAnimation(this.getContext(), this.getContext().getResources().getIdentifier("hg_wv_dialog_enter", "anim", this.getContext().getPackageName()));
        // Keeps the end state of the enter animation once it finishes.
        animation.setFillAfter(true);
        if (webView != null) {
            webView.setAnimation(animation);
        }
        if (waitingTimer != null) {
            // After onStop both the timer and the task are null, so this step is skipped rather
            // than scheduling on a cancelled Timer, which would throw.
            waitingTimer.schedule(waitingTask, 10000);
        }

        EventLogManager.getInstance().track("hg_wv_load_url", properties);
        if (webView != null) {
            // resumeTimers acts on the JavaScript timers of all WebViews in the process, not just
            // this one.
            webView.resumeTimers();
            webView.loadUrl(targetUrl);
        }
    }

    @Override
    protected void onStop() {
        Log.d(TagName, "on stop");
        // Tracked on every stop, whether it comes from back, closeWebview, the timeout or an
        // outside dismiss.
        EventLogManager.getInstance().track("hg_wv_page_close", this.properties);
        super.onStop();
        if (waitingTimer != null) {
            waitingTimer.cancel();
            // Nulled as well as cancelled because a cancelled Timer cannot be scheduled again.
            // onCreate and loadingFinishWithBusiness check for null.
            waitingTimer = null;
        }
        if (waitingTask != null) {
            waitingTask.cancel();
            waitingTask = null;
        }
        cleanWebView();
        // Removes the manager's entry under TagName and clears the loader's isOpen flag, then
        // reports {"code":3} to Unity to signal the close.
        WebviewManager.getInstance().removeTargetWebview(TagName);
        WebviewLoader.getInstance().isOpen = false;
        try {
            JSONObject rspObj = new JSONObject();
            rspObj.put("code", 3);
            WebviewLoader.getInstance().sendUnityMessage(rspObj.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are reapplied each time the window regains focus, because the bars may
        // come back while focus is elsewhere.
        if (hasFocus) {
            hideUI();
        }
    }

    public void sendNoticeInfo(String key, int value) {
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put(key, value);

            // The JSON text is dropped in as a JavaScript object literal. For example, ("port",
            // 8080) gives (function(){window.HgGameJsBridgeConfig={"port":8080}})(). Each call
            // replaces the whole config object, so keys from earlier calls are lost.
            String js = "(function(){window.HgGameJsBridgeConfig=TARGET_INFO})()".replace("TARGET_INFO", paramObj.toString());
            Log.d(TagName, "send notice info with js:" + js);
            evaluateJSSafely(js);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void show() {
        // Showing the window unfocusable first lets hideUI apply the immersive flags before the
        // window takes focus. Focusability is then restored so that key input such as back reaches
        // the dialog.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        hideUI();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public void toastInsideWebView(int type, String message) {
        try {
            JSONObject paramObj = new JSONObject();
            // Type 1 maps to warn, type 2 to error, and any other value to info.
            switch (type) {
                case 1:
                    paramObj.put("type", "warn");
                    break;
                case 2:
                    paramObj.put("type", "error");
                    break;
                default:
                    paramObj.put("type", "info");
                    break;
            }
            paramObj.put("message", message);
            // escape the JSON text for use inside a single-quoted JS string literal
            String js = "javascript:window.HgGameJsBridge.API.toast('" + paramObj.toString().replace("\\", "\\\\").replace("'", "\\'") + "')";
            Log.d(TagName, "toast inside webview with js:" + js);
            evaluateJSSafely(js);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
