/*
 * Unity player activity that, besides logging, closes all notices tracked by NativePopUps each
 * time it pauses or resumes, so a blocking notice shown earlier does not stay on screen.
 */
package com.dorrinor.nativelibrary;

import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

public class NativeActivity extends UnityPlayerActivity {

    protected void onCreate(Bundle b) {
        super.onCreate(b);
        Log.d("OverrideActivity", "onCreate called in NativeActivity!");
    }

    protected void onPause()
    {
        super.onPause();
        Log.d("NativeActivity", "OnPauseNativeAndroid");
        NativePopUps.DismissNotice();
    }

    protected void onResume()
    {
        super.onResume();
        Log.d("NativeActivity", "OnResumeNativeAndroid");
        NativePopUps.DismissNotice();

    }

}
