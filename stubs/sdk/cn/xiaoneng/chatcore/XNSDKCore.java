// Stand-in for the Xiaoneng SDK's XNSDKCore: no unread messages are fetched, so the interval is unused.
package cn.xiaoneng.chatcore;

public class XNSDKCore {
	private static final XNSDKCore instance = new XNSDKCore();

	public static XNSDKCore getInstance() {
		return instance;
	}

	public void setReceiveUnReadMsgTime(int minutes) {
	}
}
