// Stand-in for Unity's UnityPlayer (the Unity engine is not rebuilt): it holds the current activity and
// prints each message the Java side sends to the game, one line each.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Only prints; Unity calls that GameObject's method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
