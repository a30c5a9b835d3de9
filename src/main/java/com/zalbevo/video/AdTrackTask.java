/*
 * Runnable that makes sure the owner has a track id and hands it to the handler as message 1,
 * which stores it and loads the ad. A stored id is reused as is. Otherwise any pending can-show
 * count is reported and reset to 0, then a new id is requested and saved.
 */
package com.zalbevo.video;

import android.text.TextUtils;

final class AdTrackTask implements Runnable 
{
	final InterstitialAd owner;
	final boolean notifyFailure;
	
	AdTrackTask(InterstitialAd theOwner, boolean notifyError) 
	{
		owner = theOwner;
		notifyFailure = notifyError;
	}
	
	public final void run()
	{
	// Locking on the class keeps two tasks from both finding no stored id and each requesting a
	// new track id at the same time.
	synchronized (InterstitialAd.class)
    {
      this.owner.trackId = FileUtils.getPreference(this.owner.context, "interstitial_track_id", "");
      if (TextUtils.isEmpty(this.owner.trackId))
      {
        // The default "0" means there is nothing to report; only a positive count is sent.
        int showCount = Integer.valueOf(FileUtils.getPreference(this.owner.context, "interstitial_can_show_count", "0")).intValue();
        if (showCount > 0)
        {
          // Sent with the still-empty trackId, since no id is stored yet.
          VideoRequests.reportCanShowCount(this.owner.context, this.owner.appId, this.owner.trackId, showCount);
          FileUtils.savePreference(this.owner.context, "interstitial_can_show_count", "0");
        }

        TrackIdResult result = VideoRequests.requestInterstitialTrackId(this.owner.context, this.owner.appId);
        // status == 1 means success. trackId then holds the id, while message holds the failure message.
        if (result.status == 1)
        {
          FileUtils.savePreference(this.owner.context, "interstitial_track_id", result.trackId);
          this.owner.handler.sendMessage(this.owner.handler.obtainMessage(1, result.trackId));
        }
        else if (notifyFailure)
          this.owner.handler.sendMessage(this.owner.handler.obtainMessage(2, result.message));
      }
      else
      {
        this.owner.handler.sendMessage(this.owner.handler.obtainMessage(1, this.owner.trackId));
      }
    }
	}
}
