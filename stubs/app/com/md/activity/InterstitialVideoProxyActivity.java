/*
 * Stand-in for the Lanmei video ad SDK's interstitial video screen (com.md.activity.InterstitialVideoProxyActivity):
 * it plays nothing; after the video's length on the clock (15 s) it reports the video's end and finishes.
 */
package com.md.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.md.videosdkshell.VideoSdk;

public class InterstitialVideoProxyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoSdk.ended();
                finish();
            }
        }, 15000);
    }
}
