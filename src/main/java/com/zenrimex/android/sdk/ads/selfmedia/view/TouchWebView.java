/*
 * A WebView that drops finger-move events so touch does not drag its content, while recording the
 * coordinates of the latest down and up events for callers to read as {x, y} pairs.
 */
package com.zenrimex.android.sdk.ads.selfmedia.view;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

public final class TouchWebView extends WebView {
    private float downX;
    private float downY;
    private float upX;
    private float upY;

    public TouchWebView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            // Returning false skips WebView's own move handling; down and up still reach it, so
            // taps keep working. Before any touch, both positions read {0, 0}.
            return false;
        } else if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (action == MotionEvent.ACTION_UP) {
            upX = event.getX();
            upY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    public float[] getUpPosition() {
        return new float[] { upX, upY };
    }

    public float[] getDownPosition() {
        return new float[] { downX, downY };
    }
}
