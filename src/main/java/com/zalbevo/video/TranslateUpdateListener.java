/*
 * Moves the dialog's close button vertically to each value of a float animator; the values are
 * absolute offsets, not increments.
 */
package com.zalbevo.video;

import android.animation.ValueAnimator;

final class TranslateUpdateListener implements
		ValueAnimator.AnimatorUpdateListener {

	TranslateUpdateListener(final InterstitialDialog dialog) {
		super();
		owner = dialog;
	}

	final InterstitialDialog owner;


	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		final float v = (Float) animation.getAnimatedValue();
		owner.closeButton.setTranslationY(v);
	}
}
