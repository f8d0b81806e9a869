/*
 * Wraps the shop server calls used by the basket screens: favourites, color choices, promotion
 * totals, product detail, activity rules, cart add, list and delete, and order submit and reorder.
 * Each method sends its request through a new HttpRequestUtil bound to the caller's Context and
 * reports to the caller's listener from the asynchronous callback. Except in fullReduction, a
 * success reply is parsed twice. First it becomes a JSONObject so Code can be read. Only when Code
 * equals Urls.REQUEST_SUCCESS_CODE is the whole body decoded by the shared Gson into a wrapper
 * whose Code, Data and Message mirror the top-level keys. A parse exception is routed to the same
 * callback's onFailure.
 */
package com.android.umktshop.activity.basket.model;

import android.content.Context;

import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.ToastUtils;
import com.android.umktshop.model.Urls;
import com.android.umktshop.util.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasketBiz {
	/**
	 * One Gson shared by every call, since the class is used as a single instance through
	 * getInstance.
	 */
	private Gson gson = new Gson();

	/**
	 * The holder class is initialized on the first call here, so the instance is created lazily
	 * and only once by the JVM's class-initialization rules.
	 */
	public static BasketBiz getInstance() {
		return BasketBizInstance.instance;
	}

	private static final class BasketBizInstance {
		private static final BasketBiz instance = new BasketBiz();
	}

	/**
	 * Throws JSONException when the body is not a JSON object; every caller catches it and falls
	 * through to onFailure.
	 */
	public JSONObject getJson(String response) throws Exception {
		return new JSONObject(response);
	}
	
	/**
	 * Result contract: a reply with any Code gives onResult(0, null, data), where data is null
	 * unless Code is the success code. A transport failure passes the HTTP status through.
	 */
	public void addCollects( final Context context, int cusno,int productid,
			final OnHttpRequestListener<AddFavData> listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Product_ID", productid+"");
		params.put("CusNo", cusno+"");
		HttpRequestUtil httpRequestutil = new HttpRequestUtil(context);
		httpRequestutil.postJson("https://webapi.shop.example/Product/ProductFavAdd", params, new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int statusCode, String response) {
						try {
							// A body that is not JSON throws here and ends in onFailure(0, ...),
							// so the listener receives status 0 with null data.
							JSONObject obj = getJson(response);
							int code = JsonUtils.validIntIsNull(obj, "Code");
							JsonUtils.validStringIsNull(obj,"Message");
							AddFavData data = null;
							// Gson runs only on a success code, so a non-success reply reaches the
							// listener as onResult(0, null, null).
							if (Urls.REQUEST_SUCCESS_CODE == code) {
								data = gson.fromJson(response,AddFavData.class);
							}
							if (listener != null) {
								listener.onResult(0, null, data);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Calls this listener's own onFailure, which forwards the 0 given here
							// as the status, not -1.
							onFailure(0, null, null);
						}
					}

					@Override
					public void onFailure(int statusCode, String errorMessage,
							Throwable error) {
						if (listener != null) {
							listener.onResult(statusCode, null, null);
						}
					}
				});
	}
	
	/**
	 * 根据product_id获取商品颜色选择
	 * 
	 * @param context
	 * @param productid
	 * @param listener
	 */
	public void getColor( final Context context, int productid,
			final OnHttpRequestListener<ColorData> listener) {
		// Same flow as addCollects with a ColorData reply. Here onFailure always reports -1, so a
		// parse error and a network error look the same to the caller.
		Map<String, String> params = new HashMap<String, String>();
		params.put("Product_ID", productid+"");
		HttpRequestUtil httpRequestutil = new HttpRequestUtil(context);
		httpRequestutil.postJson("https://webapi.shop.example/Product/ProductItem", params, new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int statusCode, String response) {
						try {
							JSONObject obj = getJson(response);
							int code = JsonUtils.validIntIsNull(obj, "Code");
							JsonUtils.validStringIsNull(obj,"Message");
							ColorData data = null;
							if (Urls.REQUEST_SUCCESS_CODE == code) {
								data = gson.fromJson(response,ColorData.class);
							}
							if (listener != null) {
								listener.onResult(0, null, data);
							}
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(0, null, null);
						}
					}

					@Override
					public void onFailure(int statusCode, String errorMessage,
							Throwable error) {
						if (listener != null) {
							listener.onResult(-1, null, null);
						}
					}
				});
	}
	
	/**
	 * 满减提示
	 * @param context
	 * @param carList
	 * @param listener
	 */
	public void fullReduction(final Context context, List<CarList> carList,
			final OnHttpRequestListListener<FullReductionBean> listener) {
		// Builds the body {"Product":[...]} with one object per cart line; for two lines the array
		// holds objects at indices 0 and 1.
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonAll = new JSONObject();
		try {
			for (int i = 0; i < carList.size(); i++) {
				CarList carBean=carList.get(i);
				JSONObject json=new JSONObject();
				json.put("Product_ID", carBean.Product_ID);
				json.put("Color_id", carBean.Color_id);
				json.put("Style_id", carBean.Style_id);
				// The server key is OrderNum, filled from the cart line's Num field.
				json.put("OrderNum", carBean.Num);
				json.put("Price", carBean.Price);
				jsonArray.put(i, json);
			}
			// accumulate on the fresh object simply sets Product to the array, because the key is
			// not present yet.
			jsonAll.accumulate("Product", jsonArray);
			HttpRequestUtil httpRequestutil = new HttpRequestUtil(context);
			// Unlike the other calls, this listener hands back an already parsed JSONObject, so no
			// string parsing or Gson step follows.
			httpRequestutil.postJson("https://webapi.shop.example/Activity/ActInfo", jsonAll, new HttpRequestUtil.OnRequestObjectListener() {
						@Override
						public void onResponse(JSONObject response) {
							JSONObject dataObj = response.optJSONObject("Data");
							// An error reply carries no Data: it is answered as a failed request.
							if (dataObj == null) {
								onErrorResponse(null);
								return;
							}
							ArrayList<FullReductionBean> list = new ArrayList<FullReductionBean>();
							// Defaults that are reported when the reads below are never reached;
							// if a read throws, the listener still gets the values read before it
							// and the Infos entries added so far.
							double TotalFee=0;
							int OrgFee=0;
							try {
								TotalFee = JsonUtils.validDoubleIsNull(dataObj, "TotalFee");
								OrgFee = JsonUtils.validIntIsNull(dataObj, "OrgFee");
								JSONArray jsonArray = dataObj.optJSONArray("Infos");
								// A missing Infos array yields an empty list rather than null,
								// because optJSONArray returns null and the guard ends the loop at
								// once.
								for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
									JSONObject jsonData = jsonArray.optJSONObject(i);
									FullReductionBean fullReductionBean = new FullReductionBean();
									fullReductionBean.Title = JsonUtils.validStringIsNull(jsonData, "Title");
									fullReductionBean.Param = JsonUtils.validIntIsNull(jsonData, "Param");
									fullReductionBean.TargetID = JsonUtils.validIntIsNull(jsonData, "TargetID");
									list.add(fullReductionBean);
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							if (listener != null) {
								// The integer slot carries OrgFee and the message slot carries
								// TotalFee as text. For example, 99.5 becomes "99.5" and 100
								// becomes "100.0".
								listener.onResult(OrgFee, TotalFee+"", list);
							}
						}

						@Override
						public void onErrorResponse(Throwable error) {
							if (listener != null) {
								// Reached both on a real error and when the reply has no Data; the
								// caller sees -1 with a null list.
								listener.onResult(-1, null, null);
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 商品详情URL
	 * 
	 * @param context
	 * @param productid
	 * @param listener
	 */
	public void getProductDeatilUrl( final Context context, int productid,
			final OnHttpRequestListener<AddFavData> listener) {
		// The product id is appended to the query string of a GET; no body is sent.
		HttpRequestUtil httpRequestutil = new HttpRequestUtil(context);
		httpRequestutil.httpGet("https://webapi.shop.example/Product/ProductDesc?productid="+productid,
				new HttpRequestUtil.OnRequestListener() {

					@Override
					public void onSuccess(int statusCode, String response) {
						try {
							JSONObject obj = getJson(response);
							int code = JsonUtils.validIntIsNull(obj, "Code");
							String msg = JsonUtils.validStringIsNull(obj,"Message");
							AddFavData data = null;
							if (Urls.REQUEST_SUCCESS_CODE == code) {
								data = gson.fromJson(response,AddFavData.class);
							}
							if (listener != null) {
								// Unlike addCollects, this passes the server's own Code and
								// Message through, so a non-success reply arrives with its real
								// code and null data.
								listener.onResult(code, msg, data);
							}
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(0, null, null);
						}
					}

					@Override
					public void onFailure(int statusCode, String errorMessage,
							Throwable error) {
						if (listener != null) {
							listener.onResult(-1, null, null);
							// Logged only when a listener exists, after it has been told of the
							// failure.
							LogUtils.LOGD("homepage","fail2" );
						}
					}

				});
	}
	
	/**
	 * 活动规则
	 * 
	 * @param context
	 * @param listener
	 */
	public void getActRules(final Context context,
			final OnHttpRequestListener<ActRulesData> listener) {
		// A parameterless GET. The reply is handled exactly as in getProductDeatilUrl but decoded
		// into ActRulesData.
		HttpRequestUtil httpRequestutil = new HttpRequestUtil(context);
		httpRequestutil.httpGet("https://webapi.shop.example/Activity/ActRules",
				new HttpRequestUtil.OnRequestListener() {

					@Override
					public void onSuccess(int statusCode, String response) {
						try {
							JSONObject obj = getJson(response);
							int code = JsonUtils.validIntIsNull(obj, "Code");
							String msg = JsonUtils.validStringIsNull(obj,"Message");
							ActRulesData data = null;
							if (Urls.REQUEST_SUCCESS_CODE == code) {
								data = gson.fromJson(response,ActRulesData.class);
							}
							if (listener != null) {
								listener.onResult(code, msg, data);
							}
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(0, null, null);
						}
					}

					@Override
					public void onFailure(int statusCode, String errorMessage,
							Throwable error) {
						if (listener != null) {
							listener.onResult(-1, null, null);
							LogUtils.LOGD("homepage","fail2" );
						}
					}

				});
	}
	
	/**
	 * 购物车添加
	 * 
	 * @param context
	 * @param cusNo
	 * @param productid
	 * @param num
	 * @param corlor
	 * @param style
	 * @param ClientType
	 * @param listener
	 */
	public void addBus(final Context context,String cusNo,int productid,int num,int corlor,int style,int ClientType,
			final OnHttpRequestListener<AddFavData> listener) {
		// Every parameter is sent as a string; the int values are turned into strings by
		// concatenating them with an empty string.
		Map<String, String> params = new HashMap<String, String>();
		params.put("Product_ID", productid+"");
		params.put("CusNo", cusNo);
		params.put("Color_ID", corlor+"");
		params.put("Style_ID", style+"");
		params.put("Num", num+"");
		params.put("ClientType", ClientType+"");
		HttpRequestUtil httpRequestutil = new HttpRequestUtil(context);
		httpRequestutil.postJson("https://webapi.shop.example/Account/CartAdd",params,
				new HttpRequestUtil.OnRequestListener() {

					@Override
					public void onSuccess(int statusCode, String response) {
						try {
							JSONObject obj = getJson(response);
							int code = JsonUtils.validIntIsNull(obj, "Code");
							String msg = JsonUtils.validStringIsNull(obj,"Message");
							AddFavData data = null;
							if (Urls.REQUEST_SUCCESS_CODE == code) {
								data = gson.fromJson(response,AddFavData.class);
								LogUtils.LOGD("intobus","onSuccess" );
							}
							if (listener != null) {
								// Passes the server Message even when Code is not the success
								// code, but always with code 0; callers tell success apart by data
								// being non-null.
								listener.onResult(0, msg, data);
							}
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(0, null, null);
							LogUtils.LOGD("intobus","catch" );
						}
					}

					@Override
					public void onFailure(int statusCode, String errorMessage,
							Throwable error) {
						if (listener != null) {
							listener.onResult(-1, null, null);
						}
					}

				});
	}

	/**
	 *提交订单 
	 * 
	 *@param context
	 * @param commitorder
	 * @param listener
	 */
	public void commitOrder(final Context context,CommitOrder commitorder,
			final OnHttpRequestListener<FinishOrder> listener) {
		HttpRequestUtil httpRequestutil = new HttpRequestUtil(context);
		// Sends the whole CommitOrder object as the JSON body, not a flat string map.
		httpRequestutil.postObjectJson("https://orderapi.shop.example/Order/OrderSubmitV2",commitorder,
				new HttpRequestUtil.OnRequestListener() {

					@Override
					public void onSuccess(int statusCode, String response) {
						try {
							JSONObject obj = getJson(response);
							int code = JsonUtils.validIntIsNull(obj, "Code");
							String msg = JsonUtils.validStringIsNull(obj,"Message");
							FinishOrder data = null;
							if (Urls.REQUEST_SUCCESS_CODE == code) {
								data = gson.fromJson(response,FinishOrder.class);
							}else if(601 !=code ){
								ToastUtils.showToast(context, msg);
							}
							if (listener != null) {
								// The raw server Code is passed on so the caller can react to 601
								// and other codes itself.
								listener.onResult(code, null, data);
							}
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(0, null, null);
						}
					}

					@Override
					public void onFailure(int statusCode, String errorMessage,
							Throwable error) {
						if (listener != null) {
							// Forwards the transport status, so a parse error shows up as 0 here,
							// not -1.
							listener.onResult(statusCode, null, null);
						}
					}

				});
	}

	/**
	 * 重新下单
	 * 
	 * @param context
	 * @param OrderNo
	 * @param PayMode
	 * @param listener
	 */
	public void reoOrder( final Context context,String OrderNo,String PayMode,
			final OnHttpRequestListener<FinishOrder> listener) {
		// Identifies an existing order and the pay mode to use for it; both go through unchanged
		// as strings.
		Map<String,String> params=new HashMap<String, String>();
		params.put("OrderNo", OrderNo);
		params.put("PayMode", PayMode);

		HttpRequestUtil httpRequestutil = new HttpRequestUtil(context);
		httpRequestutil.postJson("https://orderapi.shop.example/Order/ReOrder",
				params,
				new HttpRequestUtil.OnRequestListener() {

					@Override
					public void onSuccess(int statusCode, String response) {
						try {
							JSONObject obj = getJson(response);
							int code = JsonUtils.validIntIsNull(obj, "Code");
							JsonUtils.validStringIsNull(obj,"Message");
							FinishOrder data = null;
							if (Urls.REQUEST_SUCCESS_CODE == code) {
								data = gson.fromJson(response,FinishOrder.class);
							}
							if (listener != null) {
								// Same contract as addCollects: code 0 with FinishOrder data only
								// on a success code, and -1 only on a transport failure.
								listener.onResult(0, null, data);
							}
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(0, null, null);
						}
					}

					@Override
					public void onFailure(int statusCode, String errorMessage,
							Throwable error) {
						if (listener != null) {
							listener.onResult(-1, null, null);
						}
					}

				});
	}
	
	/**
	 * 购物车列表
	 * 
	 * @param context
	 * @param cusNo
	 * @param listener
	 */
	public void getCarList( final Context context,String cusNo,
			final OnHttpRequestListener<AdRootData> listener) {
		// Only the customer number is sent; the reply carries the ads and the grouped cart lines.
		Map<String, String> params = new HashMap<String, String>();
		params.put("CusNo", cusNo);
		HttpRequestUtil httpRequestutil = new HttpRequestUtil(context);
		httpRequestutil.postJson("https://webapi.shop.example/Account/CartListV2",params,
				new HttpRequestUtil.OnRequestListener() {

					@Override
					public void onSuccess(int statusCode, String response) {
						try {
							JSONObject obj = getJson(response);
							// The raw body is logged after parsing succeeds, so a non-JSON reply
							// is not logged here.
							LogUtils.LOGD("basket", response);
							int code = JsonUtils.validIntIsNull(obj, "Code");
							JsonUtils.validStringIsNull(obj,"Message");
							AdRootData data = null;
							if (Urls.REQUEST_SUCCESS_CODE == code) {
								data = gson.fromJson(response,AdRootData.class);
							}
							if (listener != null) {
								listener.onResult(0, null, data);
							}
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(0, null, null);
						}
					}

					@Override
					public void onFailure(int statusCode, String errorMessage,
							Throwable error) {
						if (listener != null) {
							listener.onResult(-1, null, null);
						}
					}

				});
	}
	/**
	 * 删除购物车
	 * @param context
	 * @param cusNo
	 * @param productid
	 * @param corlor
	 * @param style
	 * @param listener
	 */
	public void dropShop( final Context context,String cusNo,int productid,int corlor,int style,
					final OnHttpRequestListener<AddFavData> listener) {
				// Product, color and style ids together select the cart line to remove for this
				// customer.
				Map<String, String> params = new HashMap<String, String>();
				params.put("Product_ID", productid +"");
				params.put("CusNo", cusNo);
				params.put("Color_ID", corlor+"");
				params.put("Style_ID", style+"");
				HttpRequestUtil httpRequestutil = new HttpRequestUtil(context);
				httpRequestutil.postJson("https://webapi.shop.example/Account/CartDelete", params, new HttpRequestUtil.OnRequestListener() {
							@Override
							public void onSuccess(int statusCode, String response) {

								try {
									JSONObject obj = getJson(response);
									int code = JsonUtils.validIntIsNull(obj, "Code");
									JsonUtils.validStringIsNull(obj,"Message");
									AddFavData data = null;
									if (Urls.REQUEST_SUCCESS_CODE == code) {
										data = gson.fromJson(response,AddFavData.class);
										LogUtils.LOGD("intobus","onSuccess" );
									}
									if (listener != null) {
										// Reports code 0 whether or not the delete succeeded;
										// non-null AddFavData marks success.
										listener.onResult(0, null, data);
									}
								} catch (Exception e) {
									e.printStackTrace();
									onFailure(0, null, null);
									LogUtils.LOGD("intobus","catch" );
								}
							
							}

							@Override
							public void onFailure(int statusCode, String errorMessage,
									Throwable error) {
								if (listener != null) {
									listener.onResult(-1, null, null);
								}
							}
				});
	}
}
