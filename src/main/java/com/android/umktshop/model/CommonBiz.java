/*
 * Makes the app's shared HTTP calls through HttpRequestUtil and turns the JSON replies into beans
 * for a listener. Each call builds its request, then parses the body in onSuccess; any exception
 * during parsing is routed to that request's own onFailure, which reports code -1 with null
 * message and data. The version and post calls pass the server's Code and Message on, while the
 * list calls report 0 without checking the server code. One instance, reached through getInstance,
 * shares a single Gson.
 */
package com.android.umktshop.model;

import android.content.Context;

import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.umktshop.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonBiz {

	/**
	 * The instance is built when the nested holder class is first loaded, on the first call, and
	 * class loading makes that thread-safe.
	 */
	public static CommonBiz getInstance() {
		return CommonBizInstance.instance;
	}

	private static final class CommonBizInstance {
		private static final CommonBiz instance = new CommonBiz();
	}
	
	private Gson gson = new Gson();
	/**
	 * Throws when result is not a JSON object; every caller catches this and falls back to
	 * failure.
	 */
	public JSONObject getJson(String result) throws Exception {
		return new JSONObject(result);
	}

	
	/**
	 * 提交JSON请求，只回传状态码和消息
	 */
	public void postjsonWithoutRequest(Context context,String url,Map<String, String> paramsMap,final OnHttpRequestListener<BaseBean> listener) {
		// A transport failure or an unreadable body reports -1 instead of the server's code.
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		requestUtil.postJson(url, paramsMap, new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int statusCode, String responseBody) {
				try {
					JSONObject json = getJson(responseBody);
					int code = JsonUtils.validIntIsNull(json, "Code");
					String message = JsonUtils.validStringIsNull(json, "Message");
					if (listener != null) {
						listener.onResult(code, message, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Calling onFailure here makes a malformed reply look the same to the listener
					// as a network error.
					onFailure(0, null, null);
				}
			}

			@Override
			public void onFailure(int statusCode, String responseBody, Throwable error) {
				if (listener != null) {
					listener.onResult(-1, null, null);
				}
			}
		});
	}
	
	public Gson getGson() {
		return gson;
	}

	
	/**
	 * 获取版本信息
	 */
	public void obtainVserion(final Context context, final OnHttpRequestListener<InitBean> listener) {
		// Data is read only when Code equals Urls.REQUEST_SUCCESS_CODE; otherwise the listener
		// gets the server's code and message with a null InitBean.
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		requestUtil.httpGet("https://webapi.shop.example/Version/android", new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int statusCode, String responseBody) {
				try {
					JSONObject json = getJson(responseBody);
					int code = JsonUtils.validIntIsNull(json, "Code");
					String message = JsonUtils.validStringIsNull(json, "Message");
					InitBean initBean = null;
					if (Urls.REQUEST_SUCCESS_CODE == code) {
						JSONObject jsonObject = json.getJSONObject("Data");
						initBean = new InitBean();
						initBean.Version = JsonUtils.validDoubleIsNull(jsonObject, "Version");
						initBean.NavLastUpdateTime = JsonUtils.validIntIsNull(jsonObject, "NavLastUpdateTime");
						initBean.StartupImg = JsonUtils.validStringIsNull(jsonObject, "StartupImg");
						initBean.DownloadUrl = JsonUtils.validStringIsNull(jsonObject, "DownloadUrl");
						initBean.Description = JsonUtils.validStringIsNull(jsonObject, "Description");
						initBean.ForceUpdating = JsonUtils.validBooleanIsNull(jsonObject, "ForceUpdating");
					}
					if (listener != null) {
						listener.onResult(code, message, initBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(0, null, null);
				}
			}

			@Override
			public void onFailure(int statusCode, String responseBody, Throwable error) {
				if (listener != null) {
					listener.onResult(-1, null, null);
				}
			}
		});
	}

	/**
	 * 获取广告数据
	 */
	public void obtainAds(Context context, final OnHttpRequestListListener<ADBean> listener) {
		// The whole Data value is read as a string and deserialised by Gson into a list of ADBean;
		// the server Code is not checked and success is reported as 0.
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		requestUtil.httpGet("https://webapi.shop.example//AD?Page=1&Position=0&client=1", new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int statusCode, String responseBody) {
				try {
					JSONObject json = getJson(responseBody);
					ArrayList<ADBean> adBeans = (ArrayList<ADBean>) getGson().fromJson(JsonUtils.validStringIsNull(json, "Data"), new TypeToken<ArrayList<ADBean>>() {}.getType());
					if (listener != null) {
						listener.onResult(0, null, adBeans);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(0, null, null);
				}
			}

			@Override
			public void onFailure(int statusCode, String responseBody, Throwable error) {
				if (listener != null) {
					listener.onResult(-1, null, null);
				}
			}
		});
	}
	
	/**
	 * Requests one page of products. OrderBy 0 sorts by newest, 1 by sales count and 2 by price,
	 * where index 0 adds ascending and 1 descending; other values send no order field.
	 */
	public void search(Context context, String KeyWord, String Brand_Id, String CateId, int OrderBy, int CurrentPageIndex,int index, final OnHttpRequestListListener<ProductBean> listener) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("KeyWord", KeyWord);
		paramsMap.put("Brand_Id", Brand_Id);
		paramsMap.put("CateId", CateId);
		switch (OrderBy) {
		case 0:
			paramsMap.put("OrderBy", "new");
			break;

		case 1:
			paramsMap.put("OrderBy", "sellcount");
			break;

		case 2:
			paramsMap.put("OrderBy", "price");
			switch (index) {
			case 0:
				paramsMap.put("OrderByDesc", "ASC");
				break;
				
			case 1:
				paramsMap.put("OrderByDesc", "DESC");
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
		
		// Paging is by offset, ten at a time: page 0 skips 0 and page 3 skips 30.
		paramsMap.put("Skip", String.valueOf(CurrentPageIndex * 10));
		paramsMap.put("Take", "10");
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		requestUtil.postJson("https://webapi.shop.example/Product/ProductList", paramsMap, new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int statusCode, String responseBody) {
				try {
					LogUtils.LOGD("json", 11+responseBody);
					JSONObject json = getJson(responseBody);
					// A reply without a Data array throws here and is reported as a failure.
					JSONArray array = json.getJSONArray("Data");
					ArrayList<ProductBean> beans = new ArrayList<ProductBean>();
					int length = array.length();
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						ProductBean bean = new ProductBean();
						// Each bean is added before it is filled, so an entry with empty ShowData
						// or ActionData still appears, with those fields left unset.
						beans.add(bean);
						
						String showData = JsonUtils.validStringIsNull(jsonObject, "ShowData");
						if (JsonUtils.checkStringNotEmpty(showData)) {
							// ShowData and ActionData arrive as JSON text inside string fields, so
							// each is parsed again as its own object.
							JSONObject jsonObjectShowData = new JSONObject(showData);
							bean.ShowType = JsonUtils.validIntIsNull(jsonObjectShowData, "ShowType");
							bean.Title = JsonUtils.validStringIsNull(jsonObjectShowData, "Title");
							bean.ImgUrl = JsonUtils.validStringIsNull(jsonObjectShowData, "ImgUrl");
							bean.Price = JsonUtils.validStringIsNull(jsonObjectShowData, "Price");
							bean.MarketPrice = JsonUtils.validStringIsNull(jsonObjectShowData, "MarketPrice");
							bean.Discount = JsonUtils.validStringIsNull(jsonObjectShowData, "Discount");
						}
						
						String actionData = JsonUtils.validStringIsNull(jsonObject, "ActionData");
						if (JsonUtils.checkStringNotEmpty(actionData)) {
							JSONObject jsonObjectActionData = new JSONObject(actionData);
							bean.ProductID = JsonUtils.validStringIsNull(jsonObjectActionData, "ProductID");
						}
						
					}
					if (listener != null) {
						listener.onResult(0, null, beans);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(0, null, null);
				}
			}

			@Override
			public void onFailure(int statusCode, String responseBody, Throwable error) {
				if (listener != null) {
					listener.onResult(-1, null, null);
				}
			}
		});
	}
	
	/**
	 * Same ordering and parsing as search, but for a collection: CateId is sent as CollectionID,
	 * KeyWord and Brand_Id are not sent, and paging uses a page number instead of an offset.
	 */
	public void CollectionList(Context context, String KeyWord, String Brand_Id, String CateId, int OrderBy, int CurrentPageIndex,int index, final OnHttpRequestListListener<ProductBean> listener) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("CollectionID", CateId);
		switch (OrderBy) {
		case 0:
			paramsMap.put("OrderBy", "new");
			break;

		case 1:
			paramsMap.put("OrderBy", "sellcount");
			break;

		case 2:
			paramsMap.put("OrderBy", "price");
			switch (index) {
			case 0:
				paramsMap.put("OrderByDesc", "ASC");
				break;
				
			case 1:
				paramsMap.put("OrderByDesc", "DESC");
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
		
		// The page index is sent as it is, so page 3 goes as PageNo 3 with Num 10, where search
		// would send Skip 30.
		paramsMap.put("PageNo", String.valueOf(CurrentPageIndex));
		paramsMap.put("Num", "10");
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		requestUtil.postJson("https://webapi.shop.example/Product/ProductCollectionList", paramsMap, new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int statusCode, String responseBody) {
				try {
					LogUtils.LOGD("json", 11+responseBody);
					JSONObject json = getJson(responseBody);
					JSONArray array = json.getJSONArray("Data");
					ArrayList<ProductBean> beans = new ArrayList<ProductBean>();
					int length = array.length();
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						ProductBean bean = new ProductBean();
						beans.add(bean);
						
						String showData = JsonUtils.validStringIsNull(jsonObject, "ShowData");
						if (JsonUtils.checkStringNotEmpty(showData)) {
							JSONObject jsonObjectShowData = new JSONObject(showData);
							bean.ShowType = JsonUtils.validIntIsNull(jsonObjectShowData, "ShowType");
							bean.Title = JsonUtils.validStringIsNull(jsonObjectShowData, "Title");
							bean.ImgUrl = JsonUtils.validStringIsNull(jsonObjectShowData, "ImgUrl");
							bean.Price = JsonUtils.validStringIsNull(jsonObjectShowData, "Price");
							bean.MarketPrice = JsonUtils.validStringIsNull(jsonObjectShowData, "MarketPrice");
							bean.Discount = JsonUtils.validStringIsNull(jsonObjectShowData, "Discount");
						}
						
						String actionData = JsonUtils.validStringIsNull(jsonObject, "ActionData");
						if (JsonUtils.checkStringNotEmpty(actionData)) {
							JSONObject jsonObjectActionData = new JSONObject(actionData);
							bean.ProductID = JsonUtils.validStringIsNull(jsonObjectActionData, "ProductID");
						}
						
					}
					if (listener != null) {
						listener.onResult(0, null, beans);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(0, null, null);
				}
			}

			@Override
			public void onFailure(int statusCode, String responseBody, Throwable error) {
				if (listener != null) {
					listener.onResult(-1, null, null);
				}
			}
		});
	}

	/**
	 * 获取搜索热词
	 */
	public void obtainSearchHotKey(Context context, final OnHttpRequestListListener<ProductBean> listener) {
		// Fills only Title, from each entry's Name, which is the field SearchAdapter shows and
		// passes back when tapped.
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		requestUtil.httpGet("https://webapi.shop.example/Product/ProductHotsTarget", new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int statusCode, String responseBody) {
				try {
					JSONObject json = getJson(responseBody);
					JSONArray array = json.getJSONArray("Data");
					int length = array.length();
					ArrayList<ProductBean> beans = new ArrayList<ProductBean>();
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						ProductBean bean = new ProductBean();
						// Beans keep the server's order, and an empty Data array gives an empty
						// list with code 0, not a failure.
						beans.add(bean);
						bean.Title = JsonUtils.validStringIsNull(jsonObject, "Name");
					}
					if (listener != null) {
						listener.onResult(0, null, beans);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(0, null, null);
				}
			}

			@Override
			public void onFailure(int statusCode, String responseBody, Throwable error) {
				if (listener != null) {
					listener.onResult(-1, null, null);
				}
			}
		});
	}
	
	
}
