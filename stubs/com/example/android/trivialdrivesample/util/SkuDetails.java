/* Stand-in for the billing helper's product details: a product's price in the store. */
package com.example.android.trivialdrivesample.util;

public class SkuDetails {

	private final String mPrice;

	SkuDetails(String price) {
		mPrice = price;
	}

	public String getPrice() {
		return mPrice;
	}
}
