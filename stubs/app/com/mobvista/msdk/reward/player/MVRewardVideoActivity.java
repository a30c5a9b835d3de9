/*
 * Stand-in for the Mobvista ad SDK's rewarded video screen
 * (com.mobvista.msdk.reward.player.MVRewardVideoActivity): it plays nothing; it reports the video started, and
 * after the video's length on the clock (15 s) its end, and finishes.
 */
package com.mobvista.msdk.reward.player;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mobvista.msdk.out.MVRewardVideoHandler;

public class MVRewardVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MVRewardVideoHandler.started();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                MVRewardVideoHandler.ended();
                finish();
            }
        }, 15000);
    }
}
