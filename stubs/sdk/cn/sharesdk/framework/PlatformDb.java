// Stand-in for ShareSDK's PlatformDb: the signed-in platform user of one Platform.
package cn.sharesdk.framework;

public class PlatformDb {
	private String userId;
	private String userName;

	void set(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	/** The avatar's URL, as a platform gives one: a picture of the shop server's, named by the user id. */
	public String getUserIcon() {
		return userId == null ? null : "http://webapi.shop.example/img/" + userId + ".png";
	}
}
