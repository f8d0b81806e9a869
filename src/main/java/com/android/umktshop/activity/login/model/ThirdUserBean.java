/*
 * Plain data holder of public fields for a user who signed in through a third-party account.
 */
package com.android.umktshop.activity.login.model;

import com.android.devlib.model.BaseBean;

public class ThirdUserBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String CusNo;
	public String NickName;// 昵称
	public String HeadUrl;// 头像
	public String ReceiveAddress ;//默认地址
	public String Phone;//手机号码
}
