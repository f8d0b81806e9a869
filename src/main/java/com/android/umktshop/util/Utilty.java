/*
 * Static helpers for time text, number formatting, theme setup and installed-package lookup; each
 * call is independent and they share no state.
 */
package com.android.umktshop.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Utilty {
	@SuppressLint("SimpleDateFormat") 
	public static String timeFormtJson(String terminalRegTime) {
		// Parses a time with a T separator and milliseconds and keeps only hour and minute, so a
		// time part of T08:05:30.000 yields 08:05.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		Date d= null;
		try {
			d = sdf1.parse(terminalRegTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sdf2.format(d);
	}

	public static String formatTime(String terminalRegTime) {
		// Requires a "." followed by at least two characters, or an index exception is thrown.
		// "12.00" returns "12", and "12.50" is returned unchanged.
		int i=Integer.parseInt(terminalRegTime.split("\\.")[1].substring(0, 2));
		if(i==0){
			return terminalRegTime.substring(0, terminalRegTime.indexOf("."));
		}
		return terminalRegTime;
	}
	public static String formdouble(double value) {
		// Always two decimals and at least one integer digit, with no grouping: 3.5 gives 3.50 and
		// 1234567.891 gives 1234567.89. Rounding is half-even, and the decimal separator follows
		// the default locale.
		DecimalFormat df = new DecimalFormat("#####0.00");   
		return df.format(value); 
	}
	
	public static String interceptionString(String data) {
		// An empty string throws StringIndexOutOfBoundsException.
		return data.substring(0, 1);
	}

	public static void getSDKVersion(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Only views inflated after this call take the theme.
			activity.setTheme(android.R.style.Theme_Holo_Light); 
		}
	} 
	
	 @SuppressLint("SimpleDateFormat") public static String remailTime(String endTime){
		 String result = null;
		try {
		    Date datetime = new java.util.Date();
		    Timestamp time = new java.sql.Timestamp(datetime.getTime());
		    // Timestamp text carries fractional seconds that the pattern ignores, so the current
		    // time is cut to whole seconds before the subtraction.
		    Date nowDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time + "");  
		    Date endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTime);               
		    long end = endDate.getTime() - nowDate.getTime();//结束时间 - 开始时间 单位为"豪秒"  
		    // Example: 90061000 ms gives "1天 1时 1分 ". A past endTime gives negative parts, and null
		    // is returned if endTime fails to parse.
		    int day=(int) (end/1000/60/60/24);  
		    int hour=(int) (end/1000/60/60%24);  
		    int minute=(int) (end/1000/60%60);
		    result = day+"天 "+hour+"时 "+minute+"分 ";
		} catch (ParseException e) {
			e.printStackTrace();
		}
	     return result; 
	}
	 @SuppressLint("SimpleDateFormat") 
	 public static long getStringToDate(String time) {  
	        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	        Date date = new Date();  
	        // If parsing fails, date keeps its initial value, so the current time in milliseconds
	        // is returned.
	        try{  
	        date = sf.parse(time);  
	        } catch(ParseException e) {  
	            e.printStackTrace();  
	        }     
	        return date.getTime();  
	 }  
	 /** 
	   * 判断某个应用程序是否存在 
	   * @param context 上下文 
	   * @param packageName 应用程序的包名 
	   * @return 是否存在 
	   */   
	  public static boolean isAvilible(Context context,String packageName){   
	    /** 获取PackageManager实例 */   
	    final PackageManager packageManager = context.getPackageManager();   
	    /** 获取所有已安装程序的包信息 */   
	    List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);   
	    for (int i = 0; i < pinfo.size(); i++) {   
	      // Compares package names ignoring case and scans the installed packages until one
	      // matches.
	      if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))   
	        return true;   
	    }   
	    return false;   
	  }   
	
}
