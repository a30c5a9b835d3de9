package com.zalbevo.video;

import android.content.Context;

final class AppListRecordingListener implements DianViewListener<VideoCommon> {
  final Context context;
  final String setup;
  final DianViewListener<VideoCommon> delegate;

  AppListRecordingListener(Context context, String setup, DianViewListener<VideoCommon> delegate) {
    this.context = context;
    this.setup = setup;
    this.delegate = delegate;
  }

  public final void onComplete(VideoCommon response) {
    DeviceUtils.recordInstalledApp(context, setup);
    if (delegate != null) delegate.onComplete(response);
  }

  public final void onVideoError(VideoCommon response) {
    if (delegate != null) delegate.onVideoError(response);
  }
}
