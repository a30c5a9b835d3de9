/*
 * Stand-in for the Vungle ad SDK's video screen (com.vungle.publisher.VideoFullScreenAdActivity): it plays nothing,
 * reports the video viewed to its end and finishes.
 */
package com.vungle.publisher;

import android.app.Activity;
import android.os.Bundle;

public class VideoFullScreenAdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VunglePub.getInstance().played();
        finish();
    }
}
