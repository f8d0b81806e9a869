/*
 * Sends the account-page requests to the shop web API and turns each JSON reply into beans for the
 * caller's listener. The list queries post through HttpRequestUtil, walk the reply's Data array
 * into beans, and call onResult with 0 and the list. A parse exception goes to the same onFailure
 * as a network error, which reports -1 with no data. Simple actions such as delete, add or claim
 * build a map and hand it to CommonBiz.postjsonWithoutRequest, which handles the reply. Most
 * requests add the customer number from the shared MyApplication.userBean, so the login state held
 * there decides which account each call addresses.
 */
package com.android.umktshop.activity.me.model;

import android.content.Context;

import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.umktshop.activity.login.model.UserBean;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.CommonBiz;
import com.android.umktshop.model.ProductBean;
import com.android.umktshop.model.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * com.android.umktshop.activity.me.model #ClassName: MeBiz
 * 
 */
public class MeBiz {
	/**
	 * Used only by queryDefaultAddress, which maps the whole reply onto AddressBeanRoot;
	 * obtainIntegral uses the Gson from CommonBiz instead.
	 */
	private Gson gson = new Gson();

	/**
	 * Holder idiom: the JVM creates the single MeBiz when getInstance first touches this class,
	 * and class initialization makes that thread-safe without explicit locking.
	 */
	private static final class MeBizInstance {
		private static final MeBiz instance = new MeBiz();
	};

	public static MeBiz getInstance() {
		return MeBizInstance.instance;
	}

	/**
	 * Throws a JSONException on malformed text; every onSuccess below catches it and routes it to
	 * its own onFailure.
	 */
	public JSONObject getJson(String json) throws Exception {
		return new JSONObject(json);
	}

