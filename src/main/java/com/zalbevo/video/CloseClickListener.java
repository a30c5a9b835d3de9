/*
 * Closes the interstitial when its close button is tapped. It stops the auto-scroll first, so no
 * page change fires during the dismiss animation.
 */
package com.zalbevo.video;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	CloseClickListener(InterstitialDialog dialog) {
		super();
		owner = dialog;
	}

	final InterstitialDialog owner;

	@Override
	public final void onClick(View v) {
		owner.cancelNext();
		InterstitialDialog.animateDismiss(owner);
	}
}
