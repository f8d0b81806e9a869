// Stand-in for the Xiaoneng SDK's XNSDKListener: the chat event callbacks an app may implement.
package cn.xiaoneng.uiapi;

public interface XNSDKListener {
	void onChatMsg(boolean addHistoryFlag, String settingid, String username, String userId, String msgcontent,
			long msgtime);

	void onClickShowGoods(int type, int goodsinfotype, String goods_name, String goods_id, String goods_price,
			String goods_image, String goods_url, String goods_catagory);

	void onClickUrlorEmailorNumber(int type, String url);

	void onClickMatchedStr(String id, String type);

	void onUnReadMsg(String settingid, String kfname, String kfid, String u_uid, int count);

	void onError(int errorCode);
}