	/**
	 * 获取我的收藏或最近浏览
	 * 
	 * @param mContext
	 * @param catagory
	 *            0--收藏 其他--最近浏览
	 * @param pagenum
	 * @param listener
	 */
	public void obtainMyFav(Context mContext, int catagory, int pagenum,
			final OnHttpRequestListListener<ProductBean> listener) {
		Map<String, String> map = new HashMap<String, String>();
		// Pages hold 10 items and pagenum 0 is the first page, so pagenum 2 gives Skip 20 and the
		// server returns items 21 to 30.
		int skip = pagenum * 10;
		map.put("Skip", String.valueOf(skip));
		map.put("KeyWords", "");
		map.put("Take", "10");
		// When no user is logged in, the request sends CusNo "0" instead of dereferencing a null
		// user.
		map.put("CusNo", MyApplication.userBean == null ? "0"
				: MyApplication.userBean.CusNo);
		HttpRequestUtil requestUtil = new HttpRequestUtil(mContext);
		// A catagory of 0 selects the favorites list, and any other value selects the browsing
		// history list; both replies are parsed the same way.
		requestUtil.postJson(
				catagory == 0 ? "https://webapi.shop.example/Account/CusProductFavList"
						: "https://webapi.shop.example/Account/CusProductViewHistoryList", map,
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int arg0, String result) {
						try {
							JSONObject jobj = getJson(result);
							JSONArray jarray = jobj.getJSONArray("Data");
							ArrayList<ProductBean> al = new ArrayList<ProductBean>();
							int size = jarray.length();
							for (int i = 0; i < size; i++) {
								JSONObject js = jarray.getJSONObject(i);
								ProductBean pBean = new ProductBean();
								// The bean is added before its fields are set, so an item with
								// empty ShowData or ActionData still appears in the list with
								// those fields left unset.
								al.add(pBean);
								// 解析显示内容
								String showdata = JsonUtils
										.validStringIsNull(js, "ShowData");
								// ShowData holds a JSON object encoded as a string inside the
								// item, so it must be parsed a second time before its fields can
								// be read.
								if (JsonUtils.checkStringNotEmpty(showdata)) {
									JSONObject jsitem = new JSONObject(showdata);
									pBean.ShowType = JsonUtils.validIntIsNull(
											jsitem, "ShowType");
									pBean.Title = JsonUtils.validStringIsNull(
											jsitem, "Title");
									pBean.ImgUrl = JsonUtils.validStringIsNull(
											jsitem, "ImgUrl");
									pBean.Price = JsonUtils.validStringIsNull(
											jsitem, "Price");
									pBean.MarketPrice = JsonUtils
											.validStringIsNull(jsitem,
													"MarketPrice");
									pBean.Discount = JsonUtils.validStringIsNull(
											jsitem, "Discount");
								}
								// 解析功能数据
								String actiondata = JsonUtils
										.validStringIsNull(js, "ActionData");
								// ActionData is likewise a nested JSON string, and only ProductID
								// is taken from it.
								if (JsonUtils.checkStringNotEmpty(actiondata)) {
									JSONObject jac = new JSONObject(actiondata);
									pBean.ProductID = JsonUtils
											.validStringIsNull(jac, "ProductID");
								}
							}
							if (listener != null) {
								// Success is reported as code 0 with no message. An empty Data
								// array gives an empty list, but a reply without Data throws and
								// goes to the failure path.
								listener.onResult(0, null, al);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Reusing onFailure means the listener sees -1 whether the network
							// failed or the reply could not be parsed.
							onFailure(0, null, null);
						}
					}

					@Override
					public void onFailure(int arg0, String result, Throwable e) {
						if (listener != null) {
							listener.onResult(-1, null, null);
						}
					}
				});
	}

	/**
	 * 删除收藏
	 * 
	 * @param mContext
	 * @param pid
	 *            商品id
	 * @param listener
	 */
	public void deleteFav(Context mContext, String pid,
			OnHttpRequestListener<BaseBean> listener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("Product_ID", pid);
		map.put("CusNo", MyApplication.userBean == null ? "0"
				: MyApplication.userBean.CusNo);
		// This method only builds the request body; CommonBiz sends it and reports the outcome to
		// the listener.
		CommonBiz.getInstance().postjsonWithoutRequest(mContext,
				"https://webapi.shop.example/Account/CusProductFavDelete", map, listener);
	}

	/**
	 * 删除浏览记录
	 * 
	 * @param mContext
	 * @param pid
	 *            商品id
	 * @param listener
	 */
	public void deleteViewHistory(Context mContext, String pid,
			OnHttpRequestListener<BaseBean> listener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("Product_ID", pid);
		map.put("CusNo", MyApplication.userBean == null ? "0"
				: MyApplication.userBean.CusNo);
		// Same body shape as deleteFav, posted to the history endpoint instead.
		CommonBiz.getInstance().postjsonWithoutRequest(mContext,
				"https://webapi.shop.example/Account/CusProductViewHistoryDelete", map, listener);
	}

	/**
	 * 添加地址
	 * 
	 * @param mContext
	 * @param map
	 * @param listener
	 */
	public void addAddress(Context mContext, Map<String, String> map,
			OnHttpRequestListener<BaseBean> listener) {
		// The address calls read CusNo with no guest fallback, so they require a logged-in user.
		// The caller's map is changed in place, so a reused map keeps the CusNo entry.
		map.put("CusNo", MyApplication.userBean.CusNo);
		CommonBiz.getInstance().postjsonWithoutRequest(mContext,
				"https://webapi.shop.example/Account/CusAddrAdd", map, listener);
	}

	/**
	 * 编辑地址信息
	 * 
	 * @param mContext
	 * @param map
	 * @param listener
	 */
	public void modifyAddress(Context mContext, Map<String, String> map,
			OnHttpRequestListener<BaseBean> listener) {
		// As in addAddress, the caller's map carries the address fields and gains CusNo here
		// before it is posted.
		map.put("CusNo", MyApplication.userBean.CusNo);
		CommonBiz.getInstance().postjsonWithoutRequest(mContext,
				"https://webapi.shop.example/Account/CusAddrUpdate", map, listener);
	}

	/**
	 * 获取地址列表
	 * 
	 * @param mContext
	 * @param listener
	 */
	public void obtianAddressList(Context mContext,
			final OnHttpRequestListListener<AddressBean> listener) {
		Map<String, String> map = new HashMap<String, String>();
		// Requires a logged-in user, because userBean is read without a null check.
		map.put("CusNo", MyApplication.userBean.CusNo);
		HttpRequestUtil requestUtil = new HttpRequestUtil(mContext);
		requestUtil.postJson("https://webapi.shop.example/Account/CusAddressList", map,
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int arg0, String result) {
						try {
							JSONObject jobj = getJson(result);
							JSONArray jarray = jobj.getJSONArray("Data");
							int size = jarray.length();
							ArrayList<AddressBean> al = new ArrayList<AddressBean>();
							for (int i = 0; i < size; i++) {
								JSONObject js = jarray.getJSONObject(i);
								AddressBean aBean = new AddressBean();
								// Each Data element maps key for key onto the same-named
								// AddressBean field, in the order shown.
								al.add(aBean);
								aBean.AutoId = JsonUtils.validStringIsNull(js,
										"AutoId");
								aBean.Name = JsonUtils.validStringIsNull(js,
										"Name");
								aBean.Phone = JsonUtils.validStringIsNull(js,
										"Phone");
								aBean.Province = JsonUtils.validStringIsNull(js,
										"Province");
								aBean.ProvinceId = JsonUtils.validStringIsNull(
										js, "ProvinceId");
								aBean.City = JsonUtils.validStringIsNull(js,
										"City");
								aBean.CityId = JsonUtils.validStringIsNull(js,
										"CityId");
								aBean.Area = JsonUtils.validStringIsNull(js,
										"Area");
								aBean.AreaId = JsonUtils.validStringIsNull(js,
										"AreaId");
								aBean.Street = JsonUtils.validStringIsNull(js,
										"Street");
								aBean.StreetId = JsonUtils.validStringIsNull(js,
										"StreetId");
								aBean.DetailAddr = JsonUtils.validStringIsNull(
										js, "DetailAddr");
								// IsDefault is the only numeric field and is read as an int.
								aBean.IsDefault = JsonUtils.validIntIsNull(js,
										"IsDefault");
							}
							if (listener != null) {
								listener.onResult(0, null, al);
							}
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(0, null, null);
						}
					}

					@Override
					public void onFailure(int arg0, String result, Throwable e) {
						if (listener != null) {
							listener.onResult(-1, null, null);
						}
					}
				});
	}

	/**
	 * 获取我的或已失效的代金券列表 访问权限:以登陆用户为准
	 * 
	 * @param mContext
	 * @param pageNo
	 * @param num
	 * @param ticketstate
	 * @param listener
	 */
	public void obtianVoucherList(Context mContext, String pageNo, String num,
			String ticketstate,
			final OnHttpRequestListListener<VoucherBean> listener) {
		Map<String, String> map = new HashMap<String, String>();
		// Here a guest sends an empty CusNo, whereas the other guest-tolerant calls send "0".
		map.put("CusNo",
				MyApplication.userBean == null ? "" : MyApplication.userBean.CusNo);
		// Unlike obtainMyFav, the page number and page size arrive as strings and are passed
		// through unchanged.
		map.put("PageNo", pageNo);
		map.put("Num", num);
		map.put("TicketState", ticketstate);
		HttpRequestUtil requestUtil = new HttpRequestUtil(mContext);
		requestUtil.postJson("https://webapi.shop.example/Account/CusTicketList", map,
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int arg0, String result) {
						try {
							JSONObject jobj = getJson(result);
							JSONArray jarray = jobj.getJSONArray("Data");
							int size = jarray.length();
							ArrayList<VoucherBean> al = new ArrayList<VoucherBean>();
							for (int i = 0; i < size; i++) {
								JSONObject js = jarray.getJSONObject(i);
								VoucherBean vBean = new VoucherBean();
								al.add(vBean);
								vBean.TicketNo = JsonUtils.validStringIsNull(
										js, "TicketNo");
								vBean.Title = JsonUtils.validStringIsNull(js,
										"Title");
								vBean.Amount = JsonUtils.validStringIsNull(js,
										"Amount");
								vBean.Limit = JsonUtils.validStringIsNull(js,
										"Limit");
								vBean.BeginTime = JsonUtils.validStringIsNull(
										js, "BeginTime");
								vBean.EndTime = JsonUtils.validStringIsNull(js,
										"EndTime");
								vBean.TicketType = JsonUtils.validStringIsNull(
										js, "TicketType");
								vBean.Type = JsonUtils
										.validIntIsNull(js, "Type");
							}
							if (listener != null) {
								listener.onResult(0, null, al);
							}
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(0, null, null);
						}
					}

					@Override
					public void onFailure(int arg0, String result, Throwable e) {
						if (listener != null) {
							listener.onResult(-1, null, null);
						}
					}
				});
	}

	/**
	 * 获取领取代金券列表
	 * 
	 * @param mContext
	 * @param flag
	 *            是否已领取
	 * @param listener
	 */
	public void obtianReceiveVoucherList(Context mContext, String flag,
			final OnHttpRequestListListener<ReceiveVoucherBean> listener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("CusNo", MyApplication.userBean == null ? "0"
				: MyApplication.userBean.CusNo);
		// The flag is sent unchanged as IsReceived, so the server decides whether claimed or
		// unclaimed rules come back.
		map.put("IsReceived", flag);
		HttpRequestUtil requestUtil = new HttpRequestUtil(mContext);
		requestUtil.postJson("https://webapi.shop.example/Activity/TicketRuleList", map,
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int arg0, String result) {
						try {
							JSONObject jobj = getJson(result);
							JSONArray jarray = jobj.getJSONArray("Data");
							int size = jarray.length();
							ArrayList<ReceiveVoucherBean> al = new ArrayList<ReceiveVoucherBean>();
							for (int i = 0; i < size; i++) {
								JSONObject js = jarray.getJSONObject(i);
								ReceiveVoucherBean vBean = new ReceiveVoucherBean();
								al.add(vBean);
								vBean.TicketRuleID = JsonUtils.validStringIsNull(
										js, "TicketRuleID");
								vBean.Title = JsonUtils.validStringIsNull(js,
										"Title");
								vBean.Amount = JsonUtils.validStringIsNull(js,
										"Amount");
								vBean.Limit = JsonUtils.validStringIsNull(js,
										"Limit");
								// The reply names the validity dates TicketBeginTime and
								// TicketEndTime, while the bean stores them in BeginTime and
								// EndTime.
								vBean.BeginTime = JsonUtils.validStringIsNull(
										js, "TicketBeginTime");
								vBean.EndTime = JsonUtils.validStringIsNull(js,
										"TicketEndTime");
								vBean.ReceiveLimit = JsonUtils
										.validStringIsNull(js, "ReceiveLimit");
								vBean.TicketType = JsonUtils.validStringIsNull(
										js, "TicketType");
								// optInt returns 0 when the key is missing or not a number, so an
								// absent IsReceived reads as 0.
								vBean.IsReceived = js.optInt("IsReceived");
							}
							if (listener != null) {
								listener.onResult(0, null, al);
							}
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(0, null, null);
						}
					}

					@Override
					public void onFailure(int arg0, String result, Throwable e) {
						if (listener != null) {
							listener.onResult(-1, null, null);
						}
					}
				});
	}

	/**
	 * 领取代金券
	 * 
	 * @param mContext
	 * @param TicketRuleID
	 * @param listener
	 */
	public void obtianReceiveVoucher(Context mContext, String TicketRuleID,
			OnHttpRequestListener<BaseBean> listener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("TicketRuleID", TicketRuleID);
		map.put("CusNo", MyApplication.userBean == null ? "0"
				: MyApplication.userBean.CusNo);
		// Claiming takes only the rule id and the customer number; CommonBiz reports the result.
		CommonBiz.getInstance().postjsonWithoutRequest(mContext,
				"https://webapi.shop.example/Activity/GetTicket", map, listener);
	}

	/**
	 * 删除地址
	 * 
	 * @param mContext
	 * @param AutoID
	 * @param listener
	 */
	public void deleteAddress(Context mContext, String AutoID,
			OnHttpRequestListener<BaseBean> listener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("AutoID", AutoID);
		// Deleting an address and setting the default both send its AutoID with CusNo. Here CusNo
		// again requires a logged-in user.
		map.put("CusNo", MyApplication.userBean.CusNo);
		CommonBiz.getInstance().postjsonWithoutRequest(mContext,
				"https://webapi.shop.example/Account/CusAddrDelete", map, listener);
	}

	/**
	 * 设置默认地址
	 * 
	 * @param mContext
	 * @param AutoID
	 * @param listener
	 */
	public void setDefaultAddress(Context mContext, String AutoID,
			OnHttpRequestListener<BaseBean> listener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("CusNo", MyApplication.userBean.CusNo);
		map.put("AutoID", AutoID);
		CommonBiz.getInstance().postjsonWithoutRequest(mContext,
				"https://webapi.shop.example/Account/CusAddrDefault", map, listener);
	}

	/**
	 * 模糊查询地址
	 * 
	 * @param mContext
	 * @param value
	 * @param listener
	 */
	public void queryAddress(Context mContext, String value,
			final OnHttpRequestListListener<AddressBean> listener) {
		// This lookup is a GET with a query parameter rather than a JSON post, and it sends no
		// customer number.
		RequestParams params = new RequestParams();
		params.put("value", value);
		HttpRequestUtil requestUtil = new HttpRequestUtil(mContext);
		requestUtil.httpGet("https://webapi.shop.example/Common/Addr", params,
				new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int arg0, String result) {
				try {
					JSONObject jobj = getJson(result);
					JSONArray jarray = jobj.getJSONArray("Data");
					int size = jarray.length();
					ArrayList<AddressBean> al = new ArrayList<AddressBean>();
					for (int i = 0; i < size; i++) {
						JSONObject js = jarray.getJSONObject(i);
						AddressBean aBean = new AddressBean();
						al.add(aBean);
						// Only Value and Name are filled, so the region and id fields of these
						// beans stay null.
						aBean.Value = JsonUtils.validStringIsNull(js, "Value");
						aBean.Name = JsonUtils.validStringIsNull(js, "Name");
					}
					if (listener != null) {
						listener.onResult(0, null, al);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(0, null, null);
				}
			}

			@Override
			public void onFailure(int arg0, String result, Throwable e) {
				if (listener != null) {
					listener.onResult(-1, null, null);
				}
			}
		});

	}

	/**
	 * 获取默认地址
	 * 
	 * @param mContext
	 * @param cusno
	 * @param listener
	 */
	public void queryDefaultAddress(Context mContext, String cusno,
			final OnHttpRequestListener<AddressBeanRoot> listener) {
		Map<String, String> map = new HashMap<String, String>();
		// The customer number comes from the caller rather than from userBean.
		map.put("CusNo", cusno);
		HttpRequestUtil requestUtil = new HttpRequestUtil(mContext);
		requestUtil.postJson("https://webapi.shop.example/Account/CusDefalutAddress", map,
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int arg0, String result) {
						try {
							JSONObject jobj = getJson(result);
							// The reply's Code decides whether to map the body. The Message value
							// is read but discarded.
							int code = JsonUtils.validIntIsNull(jobj, "Code");
							JsonUtils.validStringIsNull(jobj, "Message");
							AddressBeanRoot aBeanRoot = null;
							// When Code differs from Urls.REQUEST_SUCCESS_CODE, the listener still
							// receives 0 but with a null bean, so callers must check the bean for
							// null.
							if (Urls.REQUEST_SUCCESS_CODE == code) {
								aBeanRoot = gson.fromJson(result,
										AddressBeanRoot.class);
							}
							if (listener != null) {
								listener.onResult(0, null, aBeanRoot);
							}
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(0, null, null);
						}
					}

					@Override
					public void onFailure(int arg0, String result, Throwable e) {
						if (listener != null) {
							listener.onResult(-1, null, null);
						}
					}
				});
	}

	/**
	 * 上传图片
	 * 
	 * @param mContext
	 * @param fileType
	 *            文件类型
	 * @param listener
	 */
	public void uploadImage(Context mContext, String fileType,
			OnHttpRequestListener<BaseBean> listener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("FileType", fileType);
		map.put("CusNo", MyApplication.userBean == null ? "0"
				: MyApplication.userBean.CusNo);
		// Like the other simple actions, this builds a map of the file type and customer number
		// and leaves sending and reply handling to CommonBiz.
		CommonBiz.getInstance().postjsonWithoutRequest(mContext,
				"https://webapi.shop.example/Common/UploadImg", map, listener);
	}

	/**
	 * 修改会员信息
	 * 
	 * @param mContext
	 * @param cusno
	 * @param nickname
	 * @param headpath
	 * @param listener
	 */
	public void modifyUserInfo(Context mContext, String cusno,
			String nickname, String headpath,
			final OnHttpRequestListener<UserBean> listener) {
		// Sends form parameters with httpPost rather than a JSON body.
		RequestParams params = new RequestParams();
		params.put("CusNo", cusno);
		// An empty nickname or head path is left out of the request entirely.
		if (nickname != null && !"".equals(nickname)) {
			params.put("NickName", nickname);
		}
		if (JsonUtils.checkStringNotEmpty(headpath)) {
			params.put("HeadUrl", headpath);
		}
		HttpRequestUtil requestUtil = new HttpRequestUtil(mContext);
		requestUtil.httpPost("https://webapi.shop.example/Account/UserInfoSet", params,
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int arg0, String result) {
						try {
							JSONObject jobj = getJson(result);
							int code = JsonUtils.validIntIsNull(jobj, "Code");
							String msg = JsonUtils.validStringIsNull(jobj,
									"Message");
							if (listener != null) {
								// Unlike the list calls, the server's own Code and Message are
								// passed through, and no UserBean is returned.
								listener.onResult(code, msg, null);
							}
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(0, null, null);
						}
					}

					@Override
					public void onFailure(int arg0, String result, Throwable e) {
						if (listener != null) {
							listener.onResult(-1, null, null);
						}
					}
				});
	}

	/**
	 * 获取积分记录
	 * 
	 * @param mContext
	 * @param pageno
	 * @param listener
	 */
	public void obtainIntegral(Context mContext, int pageno,
			final OnHttpRequestListListener<IntegralBean> listener) {
		HttpRequestUtil requestUtil = new HttpRequestUtil(mContext);
		// Requires a logged-in user. PageNo is sent as given with a fixed page size of 10, whereas
		// obtainMyFav turns its page number into a Skip count.
		Map<String, String> params = new HashMap<String, String>();
		params.put("CusNo", MyApplication.userBean.CusNo);
		params.put("PageNo", String.valueOf(pageno));
		params.put("Num", "10");
		requestUtil.postJson("https://webapi.shop.example/Account/CusPointList", params,
				new HttpRequestUtil.OnRequestListener() {

					@Override
					public void onSuccess(int arg0, String result) {
						try {
							JSONObject jsobj = CommonBiz.getInstance().getJson(
									result);
							// Data is read back as text and handed to Gson, which fills
							// IntegralBean fields by name, so the bean's field names must match
							// the JSON keys.
							String data = JsonUtils.validStringIsNull(jsobj,
									"Data");
							ArrayList<IntegralBean> al = CommonBiz.getInstance()
									.getGson()
									.fromJson(
											data,
											new TypeToken<ArrayList<IntegralBean>>() {
											}.getType());
							if (listener != null) {
								listener.onResult(0, null, al);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any parse or mapping error reports -1 through onFailure, as in the
							// other list calls.
							onFailure(0, null, null);
						}
					}

					@Override
					public void onFailure(int arg0, String result, Throwable e) {
						if (listener != null) {
							listener.onResult(-1, null, null);
						}
					}
				});
	}
}
