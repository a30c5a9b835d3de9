/*
 * When the dialog appears, starts the auto-scroll and clears the set of reported ads so that this
 * showing reports impressions afresh. It then reports the first ad and notifies the listener.
 */
package com.zalbevo.video;

import android.content.DialogInterface;

final class DialogShowListener implements DialogInterface.OnShowListener {

	DialogShowListener(InterstitialDialog dialog) {
		super();
		owner = dialog;
	}

	final InterstitialDialog owner;

	@Override
	public final void onShow(DialogInterface dialogInterface) {
		owner.scheduleNext();
		owner.reportedAds.clear();
		// Assumes at least one ad; an empty list throws here.
		final Campaign ad = owner.ads.get(0);
		InterstitialDialog.reportShow(owner, ad);
		owner.listener.onAdPresent();
	}

}
