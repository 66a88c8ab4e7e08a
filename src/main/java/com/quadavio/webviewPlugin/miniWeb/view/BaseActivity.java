/*
 * Base activity that reads screen size and density at creation and ignores the back key. Its click
 * filter lets onNoDoubleClick, which subclasses override, run only when more than a second has
 * passed since the previous click. hideUI and setFullScreen switch the window into immersive modes
 * through window flags and system UI visibility flags. hideUI's hiding branch calls setFullScreen
 * first, then replaces its visibility flags with its own set.
 */
package com.quadavio.webviewPlugin.miniWeb.view;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

public class BaseActivity extends Activity implements View.OnClickListener{
    /**
     * Updated on every click, passed or filtered. Starting at 0 lets the first click pass.
     */
    private long lastClickTime=0;
    public int screenHeight;
    public int screenWidth;
    /**
     * Display density, e.g. 3.0 on a 480 dpi screen; dp times this gives pixels.
     */
    public float scale_pixel;
    private DisplayMetrics dm;
    /**
     * 是否显示
     *
     * @param show
     * @param fullScreen 隐藏时：true只隐藏状态条，false时导航键和状态条都隐藏。
     */
    public void hideUI(boolean show, boolean fullScreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // With fullScreen true, showing changes nothing. With false, it replaces the flags so
            // the status bar returns but navigation stays hidden.
            if (show) {
                if (!fullScreen) {
                    int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                }
            } else {
                setFullScreen(true);
                int uiOptions = fullScreen
                        ? (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN)
                        : (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                // Lets the window content extend into the areas the bars occupied.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        } else {
            // Before KitKat only the status bar is hidden, whatever the arguments.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onBackPressed() {
        //此处应该为空
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Clicks at 5000, 5600 and 6800 ms: the first passes, the second is blocked (600 ms), and
        // the third passes because 6800 - 5600 = 1200. Clicks every 900 ms never pass.
        if((currentTime - lastClickTime) > 1000){
            onNoDoubleClick(v);
        }
        lastClickTime =currentTime;
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so subclasses must call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(android.R.id.content);
        dm = new DisplayMetrics();
        // Sizes and density are read once per onCreate and are not refreshed afterwards.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The window pans so a focused field stays above the soft keyboard, instead of the layout
        // being resized.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.screenHeight = this.dm.heightPixels;
        this.screenWidth = this.dm.widthPixels;
        this.scale_pixel = dm.density;
    }


    public void onNoDoubleClick(View v) {
    }

    protected void onPause() {
        super.onPause();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // On Android 9 and above, the layout may draw into short-edge display cutouts.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);

            }
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

    }
}
