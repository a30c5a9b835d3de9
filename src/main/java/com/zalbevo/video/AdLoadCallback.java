/*
 * Turns the result of an interstitial list request into handler messages. Success sends 4. An
 * out-of-date error clears the stored track id and sends 5, so a new id is fetched. Any other
 * error sends 3 with its text.
 */
package com.zalbevo.video;

final class AdLoadCallback
  implements StatusCallback
{
  final AdLoadTask task;

  AdLoadCallback(AdLoadTask loadTask)
  {
    this.task = loadTask;
  }

  public void onSuccess()
  {
    // Set before message 4 is sent, so lastRequestTime is already current when onAdReady runs.
    this.task.owner.lastRequestTime = System.currentTimeMillis();
    this.task.owner.handler.sendEmptyMessage(4);
  }

  public void onError(String error)
  {
    if (VideoRequests.outOfDateMessage.equals(error))
    {
      FileUtils.savePreference(this.task.owner.context, "interstitial_track_id", "");
      this.task.owner.handler.sendEmptyMessage(5);
      return;
    }

    this.task.owner.handler.sendMessage(this.task.owner.handler.obtainMessage(3, error));
  }
}
