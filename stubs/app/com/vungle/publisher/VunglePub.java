/*
 * Stand-in for the Vungle ad SDK's entry class (com.vungle.publisher.VunglePub), whose library the app lacks.
 * Plain: init registers the given placements, reports success and each placement available; playAd starts the
 * stand-in VideoFullScreenAdActivity, which reports start and, when its video has run, a successful view (the reward)
 * to the event listeners; the placement is then available again.
 */
package com.vungle.publisher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VunglePub {

    private static VunglePub instance = new VunglePub();

    private final List<VungleAdEventListener> listeners = new ArrayList<VungleAdEventListener>();
    private final Set<String> placements = new HashSet<String>();
    private final Set<String> available = new HashSet<String>();
    private Context context;
    private String playing;

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String[] placementIds, final VungleInitListener initListener) {
        if (appId == null || appId.length() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    initListener.onFailure(new IllegalArgumentException("appId is empty"));
                }
            });
            return;
        }
        this.context = context;
        placements.addAll(Arrays.asList(placementIds));
        post(new Runnable() {
            @Override
            public void run() {
                initListener.onSuccess();
            }
        });
        for (String placementId : placementIds) {
            becomeAvailable(placementId);
        }
    }

    public void addEventListeners(VungleAdEventListener... eventListeners) {
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public boolean isAdPlayable(String placementId) {
        return available.contains(placementId);
    }

    /** adConfig: the play options, which the stand-in ignores (the adapter passes null). */
    public void playAd(String placementId, Object adConfig) {
        if (!isAdPlayable(placementId)) {
            for (VungleAdEventListener listener : listeners) {
                listener.onUnableToPlayAd(placementId, "placement " + placementId + " has no ad");
            }
            return;
        }
        available.remove(placementId);
        playing = placementId;
        context.startActivity(new Intent(context, VideoFullScreenAdActivity.class));
    }

    /**
     * onResume and onPause are empty here, whereas Vungle's SDK uses them to follow the activity's
     * lifecycle.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /** Called by VideoFullScreenAdActivity when it comes up. */
    void started() {
        for (VungleAdEventListener listener : listeners) {
            listener.onAdStart(playing);
        }
    }

    /** Called by VideoFullScreenAdActivity when its video has played to the end: a successful view, no click. */
    void ended() {
        for (VungleAdEventListener listener : listeners) {
            listener.onAdEnd(playing, true, false);
        }
        becomeAvailable(playing);
    }

    /**
     * A placement is marked available at once with nothing fetched, whereas Vungle's SDK reports
     * availability only after downloading an ad.
     */
    private void becomeAvailable(final String placementId) {
        if (placementId == null || !placements.contains(placementId)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                available.add(placementId);
                for (VungleAdEventListener listener : listeners) {
                    listener.onAdAvailabilityUpdate(placementId, true);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
