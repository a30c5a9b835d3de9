/*
 * Stand-in for the Vungle ad SDK's video screen (com.vungle.publisher.VideoFullScreenAdActivity): it plays
 * nothing; it reports the video started, and after the video's length on the clock (15 s) its end, and finishes.
 */
package com.vungle.publisher;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class VideoFullScreenAdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VunglePub.getInstance().started();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                VunglePub.getInstance().ended();
                finish();
            }
        }, 15000);
    }
}
