package com.android.umktshop.activity.login.model;

import com.android.devlib.model.BaseBean;

public class UserBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String CusNo;// 会员号
	public String NickName;// 昵称
	public String Phone; // 手机号码
	public String HeadUrl;// 头像
	public String ReceiveAddress;// 地址
	public int Points;// 优币数量
	
	public int IsBindTel ;//是否绑定手机 0否 1是
	public int NeedBind ;//第三方登陆时，是否需要绑定手机
	
}
