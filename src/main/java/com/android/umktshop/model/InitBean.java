/*
 * Holds the server's startup data: version and update details, whether updating is forced, a
 * navigation timestamp and the startup image.
 */
package com.android.umktshop.model;

import com.android.devlib.model.BaseBean;

public class InitBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	/**版本号*/
	public double Version;
	/**版本更新描述*/
	public String Description;
	/**apk下载路劲*/
	public String DownloadUrl;
	/**是否强制更新*/
	public boolean ForceUpdating;
	/**主页底部导航更新时间*/
	public int NavLastUpdateTime;
	/**启动图*/
	public String StartupImg;
	
}
