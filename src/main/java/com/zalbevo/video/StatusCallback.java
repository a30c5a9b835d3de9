/*
 * Callback with two outcomes: success with no data, or failure with a message.
 */
package com.zalbevo.video;

interface StatusCallback {
    void onSuccess();

    void onError(String msg);
}
