/*
 * Stand-in for AwesomeSplash of the AwesomeSplash library, which no registry reachable here serves.
 * It shows the background colour for the reveal duration, then plays the logo's and the title's
 * techniques with YoYo one after the other, then calls animationsFinished().
 */
package com.viksaa.sssplash.lib.activity;

import android.animation.Animator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.viksaa.sssplash.lib.model.ConfigSplash;

public abstract class AwesomeSplash extends AppCompatActivity {

    public abstract void initSplash(ConfigSplash configSplash);

    public abstract void animationsFinished();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ConfigSplash config = new ConfigSplash();
        initSplash(config);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(ContextCompat.getColor(this, config.getBackgroundColor()));

        final ImageView logo = new ImageView(this);
        logo.setImageResource(config.getLogoSplash());
        logo.setVisibility(View.INVISIBLE);
        layout.addView(logo);

        final TextView title = new TextView(this);
        title.setText(config.getTitleSplash());
        title.setTextColor(ContextCompat.getColor(this, config.getTitleTextColor()));
        title.setTextSize(config.getTitleTextSize());
        title.setTypeface(Typeface.createFromAsset(getAssets(), config.getTitleFont()));
        title.setVisibility(View.INVISIBLE);
        layout.addView(title);

        setContentView(layout);

        // No reveal animation is played: the background is shown at once and the reveal duration
        // only delays the logo. The library, by contrast, animates a circular reveal of the
        // background over that duration.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                play(logo, config.getAnimLogoSplashTechnique(), config.getAnimLogoSplashDuration(), new Runnable() {
                    @Override
                    public void run() {
                        play(title, config.getAnimTitleTechnique(), config.getAnimTitleDuration(), new Runnable() {
                            @Override
                            public void run() {
                                animationsFinished();
                            }
                        });
                    }
                });
            }
        }, config.getAnimCircularRevealDuration());
    }

    private void play(View view, Techniques technique, long duration, final Runnable next) {
        view.setVisibility(View.VISIBLE);
        YoYo.with(technique).duration(duration).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                next.run();
            }
        }).playOn(view);
    }
}
