/*
 * Draws a pulsing loading indicator. Two identical squares are rotated 45 degrees into diamonds
 * and stacked at the centre, with the later-added one drawn on top. Only that upper copy animates,
 * so a still diamond stays visible while its copy repeatedly grows and fades out from it.
 */
package com.quadavio.webviewPlugin.akWeb.utils;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadavio.webviewPlugin.akWeb.WebviewLayout;

public class LoadingAnimationView extends RelativeLayout {

    ImageView imBasic;
    ImageView imMax;

    public LoadingAnimationView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        // One side length is shared by both squares, so they overlap exactly before any scaling.
        int wh = WebviewLayout.getTargetMove(context,0.06);
        this.imBasic = new ImageView(context);
        imBasic.setRotation(45);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wh, wh);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The drawable is found by name at run time. An unknown name gives id 0, and the view then
        // gets no background.
        imBasic.setBackgroundResource(context.getResources().getIdentifier("hg_wv_cust", "drawable", context.getPackageName()));
        addView(imBasic,lp);

        this.imMax = new ImageView(context);
        imMax.setRotation(45);
        RelativeLayout.LayoutParams lpMax = new RelativeLayout.LayoutParams(wh, wh);
        lpMax.addRule(RelativeLayout.CENTER_IN_PARENT);
        imMax.setBackgroundResource(context.getResources().getIdentifier("hg_wv_cust", "drawable", context.getPackageName()));
        addView(imMax,lpMax);
        setAnim();
    }

    private void setAnim(){
        AnimationSet animationSet = new AnimationSet(true);
        // Pivots are 0.5 of the view's own size, so growth stays centred. With wh of 60 px, for
        // example, the pulse ends 210 px wide around the still diamond.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 3.5f, 1, 3.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        // The duration is set on the set so scale and fade share one 667 ms cycle. The children's
        // infinite repeat counts keep the cycle looping.
        animationSet.setDuration(667);

        imMax.startAnimation(animationSet);
    }

}
