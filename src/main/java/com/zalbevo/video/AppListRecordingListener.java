/*
 * Wraps a request listener so a successful answer first stores the sent app list as reported, then
 * passes on; an error stores nothing, so the same apps go out again next time.
 */
package com.zalbevo.video;

import android.content.Context;

final class AppListRecordingListener implements DianViewListener<ServerResponse> {
  final Context context;
  final String setup;
  final DianViewListener<ServerResponse> delegate;

  AppListRecordingListener(Context context, String setup, DianViewListener<ServerResponse> delegate) {
    this.context = context;
    this.setup = setup;
    this.delegate = delegate;
  }

  public final void onComplete(ServerResponse response) {
    DeviceUtils.recordInstalledApp(context, setup);
    if (delegate != null) delegate.onComplete(response);
  }

  public final void onVideoError(ServerResponse response) {
    if (delegate != null) delegate.onVideoError(response);
  }
}
