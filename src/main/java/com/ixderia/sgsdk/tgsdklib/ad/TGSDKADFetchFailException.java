/*
 * A checked exception that carries only a message, with no cause or extra fields.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

public class TGSDKADFetchFailException extends Exception {
	public TGSDKADFetchFailException(String message) {
		super(message);
	}
}
