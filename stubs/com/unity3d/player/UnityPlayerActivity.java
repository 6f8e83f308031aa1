// Stand-in for the Unity engine's activity: no engine, only what NativeActivity calls.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // As the engine's player does when it starts.
        UnityPlayer.currentActivity = this;
    }
}
