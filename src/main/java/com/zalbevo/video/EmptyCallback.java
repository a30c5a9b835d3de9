/*
 * Listener that ignores both results; reportCanShowCount passes it.
 */
package com.zalbevo.video;

final class EmptyCallback implements DianViewListener<ServerResponse> {
  public final void onComplete(ServerResponse response) {
  }

  public final void onVideoError(ServerResponse response) {
    // No-op
  }
}
