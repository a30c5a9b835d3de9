/*
 * Lets callers ask a cross-promotion adapter for its app id without knowing its class.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

/**
 * A cross-promotion ad (platform id "0"): the app id it promotes.
 */
public interface ITGCPAD {
	String toappid();
}
