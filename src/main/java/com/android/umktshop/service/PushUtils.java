/*
 * Turns a push message's JSON into a screen launch. parseValueAndRedirect reads the action type,
 * target ids, URL and title, and startActivityLanuch then opens one matching screen: a web page, a
 * product detail, or a category or brand listing. Each screen starts in a new task, so callers may
 * pass a non-activity context.
 */
package com.android.umktshop.service;

import android.content.Context;
import android.content.Intent;

import com.android.devlib.util.JsonUtils;
import com.android.umktshop.activity.home.InfoWebActivity;
import com.android.umktshop.activity.home.ProductDetailActivity;
import com.android.umktshop.activity.home.ShoppingTypeActivity;
import com.android.umktshop.util.LanuchUtils;

import org.json.JSONObject;

public class PushUtils {

	public static void parseValueAndRedirect(Context context, String messageString) {
		if (JsonUtils.checkStringNotEmpty(messageString)) {
			try {
				JSONObject json = new JSONObject(messageString);
				// The "data" field holds JSON as a string, so it is read as text and parsed a
				// second time. ActionData must be an object inside it; otherwise getJSONObject
				// throws and the catch drops the whole message.
				JSONObject data = new JSONObject(JsonUtils.validStringIsNull(json, "data"));
				JSONObject actionData = data.getJSONObject("ActionData");
				int type = JsonUtils.validIntIsNull(actionData, "ActionType");

				// ShowData is another embedded JSON string; its Title labels the listing screens
				// and stays null when ShowData is empty.
				String showdata = JsonUtils.validStringIsNull(data, "ShowData");
				String title = null;
				if (JsonUtils.checkStringNotEmpty(showdata)) {
					JSONObject showObj = new JSONObject(showdata);
					title = JsonUtils.validStringIsNull(showObj, "Title");
				}
				String url = JsonUtils.validStringIsNull(actionData, "Url");
				// Other types launch nothing. Example: an ActionType equal to GOODS_CLASS with
				// ProductID "123" opens ProductDetailActivity with product_id "123".
				switch (type) {
				case LanuchUtils.TAIL_CLASS:
					startActivityLanuch(context, type, title, JsonUtils.validIntIsNull(actionData, "TailClassID"), 0,
							null, url);
					break;
				case LanuchUtils.BRAND_CLASS:
					startActivityLanuch(context, type, title, 0, JsonUtils.validIntIsNull(actionData, "BrandID"), null,
							url);
					break;
				case LanuchUtils.GOODS_CLASS:
					startActivityLanuch(context, type, title, 0, 0, JsonUtils.validStringIsNull(actionData, "ProductID"), url);
					break;
				case LanuchUtils.URL:
					startActivityLanuch(context, type, title, 0, 0,null, url);
					break;
				default:
					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void startActivityLanuch(Context context, int type, String title, int tailId, int brandId,
			String productId, String url) {
		if (type == LanuchUtils.URL) {
			Intent intent = new Intent(context,InfoWebActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("url", url);
			context.startActivity(intent);
		}
		// The switch labels in parseValueAndRedirect force the four type constants to differ, so
		// at most one branch here starts an activity per call.
		if (type == LanuchUtils.GOODS_CLASS) {
			Intent intent = new Intent(context, ProductDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("product_id", productId);
			context.startActivity(intent);
		} else if (type == LanuchUtils.TAIL_CLASS) {
			Intent intent = new Intent(context, ShoppingTypeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The action string equals the extra key that carries the id.
			intent.setAction("TAIL_ID");
			intent.putExtra("TAIL_ID", tailId).putExtra(ShoppingTypeActivity.TITLE, title);
			context.startActivity(intent);
		} else if (type == LanuchUtils.BRAND_CLASS) {
			Intent intent = new Intent(context, ShoppingTypeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("BRAND_ID");
			intent.putExtra("BRAND_ID", brandId).putExtra(ShoppingTypeActivity.TITLE, title);
			context.startActivity(intent);
		}
	}

}
