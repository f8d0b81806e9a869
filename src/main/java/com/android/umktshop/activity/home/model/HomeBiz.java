/*
 * Wraps the shop's home, category, product, message and group-buy endpoints behind one shared
 * instance. Each public method builds its request, hands it to a new HttpRequestUtil and returns
 * at once; the outcome arrives later through the caller's listener. Most handlers take the same
 * path: parse the raw text with getJson, read Code and Message, map the whole body with the shared
 * Gson only when Code equals Urls.REQUEST_SUCCESS_CODE, then call onResult with code, message and
 * bean or null. Transport failures, and in most handlers parse exceptions, end in onResult(-1,
 * null, null). State outside a call is limited to the Gson instance, the category JSON cached in
 * preferences, and the logged-in user read from MyApplication.
 */
package com.android.umktshop.activity.home.model;

import android.content.Context;
import android.util.Log;

import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.umktshop.activity.basket.model.AddFavData;
import com.android.umktshop.activity.basket.model.CarList;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.Urls;
import com.android.umktshop.util.LogUtils;
import com.android.umktshop.util.SPUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 首页模块业务类
 */
public class HomeBiz {

    /**
     * Shared by every handler that maps response text onto bean classes; callers reach it only
     * through the single instance returned by getInstance.
     */
    private Gson gson = new Gson();

    /**
     * Returns the one instance held by HomeBizInstance. The JVM creates it when the holder class
     * is first initialized, which happens on the first call here, and class initialization makes
     * that creation happen once even with concurrent callers.
     */
    public static HomeBiz getInstance() {
        return HomeBizInstance.instance;
    }

    /**
     * 静态内部类单例模式
     */
    private static final class HomeBizInstance {
        private static final HomeBiz instance = new HomeBiz();
    }

    /**
     * Parses the raw response text into an object. Malformed or non-object text throws, and each
     * onSuccess below makes this call inside its try block.
     */
    public JSONObject getJson(String result) throws Exception {
        return new JSONObject(result);
    }

