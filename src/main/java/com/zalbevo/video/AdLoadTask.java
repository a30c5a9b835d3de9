/*
 * Runnable that requests the interstitial list with the owner's app, placement and track ids,
 * reporting through an AdLoadCallback.
 */
package com.zalbevo.video;

final class AdLoadTask
  implements Runnable
{
  final InterstitialAd owner;

  AdLoadTask(InterstitialAd ad)
  {
    this.owner = ad;
  }

  public void run()
  {
    VideoRequests.requestInterstitialList(this.owner.context, this.owner.appId, this.owner.placementId, this.owner.trackId, new AdLoadCallback(this));
  }
}
