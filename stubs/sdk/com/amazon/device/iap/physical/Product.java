// Stand-in for the Amazon In-App Purchasing SDK for physical goods (not served as a jar): a product
// of the store. The stand-in's store answers nothing, so no product ever arrives from it.
package com.amazon.device.iap.physical;

public class Product
{
	private final String productId;
	private final String brand;
	private final String title;
	private final String description;
	private final String price;
	private final Image image;

	public Product(String productId, String brand, String title, String description, String price, Image image)
	{
		this.productId = productId;
		this.brand = brand;
		this.title = title;
		this.description = description;
		this.price = price;
		this.image = image;
	}

	public String getProductId()
	{
		return productId;
	}

	public String getBrand()
	{
		return brand;
	}

	public String getTitle()
	{
		return title;
	}

	public String getDescription()
	{
		return description;
	}

	public String getPrice()
	{
		return price;
	}

	public Image getImage()
	{
		return image;
	}
}
