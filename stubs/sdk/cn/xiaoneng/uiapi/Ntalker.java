// Stand-in for the Xiaoneng (Ntalker) customer-service SDK's entry class. No chat service is
// reached and no chat screen is shown: init and login succeed (0) and startChat keeps the request
// so a test can read it.
package cn.xiaoneng.uiapi;

import android.app.Activity;
import android.content.Context;

import cn.xiaoneng.coreapi.ChatParamsBody;

public class Ntalker {

	/** A chat the app asked to open. */
	public static class ChatRequest {
		public final String settingid;
		public final String groupName;
		public final ChatParamsBody params;

		ChatRequest(String settingid, String groupName, ChatParamsBody params) {
			this.settingid = settingid;
			this.groupName = groupName;
			this.params = params;
		}
	}

	private static final Ntalker instance = new Ntalker();

	private ChatRequest lastChat;
	private XNSDKListener listener;

	public static Ntalker getInstance() {
		return instance;
	}

	/** Without a chat screen the stand-in needs none of the permissions, so none are asked for. */
	public void getPermissions(Activity activity, int requestCode, String[] permissions) {
	}

	public int initSDK(Activity activity, String siteid, String sdkkey) {
		return 0;
	}

	public void setShowCard(boolean show) {
	}

	/** Kept; the stand-in has no chat events to report to it. */
	public void setSDKListener(XNSDKListener listener) {
		this.listener = listener;
	}

	public XNSDKListener sdkListener() {
		return listener;
	}

	public int login(String userId, String userName, int level) {
		return 0;
	}

	public void logout() {
	}

	public void startChat(Context context, String settingid, String groupName, String kfuid, String kfname,
			ChatParamsBody params) {
		lastChat = new ChatRequest(settingid, groupName, params);
	}

	/** The last chat request, or null. */
	public ChatRequest lastChat() {
		return lastChat;
	}

	public void destroy() {
	}
}
