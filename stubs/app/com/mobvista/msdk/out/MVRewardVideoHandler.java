/*
 * Stand-in for the Mobvista ad SDK's rewarded video handler (com.mobvista.msdk.out.MVRewardVideoHandler).
 * Plain: load reports a video loaded once the SDK is inited (a failure before); show starts the stand-in
 * MVRewardVideoActivity, which reports the show and, when its video has run, a complete view with the reward;
 * the handler then loads again by itself.
 */
package com.mobvista.msdk.out;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mobvista.msdk.reward.player.MVRewardVideoActivity;

public class MVRewardVideoHandler {

    /** The handler whose video is on screen, for MVRewardVideoActivity. */
    private static MVRewardVideoHandler showing;

    private final Activity activity;
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready = false;
    private String rewardId;

    public MVRewardVideoHandler(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!MobVistaSDKFactory.getMobVistaSDK().isInited() || unitId == null) {
                    listener.onVideoLoadFail();
                    return;
                }
                ready = true;
                listener.onVideoLoadSuccess();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String rewardId) {
        if (!ready) {
            listener.onShowFail("no video loaded");
            return;
        }
        ready = false;
        this.rewardId = rewardId;
        showing = this;
        activity.startActivity(new Intent(activity, MVRewardVideoActivity.class));
    }

    /** Called by MVRewardVideoActivity when it comes up. */
    public static void started() {
        showing.listener.onAdShow();
    }

    /** Called by MVRewardVideoActivity when its video has played to the end: a complete view earns 1 of rewardId. */
    public static void ended() {
        MVRewardVideoHandler handler = showing;
        showing = null;
        handler.listener.onAdClose(true, handler.rewardId, 1f);
        handler.load();
    }
}
