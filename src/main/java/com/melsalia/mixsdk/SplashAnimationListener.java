/*
 * Chains numbered splash images. When one animation ends, the activity's index goes up, and the
 * next drawable name is built as defaultName plus index.
 */
package com.melsalia.mixsdk;

import android.view.animation.Animation;

class SplashAnimationListener implements Animation.AnimationListener {
    final SplashActivity activity;

    SplashAnimationListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.index = this.activity.index + 1;
        this.activity.imageName = this.activity.defaultName + this.activity.index;
        // getIdentifier returns 0 for a missing resource. With defaultName "splash" and index
        // going from 1 to 2, "splash2" is played if it exists, otherwise the game starts.
        if (this.activity.getResources().getIdentifier(this.activity.imageName, "drawable", this.activity.getPackageName()) != 0) {
            this.activity.appendAnimation();
            return;
        }
        this.activity.startGameActivity();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
