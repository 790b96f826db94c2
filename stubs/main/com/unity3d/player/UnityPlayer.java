/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer (Unity's classes.jar): only the field the agents
 * read. The Unity host (or the example) sets it to the game's activity before calling an agent.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /**
     * Nothing in this class ever assigns this field, unlike Unity, whose UnityPlayer sets it to
     * the game's activity when the player is created; it is also the only member here, while
     * Unity's class offers more, such as UnitySendMessage.
     */
    public static Activity currentActivity;
}
