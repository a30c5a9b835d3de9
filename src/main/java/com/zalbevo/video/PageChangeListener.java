/*
 * Keeps the page indicator in step with the pager, restarts the auto-scroll delay, and reports an
 * impression for each newly selected ad.
 */
package com.zalbevo.video;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {

	PageChangeListener(InterstitialDialog dialog) {
		super();
		owner = dialog;
	}

	final InterstitialDialog owner;

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		owner.indicator.setCurrentPage(position);
		owner.scheduleNext();
		// In the endless carousel the position is unbounded, so it wraps by the ad count: position
		// 4 with three ads is ad 1.
		final Campaign ad = owner.ads.get(position % owner.ads.size());
		InterstitialDialog.reportShow(owner, ad);
	}
}
