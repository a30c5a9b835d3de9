/*
 * Stand-in for the Mobvista ad SDK's rewarded video screen (com.mobvista.msdk.reward.player.MVRewardVideoActivity):
 * it plays nothing, reports the video viewed to its end and finishes.
 */
package com.mobvista.msdk.reward.player;

import android.app.Activity;
import android.os.Bundle;

import com.mobvista.msdk.out.MVRewardVideoHandler;

public class MVRewardVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MVRewardVideoHandler.played();
        finish();
    }
}
