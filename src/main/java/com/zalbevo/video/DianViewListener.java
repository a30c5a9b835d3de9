/*
 * Callback pair that ParamRequestTask chooses between by the code of the response it gets.
 */
package com.zalbevo.video;

/**
 * Outcome of one server request: onComplete with the answer (any HTTP code), onVideoError when
 * the request itself failed.
 */
interface DianViewListener<T> {
	void onComplete(T response);

	void onVideoError(T response);
}
