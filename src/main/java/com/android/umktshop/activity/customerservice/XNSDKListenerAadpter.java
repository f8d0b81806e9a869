package com.android.umktshop.activity.customerservice;

import cn.xiaoneng.uiapi.XNSDKListener;

/**
 * 点击客服小能接口适配器
 */
public class XNSDKListenerAadpter implements XNSDKListener {

	/**
	 * 点击客服发送消息回调的接口
	 * 
	 * @param msgcontent
	 *            发送的消息内容
	 */
	@Override
	public void onChatMsg(boolean addHistoryFlag, String settingid,
			String username, String userId, String msgcontent, long msgtime) {

	}

	/**
	 * 点击商品相关方法回调接口
	 */
	@Override
	public void onClickShowGoods(int type, int goodsinfotype,
			String goods_name, String goods_id, String goods_price,
			String goods_image, String goods_url, String goods_catagory) {

	}

	/**
	 * 点击聊天窗口中的链接、邮箱或号码回调
	 */
	@Override
	public void onClickUrlorEmailorNumber(int type, String url) {

	}

	/**
	 * 点击知识库回调信息
	 */
	@Override
	public void onClickMatchedStr(String id, String type) {

	}

	/**
	 * 收到未读消息回调
	 */
	@Override
	public void onUnReadMsg(String Settingid, String kfname, String kfid,
			String u_uid, int count) {

	}

	/**
	 * 统一错误返回接口
	 */
	@Override
	public void onError(int errorCode) {

	}

}
