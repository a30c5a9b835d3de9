/*
 * Stand-in for the OneWay ad SDK's entry class (mobi.oneway.sdk.OnewaySdk), whose library the app lacks.
 * Plain: init keeps the listener and reports an ad ready; showAdVideo starts the stand-in AdShowActivity,
 * which reports start and, when its video has run, a completed view (the reward) through the listener; the ad is then
 * ready again.
 */
package mobi.oneway.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class OnewaySdk {

    private static OnewaySdkListener listener;
    private static boolean inited = false;
    private static boolean ready = false;
    /** Placement named in the ready report: the last one shown, the adapter's default "1" before any show. */
    private static String placement = "1";

    public static boolean isInited() {
        return inited;
    }

    public static void init(Activity activity, String publishId, OnewaySdkListener sdkListener, boolean debug) {
        listener = sdkListener;
        if (publishId == null || publishId.length() == 0) {
            listener.onSdkError(OnewaySdkError.INITIALIZE_FAILED, "publishId is empty");
            return;
        }
        inited = true;
        becomeReady();
    }

    /** One ad serves every placement; an unnamed placement has none. */
    public static boolean isPlacementAdPlayable(String placementId) {
        return inited && ready && placementId != null;
    }

    public static void showAdVideo(Activity activity, String placementId) {
        if (!isPlacementAdPlayable(placementId)) {
            listener.onSdkError(OnewaySdkError.SHOW_ERROR, "no ad for placement " + placementId);
            return;
        }
        ready = false;
        placement = placementId;
        activity.startActivity(new Intent(activity, AdShowActivity.class));
    }

    /** Called by AdShowActivity when it comes up. */
    static void started() {
        listener.onAdStart(placement);
    }

    /** Called by AdShowActivity when its video has played to the end. */
    static void ended() {
        listener.onAdFinish(placement, OnewayVideoFinishType.COMPLETED);
        becomeReady();
    }

    private static void becomeReady() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onAdReady(placement);
            }
        });
    }
}
