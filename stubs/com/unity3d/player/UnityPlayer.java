/*
 * Stand-in for Unity's UnityPlayer (the Unity engine is not rebuilt here): UnitySendMessage
 * reports each message it gets, as "object/method: text", through android.util.Log under TAG.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static final String TAG = "UnitySendMessage";

	public static void UnitySendMessage(String object, String method, String text) {
		Log.i(TAG, object + "/" + method + ": " + text);
	}
}
