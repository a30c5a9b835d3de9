/*
 * Stand-in for the OneWay ad SDK's video screen (mobi.oneway.sdk.AdShowActivity): it plays nothing, reports the
 * video played to its end and finishes.
 */
package mobi.oneway.sdk;

import android.app.Activity;
import android.os.Bundle;

public class AdShowActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnewaySdk.played();
        finish();
    }
}
