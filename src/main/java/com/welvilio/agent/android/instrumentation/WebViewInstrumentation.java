/*
 * Attaches monitoring to an Android WebView through two static hooks, one run when a page starts
 * and one when it finishes. At page start, the hook registers a WelvilioJavaScriptBridge under the
 * name welvilioJsBridge, but only if the view already has a URL, runs on KitKat or later and has
 * JavaScript enabled. At page finish, a base64-encoded script is appended to the page head through
 * a javascript: URL, and then welvilioJSClass() is called. The hooks share no state apart from the
 * WebView, so the bridge has to be registered at page start, before anything the finished page
 * runs looks for it.
 */
package com.welvilio.agent.android.instrumentation;

import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import welvilio.com.welvilio.agent.android.util.f;

import com.welvilio.agent.android.webview.WelvilioJavaScriptBridge;

/**
 * Every member is static, so the recorded class name is shared by the whole process rather than
 * kept per WebView.
 */
public class WebViewInstrumentation {
	
	/**
	 * Starts empty, and webViewPageStart overwrites it on each call that passes the null-view
	 * check; with several views it holds only the most recent caller's class name.
	 */
	public static String mClassName = "";
	
	/**
	 * The checks run in this order: null view, missing URL, API level, JavaScript setting. Failing
	 * any of them leaves the view unchanged. Only webView is checked for null, so a null
	 * thisWebViewClientObj makes getClass() throw a NullPointerException.
	 */
	public static void webViewPageStart(Object thisWebViewClientObj, WebView webView) {
		
		if (webView == null) {
			Log.d("WebViewInstrumentation","Webview is null.");
			return;
		}
		
		// Recorded before the remaining checks, so the name is stored even when no bridge is added
		// afterwards.
		mClassName = thisWebViewClientObj.getClass().getSimpleName();
		
		Log.d("WebViewInstrumentation","Set Javascript exception monitor of webview.");
		
		//set javascript exception monitor
		if( webView.getUrl() != null) {
			// This branch is reached only when getUrl() returned non-null; a view without a URL
			// yet gets neither a bridge nor a log line. KITKAT is API level 19, so on level 18 or
			// lower only this message is logged.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
				Log.d("WebViewInstrumentation","This interface is only available for Android 4.4 or later.");
			} else {
				
				// A web view whose app keeps javascript off is left as it is, with no monitor.
				if ( !webView.getSettings().getJavaScriptEnabled()) {
					Log.d("WebViewInstrumentation","Javascript is off in this webview: no webview monitor.");
					return;
				}		
				
				// A new bridge is built on every page start that passes the checks, and each one
				// wraps the same view.
				WelvilioJavaScriptBridge bridge = new WelvilioJavaScriptBridge(webView);
				// The bridge is named with the package name returned by the object from f.a().
				bridge.setWebViewName(f.a().getPackageName());
				Log.d("WebViewInstrumentation", "Add a secure javascript interface to the webview.");
				// Adding an object under a name that is already registered replaces the earlier
				// object on this view. Objects added this way become visible to page scripts only
				// after the next page load, which is why this is done at page start.
				webView.addJavascriptInterface(bridge, "welvilioJsBridge");
			}
		}		
	}

	/**
	 * Neither the API level nor the JavaScript setting is checked here. Both loadUrl calls target
	 * the view's current page, and javascript: URLs do not run when JavaScript is disabled in the
	 * view's settings.
	 */
	public static void webViewPageFinished(WebView webView) {

		Log.d("WebViewInstrumentation", "Inject Welvilio.js to the webview.");
		// The base64 text is passed to the page unchanged and decoded there by window.atob; Java
		// never decodes it, so any edit must keep it valid base64.
		final String JS_STRING = "ZnVuY3Rpb24gYm9ucmVlSlNDbGFzcygpIHsJdmFyIGlzRW5kID0gMCA7CXZhciBlbG1lbnRFbmQg\n"
				+ "PSAwIDsJdmFyIGk9MDsJdmFyIHBlcmYgOwl2YXIgdXNlckFnZW50ID0gIiIJOwkJCQkJCXZhciBz\n"
				+ "dGFydFRpbWVVcyA9IDA7CQkJIAkJCQl2YXIgZW5kVGltZVVzID0gMDsJCQkJCQl2YXIgZW5kVGlt\n"
				+ "ZUJhY2tVcyA9IDA7CQkJCQl2YXIgZG9tQ29udGVudExvYWRlZEV2ZW50RW5kVXMgPSAJMDsJCXZh\n"
				+ "ciByZXF1ZXN0VXJsID0gCQkJIiI7CQkJCXZhciBmaXJzdFBhaW50VGltZVVzID0gCSIiOwkJCQkJ\n"
				+ "dmFyIHVubG9hZFRpbWVVcyA9IAkJIiI7CQkJCQl2YXIgcmVkaXJlY3RUaW1lVXMgPSAJCSIiOwkJ\n"
				+ "CQl2YXIgY2FjaGVUaW1lVXMgPSAJCSIiOwkJCQkJdmFyIGRuc1RpbWVVcyA9IAkiIjsJCQkJCQl2\n"
				+ "YXIgY29ubmVjdFRpbWVVcyA9IAkiIjsJCQkJCXZhciByZXF1ZXN0VGltZVVzID0gCSIiOwkJCQkJ\n"
				+ "dmFyIHJlc3BvbnNlVGltZVVzID0gCSIiOwkJCQkJdmFyIGRvbUxvYWRUaW1lVXMgPQkJIiI7CQkJ\n"
				+ "IAkJdmFyIGJyb3dzZXJSZW5kZXJUaW1lVXMgPSAJIiI7CQkJCXZhciByZXNwb25zZURhdGFUZXh0\n"
				+ "PQkiIjsgCXZhciByZXN1bHQgPSBbXTsJCWJvbnJlZUluc3RydW1lbnQgPSBmdW5jdGlvbiBpbnN0\n"
				+ "cnVtZW50T25FcnJvcigpIHsJCWZ1bmN0aW9uIGpzZXJyb3JjYXRjaChlcnJvckV2ZW50KSB7CQkJ\n"
				+ "dmFyIG15ZGF0ZSA9IG5ldyBEYXRlKCk7CQkJdmFyIGNyYXNoU3RhcnRUaW1lVXMgPSBteWRhdGUu\n"
				+ "dmFsdWVPZigpOwkJCWlmKHR5cGVvZihlcnJvckV2ZW50LmZpbGVuYW1lKSA9PSAidW5kZWZpbmVk\n"
				+ "IikgewkJCQl2YXIgdXJsID0gIiIJCQl9IGVsc2UgewkJCQl2YXIgdXJsID0gZXJyb3JFdmVudC5m\n"
				+ "aWxlbmFtZQkJCX0JCQlpZih0eXBlb2YoZXJyb3JFdmVudC5saW5lbm8pID09ICJ1bmRlZmluZWQi\n"
				+ "KSB7CQkJCXZhciBsaW5lTnVtYmVyID0gLTEJCQl9IGVsc2UgewkJCQl2YXIgbGluZU51bWJlciA9\n"
				+ "IGVycm9yRXZlbnQubGluZW5vCQkJfQkJCWlmKHR5cGVvZihlcnJvckV2ZW50LmNvbG5vID09ICJ1\n"
				+ "bmRlZmluZWQiKSkgewkJCQl2YXIgY29sID0gLTEJCQl9IGVsc2UgewkJCQl2YXIgY29sID0gZXJy\n"
				+ "b3JFdmVudC5jb2xubwkJCX0JCQlpZih0eXBlb2YoZXJyb3JFdmVudC5tZXNzYWdlKSA9PSAidW5k\n"
				+ "ZWZpbmVkIikgewkJCQl2YXIgZXJyb3JNc2cgPSAiIgkJCX0gZWxzZSB7CQkJCXZhciBlcnJvck1z\n"
				+ "ZyA9IGVycm9yRXZlbnQubWVzc2FnZQkJCX0JCQlpZih0eXBlb2YoZXJyb3JFdmVudC5lcnJvci5z\n"
				+ "dGFjaykgPT0gInVuZGVmaW5lZCIpIHsJCQkJdmFyIGFsbFN0YWNrID0gIiIJCQl9IGVsc2UgewkJ\n"
				+ "CQl2YXIgYWxsU3RhY2sgPSBlcnJvckV2ZW50LmVycm9yLnN0YWNrCQkJfQkJCXZhciBocmVmID0g\n"
				+ "ZG9jdW1lbnQubG9jYXRpb24uaHJlZjsJCQl2YXIgZXJyVXNlckFnZW50ID0gbmF2aWdhdG9yLnVz\n"
				+ "ZXJBZ2VudDsJCQlpZihlbG1lbnRFbmQgPT0gMCl7CQkJCWZvcihpLHBlcmY7cGVyZj1yZXN1bHRb\n"
				+ "aV07KXsJCQkJYm9ucmVlSnNCcmlkZ2UuamF2YXNjcmlwdFN0cmVhbShwZXJmLm5hbWUsIHBlcmYu\n"
				+ "aW5pdGlhdG9yVHlwZSwgcGVyZi5kdXJhdGlvbixwZXJmLnN0YXJ0VGltZSxwZXJmLnJlc3BvbnNl\n"
				+ "RW5kKTsJCQkJaSsrOwkJCQl9CQkJfQkJCWlmKGlzRW5kID09IDApewkJCQlib25yZWVKc0JyaWRn\n"
				+ "ZS5sb2dWaWV3KHN0YXJ0VGltZVVzLCBlbmRUaW1lVXMsIHJlcXVlc3RVcmwsIGZpcnN0UGFpbnRU\n"
				+ "aW1lVXMsIHVubG9hZFRpbWVVcywgcmVkaXJlY3RUaW1lVXMsIGNhY2hlVGltZVVzLCBkbnNUaW1l\n"
				+ "VXMsIGNvbm5lY3RUaW1lVXMsIHJlcXVlc3RUaW1lVXMsIHJlc3BvbnNlVGltZVVzLCBkb21Mb2Fk\n"
				+ "VGltZVVzLCBicm93c2VyUmVuZGVyVGltZVVzLCBlbmRUaW1lQmFja1VzLGRvbUNvbnRlbnRMb2Fk\n"
				+ "ZWRFdmVudEVuZFVzLHVzZXJBZ2VudCxyZXNwb25zZURhdGFUZXh0KTsJCQl9CQkJYm9ucmVlSnNC\n"
				+ "cmlkZ2UuamF2YXNjcmlwdEVycm9yKGVycm9yTXNnLCB1cmwsIGxpbmVOdW1iZXIsIGNvbCwgYWxs\n"
				+ "U3RhY2ssIGhyZWYsIGNyYXNoU3RhcnRUaW1lVXMsZXJyVXNlckFnZW50KTsJCX0JCXdpbmRvdy5h\n"
				+ "ZGRFdmVudExpc3RlbmVyKCJlcnJvciIsIGpzZXJyb3JjYXRjaCwgZmFsc2UpOwl9Owlib25yZWVJ\n"
				+ "bnN0cnVtZW50KCk7CXZpZXdNb25pdG9yID0gZnVuY3Rpb24oKSB7CQl2YXIgY3VycmVudFZpZXcg\n"
				+ "PSB3aW5kb3cubG9jYXRpb24ucGF0aG5hbWUsCQlob3N0ID0gd2luZG93LmxvY2F0aW9uLmhvc3Q7\n"
				+ "CQl3aW5kb3cubG9jYXRpb24ucHJvdG9jb2w7CQlyZXN1bHQgPSB3aW5kb3cucGVyZm9ybWFuY2Uu\n"
				+ "Z2V0RW50cmllcygpOwkJZWxtZW50RW5kPTA7CQlmb3IoaT0wLHBlcmY7cGVyZj1yZXN1bHRbaV07\n"
				+ "KXsJCQlib25yZWVKc0JyaWRnZS5qYXZhc2NyaXB0U3RyZWFtKHBlcmYubmFtZSwgcGVyZi5pbml0\n"
				+ "aWF0b3JUeXBlLCBwZXJmLmR1cmF0aW9uLHBlcmYuc3RhcnRUaW1lLHBlcmYucmVzcG9uc2VFbmQp\n"
				+ "OwkJCWkrKzsJCX0JCWVsbWVudEVuZD0xOwkJc2V0VGltZW91dChmdW5jdGlvbigpIHsJCQl0cnkg\n"
				+ "ewkJCQlpc0VuZCA9IDAgOwkJCQl1c2VyQWdlbnQgPSBuYXZpZ2F0b3IudXNlckFnZW50OwkJCQlz\n"
				+ "dGFydFRpbWVVcyA9IHdpbmRvdy5wZXJmb3JtYW5jZS50aW1pbmcubmF2aWdhdGlvblN0YXJ0OwkJ\n"
				+ "CQllbmRUaW1lVXMgPSB3aW5kb3cucGVyZm9ybWFuY2UudGltaW5nLmxvYWRFdmVudEVuZDsJCQkJ\n"
				+ "ZW5kVGltZUJhY2tVcyA9IHdpbmRvdy5wZXJmb3JtYW5jZS50aW1pbmcuZG9tQ29tcGxldGU7CQkJ\n"
				+ "CWRvbUNvbnRlbnRMb2FkZWRFdmVudEVuZFVzID0gd2luZG93LnBlcmZvcm1hbmNlLnRpbWluZy5k\n"
				+ "b21Db250ZW50TG9hZGVkRXZlbnRFbmQ7CQkJCXJlcXVlc3RVcmwgPSB3aW5kb3cubG9jYXRpb24u\n"
				+ "aHJlZjsJCQkJZmlyc3RQYWludFRpbWVVcyA9IHdpbmRvdy5wZXJmb3JtYW5jZS50aW1pbmcuZG9t\n"
				+ "Q29tcGxldGUgLSB3aW5kb3cucGVyZm9ybWFuY2UudGltaW5nLm5hdmlnYXRpb25TdGFydDsJCQkJ\n"
				+ "dW5sb2FkVGltZVVzID0gd2luZG93LnBlcmZvcm1hbmNlLnRpbWluZy51bmxvYWRFdmVudEVuZCAt\n"
				+ "IHdpbmRvdy5wZXJmb3JtYW5jZS50aW1pbmcudW5sb2FkRXZlbnRTdGFydDsJCQkJcmVkaXJlY3RU\n"
				+ "aW1lVXMgPSB3aW5kb3cucGVyZm9ybWFuY2UudGltaW5nLnJlZGlyZWN0RW5kIC0gd2luZG93LnBl\n"
				+ "cmZvcm1hbmNlLnRpbWluZy5yZWRpcmVjdFN0YXJ0OwkJCQljYWNoZVRpbWVVcyA9IHdpbmRvdy5w\n"
				+ "ZXJmb3JtYW5jZS50aW1pbmcuZG9tYWluTG9va3VwU3RhcnQgLSB3aW5kb3cucGVyZm9ybWFuY2Uu\n"
				+ "dGltaW5nLmZldGNoU3RhcnQ7CQkJCWRuc1RpbWVVcyA9IHdpbmRvdy5wZXJmb3JtYW5jZS50aW1p\n"
				+ "bmcuZG9tYWluTG9va3VwRW5kIC0gd2luZG93LnBlcmZvcm1hbmNlLnRpbWluZy5kb21haW5Mb29r\n"
				+ "dXBTdGFydDsJCQkJY29ubmVjdFRpbWVVcyA9IHdpbmRvdy5wZXJmb3JtYW5jZS50aW1pbmcuY29u\n"
				+ "bmVjdEVuZCAtIHdpbmRvdy5wZXJmb3JtYW5jZS50aW1pbmcuY29ubmVjdFN0YXJ0OwkJCQlyZXF1\n"
				+ "ZXN0VGltZVVzID0gd2luZG93LnBlcmZvcm1hbmNlLnRpbWluZy5yZXNwb25zZVN0YXJ0IC0gd2lu\n"
				+ "ZG93LnBlcmZvcm1hbmNlLnRpbWluZy5yZXF1ZXN0U3RhcnQ7CQkJCXJlc3BvbnNlVGltZVVzID0g\n"
				+ "d2luZG93LnBlcmZvcm1hbmNlLnRpbWluZy5yZXNwb25zZUVuZCAtIHdpbmRvdy5wZXJmb3JtYW5j\n"
				+ "ZS50aW1pbmcucmVzcG9uc2VTdGFydDsJCQkJZG9tTG9hZFRpbWVVcyA9IHdpbmRvdy5wZXJmb3Jt\n"
				+ "YW5jZS50aW1pbmcuZG9tQ29udGVudExvYWRlZEV2ZW50RW5kIC0gd2luZG93LnBlcmZvcm1hbmNl\n"
				+ "LnRpbWluZy5kb21Mb2FkaW5nOwkJCQlicm93c2VyUmVuZGVyVGltZVVzID0gd2luZG93LnBlcmZv\n"
				+ "cm1hbmNlLnRpbWluZy5sb2FkRXZlbnRFbmQgLSB3aW5kb3cucGVyZm9ybWFuY2UudGltaW5nLmRv\n"
				+ "bUNvbnRlbnRMb2FkZWRFdmVudEVuZDsJCQkJcmVzcG9uc2VEYXRhVGV4dD1kb2N1bWVudC5kb2N1\n"
				+ "bWVudEVsZW1lbnQub3V0ZXJIVE1MOyAJCQkJYm9ucmVlSnNCcmlkZ2UubG9nVmlldyhzdGFydFRp\n"
				+ "bWVVcywgZW5kVGltZVVzLCByZXF1ZXN0VXJsLCBmaXJzdFBhaW50VGltZVVzLCB1bmxvYWRUaW1l\n"
				+ "VXMsIHJlZGlyZWN0VGltZVVzLCBjYWNoZVRpbWVVcywgZG5zVGltZVVzLCBjb25uZWN0VGltZVVz\n"
				+ "LCByZXF1ZXN0VGltZVVzLCByZXNwb25zZVRpbWVVcywgZG9tTG9hZFRpbWVVcywgYnJvd3NlclJl\n"
				+ "bmRlclRpbWVVcywgZW5kVGltZUJhY2tVcyxkb21Db250ZW50TG9hZGVkRXZlbnRFbmRVcyx1c2Vy\n"
				+ "QWdlbnQscmVzcG9uc2VEYXRhVGV4dCk7CQkJCQlpc0VuZCA9IDEgOwkJCX0gY2F0Y2goZSkgewkJ\n"
				+ "CQlib25yZWVKc0JyaWRnZS5sb2dEZWJ1ZygiY29sbGVjdCB2aWV3TW9uaXRvciBkYXRhIG9jY3Vy\n"
				+ "IGFuIGVycm9yOiIgKyBlLm1lc3NhZ2UgKyAiLCIgKyBlLnRvU3RyaW5nKCkpCQkJfQkJfSwgMCkJ\n"
				+ "fTsJdmlld01vbml0b3IoKTt9Ow==\n";

		if (JS_STRING == null) {
			Log.d("WebViewInstrumentation", "Failed to inject Bugly.js.");
			return;
		}
		
		// Adds a script element to the page head that decodes and runs the payload
		String decode_js_script = "javascript:(function() { var parent =document.getElementsByTagName('head').item(0);var script =document.createElement('script');script.type ='text/javascript';script.innerHTML = window.atob('" + JS_STRING
				+ "');parent.appendChild( script)})()";
		
		// The javascript: URL runs inside the current document: it takes the first head element,
		// creates a script element whose innerHTML is the atob-decoded payload, and appends it,
		// which executes that script. On a page without a head, item(0) yields null and the
		// appendChild call fails inside the page rather than in Java.
		webView.loadUrl(decode_js_script);
		// Issued after the injection URL so that this call comes after the script element has been
		// appended; with the order reversed, welvilioJSClass would be called before the appended
		// script had run.
		webView.loadUrl("javascript:welvilioJSClass()");
		// Logged once both loadUrl calls return. loadUrl reports nothing about whether the scripts
		// ran, so this line only confirms that they were issued.
		Log.d("WebViewInstrumentation", "inject Welvilio.js Successed");
			
	}
		
}
