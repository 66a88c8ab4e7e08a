package com.quadavio.webviewPlugin.akWeb;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.quadavio.webviewPlugin.akWeb.utils.LoadingAnimationView;

/**
 * The dialog's content view. WebviewDialog finds its three layers by id: android.R.attr.theme is
 * the layer the WebView is added to once the page is ready, android.R.attr.label the dimmed
 * background of the loading animation and android.R.attr.icon the animation itself.
 */
public class WebviewLayout extends RelativeLayout {

    public WebviewLayout(Context context) {
        super(context);
        RelativeLayout bgLayout = new RelativeLayout(context);
        bgLayout.setId(android.R.attr.theme);
        addView(bgLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        RelativeLayout animationBgLayout = new RelativeLayout(context);
        animationBgLayout.setId(android.R.attr.label);
        animationBgLayout.setBackgroundColor(0x99000000);
        addView(animationBgLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        RelativeLayout animationLayout = new RelativeLayout(context);
        animationLayout.setId(android.R.attr.icon);
        animationLayout.addView(new LoadingAnimationView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(animationLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The given share of the screen's shorter side, in pixels: 0.06 on a 1080 x 1920 screen gives 64.
     */
    public static int getTargetMove(Context context, double ratio) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (Math.min(dm.widthPixels, dm.heightPixels) * ratio);
    }
}
