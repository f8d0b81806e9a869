package com.android.umktshop.activity.order.model;

import com.android.umktshop.activity.basket.model.ShowAdData;

/**
 * What an ad or recommended product displays. The fields are those of ShowAdData, read here
 * through getters, plus Seconds: how long a splash ad stays on screen.
 */
public class ShowData extends ShowAdData {

	public int Seconds;

	public String getImgUrl() {
		return ImgUrl;
	}

	public String getTitle() {
		return Title;
	}

	public String getPrice() {
		return Price;
	}

	public String getMarketPrice() {
		return MarketPrice;
	}

	public String getDiscount() {
		return Discount;
	}
}
