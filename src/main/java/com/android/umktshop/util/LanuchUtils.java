package com.android.umktshop.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.devlib.util.JsonUtils;
import com.android.umktshop.activity.home.InfoWebActivity;
import com.android.umktshop.activity.home.ProductDetailActivity;
import com.android.umktshop.activity.home.ShoppingListActivity;
import com.android.umktshop.activity.home.ShoppingTypeActivity;
import com.android.umktshop.model.CommonBiz;

import org.json.JSONObject;

/**
 * 生成二维码扫描结果的跳转
 *
 */
public class LanuchUtils {

	/**
	 * Action type codes compared in startActivityLanuch; only URL, TAIL_CLASS, GOODS_CLASS,
	 * BRAND_CLASS and GOOD_COLLECTION open a screen there.
	 */
	public static final int URL=60;
	public static final int TOP_CLASS=10;
	public static final int SUB_CLASS=20;
	public static final int TAIL_CLASS=30;
	public static final int GOODS_CLASS=40;
	public static final int BRAND_CLASS=50;
	public static final int GOOD_COLLECTION =90;
	public static final int TAGS=70;
	public static final String URLCONTECTION="URLCONTECTION";
	
	public static String BASKETFRAGMENT="BASKETFRAGMENT";
	public static String BASKETACTIVITY="BASKETACTIVITY";
	public  static boolean isDifferent = false;
	
	//解析二维码
	public static final void parseScanResult(Context context,String result){
		if(JsonUtils.checkStringNotEmpty(result) && result.startsWith("dhm://")){
			try{
				result=result.substring("dhm://".length());
				// Any parse failure, such as a missing ActionData object, is caught below and
				// nothing is opened.
				JSONObject mJson=CommonBiz.getInstance().getJson(result);
				JSONObject mObject=mJson.getJSONObject("ActionData");
				int actionType=JsonUtils.validIntIsNull(mObject,"ActionType");
				int TailClassID=JsonUtils.validIntIsNull(mObject,"TailClassID");//尾页
				int BrandID=JsonUtils.validIntIsNull(mObject,"BrandID");//品牌
				String goodsID=JsonUtils.validStringIsNull(mObject,"ProductID");//商品
				String Url=JsonUtils.validStringIsNull(mObject,"Url");//URL
				String Title=JsonUtils.validStringIsNull(mObject,"Title");//title
				int CollectionID=JsonUtils.validIntIsNull(mObject,"CollectionID");
				// A zero tail ID falls back to the collection ID. With ActionType 30, TailClassID
				// 0 and CollectionID 5, ShoppingTypeActivity opens with TAIL_ID 5.
				if(TailClassID==0){
					TailClassID=CollectionID;
				}
				startActivityLanuch(context, actionType, Url, TailClassID, BrandID, goodsID,CollectionID,Title);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * jump
	 * @param context
	 * @param actionType
	 * @param url
	 * @param tailCLassId
	 * @param brandId
	 * @param goodsId
	 * @param collectionId
	 * @param title
	 */
	public static void startActivityLanuch(Context context,int actionType,String url,int tailCLassId,
			int brandId,String goodsId,int collectionId, String title){
		if(actionType==URL){
			LogUtils.LOGD("viewpage", "viewpage13");
			// A URL action with an empty URL opens nothing.
			if(!TextUtils.isEmpty(url)){
				LogUtils.LOGD("viewpage", "viewpage3");
				context.startActivity(new Intent(context,
						InfoWebActivity.class).putExtra("url", url).putExtra("title", title));
			}
		}else if(actionType==GOODS_CLASS){
			Intent i=new Intent(context,ProductDetailActivity.class);
			i.putExtra("product_id", goodsId);
			context.startActivity(i);
		}else if(actionType==TAIL_CLASS){
			Intent i = new Intent(context,ShoppingTypeActivity.class);
			// The action name matches the extra key: TAIL_ID here and BRAND_ID in the brand
			// branch.
			i.setAction("TAIL_ID");
			i.putExtra("TAIL_ID", tailCLassId);
			i.putExtra(ShoppingTypeActivity.TITLE, title);
			context.startActivity(i);
		}else if(actionType==GOOD_COLLECTION){
			Intent i = new Intent(context,ShoppingListActivity.class);
			i.setAction("TAIL_ID");
			// Uses collectionId as passed, not the tail ID that parseScanResult may have filled
			// from it.
			i.putExtra("TAIL_ID", collectionId);
			i.putExtra(ShoppingListActivity.TITLE, title);
			context.startActivity(i);
		}else if(actionType==BRAND_CLASS){
			LogUtils.LOGD("viewpage", brandId+"");
			Intent i = new Intent(context,ShoppingTypeActivity.class);
			i.setAction("BRAND_ID");
			i.putExtra("BRAND_ID", brandId);
			i.putExtra(ShoppingTypeActivity.TITLE, title);
			context.startActivity(i);
		}
	}
	public static void startActivityTypeLanuch(Context context,int TailClassID,String title){
		Intent i = new Intent(context,ShoppingTypeActivity.class);
		i.setAction("TAIL_ID");
		i.putExtra(ShoppingTypeActivity.TITLE, title);
		i.putExtra("TAIL_ID", TailClassID);
		context.startActivity(i);
	}

	public static void startSignActivityLanuch(Context context, String goodsId,String Action){
		Intent i =new Intent(context,ProductDetailActivity.class);
				// Unlike the GOODS_CLASS branch, the caller chooses the intent action here.
				i.setAction(Action);
				i.putExtra("product_id", goodsId);
			context.startActivity(i);
	}
}
