/*
 * Parsed answer of the track id request; ViewAdInitTask reads trackId only when status is 1.
 */
package com.zalbevo.video;

final class TrackIdResult {
    String message;
	String trackId;
    int status;
}
