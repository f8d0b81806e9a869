/*
 * Sends the app's HTTP requests through two clients: AsyncHttpClient for form posts, JSON string
 * posts, GETs and uploads with progress, and Volley for JSON object requests. Replies become
 * strings or JSONObjects passed to the listener interfaces declared at the end of the class. When
 * ConfigData.isTest is set, httpPost and postJson(Map) sign first by adding a timestamp t and a
 * val MD5 over SALT, the path after the server prefix and the sorted parameters. When
 * ConfigData.isAddHost is set, post and the Volley JSON post add a host header from
 * ConfigData.getHost. Connectivity is checked only in httpPost and post, which also serves
 * postJson(Map) and postObjectJson.
 */
package com.android.devlib.util;

import android.content.Context;

import com.android.devlib.model.ConfigData;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.nio.charset.UnsupportedCharsetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every call builds a new AsyncHttpClient, so no connection is shared between calls. The Volley
 * calls share one RequestQueue, started on first use.
 */
public class HttpRequestUtil {

    /**
     * Fixed prefix placed before the path and parameters in both signing methods, so every val
     * produced depends on it.
     */
    private static final String SALT = "SIGNING_SALT_PLACEHOLDER";
    /**
     * Timeout in milliseconds that each new AsyncHttpClient gets when it is above zero. Zero or
     * less keeps the library default. The Volley calls ignore it; get(path, timeout, listener)
     * takes its own.
     */
    public int timeout = 0;
    /**
     * Used for the connectivity check, as the AsyncHttpClient request context and to build the
     * Volley queue. A null value skips the connectivity check, but the Volley calls need it
     * non-null if the queue does not exist yet.
     */
    Context context;
    /**
     * Static, so it is shared by every instance and outlives any one of them.
     */
    private static RequestQueue requestQueue;

    public HttpRequestUtil(Context context) {
        this.context = context;
    }

