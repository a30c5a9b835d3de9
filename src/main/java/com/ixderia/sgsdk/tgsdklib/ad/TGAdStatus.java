/*
 * A plain set of status values with no fields or codes.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

public enum TGAdStatus {
	TGADIsOK, TGADNotPreload, TGADConfigNotFound, TGADIsABTest, TGADNotReady
}
