// Stand-in for the Amazon In-App Purchasing SDK for physical goods (not served as a jar): the
// receipt of a purchase. Nothing is ever paid here, so no receipt is ever made.
package com.amazon.device.iap.physical;

public class Receipt
{
	private Receipt()
	{
	}
}
