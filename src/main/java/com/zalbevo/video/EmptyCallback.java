package com.zalbevo.video;

final class EmptyCallback implements DianViewListener<VideoCommon> {
  public final void onComplete(VideoCommon response) {
  }

  public final void onVideoError(VideoCommon response) {
    // No-op
  }
}
