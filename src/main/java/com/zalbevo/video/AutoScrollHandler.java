/*
 * Advances the owner's ad pager by one page, with animation, each time a message arrives. The
 * carousel's auto-scroll is driven by posting messages to this handler.
 */
package com.zalbevo.video;

import android.os.Handler;
import android.os.Message;

final class AutoScrollHandler extends Handler {

	AutoScrollHandler(InterstitialDialog dialog) {
		super();
		owner = dialog;
	}

	final InterstitialDialog owner;

	@Override
	public final void handleMessage(Message msg) {
		int nextItem = owner.viewPager.getCurrentItem() + 1;
		owner.viewPager.setCurrentItem(nextItem, true);
		super.handleMessage(msg);
	}
}
