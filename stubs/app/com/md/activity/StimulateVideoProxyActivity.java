/*
 * Stand-in for the Lanmei video ad SDK's video screen (com.md.activity.StimulateVideoProxyActivity): it plays nothing,
 * reports the video played to its end and finishes.
 */
package com.md.activity;

import android.app.Activity;
import android.os.Bundle;

import com.md.videosdkshell.VideoSdk;

public class StimulateVideoProxyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoSdk.played();
        finish();
    }
}
