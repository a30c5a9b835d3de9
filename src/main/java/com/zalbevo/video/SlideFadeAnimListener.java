package com.zalbevo.video;

import android.animation.ValueAnimator;

final class SlideFadeAnimListener implements
		ValueAnimator.AnimatorUpdateListener {

	SlideFadeAnimListener(InterstitialDialog dialog, float f) {
		super();
		owner = dialog;
		slideDistance = f;
	}

	final InterstitialDialog owner;
	final float slideDistance;

	@Override
	public final void onAnimationUpdate(ValueAnimator valueAnimator) {
		float v = ((Float) valueAnimator.getAnimatedValue()).floatValue();
		float alpha = 1.0F * 1.0F - 1.0F * v / this.slideDistance;
		owner.rootLayout.setAlpha(alpha);
		owner.rootLayout.setTranslationY(v);
	}
}
