/*
 * Stand-in for the OneWay ad SDK's video screen (mobi.oneway.sdk.AdShowActivity): it plays nothing; it reports
 * the video started, and after the video's length on the clock (15 s) its end, and finishes.
 */
package mobi.oneway.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AdShowActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnewaySdk.started();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                OnewaySdk.ended();
                finish();
            }
        }, 15000);
    }
}
