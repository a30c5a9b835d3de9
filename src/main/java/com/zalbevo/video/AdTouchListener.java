/*
 * Handles touches on the ad pager. A press pauses the auto-scroll. A release opens the current ad
 * according to its adAction, reports the click, restarts the scroll timer and notifies the app
 * listener.
 */
package com.zalbevo.video;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

final class AdTouchListener implements View.OnTouchListener {

	AdTouchListener(InterstitialDialog dialog) {
		super();
		owner = dialog;
	}

	final InterstitialDialog owner;

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// The pager position is unbounded, so it is reduced modulo the ad count to find the
			// campaign.
			final int index = owner.viewPager.getCurrentItem() % this.owner.ads.size();
			final Campaign item = this.owner.ads.get(index);
			final String clickUrl = item.clickUrl;
			// 0 starts a download, 1 opens the in-app browser, and any other value opens the
			// system browser.
			if (item.adAction == 0) {
				InterstitialDialog.startDownload(owner, item);
			} else if (item.adAction == 1) {
				final Intent intent = new Intent(owner.activity, DianViewAdBrowser.class);
				intent.putExtra("url", clickUrl);
				owner.activity.startActivity(intent);
			} else {
				DeviceUtils.openUrlInBrowser(owner.activity, clickUrl);
			}
			InterstitialDialog.reportClick(item);
			owner.scheduleNext();
			owner.listener.onAdClick();
			break;

		case MotionEvent.ACTION_DOWN:
			owner.cancelNext();
			break;
		}
		// Returning true for ACTION_DOWN is what makes the matching ACTION_UP arrive here.
		return true;
	}
}
