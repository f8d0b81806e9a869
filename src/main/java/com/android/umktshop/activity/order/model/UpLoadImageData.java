package com.android.umktshop.activity.order.model;

import com.android.umktshop.activity.basket.model.AddFavData;

/**
 * Result of an upload or submit: the Code, Data and Message of AddFavData, filled by OrderBiz and
 * the upload screens through setters.
 */
public class UpLoadImageData extends AddFavData {

	public void setCode(int code) {
		Code = code;
	}

	public void setData(String data) {
		Data = data;
	}

	public void setMessage(String message) {
		Message = message;
	}
}
