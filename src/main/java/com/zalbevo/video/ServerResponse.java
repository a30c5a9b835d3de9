/*
 * A result object that is also an unchecked exception, so a request can either return it or throw
 * it.
 */
package com.zalbevo.video;

/**
 * A server answer: HTTP code, message and the raw body. The requests also throw it as their error
 * (code -1 when the network failed).
 */
final class ServerResponse extends RuntimeException {
	private int code;
	private String message;
	private String orgResponse;

	/**
	 * The default is code 0 with empty strings, which is distinct from the -1 failure code.
	 */
	ServerResponse() {
		this(0, "", "");
	}

	ServerResponse(int code, String message) {
		this(code, message, "");
	}

	ServerResponse(int code, String message, String orgResponse) {
		super(message);
		this.code = code;
		this.message = message;
		this.orgResponse = orgResponse;
	}

	int getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}

	String getOrgResponse() {
		return orgResponse;
	}
}
