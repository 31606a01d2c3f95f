/*
 * Plays a full-screen, centre-cropped splash before the game. onCreate checks that the first image
 * exists. appendAnimation shows imageName with a fade, and startGameActivity opens MTJMainActivity
 * and closes this screen. index, defaultName and imageName are package-visible, so
 * SplashAnimationListener in the same package can reach them.
 */
package com.melsalia.mixsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.dranoro.plugins.MTJMainActivity;

/**
 * Launcher: fades in the drawables defaultName + 1, 2, ... one after another, then opens the
 * game's activity. SplashAnimationListener moves to the next image when one animation ends.
 */
public class SplashActivity extends Activity {

    int index = 1;
    String defaultName = "joy_splash_";
    /**
     * Field initializers run in order, so imageName starts as "joy_splash_1". Changing index later
     * doesn't update imageName by itself.
     */
    String imageName = defaultName + index;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(imageView);
        // getIdentifier returns 0 when no drawable has that name, so a build with no splash images
        // goes straight to the game.
        if (getResources().getIdentifier(imageName, "drawable", getPackageName()) != 0) {
            appendAnimation();
        } else {
            startGameActivity();
        }
    }

    final void appendAnimation() {
        imageView.setImageResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));
        // Fades from 20% to full opacity over 1.5 seconds.
        Animation animation = new AlphaAnimation(0.2F, 1.0F);
        animation.setDuration(1500L);
        animation.setAnimationListener(new SplashAnimationListener(this));
        imageView.startAnimation(animation);
    }

    final void startGameActivity() {
        startActivity(new Intent(this, MTJMainActivity.class));
        // finish removes the splash from the back stack, so Back in the game doesn't return here.
        finish();
    }
}
