/*
 * Applies the same per-frame update to the root layout: it translates by the animated value and
 * sets alpha to 1 minus value over slideDistance.
 */
package com.zalbevo.video;

import android.animation.ValueAnimator;

final class SlideFadeUpdateListener implements
		ValueAnimator.AnimatorUpdateListener {

	SlideFadeUpdateListener(InterstitialDialog dialog, float slideDistance) {
		super();
		owner = dialog;
		this.slideDistance = slideDistance;
	}

	final InterstitialDialog owner;
	final float slideDistance;

	@Override
	public final void onAnimationUpdate(ValueAnimator valueAnimator) {
		float v = ((Float) valueAnimator.getAnimatedValue()).floatValue();
		// The distance must have the same sign as the animated values: -100 over -400 gives alpha
		// 0.75.
		float alpha = 1.0F - 1.0F * v / this.slideDistance;
		owner.rootLayout.setAlpha(alpha);
		owner.rootLayout.setTranslationY(v);
	}
}
