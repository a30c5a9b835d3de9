/*
 * Declares the resume and cancel calls a download control exposes.
 */
package com.zalbevo.video;

interface DownloadControl {
    void resume();

    void cancel();
}
