/*
 * Listener that ignores both results; reportInterstitialAd passes it.
 */
package com.zalbevo.video;

final class EmptyListener implements DianViewListener<ServerResponse> {
  public final void onComplete(ServerResponse response) {
  }

  public final void onVideoError(ServerResponse response) {
    // DO Nothing
  }
}
