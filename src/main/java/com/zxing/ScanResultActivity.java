package com.zxing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.umktshop.R;
import com.android.umktshop.activity.home.InfoWebActivity;
import com.android.umktshop.activity.home.ProductDetailActivity;
import com.android.umktshop.activity.home.ShoppingListActivity;
import com.android.umktshop.activity.home.ShoppingTypeActivity;
import com.android.umktshop.activity.home.model.ActionBean;
import com.android.umktshop.activity.login.LoginActivity;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.Urls;
import com.android.umktshop.util.LanuchUtils;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tx.X5WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanResultActivity extends BaseAcitivty {
	ActionBean bean;
	LinearLayout content_layout ;
	private X5WebView webView;
	/**
	 * Page title from onReceivedTitle, empty until one arrives; passed as the title of a
	 * collection screen.
	 */
	private String title = "";

	private Gson gson = new Gson();

	@Override
	public int getContentView() {
		return R.layout.scan_result_layout;
	}

	@Override
	protected void initViews() {
		// initData adds its view to this layout, so it needs this lookup done first.
		content_layout =getView(R.id.content_layout);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {
		final String value = getIntent().getStringExtra("value");

		// The checks are case-sensitive: a blank value, or one with an upper-case scheme, goes to
		// the text branch.
		if (value != null && !"".equals(value.trim()) && (value.startsWith("http://") || value.startsWith("https://"))) {
			webView = new X5WebView(this);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			webView.setLayoutParams(lp);
			content_layout.addView(webView);
			webView.getSettings().setJavaScriptEnabled(true);
			// listner is the name the script from addImageClickListner calls through
			// window.listner.
			webView.addJavascriptInterface(new JavascriptInterface(this), "listner");
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
				}

				@Override
				public void onReceivedTitle(WebView view, String _title) {
					super.onReceivedTitle(view, _title);
					if (("http://" + _title).equals(value)) {
						title = "";
					} else {
						title = _title;
					}
				}
			});

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true tells the view not to load the new address itself, so links
					// and redirects leave the current page in place.
					return true;
				}

				public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

				;

				public void onPageFinished(WebView view, String url) {
					// Runs on every finished load, and the anchors are rewired right after, so
					// each new page gets its handlers again.
					view.loadUrl("javascript:ymwsBridgeComplete()");
					super.onPageFinished(view, url);
					addImageClickListner();
				};
			});
			webView.loadUrl(value);
			// The bridge that hands out the signed-in user is added only for the shop's own pages:
			// the address's host, up to its first "/", is that of Urls.SERVER.
			String site = Urls.SERVER.substring(Urls.SERVER.indexOf("://"));
			if (value.regionMatches(true, value.indexOf("://"), site, 0, site.length())) {
				webView.addJavascriptInterface(ScanResultActivity.this, "jsbridge");
			}
		} else {
			// Any other value, whether blank or not a web address, is shown as text filling the
			// layout.
			TextView textView = new TextView(this);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundColor(Color.WHITE);
			textView.setTextColor(Color.BLACK);
			content_layout.addView(textView);
			textView.setText(value);
		}
	}

	private void addImageClickListner() {
		// Only anchors present when the page finished get an onclick; the href handed over is the
		// anchor's resolved address.
		webView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"a\"); "
				+ "for(var i=0;i<objs.length;i++)  " + "{"
				+ "    objs[i].onclick=function()  " + "    {  "
				+ "          window.listner.openImage(this.href);  " + "    }  "
				+ "}" + "})()");
	}

	@android.webkit.JavascriptInterface
	public void ymwsBridge(String jsParam) {

		if (MyApplication.userBean != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("uid", MyApplication.userBean.CusNo);
				json.put("uname", MyApplication.userBean.NickName);
				json.put("uAvatar", MyApplication.userBean.HeadUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String information = json.toString();
			// The page calls in on the bridge thread; the web view is used on the UI thread only.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// quoted as a JS string literal so user data cannot break out of the call
					webView.loadUrl("javascript:callback(" + JSONObject.quote(information) + ")");
				}
			});

		}
		else{
			Intent intent = new Intent(ScanResultActivity.this,LoginActivity.class);
			startActivity(intent);
		}
	}


	/**
	 * Exposed to pages as listner; starts screens from the context given to it.
	 */
	public class JavascriptInterface {

		private Context context;

		public JavascriptInterface(Context content) {
			this.context = content;
		}

		@android.webkit.JavascriptInterface
		public void openImage(String img) {
			System.out.println(img);
			// Only the shop's own dhm:// links name a screen; any other link opens nothing.
			if (!img.startsWith("dhm://")) {
				return;
			}
			String bianma = "";
			try {
				bianma = URLDecoder.decode(img, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			bean = gson.fromJson(
					bianma.substring(6, bianma.length()),
					ActionBean.class);
			System.out.println(img);
			// Each case starts one screen from bean.ActionData. Tail and brand both open
			// ShoppingTypeActivity and differ only by the intent action, while an ActionType
			// matching no case opens nothing.
			switch (bean.ActionData.ActionType) {
				case LanuchUtils.TAIL_CLASS:
					Intent tailIntent = new Intent(context,ShoppingTypeActivity.class);
					tailIntent.setAction("TAIL_ID");
					tailIntent.putExtra("TAIL_ID",bean.ActionData.TailClassID);
					tailIntent.putExtra(ShoppingTypeActivity.TITLE,bean.ActionData.Title);
					context.startActivity(tailIntent);
					break;

				case LanuchUtils.GOODS_CLASS:
					Intent productIntent = new Intent(context, ProductDetailActivity.class);
					// Appending "" sends the id as a String extra.
					productIntent.putExtra("product_id", bean.ActionData.ProductID+"");
					context.startActivity(productIntent);
					break;

				case LanuchUtils.BRAND_CLASS:
					Intent brandIntent = new Intent(context,ShoppingTypeActivity.class);
					brandIntent.setAction("BRAND_ID");
					brandIntent.putExtra("BRAND_ID", bean.ActionData.BrandID);
					brandIntent.putExtra(ShoppingTypeActivity.TITLE,bean.ActionData.Title);
					context.startActivity(brandIntent);
					break;

				case LanuchUtils.URL:
					Intent webIntent = new Intent(context,InfoWebActivity.class);
					webIntent.putExtra("url",bean.ActionData.Url);
					context.startActivity(webIntent);
					break;

				case LanuchUtils.GOOD_COLLECTION:
					Intent collectionIntent = new Intent(context, ShoppingListActivity.class);
					collectionIntent.setAction("TAIL_ID");
					collectionIntent.putExtra("TAIL_ID", bean.ActionData.CollectionID);
					// Uses the web page's title, not one from ActionData, and reuses the TAIL_ID
					// key for the collection id.
					collectionIntent.putExtra(ShoppingListActivity.TITLE, title);
					context.startActivity(collectionIntent);
					break;


			}
		}
	}

}
