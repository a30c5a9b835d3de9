package com.zalbevo.video;

final class DelegatingListener implements DianViewListener<VideoCommon> {
  final DianViewListener<VideoCommon> delegate;

  DelegatingListener(DianViewListener<VideoCommon> delegate) {
    this.delegate = delegate;
  }

  public final void onComplete(VideoCommon response) {
    if (delegate != null) delegate.onComplete(response);
  }

  public final void onVideoError(VideoCommon response) {
    if (delegate != null) delegate.onVideoError(response);
  }
}
