/*
 * Dismisses the dialog when the exit animation ends, so the closing animation plays before the
 * window disappears.
 */
package com.zalbevo.video;

import android.animation.Animator;

final class DismissAnimatorListener implements Animator.AnimatorListener {

	DismissAnimatorListener(final InterstitialDialog dialog) {
		super();
		owner = dialog;
	}

	final InterstitialDialog owner;


	/**
	 * A cancelled Animator still calls onAnimationEnd afterwards, so the dialog is dismissed in
	 * that case too.
	 */
	@Override
	public final void onAnimationCancel(Animator animator) {
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		owner.dismiss();
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
	}

	@Override
	public final void onAnimationStart(Animator animation) {
	}

}
