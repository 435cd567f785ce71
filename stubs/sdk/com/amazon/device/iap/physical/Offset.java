// Stand-in for the Amazon In-App Purchasing SDK for physical goods (not served as a jar): where a
// purchase-updates sync starts.
package com.amazon.device.iap.physical;

public enum Offset
{
	BEGINNING
}
