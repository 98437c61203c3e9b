// Stand-in for Unity's UnityPlayerActivity (the Unity engine is not rebuilt): a plain Activity that makes
// itself UnityPlayer.currentActivity, as the engine's activity does.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No player view is made, unlike Unity's activity.
        UnityPlayer.currentActivity = this;
    }
}
