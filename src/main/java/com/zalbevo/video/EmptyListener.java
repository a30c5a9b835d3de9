package com.zalbevo.video;

final class EmptyListener implements DianViewListener<VideoCommon> {
  public final void onComplete(VideoCommon response) {
  }

  public final void onVideoError(VideoCommon response) {
    // DO Nothing
  }
}