    /**
     * 实现post 传值，无网络时回调 onFailure(3, null, null)
     *
     * @param url      传输的网址
     * @param para
     * @param listener
     */
    public void httpPost(String url, RequestParams para, final OnRequestListener listener) {
        // With no network found, the listener gets state 3 with a null message and throwable on
        // the calling thread, and nothing is sent. A null context skips this check entirely.
        if (context != null && NetTools.getInstance().getNetworkState(context) == NetTools.NONE) {
            if (listener != null) {
                listener.onFailure(3, null, null);
            }
        } else {
            AsyncHttpClient client = new AsyncHttpClient();
            if (timeout > 0) {
                client.setTimeout(timeout);
            }
            // Signing happens before the post, so t and val travel with the other form fields. A
            // URL matching neither server prefix is signed with an empty path.
            if (ConfigData.isTest) {
                para = enrtyptPostValue(para, getPathBase(url));
            }
            client.post(context, url, para, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    String content = null;
                    // Bytes are decoded with the platform default charset. A null body reaches the
                    // listener as null, and a null listener simply drops the reply.
                    if (response != null) {
                        content = new String(response);
                    }
                    if (listener != null) {
                        listener.onSuccess(statusCode, content);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                    String content = null;
                    if (response != null) {
                        content = new String(response);
                    }
                    if (listener != null) {
                        listener.onFailure(statusCode, content, error);
                    }
                }
            });
        }
    }

    /**
     * enrtyptPostValue(加密处理).
     * 加入时间戳 t，去掉参数中的等号后排序拼接，前面加上约定字符串和 pathBase，
     * 整体 MD5 后作为 val 参数
     *
     * @param para
     * @param pathBase 请求地址去掉服务器地址之后的部分
     * @return
     */
    public RequestParams enrtyptPostValue(RequestParams para, String pathBase) {
        // The given params object is changed in place and also returned. A null para comes back as
        // null, unsigned.
        if (para != null) {
            // Dividing by 1000 gives the timestamp in whole seconds. It is added before toString
            // so that it becomes part of the signed text.
            para.put("t", (System.currentTimeMillis() / 1000) + "");
            String v = para.toString();
            if (v == null || "".equals(v)) {
                return para;
            }
            // Removing every '=' turns each key=value pair into key followed by value, and sorting
            // makes the result independent of parameter order. For example, b=1, a=2 and t=100
            // give "b1", "a2" and "t100", which sort to "a2", "b1", "t100" and are joined as
            // "a2b1t100".
            String[] strs = v.replaceAll("=", "").split("&");
            Arrays.sort(strs);// 排序
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < strs.length; i++) {
                v = strs[i];
                sb.append(v);
            }
            // The hashed input is SALT, then the path (nothing when null), then the joined pairs.
            // For example, path "/user/login" gives SALT + "/user/login" + "a2b1t100".
            v = SALT + (pathBase == null ? "" : pathBase) + sb.toString();
            v = MD5.Md5(v);
            // val is added only after hashing, so it is not part of its own input.
            para.put("val", v);
        }
        return para;
    }

    /**
     * enrtyptPostJsonValue(加密处理).
     * 加入时间戳 t，按 key 忽略大小写排序后拼接 key+value，前面加上约定字符串和 pathBase，
     * 整体 MD5 后作为 val 放入 json
     *
     * @param para
     * @param pathBase 请求地址去掉服务器地址之后的部分
     * @return
     */
    public static JSONObject enrtyptPostJsonValue(Map<String, String> para, String pathBase) {
        // A null para gives null. Otherwise the map must accept put, because t is added to the
        // caller's own map.
        if (para != null) {
            para.put("t", (System.currentTimeMillis() / 1000) + "");
            JSONObject json = new JSONObject();
            // 排序map中的key，按顺序拼接key+value进行后面的MD5计算
            Set<String> keys = para.keySet();
            int keysNum = keys.size();
            String[] strs = new String[keysNum];
            keys.toArray(strs);
            // Keys are ordered ignoring case through MyComparator, so "b", "A" and "t" sort as
            // "A", "b", "t".
            Arrays.sort(strs, new MyComparator<String>());
            String v = null;
            String key = null;
            StringBuffer sb = new StringBuffer();
            try {
                for (int i = 0; i < keysNum; i++) {
                    key = strs[i];
                    v = para.get(key);
                    // Each key is written directly before its value with no separator, so {a:2,
                    // t:100} gives "a2t100". A null value appends the text "null" here, while
                    // org.json's put with null removes that key from the JSON.
                    sb.append(key + v);
                    json.put(key, v);
                }
                v = SALT + (pathBase == null ? "" : pathBase) + sb.toString();
                v = MD5.Md5(v);
                json.put("val", v);
                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
        return null;
    }

    /**
     * Sends the same kind of form post as httpPost, but without the connectivity check or signing.
     * The params go out as given, and upload progress is forwarded to the listener.
     */
    public void httpPostWithFile(String url, RequestParams para, final OnRequestWithProgressListener listener) {
        AsyncHttpClient client = new AsyncHttpClient();
        if (timeout > 0) {
            client.setTimeout(timeout);
        }
        client.post(context, url, para, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String content = null;
                if (response != null) {
                    content = new String(response);
                }
                if (listener != null) {
                    listener.onSuccess(statusCode, content);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                String content = null;
                if (response != null) {
                    content = new String(response);
                }
                if (listener != null) {
                    listener.onFailure(statusCode, content, error);
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (listener != null) {
                    listener.onProgress(bytesWritten, totalSize);
                }
            }
        });
    }

    /**
     * Sent through the shared Volley queue. Only the custom host header is added here.
     */
    public void postJson(String url, JSONObject jsons, final OnRequestObjectListener listener) {
        // The JSONObject is sent as the body, and Volley must parse the reply as a JSONObject
        // before onResponse runs. A reply that does not parse reaches onErrorResponse instead.
        Request<JSONObject> jsonObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsons,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (listener != null) {
                            listener.onResponse(response);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                String host = ConfigData.getHost(url);
                if (JsonUtils.checkStringNotEmpty(host)) {
                    headers.put("host", host);
                }
                return headers;
            }

        };
        // The timeout field is not applied here; the request keeps Volley's default retry policy.
        RequestQueue mQueue = requestQueue(context);
        mQueue.add(jsonObjRequest);
    }

    /**
     * The one queue of the Volley calls, so their dispatcher threads are started once.
     */
    private static synchronized RequestQueue requestQueue(Context context) {
        if (requestQueue == null) {
            // The application context is stored, so the static queue holds no reference to
            // whichever caller context was passed first.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Copies each entry into a JSONObject as a string value and returns its text; null gives null.
     * A JSONException on one entry skips that entry and the loop continues.
     */
    public String getJson(Map<String, String> para) {
        if (para != null) {
            Set<String> keys = para.keySet();
            Iterator<String> iter = keys.iterator();
            JSONObject json = new JSONObject();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    json.put(key, para.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return json.toString();
        }
        return null;
    }

    /**
     * 发送json数据
     *
     * @param url
     * @param para
     * @param listener
     */
    public void postJson(String url, Map<String, String> para, final OnRequestListener listener) {
        String json = null;
        // A null map is sent as an empty body.
        if (ConfigData.isTest) {
            // In test mode the map is signed before it is serialized, which also puts t into the
            // caller's map.
            JSONObject jsons = enrtyptPostJsonValue(para, getPathBase(url));
            json = jsons == null ? "" : jsons.toString();
        } else {
            json = para == null ? "" : getJson(para);
        }
        // post performs the connectivity check and adds the host header, so this method does
        // neither itself.
        post(url, json, listener);
    }

    private String getPathBase(String url) {
        String pathBase = null;
        if (JsonUtils.checkStringNotEmpty(url)) {
            if (url.startsWith(ConfigData.SERVER)) {
                pathBase = url.substring(ConfigData.SERVER.length() - 1);
            } else if (url.startsWith(ConfigData.NEW_SERVER)) {
                pathBase = url.substring(ConfigData.NEW_SERVER.length() - 1);
            }
        }
        return pathBase;
    }

    public void post(String url, String paramString, final OnRequestListener listener) {
        if (context != null && NetTools.getInstance().getNetworkState(context) == NetTools.NONE) {
            if (listener != null) {
                listener.onFailure(3, null, null);
            }
        } else {
            StringEntity entity = null;
            try {
                // The body is encoded as UTF-8 to match the charset named in the content type
                // passed to client.post below.
                entity = new StringEntity(paramString, "UTF-8");
            } catch (UnsupportedCharsetException e1) {
                e1.printStackTrace();
            }

            AsyncHttpClient client = new AsyncHttpClient();
            if (timeout > 0) {
                client.setTimeout(timeout);
            }
            JsonUtils.checkStringNotEmpty(url);
            // The host header is set only on this call's own client, so it never leaks into other
            // requests.
            String host = ConfigData.getHost(url);
            if (JsonUtils.checkStringNotEmpty(host)) {
                client.addHeader("host", host);
            }
            client.post(context, url, entity, "application/json;charset=utf-8",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] response) {
                            String content = null;
                            if (response != null) {
                                content = new String(response);
                            }
                            if (listener != null) {
                                listener.onSuccess(statusCode, content);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] response, Throwable error) {
                            String content = null;
                            if (response != null) {
                                content = new String(response);
                            }
                            if (listener != null) {
                                listener.onFailure(statusCode, content, error);
                            }
                        }
                    }
            );
        }
    }

    /**
     * http get方式
     *
     * @param url
     * @param listener
     */
    public void httpGet(String url, final OnRequestListener listener) {
        // Neither GET variant checks connectivity or signs anything, but both still apply the
        // timeout field.
        AsyncHttpClient client = new AsyncHttpClient();
        if (timeout > 0) {
            client.setTimeout(timeout);
        }
        client.get(context, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = null;
                if (responseBody != null) {
                    content = new String(responseBody);
                }
                if (listener != null) {
                    listener.onSuccess(statusCode, content);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String content = null;
                if (responseBody != null) {
                    content = new String(responseBody);
                }
                if (listener != null) {
                    listener.onFailure(statusCode, content, error);
                }
            }
        });
    }

    /**
     * http get方式
     *
     * @param url
     * @param params
     * @param listener
     */
    public void httpGet(String url, RequestParams params, final OnRequestListener listener) {
        AsyncHttpClient client = new AsyncHttpClient();
        if (timeout > 0) {
            client.setTimeout(timeout);
        }
        // The library appends params to the URL as a query string.
        client.get(context, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = null;
                if (responseBody != null) {
                    content = new String(responseBody);
                }
                if (listener != null) {
                    listener.onSuccess(statusCode, content);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String content = null;
                if (responseBody != null) {
                    content = new String(responseBody);
                }
                if (listener != null) {
                    listener.onFailure(statusCode, content, error);
                }
            }
        });
    }


    /**
     * @param path
     * @param listener
     */
    public void get(String path,
                    final OnRequestObjectListener listener) {
        // Sends a Volley GET with no body. A reply that does not parse as a JSONObject reaches
        // onErrorResponse.
        RequestQueue mQueue = requestQueue(context);
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
                path, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (listener != null) {
                            listener.onResponse(response);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        });
        mQueue.add(jsonObjRequest);
    }

    /**
     * @param path
     * @param timeout
     * @param listener
     */
    public void get(String path, int timeout,
                    final OnRequestObjectListener listener) {
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
                path, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (listener != null) {
                            listener.onResponse(response);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        });
        // Here timeout is the parameter, which shadows the field. It becomes Volley's initial
        // timeout in milliseconds, with the default retry count and backoff multiplier, so each
        // retry waits longer than the one before.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue mQueue = requestQueue(context);
        mQueue.add(jsonObjRequest);
    }

    /**
     * change string to json
     *
     * @param para
     * @return
     */
    public static String changeString2Json(Map<String, String> para) {
        // para must not be null. Values go in as strings; on a JSONException the text built so far
        // is returned at once, so later entries are dropped, unlike getJson, which skips and
        // continues.
        Set<String> keys = para.keySet();
        Iterator<String> iter = keys.iterator();
        JSONObject json = new JSONObject();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                json.put(key, para.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
                return json.toString();
            }
        }
        return json.toString();
    }

    /**
     * @param para
     * @return
     */
    public static RequestParams changeMap2RequestParams(Map<String, String> para) {
        // para must not be null. Each entry becomes a string form parameter of the kind httpPost
        // and enrtyptPostValue take.
        Set<String> keys = para.keySet();
        Iterator<String> iter = keys.iterator();
        RequestParams params = new RequestParams();
        while (iter.hasNext()) {
            String key = iter.next();
            params.put(key, para.get(key));
        }
        return params;
    }

    /**
     * Serializes obj's fields with Gson and sends the text through post without signing; a null
     * obj is sent as the text null.
     */
    public void postObjectJson(String url, Object obj, final OnRequestListener listener) {
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        post(url, json, listener);
    }

    /**
     * state is the HTTP status code given by the library, or 3 from httpPost or post when no
     * network was found. result and message hold the body text, or null.
     */
    public interface OnRequestListener {
        void onSuccess(int state, String result);

        void onFailure(int state, String message, Throwable throwable);
    }

    /**
     * Used by httpPostWithFile to add upload progress to the usual success and failure callbacks.
     */
    public interface OnRequestWithProgressListener extends OnRequestListener {
        void onProgress(long current, long total);
    }

    /**
     * Used by the Volley calls; onErrorResponse receives the VolleyError, typed here as Throwable.
     */
    public interface OnRequestObjectListener {
        void onResponse(JSONObject response);

        void onErrorResponse(Throwable error);
    }
}
