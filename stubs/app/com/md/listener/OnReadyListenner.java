/*
 * Stand-in for the Lanmei video ad SDK's readiness callback (com.md.listener.OnReadyListenner).
 */
package com.md.listener;

public interface OnReadyListenner {
    void onIsReady();

    void onNotReady(String failMsg);
}
