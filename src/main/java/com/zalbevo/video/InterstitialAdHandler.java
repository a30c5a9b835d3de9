package com.zalbevo.video;

import android.os.Handler;
import android.os.Message;

/**
 * Carries results from the background tasks to the owner's listener on the looper this handler was
 * created with.
 */
final class InterstitialAdHandler extends Handler {
	final InterstitialAd owner;
	
	 InterstitialAdHandler(InterstitialAd theAd)
	 {
		 owner = theAd;
	 }
	 
	 public final void handleMessage(Message msg)
	 {
		 switch (msg.what) {
		 // track id is ready
		 case 1:
		     owner.trackId = ((String)msg.obj);
		     owner.loadAd();
		     break;
		 
		 // ad loaded
		 case 4:
		     owner.adListener.onAdReady();
		     break;
		 
		 // ad load failed
		 case 3:
		     owner.adListener.onAdFailed((String)msg.obj);
		     break;
		     
		 // track request failed
		 case 2:
		     owner.adListener.onAdFailed((String)msg.obj);
		     break;
		 // track id out of date
		 case 5:
		     owner.trackId = null;
		     InterstitialAd.requestTrackId(owner);
		 }
		 
		 super.handleMessage(msg);
	 }
}
