/*
 * Scroller that runs every scroll for a fixed 600 ms. It ignores any duration the caller passes,
 * so swipes and programmatic page turns take the same time.
 */
package com.zalbevo.video;

import android.content.Context;
import android.widget.Scroller;

/**
 * The interstitial pager's scroller: every page turn takes the same time, however it was started.
 */
final class FixedSpeedScroller extends Scroller {
	private int duration = 600;

	FixedSpeedScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
		super.startScroll(startX, startY, dx, dy, duration);
	}
}
