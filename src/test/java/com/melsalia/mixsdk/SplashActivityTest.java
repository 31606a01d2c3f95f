/*
 * Checks the launch path end to end: the package's launcher intent must resolve to SplashActivity,
 * which shows the first splash drawable as the only child of its content view, then starts
 * MTJMainActivity and finishes itself once its animation has run.
 */
package com.melsalia.mixsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dranoro.R;
import com.dranoro.plugins.MTJMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherShowsSplashThenOpensGame() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dranoro");
        // Resolving through the package manager checks the manifest's launcher entry rather than a
        // class the test picks.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // Robolectric plays the view animation to its end while the activity is set up.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ImageView image = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        // getCreatedFromResId compares the resource the drawable was loaded from, so any other
        // splash image fails here.
        assertEquals(R.drawable.joy_splash_1, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(MTJMainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
