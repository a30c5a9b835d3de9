/*
 * Supplies the interstitial's ViewPager with the owner dialog's prebuilt ad views and fakes an
 * endless carousel when there is more than one ad. destroyItem does nothing, so a page leaves its
 * container only when instantiateItem moves it again.
 */
package com.zalbevo.video;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class AdPagerAdapter extends PagerAdapter {

	AdPagerAdapter(InterstitialDialog dialog) {
		super();
		owner = dialog;
	}

	final InterstitialDialog owner;

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
    }

	@Override
	public final int getCount() {
        if (owner.imageViews == null) {
            return 0;
        }
        // 轮播时大于1啊
        if (owner.imageViews.size() > 1) {
            // A huge count lets the user and the auto-scroll keep moving forward; instantiateItem
            // maps each position back onto a real view.
            return Integer.MAX_VALUE;
        }
        return owner.imageViews.size();
    }

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// The index is taken modulo ads.size(), so imageViews must hold one view per ad in the
		// same order. Example: position 7 with three ads shows view 1.
		final View v = owner.imageViews.get(position % owner.ads.size());
        // A view can have only one parent, so it is detached before being added to the container
        // again.
        ViewGroup p = (ViewGroup) v.getParent();
        if (p != null) {
            p.removeView(v);
        }
        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(v, lp);
        return v;
    }

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
