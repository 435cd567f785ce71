// Stand-in for the Amazon In-App Purchasing SDK for physical goods (not served as a jar): a
// product's picture.
package com.amazon.device.iap.physical;

public class Image
{
	private final String url;

	public Image(String url)
	{
		this.url = url;
	}

	public String getUrl()
	{
		return url;
	}
}
