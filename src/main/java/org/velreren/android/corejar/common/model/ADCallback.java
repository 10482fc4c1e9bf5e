/*
 * Enumerates ad callback kinds, each bound to a fixed integer code; the codes are sparse (0, 1, 7,
 * 11, 13, 14), not ordinal positions.
 */
package org.velreren.android.corejar.common.model;

public enum ADCallback
{
	AdCallbackShow(0),
	AdCallbackNext(1),
	ADCallbackMraidAdItem(7),
	AdCallbackAD_MidAd(11),
	AdCallbackInfo(13),
	AdCallbackShowPreAdGuide(14);

	private final int value;

	private ADCallback(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}
}
