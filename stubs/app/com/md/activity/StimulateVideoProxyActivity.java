/*
 * Stand-in for the Lanmei video ad SDK's reward video screen (com.md.activity.StimulateVideoProxyActivity): the same
 * plain screen as the interstitial one; after the video's length on the clock (15 s) it reports the video's end and
 * finishes.
 */
package com.md.activity;

public class StimulateVideoProxyActivity extends InterstitialVideoProxyActivity {
}
