/*
 * Cleans up when the dialog is dismissed: it stops the auto-scroll, tells the owning interstitial
 * ad that the dialog is gone, and then notifies the app listener.
 */
package com.zalbevo.video;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {

	DialogDismissListener(final InterstitialDialog dialog) {
		super();
		owner = dialog;
	}

	final InterstitialDialog owner;

	@Override
	public final void onDismiss(DialogInterface dialog) {
		owner.cancelNext();
		owner.interstitialAd.onDialogDismissed();
		owner.listener.onAdDismissed();
	}

}
