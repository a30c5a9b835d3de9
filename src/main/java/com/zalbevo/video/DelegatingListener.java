/*
 * Forwards both callbacks to the wrapped listener, so reportVideoEvent can take a null listener;
 * with a null delegate both calls do nothing.
 */
package com.zalbevo.video;

final class DelegatingListener implements DianViewListener<ServerResponse> {
  final DianViewListener<ServerResponse> delegate;

  DelegatingListener(DianViewListener<ServerResponse> delegate) {
    this.delegate = delegate;
  }

  public final void onComplete(ServerResponse response) {
    if (delegate != null) delegate.onComplete(response);
  }

  public final void onVideoError(ServerResponse response) {
    if (delegate != null) delegate.onVideoError(response);
  }
}
