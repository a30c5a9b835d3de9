/*
 * A checked exception built from a message alone; it adds nothing to Exception.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

public class TGSDKADShowADFailException extends Exception {
	public TGSDKADShowADFailException(String message) {
		super(message);
	}
}