    /**
     * 获取一级分类，成功时缓存原始 JSON
     *
     * @param context   上下文
     * @param listener 回调
     */
    public void obtainClassType(final Context context, final OnHttpRequestListener<ClassTypeRoot> listener) {
        // Fetches the top-level categories with a GET and no parameters. On a success code the raw
        // text is also stored under GET_TITLE_JSON in preferences so it can be read later without
        // a request.
        HttpRequestUtil requestUtil = new HttpRequestUtil(context);
        requestUtil.httpGet("https://webapi.shop.example/Class", new HttpRequestUtil.OnRequestListener() {

            @Override
            public void onSuccess(int statusCode, String responseString) {
                ClassTypeRoot bean = null;
                try {
                    JSONObject json = getJson(responseString);
                    // Code and Message are read from the envelope before any typed mapping, so the
                    // listener receives them for non-success replies too.
                    int code = JsonUtils.validIntIsNull(json, "Code");
                    String messageString = JsonUtils.validStringIsNull(json, "Message");

                    if (Urls.REQUEST_SUCCESS_CODE == code) {
                        // The cache write comes before Gson mapping, so if fromJson throws, the
                        // stored text stays in preferences while the listener gets -1 through the
                        // catch.
                        SPUtils.put(context, "GET_TITLE_JSON", responseString);
                        // Gson maps the full envelope, Code and Message included, onto
                        // ClassTypeRoot; bean fields with no matching JSON key keep their default
                        // values.
                        bean = gson.fromJson(responseString, ClassTypeRoot.class);
                    }

                    if (listener != null) {
                        // Called for whatever code the server sent; for a non-success code the
                        // bean is null, so callers must check the code before touching the bean.
                        listener.onResult(code, messageString, bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Calls this anonymous listener's own onFailure, so a parse error reaches the
                    // caller as the same (-1, null, null) as a network failure; the 0 passed as
                    // the status is never read.
                    onFailure(0, null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable error) {

                if (listener != null) {
                    // -1 with a null message and a null bean is the failure signal shared by every
                    // method in this class.
                    listener.onResult(-1, null, null);
                    LogUtils.LOGD("homepage", "fail2");
                }

            }
        });
    }

    /**
     * 获取主页
     *
     * @param context   上下文
     * @param listener 回调
     */
    public void obtainHomePage(final Context context, final OnHttpRequestListener<Root> listener) {
        // Loads the home page content by GET, with the same success-code gate and failure mapping
        // as obtainClassType, but nothing is cached here.
        HttpRequestUtil requestUtil = new HttpRequestUtil(context);
        requestUtil.httpGet("https://webapi.shop.example/HomePage", new HttpRequestUtil.OnRequestListener() {

            @Override
            public void onSuccess(int statusCode, String responseString) {
                Root bean = null;
                try {
                    JSONObject json = getJson(responseString);
                    int code = JsonUtils.validIntIsNull(json, "Code");
                    String messageString = JsonUtils.validStringIsNull(json, "Message");

                    if (Urls.REQUEST_SUCCESS_CODE == code) {
                        // Root is the bean for the whole home page reply; it is built only when
                        // the code matches success.
                        bean = gson.fromJson(responseString, Root.class);
                    }

                    if (listener != null) {
                        listener.onResult(code, messageString, bean);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable error) {

                if (listener != null) {
                    listener.onResult(-1, null, null);
                    LogUtils.LOGD("homepage", "fail2");
                }

            }
        });
    }


    /**
     * 获取商品详情
     *
     * @param context   上下文
     * @param productid id
     * @param listener 回调
     */
    public void getDeatil(final Context context, int productid, final OnHttpRequestListener<ProductDetailRoot> listener) {

        // Product_ID is sent as the decimal string of productid, so 1024 becomes "1024"; the map
        // is handed to postJson as the request fields.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Product_ID", productid + "");
        HttpRequestUtil requestUtil = new HttpRequestUtil(context);
        // A POST, but the reply comes back through the same onSuccess and onFailure pair that the
        // GET calls use.
        requestUtil.postJson("https://webapi.shop.example/Product/ProductDetailV2", map, new HttpRequestUtil.OnRequestListener() {

            @Override
            public void onSuccess(int statusCode, String responseString) {
                ProductDetailRoot bean = null;
                try {
                    JSONObject json = getJson(responseString);
                    int code = JsonUtils.validIntIsNull(json, "Code");
                    String messageString = JsonUtils.validStringIsNull(json, "Message");

                    if (Urls.REQUEST_SUCCESS_CODE == code) {
                        bean = gson.fromJson(responseString, ProductDetailRoot.class);
                    }

                    if (listener != null) {
                        listener.onResult(code, messageString, bean);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable error) {


                if (listener != null) {
                    // Transport failures for the product detail request give the shared -1 result.
                    listener.onResult(-1, null, null);
                }
            }
        });
    }


    /**
     * 获取购物车数量
     *
     * @param context   上下文
     * @param listener 回调
     */
    public void getCartCount(final Context context, final OnHttpRequestListener<ProductDetailRoot> listener) {

        // With no logged-in user, CusNo is sent as an empty string, whereas the group-buy methods
        // below send "0" in that case.
        Map<String, String> map = new HashMap<String, String>();
        map.put("CusNo", MyApplication.userBean == null ? "" : MyApplication.userBean.CusNo);
        HttpRequestUtil requestUtil = new HttpRequestUtil(context);
        requestUtil.postJson("https://webapi.shop.example/Account/CartCnt", map, new HttpRequestUtil.OnRequestListener() {

            @Override
            public void onSuccess(int statusCode, String responseString) {
                // Stays null: this endpoint answers with a count only, so the listener never
                // receives a bean from it.
                ProductDetailRoot bean = null;
                try {
                    JSONObject json = getJson(responseString);
                    int code = JsonUtils.validIntIsNull(json, "Code");
                    // The cart count is read from Data and delivered in the message slot as text,
                    // so a Data of 3 reaches the listener as "3"; the Message field is not read at
                    // all.
                    int count = JsonUtils.validIntIsNull(json, "Data", 0);

                    if (listener != null) {
                        listener.onResult(code, count + "", bean);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable error) {


                if (listener != null) {
                    // A failed count request reports -1 with a null message, so callers reading
                    // the count from the message must expect null.
                    listener.onResult(-1, null, null);
                }
            }
        });
    }

    /**
     * 获取更多分类
     *
     * @param context   上下文
     * @param listener 回调
     */
    public void obtainShopType(final Context context, final OnHttpRequestListener<ShopTypeRoot> listener) {
        // Loads the extra category list by GET and maps it onto ShopTypeRoot on a success code.
        HttpRequestUtil requestUtil = new HttpRequestUtil(context);
        requestUtil.httpGet("https://webapi.shop.example/Class/More", new HttpRequestUtil.OnRequestListener() {

            @Override
            public void onSuccess(int statusCode, String responseString) {
                ShopTypeRoot bean = null;
                try {
                    JSONObject json = getJson(responseString);
                    int code = JsonUtils.validIntIsNull(json, "Code");
                    String messageString = JsonUtils.validStringIsNull(json, "Message");

                    if (Urls.REQUEST_SUCCESS_CODE == code) {
                        bean = gson.fromJson(responseString, ShopTypeRoot.class);
                    }

                    if (listener != null) {
                        listener.onResult(code, messageString, bean);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error here turns into the shared -1 result through this listener's
                    // own onFailure.
                    onFailure(0, null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable error) {

                if (listener != null) {
                    listener.onResult(-1, null, null);
                    LogUtils.LOGD("homepage", "fail2");
                }

            }
        });
    }

    /**
     * 保存历史记录
     *
     * @param requestCallback 回调
     */
    public void addProductViewHistory(final Context mContext, String CusNo, String Product_ID, final OnHttpRequestListener<AddFavData> requestCallback) {

        // A product view is recorded only for a logged-in user whose customer number is non-null.
        // Otherwise nothing is sent and the callback is never called.
        if (MyApplication.userBean != null && MyApplication.userBean.CusNo != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("CusNo", MyApplication.userBean.CusNo);
            map.put("Product_ID", Product_ID);
            // Logs the request fields, customer number included, under the request_parms tag.
            Log.d("request_parms", map + "");
            HttpRequestUtil httpRequestUtil = new HttpRequestUtil(mContext);
            httpRequestUtil.postJson("https://webapi.shop.example/Product/ProductViewHistoryAdd", map, new HttpRequestUtil.OnRequestListener() {
                @Override
                public void onSuccess(int statusCode, String responseString) {
                    AddFavData dataBean = null;
                    try {
                        JSONObject json = getJson(responseString);
                        int code = JsonUtils.validIntIsNull(json, "Code");
                        String messageString = JsonUtils.validStringIsNull(json, "Message");

                        if (Urls.REQUEST_SUCCESS_CODE == code) {
                            dataBean = gson.fromJson(responseString, AddFavData.class);
                            if (requestCallback != null) {
                                requestCallback.onResult(code, messageString, dataBean);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse and mapping errors fall through to onFailure, which reports -1
                        // when a callback is present.
                        onFailure(0, null, null);
                    }
                }

                @Override
                public void onFailure(int statusCode, String responseString, Throwable error) {
                    if (requestCallback != null) {
                        requestCallback.onResult(-1, null, null);
                        LogUtils.LOGD("homepage", "add product view history fail");
                    }
                }
            });
        }

    }

    /**
     * 获取团详情
     */

    public void obtainBulkDetail(final Context mContext, String GroupID, final OnHttpRequestListener<BultBean> requestCallback) {
        Map<String, String> map = new HashMap<String, String>();
        // Without a logged-in user CusNo is sent as "0"; GroupID is sent exactly as the caller
        // passed it.
        map.put("CusNo", MyApplication.userBean == null ? "0" : MyApplication.userBean.CusNo);
        map.put("GroupID", GroupID);
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(mContext);
        httpRequestUtil.postJson("https://webapi.shop.example/Activity/GroupByDetail", map, new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                BultBean dataBean = null;
                try {
                    JSONObject json = getJson(responseString);
                    int code = JsonUtils.validIntIsNull(json, "Code");
                    String messageString = JsonUtils.validStringIsNull(json, "Message");
                    // The bean is created for every reply but filled and delivered only on a
                    // success code; any other code delivers null with the server's code and
                    // message.
                    dataBean = new BultBean();
                    // optJSONObject returns null instead of throwing when Data is missing or is
                    // not an object.
                    JSONObject jsonData = json.optJSONObject("Data");
                    if (Urls.REQUEST_SUCCESS_CODE == code) {
                        // Fields are copied one by one rather than through Gson. Only GroupID and
                        // TStatus are read as ints; prices, counts, seconds and times are read as
                        // strings.
                        dataBean.GroupID = JsonUtils.validIntIsNull(jsonData, "GroupID");
                        dataBean.TStatus = JsonUtils.validIntIsNull(jsonData, "TStatus");
                        dataBean.Seconds = JsonUtils.validStringIsNull(jsonData, "Seconds");
                        dataBean.GroupPrice = JsonUtils.validStringIsNull(jsonData, "GroupPrice");
                        dataBean.NeedNum=JsonUtils.validStringIsNull(jsonData,"NeedNum");
                        dataBean.JoinNum = JsonUtils.validStringIsNull(jsonData, "JoinNum");
                        dataBean.BeginTime=JsonUtils.validStringIsNull(jsonData,"BeginTime");
                        dataBean.EndTime=JsonUtils.validStringIsNull(jsonData,"EndTime");
                        dataBean.Name = JsonUtils.validStringIsNull(jsonData, "Name");
                        dataBean.Price = JsonUtils.validStringIsNull(jsonData, "Price");
                        dataBean.MarketPrice = JsonUtils.validStringIsNull(jsonData, "MarketPrice");
                        dataBean.ImgUrl = JsonUtils.validStringIsNull(jsonData, "ImgUrl");
                        if (requestCallback != null) {
                            requestCallback.onResult(code, messageString, dataBean);
                        }
                    } else if (requestCallback != null) {
                        requestCallback.onResult(code, messageString, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while reading the detail collapses into the shared -1 result.
                    onFailure(0, null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable error) {
                if (requestCallback != null) {
                    requestCallback.onResult(-1, null, null);
                    LogUtils.LOGD("homepage", "add product view history fail");
                }
            }
        });
    }

    /**
     * @Description 参团
     */
    public void obtainTuxedo(final Context mContext, String GroupID, final OnHttpRequestListener<BaseBean> requestCallback) {
        // Joins group GroupID for the current user, sending "0" when none is logged in. Only Code
        // and Message matter for this call.
        Map<String, String> map = new HashMap<String, String>();
        map.put("GroupID", GroupID);
        map.put("CusNo", MyApplication.userBean == null ? "0" : MyApplication.userBean.CusNo);

        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(mContext);
        httpRequestUtil.postJson("https://webapi.shop.example/Activity/GroupByJoin", map, new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                try {
                    JSONObject json = getJson(responseString);
                    int code = JsonUtils.validIntIsNull(json, "Code");
                    String messageString = JsonUtils.validStringIsNull(json, "Message");

                    if (requestCallback != null) {
                        // The bean is always null: success or refusal is carried only by the code
                        // and message.
                        requestCallback.onResult(code, messageString, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable error) {
                if (requestCallback != null) {
                    requestCallback.onResult(-1, null, null);
                    LogUtils.LOGD("homepage", "add product view history fail");
                }
            }
        });
    }


    /**
     * 子分类
     *
     * @param context   上下文
     * @param id        父分类ID
     * @param listener 回调
     */
    public void getClass(final Context context, int id, final OnHttpRequestListener<SuperRoot> listener) {
        // The parent category id goes into the URL path, so id 12 requests Class/12. Compare
        // getIndexClass, which sends the id as a query parameter.
        HttpRequestUtil requestUtil = new HttpRequestUtil(context);
        requestUtil.httpGet("https://webapi.shop.example/Class/" + id, new HttpRequestUtil.OnRequestListener() {

            @Override
            public void onSuccess(int statusCode, String responseString) {
                SuperRoot bean = null;
                try {
                    JSONObject json = getJson(responseString);
                    int code = JsonUtils.validIntIsNull(json, "Code");
                    String messageString = JsonUtils.validStringIsNull(json, "Message");

                    if (Urls.REQUEST_SUCCESS_CODE == code) {

                        // SuperRoot is mapped from the entire reply when the code matches success.
                        bean = gson.fromJson(responseString, SuperRoot.class);

                    }

                    if (listener != null) {
                        listener.onResult(code, messageString, bean);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable error) {

                if (listener != null) {
                    listener.onResult(-1, null, null);
                    LogUtils.LOGD("homepage", "fail2");
                }

            }
        });
    }

    /**
     * @param context   上下文
     * @param id,       父分类ID
     * @param listener 回调
     */
    public void getIndexClass(final Context context, int id, final OnHttpRequestListener<IndexData> listener) {
        HttpRequestUtil requestUtil = new HttpRequestUtil(context);
        // Here the id is a query parameter, so id 12 yields ClassData?id=12, answered with an
        // IndexData body.
        requestUtil.httpGet("https://webapi.shop.example/Class/ClassData?id=" + id, new HttpRequestUtil.OnRequestListener() {

            @Override
            public void onSuccess(int statusCode, String responseString) {
                IndexData bean = null;
                try {
                    JSONObject json = getJson(responseString);
                    int code = JsonUtils.validIntIsNull(json, "Code");
                    String messageString = JsonUtils.validStringIsNull(json, "Message");

                    if (Urls.REQUEST_SUCCESS_CODE == code) {

                        bean = gson.fromJson(responseString, IndexData.class);

                    }

                    if (listener != null) {
                        listener.onResult(code, messageString, bean);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse failures for the index class data end as -1 through onFailure.
                    onFailure(0, null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable error) {

                if (listener != null) {
                    listener.onResult(-1, null, null);
                    LogUtils.LOGD("homepage", "fail2");
                }

            }
        });
    }


    /**
     * 获取末级分类商品
     *
     * @param context   上下文
     * @param id        末级分类ID
     * @param listener 回调
     */
    public void obtainIcon(final Context context, int id, final OnHttpRequestListener<ProductTailClassBean> listener) {

        // The tail category id travels as TailClassID in the POST fields, so 57 goes out as "57".
        Map<String, String> map = new HashMap<String, String>();
        map.put("TailClassID", id + "");
        HttpRequestUtil requestUtil = new HttpRequestUtil(context);
        requestUtil.postJson("https://webapi.shop.example/Product/ProductTailClass", map, new HttpRequestUtil.OnRequestListener() {

            @Override
            public void onSuccess(int statusCode, String responseString) {
                ProductTailClassBean bean = null;
                try {
                    // The full response text is logged under the Json tag before parsing, so it is
                    // visible even when parsing then fails.
                    Log.d("Json", responseString);
                    JSONObject json = getJson(responseString);
                    int code = JsonUtils.validIntIsNull(json, "Code");
                    String messageString = JsonUtils.validStringIsNull(json, "Message");

                    if (Urls.REQUEST_SUCCESS_CODE == code) {
                        // ProductTailClassBean holds the goods of the last-level category and is
                        // mapped only on a success code.
                        bean = gson.fromJson(responseString, ProductTailClassBean.class);
                    }

                    if (listener != null) {
                        listener.onResult(code, messageString, bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable error) {

                if (listener != null) {
                    listener.onResult(-1, null, null);
                    LogUtils.LOGD("homepage", "fail2");
                }

            }
        });
    }

    /**
     * 获取消息列表
     */
    public void obtainMessageList(final Context mContext, String CusNo, int Take, int Skip, final OnHttpRequestListener<MessageBean> requestCallback) {
        // Paging values are turned into strings before sending, so Take 20 and Skip 40 go out as
        // "20" and "40"; CusNo is passed through as the caller gave it.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Skip", String.valueOf(Skip));
        map.put("Take", String.valueOf(Take));
        map.put("CusNo",CusNo);
        // Logs the paging fields and customer number under the request_parms tag.
        Log.d("request_parms", map + "");
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(mContext);
        httpRequestUtil.postJson("https://webapi.shop.example/Account/MessageCenter", map, new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int statusCode, String responseString) {

                MessageBean bean = null;
                try {
                    Log.d("Json", responseString);
                    JSONObject json = getJson(responseString);
                    int code = JsonUtils.validIntIsNull(json, "Code");
                    String messageString = JsonUtils.validStringIsNull(json, "Message");

                    if (Urls.REQUEST_SUCCESS_CODE == code) {

                        // MessageBean is mapped from the whole reply only when the code matches
                        // success.
                        bean = gson.fromJson(responseString, MessageBean.class);

                    }

                    if (requestCallback != null) {
                        requestCallback.onResult(code, messageString, bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable error) {
                if (requestCallback != null) {
                    requestCallback.onResult(-1, null, null);
                    LogUtils.LOGD("homepage", "fail2");
                }

            }
        });
    }


    /**
     * 删除消息
     * @param id
     * @param cusid
     * @param listener
     */

    public void deleteMesage(final Context context, int id, String cusid, final OnHttpRequestListener<AddFavData> listener) {
        // Deletes message ID for customer cusid. Both values go out as strings, and on success the
        // reply is mapped onto AddFavData.
        Map<String, String> map = new HashMap<String, String>();
        map.put("CusNo", cusid);
        map.put("ID", id + "");
        HttpRequestUtil requestUtil = new HttpRequestUtil(context);
        requestUtil.postJson("https://webapi.shop.example/Account/MessageDelete", map, new HttpRequestUtil.OnRequestListener() {

            @Override
            public void onSuccess(int statusCode, String responseString) {

                AddFavData bean = null;
                try {
                    JSONObject json = getJson(responseString);
                    int code = JsonUtils.validIntIsNull(json, "Code");
                    String messageString = JsonUtils.validStringIsNull(json, "Message");

                    if (Urls.REQUEST_SUCCESS_CODE == code) {
                        bean = gson.fromJson(responseString, AddFavData.class);
                    }

                    if (listener != null) {
                        listener.onResult(code, messageString, bean);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A malformed delete reply reports -1 through this listener's onFailure.
                    onFailure(0, null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable error) {

                if (listener != null) {
                    listener.onResult(-1, null, null);
                }

            }
        });
    }


    /**
     * 获取商品评论
     *
     * @param context   上下文
     * @param listener 回调
     */

    public void getCommentList(final Context context, String CusNo, int productid, int pagenum, int num, final OnHttpRequestListener<CommentData> listener) {

        // All four values go out as strings: Product_ID, PageNo, Num and the caller's CusNo; for
        // example page 2 of 10 reviews sends "2" and "10".
        Map<String, String> map = new HashMap<String, String>();
        map.put("Product_ID", productid + "");
        map.put("PageNo", pagenum + "");
        map.put("CusNo", CusNo);
        map.put("Num", num + "");
        HttpRequestUtil requestUtil = new HttpRequestUtil(context);
        requestUtil.postJson("https://webapi.shop.example/Product/ProductReviewList", map, new HttpRequestUtil.OnRequestListener() {

            @Override
            public void onSuccess(int statusCode, String responseString) {
                CommentData bean = null;
                try {
                    JSONObject json = getJson(responseString);
                    int code = JsonUtils.validIntIsNull(json, "Code");
                    String messageString = JsonUtils.validStringIsNull(json, "Message");

                    if (Urls.REQUEST_SUCCESS_CODE == code) {
                        // CommentData is built only when the code matches success; otherwise the
                        // listener receives a null bean.
                        bean = gson.fromJson(responseString, CommentData.class);
                    }

                    if (listener != null) {
                        listener.onResult(0, messageString, bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable error) {


                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }
        });
    }


    /**
     * 按订单金额和商品获取订单券
     *
     * @param context   上下文
     * @param listener 回调
     */
    public void getOrderTickersByMoney(final Context context, String CusNo, String money, ArrayList<CarList> data, final OnHttpRequestListener<OrderTickersData> listener) {

        Map<String, String> map = new HashMap<String, String>();

        map.put("CusNo", CusNo);
        map.put("OrderFee", money);
        // The request body is built as a JSONObject rather than the string map. ProductList holds
        // one object per cart row, and CusNo and OrderFee sit at the top level.
        JSONArray jsonArray = new JSONArray();
        JSONObject indexJson = new JSONObject();
        try {
            // Each CarList becomes an object with Product_ID, Color_id, Style_id, OrderNum taken
            // from Num, and Price. Two rows give a two-element ProductList in cart order, because
            // put(i, ...) fills index i.
            for (int i = 0; i < data.size(); i++) {
                CarList carList = data.get(i);
                JSONObject arrayObject = new JSONObject();
                arrayObject.put("Product_ID", carList.Product_ID);
                arrayObject.put("Color_id", carList.Color_id);
                arrayObject.put("Style_id", carList.Style_id);
                arrayObject.put("OrderNum", carList.Num);
                arrayObject.put("Price", carList.Price);
                jsonArray.put(i, arrayObject);
            }
            indexJson.accumulate("ProductList", jsonArray);
            indexJson.put("CusNo", CusNo);
            indexJson.put("OrderFee", money);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequestUtil requestUtil = new HttpRequestUtil(context);
        // This postJson variant takes the JSONObject body and an OnRequestObjectListener, whose
        // onResponse receives the reply already parsed, so getJson is not used here.
        requestUtil.postJson("https://orderapi.shop.example/Order/OrderTicket", indexJson, new HttpRequestUtil.OnRequestObjectListener() {

            @Override
            public void onResponse(JSONObject response) {
                OrderTickersData bean = null;
                try {
                    int code = JsonUtils.validIntIsNull(response, "Code");
                    String messageString = JsonUtils.validStringIsNull(response, "Message");

                    if (Urls.REQUEST_SUCCESS_CODE == code) {
                        // The parsed reply is turned back into text because Gson reads it from a
                        // string here.
                        bean = gson.fromJson(response.toString(), OrderTickersData.class);
                    }

                    if (listener != null) {
                        listener.onResult(0, messageString, bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }


            }

            @Override
            public void onErrorResponse(Throwable error) {

                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }
        });
    }


    /*团列表*/
    public void obtainBulkList(final Context context, int PageNo, int Num, final OnHttpRequestListListener<BultBean> listener) {

        Map<String, String> map = new HashMap<String, String>();
        // Requests one page of group-buy offers for the current user, sending "0" when none is
        // logged in. PageNo and Num go out as strings.
        map.put("CusNo", MyApplication.userBean == null ? "0" : MyApplication.userBean.CusNo);
        map.put("PageNo", PageNo + "");
        map.put("Num", Num + "");
        HttpRequestUtil requestUtil = new HttpRequestUtil(context);
        requestUtil.postJson("https://webapi.shop.example/Activity/GroupByList", map, new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                try {
                    JSONObject json = getJson(responseString);
                    // getJSONArray throws when Data is missing or is not an array, which sends
                    // control to the catch and so to a -1 result. Code is not checked, so any
                    // reply with a Data array counts as success.
                    JSONArray jsonData = json.getJSONArray("Data");
                    JSONObject jsonitem = null;
                    ArrayList<BultBean> arrays = new ArrayList<BultBean>();
                    // Each element becomes one BultBean in server order. An empty Data array
                    // yields an empty list, delivered with code 0.
                    for (int i = 0, len = jsonData.length(); i < len; i++) {
                        jsonitem = jsonData.getJSONObject(i);
                        BultBean bultBean = new BultBean();
                        // Adding the bean before filling it works because the list holds the same
                        // object that the following lines fill.
                        arrays.add(bultBean);
                        // Unlike obtainBulkDetail, list items also carry id and Product_ID, read
                        // as an int and a string.
                        bultBean.id = JsonUtils.validIntIsNull(jsonitem, "id");
                        bultBean.GroupID = JsonUtils.validIntIsNull(jsonitem, "GroupID");
                        bultBean.TStatus = JsonUtils.validIntIsNull(jsonitem, "TStatus");
                        bultBean.Seconds = JsonUtils.validStringIsNull(jsonitem, "Seconds");
                        bultBean.Product_ID = JsonUtils.validStringIsNull(jsonitem, "Product_ID");
                        bultBean.GroupPrice = JsonUtils.validStringIsNull(jsonitem, "GroupPrice");
                        bultBean.NeedNum=JsonUtils.validStringIsNull(jsonitem,"NeedNum");
                        bultBean.JoinNum = JsonUtils.validStringIsNull(jsonitem, "JoinNum");
                        bultBean.BeginTime=JsonUtils.validStringIsNull(jsonitem,"BeginTime");
                        bultBean.EndTime=JsonUtils.validStringIsNull(jsonitem,"EndTime");
                        bultBean.Name = JsonUtils.validStringIsNull(jsonitem, "Name");
                        bultBean.Price = JsonUtils.validStringIsNull(jsonitem, "Price");
                        bultBean.MarketPrice = JsonUtils.validStringIsNull(jsonitem, "MarketPrice");
                        bultBean.ImgUrl = JsonUtils.validStringIsNull(jsonitem, "ImgUrl");
                    }
                    if (listener != null) {
                        // Success is reported as code 0 with a null message and the whole page
                        // list.
                        listener.onResult(0, null, arrays);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    // Status 1 is passed, but onFailure ignores it and reports -1 like every other
                    // failure.
                    onFailure(1, null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable error) {
                if (listener != null) {
                    // Page request failures report -1 with a null list, so callers must not
                    // iterate the list before checking the code.
                    listener.onResult(-1, null, null);
                }

            }
        });
    }


}
