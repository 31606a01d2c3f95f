/*
 * Walks the app's launch path under Robolectric, building each started activity in turn until the
 * Unity activity is up. It then registers the game's callback object, grants any runtime
 * permission the activity asked for and signs in through the login screen the SDK opens. Between
 * steps, run lets the main looper and background threads progress for a fixed time. At the end the
 * recorded Unity messages and the resulting user id and token are printed.
 */
package com.dranoro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dranoro.plugins.MTJMainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The README's start command (not part of the test suite): launches the app as Android does, lets
 * Unity's side initialise the SDK and log a player in on the default channel, and prints every
 * message the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MTJMainActivity game = null;
        // Early screens may open the next activity themselves, so the loop follows
        // getNextStartedActivity until the result is MTJMainActivity.
        while (game == null) {
            System.out.println("start: " + intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // A second of looper time lets the screen start its successor before the shadow is
            // asked for it.
            run(1);
            if (activity instanceof MTJMainActivity) {
                game = (MTJMainActivity) activity;
            } else {
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        // Registered first, so later SDK messages have an object and a method to go to.
        game.initCallBackGameObject("SdkCallback", "OnSdkMessage");
        ShadowActivity.PermissionsRequest ask = shadowOf(game).getLastRequestedPermission();
        if (ask != null) {
            System.out.println("start: the player allows " + String.join(", ", ask.requestedPermissions));
            shadowOf(app).grantPermissions(ask.requestedPermissions);
            // Android hands the answer back through the activity's own dispatch, as here.
            Intent answer = new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", ask.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[ask.requestedPermissions.length]);
            // dispatchRequestPermissionsResult is not public, so reflection calls it with the
            // request's own code.
            ReflectionHelpers.callInstanceMethod(Activity.class, game, "dispatchRequestPermissionsResult",
                    ClassParameter.from(int.class, ask.requestCode), ClassParameter.from(Intent.class, answer));
        }
        game.login();
        run(1);
        Intent login = shadowOf(game).getNextStartedActivity();
        // Intents without a component are skipped until one names the login screen.
        while (login.getComponent() == null) {
            login = shadowOf(game).getNextStartedActivity();
        }
        System.out.println("start: " + login.getComponent().getClassName() + " (player1 signs in)");
        Activity screen = Robolectric.buildActivity(
                Class.forName(login.getComponent().getClassName()).asSubclass(Activity.class), login).setup().get();
        ((EditText) screen.findViewById(4)).setText("player1");
        ((EditText) screen.findViewById(5)).setText("secret");
        // Clicking view 2 submits what views 4 and 5 now hold.
        screen.findViewById(2).performClick();
        // Five seconds leave room for the login request to answer.
        run(5);
        System.out.println("The game received:");
        for (String[] message : UnityPlayer.messages) {
            // Each message holds an object, a method and a text, printed for example as
            // SdkCallback.OnSdkMessage(loginSuccess).
            System.out.println("  " + message[0] + "." + message[1] + "(" + message[2] + ")");
        }
        System.out.println("user id " + game.GetUserId() + ", token " + game.GetSDKToken());
    }

    /** Runs the main looper for the given seconds while the SDK's threads and the stand-ins answer. */
    private static void run(int seconds) throws InterruptedException {
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
