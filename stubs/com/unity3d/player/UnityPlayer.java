package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's message bridge (the engine is not rebuilt). Each message is
 * logged and kept in {@link #messages} as {gameObject, method, text}, in the order sent.
 */
public class UnityPlayer {
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    /**
     * Unlike Unity, where this calls the named method on a GameObject in the scene, nothing
     * receives the message here.
     */
    public static void UnitySendMessage(String gameObject, String method, String text) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + text + ")");
        messages.add(new String[]{gameObject, method, text});
    }
}
