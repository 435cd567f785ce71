/*
 * A lazily created singleton holding one flag. setSupported is package-private, so only the
 * billing package writes it, and all four readers return that same flag.
 */
package com.calnoria.android.game.viking.billing;

/**
 * Whether the Amazon store's billing can be used (store variant "5"); VariantFiveBilling finds
 * out when it starts. Until then, and on any other store, it can't.
 */
public class BillingManager
{
	private static BillingManager instance;
	private boolean supported;

	public static BillingManager getInstance()
	{
		if (instance == null)
			instance = new BillingManager();
		return instance;
	}

	void setSupported(boolean supported)
	{
		this.supported = supported;
	}

	public boolean isSupported()
	{
		return supported;
	}

	public boolean isReady()
	{
		return supported;
	}

	public boolean isBillingReady()
	{
		return supported;
	}

	public boolean isAmazonBilling()
	{
		return supported;
	}
}
