/*
 * Static helpers that read typed values from org.json objects without throwing for missing or null
 * keys, returning null, false, zero or a caller default instead. They also decode URL and HTML
 * text in string values, URL-encode strings, and run small string and number-format checks used by
 * the HTTP and config code.
 */
package com.android.devlib.util;

import android.text.Html;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * 取字符串值，不含 "http://" 时进行解码
	 * 
	 * @param json
	 * @param value
	 * @return
	 * @throws JSONException
	 */
	public static String validStringIsNull(JSONObject json, String value)
			throws JSONException {
		String obj = null;
		if (json != null) {
			obj = json.isNull(value) ? null : json.getString(value);
			String host = "http://";
			if (obj != null && !obj.contains(host)) {
				obj = decodeURL(obj);
			}
		}
		return obj;
	}

	/**
	 * 对url进行解码
	 * 
	 * @param str
	 * @return
	 */
	public static String decodeURL(String str) {
		String returnStr = "";
		try {
			// Unescapes HTML twice to undo double escaping, so "&amp;amp;" becomes "&amp;" and
			// then "&".
			String temp = Html.fromHtml(str).toString();
			temp = Html.fromHtml(temp).toString();
			// Each % is first replaced with %25, which the decoder turns back into %, so percent
			// escapes stay literal and only + becomes a space: "a%20b+c" gives "a%20b c". An
			// encoding error yields an empty string.
			returnStr = URLDecoder.decode(
					temp.replaceAll("%", URLEncoder.encode("%")), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return returnStr;
	}
	
	public static String decode(String str) {
		String returnStr = "";
		try {
			// Plain UTF-8 URL decoding: "a%20b+c" gives "a b c". An unsupported encoding yields an
			// empty string.
			returnStr = URLDecoder.decode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return returnStr;
	}

	public static String encode(String str) {
		// Null comes back as null, and a failed encoding leaves the input unchanged; "a b&c"
		// becomes "a+b%26c".
		if(str!=null){
			try {
				str =  URLEncoder.encode(str, "utf-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
	return str;
	}
	
	/**
	 * @param json
	 * @param value
	 * @return
	 * @throws JSONException
	 */
	public static String validStringIsNullNoDecode(JSONObject json, String value)
			throws JSONException {
		String obj = null;
		if (json != null) {
			obj = json.isNull(value) ? null : json.getString(value);
		}
		return obj;
	}
	/**
	 * @param json
	 * @param value
	 * @return boolean
	 */
	public static boolean validBooleanIsNull(JSONObject json, String value) {
		boolean obj = false;
		if (json != null) {
			try {
				// Missing, null or non-boolean values give false instead of throwing.
				obj = json.isNull(value) ? false : json.getBoolean(value);
			} catch (JSONException e) {
				obj = false;
			}
		}
		return obj;
	}

	/**
	 * @param json
	 * @param value
	 * @return double
	 */
	public static double validDoubleIsNull(JSONObject json, String value) {
		double obj = 0.0d;
		if (json != null) {
			try {
				obj = json.isNull(value) ? 0.0d : json.getDouble(value);
			} catch (JSONException e) {
				obj = 0.0d;
			}
		}
		return obj;
	}

	/**
	 * @param json
	 * @param value
	 * @return int
	 */
	public static int validIntIsNull(JSONObject json, String value) {
		if (json != null) {
			int object = 0;
			try {
				// A null object, a missing or null key, or a value that is not a number all give
				// 0.
				object = json.isNull(value) ? 0 : json.getInt(value);
			} catch (JSONException e) {
				object = 0;
			}
			return object;
		}
		return 0;
	}

	/**
	 * @param json
	 * @param value
	 * @param defaultVaule
	 * @return int
	 */
	public static int validIntIsNull(JSONObject json, String value,
			int defaultVaule) {
		if (json != null) {
			int object = 0;
			try {
				// Every fallback returns defaultVaule instead of 0, so callers can tell a missing
				// key from a real 0.
				object = json.isNull(value) ? defaultVaule : json.getInt(value);
			} catch (JSONException e) {
				object = defaultVaule;
			}
			return object;
		}
		return defaultVaule;
	}
	
	public static boolean checkEquals(String string, String another) {
		// A null first argument gives false, even when the second is also null.
		if (string != null) {
			if (string.equals(another)) {
				return true;
			}
		}
		return false;
	}

	public static boolean checkStringNotEmpty(String string) {
		// The trim applies only to the blank test, so "null" is rejected but " null " passes.
		if (string != null && !"".equals(string.trim()) && !"null".equals(string)) {
			return true;
		}
		return false;
	}

	public static boolean validNum(String num) {
		// The pattern allows zero digits, so the empty string passes; null becomes "null" and
		// fails.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher match = pattern.matcher(num + "");
		return match.matches();
	}

	public static boolean validDouble(String num) {
		// Needs digits on both sides of a single dot: "1.5" passes, while "1", ".5" and "-1.5"
		// fail.
		Pattern pattern = Pattern.compile("\\d+\\.\\d+");
		Matcher match = pattern.matcher(num + "");
		return match.matches();
	}

}
