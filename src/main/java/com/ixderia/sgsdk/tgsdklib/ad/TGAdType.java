/*
 * Maps each type code string to a constant and back; the lookup is a linear scan of values().
 */
package com.ixderia.sgsdk.tgsdklib.ad;

/**
 * A scene's ad type, by the "type" code of its config: "1" the SDK's own cross-promotion image,
 * "2" rewarded video (IncentivizedAdScenes), "3" video, "4" interstitial, "5" pop-up, "6" native.
 */
public enum TGAdType {
	TGAdTypeCP("1"), TGAdType3rdAward("2"), TGAdType3rdVideo("3"), TGAdType3rdCP("4"), TGAdType3rdPop("5"), TGAdType3rdNative("6");

	public final String code;

	TGAdType(String code) {
		this.code = code;
	}

	/**
	 * null for a code not listed above.
	 */
	public static TGAdType fromCode(String code) {
		// Codes are compared exactly, and fromCode(null) also returns null, since equals with a
		// null argument is false.
		for (TGAdType type : values()) {
			if (type.code.equals(code)) {
				return type;
			}
		}
		// Callers get null for unknown codes, including the empty string that a missing "type" key
		// gives.
		return null;
	}
}
