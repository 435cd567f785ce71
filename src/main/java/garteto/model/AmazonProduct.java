/*
 * Copies the display fields of an in-app purchasing Product into plain public strings.
 */
package garteto.model;

import com.amazon.device.iap.physical.Product;

public class AmazonProduct {
	
	public String productId;
	public String brand;
	public String title;
	public String description;
	public String price;
	public String imageUrl;
	
	/**
	 * Fields are read in order; if any getter throws, the error is printed and every field after
	 * it stays null.
	 */
	public AmazonProduct(Product product) {
		try {
			productId = product.getProductId();
			brand = product.getBrand();
			title = product.getTitle();
			description = product.getDescription();
			price = product.getPrice().toString();
			imageUrl = product.getImage().getUrl();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
}
