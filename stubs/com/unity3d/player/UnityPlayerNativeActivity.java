/*
 * Stand-in for Unity's UnityPlayerNativeActivity (the Unity engine is not rebuilt here):
 * a plain Activity, so that MainActivity runs without the engine.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerNativeActivity extends Activity {
}
