/*
 * Each call returns a fresh array, so a caller can change one without affecting later state sets.
 */
package com.zenrimex.android.sdk.ads.selfmedia.view;

/**
 * 按钮状态: the state sets of ResourceHelper's state drawables.
 */
public final class DrawableStates {

    public static int[] pressedState() {
        return new int[] { android.R.attr.state_pressed };
    }

    /** Matches every state, so it goes after the pressed entry. */
    public static int[] normalState() {
        return new int[] {};
    }
}
