/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). No engine runs:
 * the view is empty, and UnitySendMessage prints each message to the game and keeps it, for the
 * host runner and the tests.
 */
package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    /** Every message sent to the game, as {object, method, payload}, oldest first. */
    public static final List<String[]> MESSAGES = new CopyOnWriteArrayList<>();

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String payload) {
        MESSAGES.add(new String[] {gameObject, method, payload});
        System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + payload + ")");
    }
}
