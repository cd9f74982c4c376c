/*
 * Static helpers for the view layer. They cover image loading through FileController, play and
 * pause broadcasts using BaseAudioFragment's actions, a custom centred toast, and one-second slide
 * or slide-with-fade animations that keep their end state. The methods share no state; each works
 * from its arguments, the StarApp application context or a singleton controller.
 */
package com.quaviro.fangarden.exo.view;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.multimedia.BaseAudioFragment;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;

public class ViewHelper {
    /**
     * Passes straight through to the FileController singleton with imgType unchanged;
     * StarRouteDetailHeader passes 11.
     */
    public static void loadImage(ImageView imageView, String url, int imgType) {
        FileController.getInstance().loadImage(imageView, url, imgType);
    }

    /**
     * Sends ACTION_PAUSE when inPlay is true and ACTION_PLAY otherwise, so the action is the
     * opposite of the given state. A null context sends nothing. The intent has no component, so
     * any receiver registered for the action gets it.
     */
    public static void sendAudioBroadCast(Context context, boolean inPlay) {
        if (context != null) {
            Intent intent = new Intent();
            if (inPlay) {
                intent.setAction(BaseAudioFragment.ACTION_PAUSE);
            } else {
                intent.setAction(BaseAudioFragment.ACTION_PLAY);
            }
            context.sendBroadcast(intent);
        }
    }

    /**
     * Inflates vw_toast with the application context, so no activity is needed. ok picks
     * toast_bg_ok or toast_bg_failed as the background, and the toast is centred vertically for
     * LENGTH_SHORT.
     */
    public static void showToast(String text, boolean ok) {
        LayoutInflater inflater = (LayoutInflater)StarApp.getMyApplication().getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.vw_toast, null);
        TextView toastTView = (TextView)toastView.findViewById(R.id.toast_text);
        View toastBgView = toastView.findViewById(R.id.ll_toast_layout);
        if (ok) {
            toastBgView.setBackgroundResource(R.drawable.toast_bg_ok);
        } else {
            toastBgView.setBackgroundResource(R.drawable.toast_bg_failed);
        }
        toastTView.setText(text);
        Toast toast = new Toast(StarApp.getMyApplication().getContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }

    public static boolean hasRight() {
        UserDataController.getInstance().isVip();
        return true;
    }

    /**
     * Slides horizontally from startX to endX over 1000 ms, overshooting past endX before
     * settling. setFillAfter keeps the view drawn at endX after the animation ends.
     */
    public static void slideview(View view, float startX, float endX) {
        TranslateAnimation animation = new TranslateAnimation(startX, endX, 0, 0);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(1000);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

        });
        view.startAnimation(animation);
    }

    /**
     * 滑动加渐变的集合动画
     */
    public static void slideAninationView(View view, float startX, float endX, float baseStart, float baseEnd) {

        TranslateAnimation translateAnimation = new TranslateAnimation(startX, endX, 0, 0);
        translateAnimation.setDuration(1000);

        // Alpha is the distance to baseEnd as a fraction of the baseStart-to-baseEnd span, so the
        // view fades as it nears baseEnd. For example, baseStart 0, baseEnd 300 and a slide from 0
        // to 150 fade from |300/300| = 1.0 to |150/300| = 0.5. baseEnd must differ from baseStart.
        AlphaAnimation alpahAnimation = new AlphaAnimation(Math.abs((baseEnd - startX) / (baseEnd - baseStart)),
                Math.abs((baseEnd - endX) / (baseEnd - baseStart)));
        alpahAnimation.setDuration(1000);

        // With true, both parts share the set's interpolator. Fill-after on the set keeps the
        // final position and alpha.
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(translateAnimation);
        animation.addAnimation(alpahAnimation);

        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

        });
        view.startAnimation(animation);
    }
}
