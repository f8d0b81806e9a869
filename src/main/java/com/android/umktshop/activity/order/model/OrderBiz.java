/*
 * Sends order requests to the shop's HTTP APIs and reports each outcome to an
 * OnHttpRequestListener: listing orders, reporting a payment, deleting an order, uploading an
 * image, filing an after-sale request and submitting a product review. Each method builds its body
 * and creates a new HttpRequestUtil for the given Context. In the string-based callbacks both the
 * library's failure callback and any exception while parsing reach the listener as code -1 with
 * null message and data. Shared state is one Gson in the single instance from getInstance, plus
 * MyApplication.userBean for the customer number.
 */
package com.android.umktshop.activity.order.model;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.Urls;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderBiz {
	/**
	 * One Gson, reused for every response this instance parses.
	 */
	private Gson gson = new Gson();

	/**
	 * Returns the one shared instance; the nested holder class is initialized on the first call,
	 * and JVM class initialization makes that creation happen once even across threads.
	 */
	public static OrderBiz getInstance() {
		return OrderBizInstance.instance;
	}

	private static final class OrderBizInstance {
		private static final OrderBiz instance = new OrderBiz();
	}

	/**
	 * Parses the raw body; malformed text throws JSONException, which each caller catches and
	 * sends down its failure path.
	 */
	public JSONObject getJson(String jsonStr) throws Exception {
		return new JSONObject(jsonStr);
	}

	/**
	 * Posts requestBean to the order list endpoint. The listener receives the server's Code and
	 * Message as sent; the OrderBean is filled only when Code equals Urls.REQUEST_SUCCESS_CODE, so
	 * any other code comes with a null bean.
	 */
	public void obtainOrderList(final Context context, OrderRequest requestBean, final OnHttpRequestListener<OrderBean> listener) {

		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		requestUtil.postObjectJson("https://orderapi.shop.example//Order/OrderList", requestBean,
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int httpStatusCode, String responseString) {
						OrderBean orderBean = null;
						try {
							Log.d("request order", "Json " + responseString);
							JSONObject jsonObject = getJson(responseString);
							int code = JsonUtils.validIntIsNull(jsonObject, "Code");
							String message = JsonUtils.validStringIsNull(jsonObject, "Message");
							if (Urls.REQUEST_SUCCESS_CODE == code) {
								orderBean = gson.fromJson(responseString, OrderBean.class);
								Log.d("request order", orderBean.toString());

							}
							if (listener != null) {
								listener.onResult(code, message, orderBean);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any exception above, such as a body that is not JSON, reuses the
							// failure path and so reports -1 with nulls.
							onFailure(0, null, null);
						}
					}

					@Override
					public void onFailure(int httpStatusCode, String responseString, Throwable throwable) {
						if (listener != null) {
							listener.onResult(-1, null, null);
							Log.d("request order", "fail2");
						}
					}
				});
	}

	/**
	 * Posts {"orderno": orderno}. On a parsed reply the listener always gets code 0 and a null
	 * message, whatever the server said, so success must be told by a non-null RecommentData,
	 * which is parsed only when Code equals Urls.REQUEST_SUCCESS_CODE.
	 */
	public void paySuccess(final Context context, String orderno, final OnHttpRequestListener<RecommentData> listener) {
		Map<String, String> map = new HashMap<>();
		map.put("orderno", orderno);
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		requestUtil.postJson("https://orderapi.shop.example/Order/PaySuccess", map,
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int httpStatusCode, String responseString) {
						try {
							JSONObject jsonObject = getJson(responseString);
							Log.d("ddddddd", responseString);
							int code = JsonUtils.validIntIsNull(jsonObject, "Code");
							String message = JsonUtils.validStringIsNull(jsonObject, "Message");
							RecommentData bean = null;

							if (Urls.REQUEST_SUCCESS_CODE == code) {
								bean = gson.fromJson(responseString, RecommentData.class);

							}
							if (listener != null) {
								listener.onResult(0, null, bean);
							}
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(0, null, null);
						}
					}

					@Override
					public void onFailure(int httpStatusCode, String responseString, Throwable throwable) {
						if (listener != null) {
							listener.onResult(-1, null, null);
						}
					}
				});
	}

	/**
	 * Needs MyApplication.userBean to be set, because its CusNo is read before the request goes
	 * out, with no fallback as in OrderAfterSale. The listener gets the server's Code and Message
	 * and never a bean, so results are judged by the code alone.
	 */
	public void deleteOrder(final Context context, String OrderNo, final OnHttpRequestListener<com.android.devlib.model.BaseBean> listener) {
		Map<String, String> map = new HashMap<>();
		map.put("CusNo", MyApplication.userBean.CusNo);
		map.put("OrderNo", OrderNo);
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		requestUtil.postJson("https://orderapi.shop.example/Order/OrderDelete", map,
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int httpStatusCode, String responseString) {
						try {
							JSONObject jsonObject = getJson(responseString);
							Log.d("ddddddd", responseString);
							int code = JsonUtils.validIntIsNull(jsonObject, "Code");
							String message = JsonUtils.validStringIsNull(jsonObject, "Message");
							if (listener != null) {
								listener.onResult(code, message, null);
							}
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(0, null, null);
						}
					}

					@Override
					public void onFailure(int httpStatusCode, String responseString, Throwable throwable) {
						if (listener != null) {
							listener.onResult(-1, null, null);
						}
					}
				});
	}


    /**
     * Sends the file as multipart form data under the field PhyPath to the upload endpoint with
     * FileType=ORDER_AFTER. On any parsed reply the listener gets code 0 and a null message; the
     * server's Code, Message and Data travel inside the UpLoadImageData.
     */
    public void uploadImage(final Context context, File file, final OnHttpRequestListener<UpLoadImageData> listener) {

        RequestParams params = new RequestParams();
        try {
            // If adding the file fails, for example when it cannot be found, the error is only
            // logged and the request below still goes out.
            params.put("PhyPath",file,"multipart/form-data");

        }catch (Exception e){
            e.printStackTrace();
        }
        HttpRequestUtil requestUtil = new HttpRequestUtil(context);
        requestUtil.httpPostWithFile("https://webapi.shop.example/Common/UploadImg?FileType=ORDER_AFTER", params,
                new HttpRequestUtil.OnRequestWithProgressListener() {
                    @Override
                    public void onSuccess(int httpStatusCode, String responseString) {
                        try {
                            JSONObject jsonObject = getJson(responseString);
                            Log.d("ddddddd", responseString);
                            Toast.makeText(context, responseString,Toast.LENGTH_SHORT).show();
                            int code = JsonUtils.validIntIsNull(jsonObject, "Code");
                            String message = JsonUtils.validStringIsNull(jsonObject, "Message");
                            // Data is read as a string, so the listener gets it unparsed.
                            String data = JsonUtils.validStringIsNull(jsonObject, "Data");
                            UpLoadImageData bean = new UpLoadImageData();
                            bean.setCode(code);
                            bean.setData(data);
                            bean.setMessage(message);
                            if (listener != null) {
                                listener.onResult(0, null, bean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFailure(0, null, null);
                        }
                    }
                    @Override
                    public void onFailure(int httpStatusCode, String responseString, Throwable throwable) {
                        if (listener != null) {
                            listener.onResult(-1, null, null);
                        }
                    }
                    @Override
                    public void onProgress(long current, long total) {}
                });
    }

	/**
	 * Builds the after-sale body by hand. CusNo falls back to "0" when no user is set. Each image
	 * URL becomes an entry {"ImgUrl": url} in Imgs. A request that fails gives -1 and nulls.
	 */
	public void OrderAfterSale(final Context context, List<String> list_data, String OrderNo, String action_type, String num, String money, String question, final OnHttpRequestListener<UpLoadImageData> listener) {
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);

		JSONObject object = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {

			object.put("CusNo",MyApplication.userBean == null ? "0" : MyApplication.userBean.CusNo);
			object.put("OrderNo", OrderNo);
			object.put("ActionType", action_type);
			object.put("Num",num);
			object.put("OrderFee",money);
			// ActionType, Num and OrderFee are sent as the strings passed in; each key must stay
			// spelled exactly as written, since these are the names in the posted body.
			object.put("Qustion",question);

			// list_data must not be null, as its size() is read here and below.
			for (int i = 0; i < list_data.size(); i++) {
				JSONObject child = new JSONObject();
				child.put("ImgUrl", list_data.get(i).toString());
				jsonArray.put(child);
			}
			// Both branches store the same array, so an empty list still sends Imgs as [].
			if (list_data.size() == 0) {
				object.put("Imgs", jsonArray);
			} else {
				object.put("Imgs", jsonArray);
			}

			// This postJson overload takes the JSONObject itself and answers through
			// OnRequestObjectListener with an already parsed response.
			requestUtil.postJson("https://orderapi.shop.example/Order/OrderAfterSale", object,
					new HttpRequestUtil.OnRequestObjectListener() {
						@Override
						public void onResponse(JSONObject response) {

							try {
								int code = JsonUtils.validIntIsNull(response, "Code");
								String message = JsonUtils.validStringIsNull(response, "Message");
								String data = JsonUtils.validStringIsNull(response, "Data");

								UpLoadImageData bean = new UpLoadImageData();
								bean.setCode(code);
								bean.setData(data);
								bean.setMessage(message);
								if (listener != null) {
									// On any parsed reply the code passed on is 0 with the
									// server's Message; the server's own Code sits in the bean.
									listener.onResult(0, message, bean);
								}
							} catch (Exception e) {
								// An exception here is only logged and the listener is not called.
								e.printStackTrace();
							}
						}

						@Override
						public void onErrorResponse(Throwable throwable) {
							if (listener != null) {
								listener.onResult(-1, null, null);
							}
						}
					});
		} catch (JSONException e) {
			// If building the body throws JSONException, nothing is sent and the listener is never
			// called.
			e.printStackTrace();
		}

	}

	/**
	 * Submits review text with image URLs for one product of an order, building the body as
	 * OrderAfterSale does: CusNo falls back to "0", each URL becomes {"ImgUrl": url}, an empty
	 * list gives [], and list_data must not be null.
	 */
	public void productSubmit(final Context context, String content, int productID, String OrderNo, List<String> list_data, final OnHttpRequestListener<UpLoadImageData> listener) {
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		JSONObject object = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			object.put("ReviewText", content);
			object.put("OrderNo", OrderNo);
			object.put("CusNo", MyApplication.userBean == null ? "0":MyApplication.userBean.CusNo);
			// Product_ID is put as a number, unlike OrderAfterSale's values, which are all
			// strings.
			object.put("Product_ID", productID);
			for (int i = 0; i < list_data.size(); i++) {
				JSONObject child = new JSONObject();
				child.put("ImgUrl", list_data.get(i).toString());
				jsonArray.put(child);
			}
			if (list_data.size() == 0) {
				object.put("Imgs", jsonArray);
			} else {
				object.put("Imgs", jsonArray);
			}
			requestUtil.postJson("https://webapi.shop.example/Product/ProductReviewSubmit", object,
					new HttpRequestUtil.OnRequestObjectListener() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								int code = JsonUtils.validIntIsNull(response, "Code");
								String message = JsonUtils.validStringIsNull(response, "Message");
								String data = JsonUtils.validStringIsNull(response, "Data");
								UpLoadImageData bean = new UpLoadImageData();
								bean.setCode(code);
								bean.setData(data);
								bean.setMessage(message);
								if (listener != null) {
									// Same reporting as OrderAfterSale: 0 and the server's Message
									// on a parsed reply, the server's Code inside the bean.
									listener.onResult(0, message, bean);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onErrorResponse(Throwable throwable) {
							if (listener != null) {
								listener.onResult(-1, null, null);
							}
						}
					});
		} catch (JSONException e) {
			// A JSONException while building the body means no request and no callback.
			e.printStackTrace();
		}

	}
}
