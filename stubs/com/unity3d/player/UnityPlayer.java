/*
 * Stand-in for the Unity engine's player (the engine itself is not part of this project): it holds
 * the activity that Unity runs in and writes the messages sent to game objects to the log.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
