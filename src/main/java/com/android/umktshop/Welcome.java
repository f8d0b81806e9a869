/*
 * Runs the splash screen: it checks the network, starts auto-login services for stored
 * credentials, then fetches an InitBean with the version and navigation timestamp. After that it
 * either runs a forced update and exits, or fetches ads and shows them in turn through a
 * main-thread Handler, with a countdown of all ad seconds. Message code 0 carries the InitBean to
 * redirecet, which opens MainActivity. The shared fields initBean, ads, index, adBean and
 * adTimeLeft tie the network callbacks, the Handler and the click listeners together. Tapping an
 * ad with an action, or skipping, cancels the pending ad messages.
 */
package com.android.umktshop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.Utils;
import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.home.model.ClassTypeRoot;
import com.android.umktshop.activity.home.model.HomeBiz;
import com.android.umktshop.activity.order.model.ActionData;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.ADBean;
import com.android.umktshop.model.CommonBiz;
import com.android.umktshop.model.InitBean;
import com.android.umktshop.service.LoginService;
import com.android.umktshop.service.ThirdLoginService;
import com.android.umktshop.util.LanuchUtils;
import com.android.umktshop.util.LogUtils;
import com.android.umktshop.util.SPUtils;
import com.android.umktshop.util.UpdateUtil;
import com.welvilio.agent.android.Welvilio;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class Welcome extends BaseAcitivty {
	/**
	 * Suffixes added to each ad image URL so the image matches the screen height chosen in
	 * initViews.
	 */
	public static final String[] IMGSTYLE = {"_1280x720.jpg", "_1280x800.jpg", "_1920x1080.jpg"};
	/**
	 * Last stored navigation timestamp, 0 when none has been saved, compared with the server's
	 * value in initLoad.
	 */
	private int time = 0;
	private static final int SHOWADS = 1;
	private static final int SHOWADS_TIME = 2;
	private ImageView welcome_imageview;
	private View redirecting_tv, startllogo_imageview;
	private TextView passtime_tv;
	private ADBean adBean;
	/**
	 * Time of the last back press, used to require two presses within 2 seconds to exit.
	 */
	long exittime;
	/**
	 * Sum of the Seconds of all fetched ads, shown and reduced by one on each countdown tick.
	 */
	private int adTimeLeft;
	private int adTime;
	/**
	 * Position of the next ad to show; the SHOWADS handler advances it.
	 */
	private int index;
	private  String imgStyle;
	private ArrayList<ADBean> ads;
	/**
	 * Set when an ad was tapped, so onResume redirects to the main screen when the user comes
	 * back.
	 */
	private boolean isClickAd;
	private final String mPageName = "AnalyticsHome";
	private InitBean initBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Welvilio.withApplicationToken("YOUR_WELVILIO_APP_TOKEN").withLocationServiceEnabled(true).start(this);
		getSDKVersion();
	}

	public void getSDKVersion() {
		String num = Build.VERSION.SDK;
		// Build.VERSION.SDK is the API level as a string; level 11 (Honeycomb) or higher gets the
		// Holo Light theme.
		int version = Integer.parseInt(num);
		if (version >= Build.VERSION_CODES.HONEYCOMB) {
			setTheme(android.R.style.Theme_Holo_Light);
		}
	}

	@Override
	public int getContentView() {
		return R.layout.welcome;
	}

	@Override
	protected void initViews() {
		// 判断当前手机分辨率
		if (MyApplication.height <= 720) {
			imgStyle = IMGSTYLE[0];
		} else if (MyApplication.height <= 800) {
			imgStyle = IMGSTYLE[1];
		} else {
			imgStyle = IMGSTYLE[2];
		}
		welcome_imageview = getView(R.id.welcome_imageview);
		redirecting_tv = getView(R.id.redirecting_tv);
		startllogo_imageview = getView(R.id.startllogo_imageview);
		passtime_tv = getView(R.id.passtime_tv);
	}

	@Override
	protected void initListener() {
		MyApplication.getScreenSize(Welcome.this);
		ViewGroup.LayoutParams params = startllogo_imageview.getLayoutParams();
		// The logo takes a fifth of the screen height, so a 1920 px screen gives a 384 px logo.
		params.height = MyApplication.height / 5;
		startllogo_imageview.setLayoutParams(params);

		welcome_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only ads whose action type is nonzero respond. Both timers stop so the ad
				// sequence cannot redirect while the launched screen is open.
				if (adBean != null && adBean.ActionData != null && adBean.ActionData.ActionType != 0) {
					isClickAd = true;
					handler.removeMessages(SHOWADS_TIME);
					handler.removeMessages(SHOWADS);
					ActionData actionData = adBean.ActionData;
					LanuchUtils.startActivityLanuch(Welcome.this, actionData.ActionType, actionData.Url,
							actionData.TailClassID, actionData.BrandID,
							String.valueOf(adBean.ActionData.ProductID), actionData.CollectionID,
							adBean.ShowData.Title);
				}
			}
		});
		redirecting_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skip cancels the next ad and the countdown. Once an ad is showing, adBean is
				// set, so the redirect happens at once.
				handler.removeMessages(SHOWADS_TIME);
				handler.removeMessages(SHOWADS);
				checkTitleTime(initBean);
			}
		});
	}

	@Override
	protected void initData() {
		// NONE means no connection. The dialog cannot be dismissed and only exits the app.
		if (NetTools.getInstance().getNetworkState(this) == NetTools.NONE) {
			new AlertDialog.Builder(this).setTitle(R.string.prompt).setCancelable(false)
					.setMessage(R.string.nonet).setPositiveButton(R.string.colse, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MyApplication.exit(Welcome.this);
						}
					}).create().show();
		} else {
			// A stored username starts the account login service and a stored openid starts the
			// third-party one; both can start.
			String name=Utils.obtainData(getApplicationContext(), "username", null);
			String thirdkey=Utils.obtainData(getApplicationContext(), "openid", null);
			//用户登录了才执行自动登录代码
			if(!TextUtils.isEmpty(name)){
				startService(new Intent(this,LoginService.class));
			}
			if(!TextUtils.isEmpty(thirdkey)){
				// 第三方登录
				startService(new Intent(this,ThirdLoginService.class));
			}
			initLoad();
		}
	}

	private void initLoad() {
		time = (Integer) SPUtils.get(this, "get_homepage_time", 0);
		CommonBiz.getInstance().obtainVserion(this,new OnHttpRequestListener<InitBean>() {
			@Override
			public void onResult(int flag, String msg, InitBean bean) {
				initBean=bean;
				if (bean != null) {
					// 比较时间戳
					if ((time != bean.NavLastUpdateTime)) {
						LogUtils.LOGD("success","time != bean.NavLastUpdateTime");
						LanuchUtils.isDifferent = true;
						SPUtils.put(Welcome.this, "get_homepage_time", bean.NavLastUpdateTime);
					} else {
						LanuchUtils.isDifferent = false;
					}
					// 检查更新
					checkUpdate();
				} else {
					// A null result means the request failed; the dialog offers exit or a retry of
					// initLoad.
					connectError();
				}
			}
		});
	}
	
	protected void checkTitleTime(InitBean bean) {
		delayRedirect(bean);
	}

	/**
	 * Created while the activity is built, so its messages are handled on the main thread and can
	 * touch the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOWADS:
					if (isFinishing()) {
						return;
					}
					// Runs once every ad has been shown, or when the list is missing or empty, and
					// moves on to the redirect.
					if (ads == null || ads.isEmpty() || ads.size() <= index) {
						checkTitleTime(initBean);
						return;
					}
					// Each ad schedules the next SHOWADS after its own Seconds. With ads of 3 s
					// and 2 s, the second shows at 3 s and the redirect check runs at 5 s.
					adBean = ads.get(index++);
					adTime = adBean.ShowData.Seconds;
					imageLoader.displayImage(adBean.ShowData.ImgUrl + imgStyle,welcome_imageview);
					handler.sendEmptyMessageDelayed(SHOWADS, adTime * 1000);
					// Removing the pending tick before sending a new one keeps the countdown at
					// one tick per second when a new ad starts.
					handler.removeMessages(SHOWADS_TIME);
					handler.sendEmptyMessage(SHOWADS_TIME);
					break;
				case 0:
					// msg.obj holds the InitBean that delayRedirect attached.
					redirecet((InitBean) msg.obj);
					break;
				case SHOWADS_TIME:
					// adTimeLeft is the total seconds left across all ads. For ads of 3 s and 2 s it
					// shows 5s, 4s and so on down to 1s, then stops.
					if (adTimeLeft > 0 && !isFinishing()) {
						passtime_tv.setText(adTimeLeft + "s");
						handler.sendEmptyMessageDelayed(SHOWADS_TIME, 1000);
						adTimeLeft--;
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	private void obtainAds() {
		CommonBiz.getInstance().obtainAds(this,new OnHttpRequestListListener<ADBean>() {
			@Override
			public void onResult(int flag, String msg, ArrayList<ADBean> list) {
				// The list is stored even on failure, so a later SHOWADS sees it as missing or
				// empty and redirects.
				ads = list;
				if (flag==0 && list != null && !list.isEmpty()) {
					for (int i = 0; i < ads.size(); i++) {
						// Adds every ad's Seconds, so ads of 3 s and 2 s give 5.
						adTimeLeft+=ads.get(i).ShowData.Seconds;
					}
					// The splash stays for 3 seconds before the skip control and the first ad
					// appear; with no ads it redirects after the same delay.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							redirecting_tv.setVisibility(View.VISIBLE);
							handler.sendEmptyMessage(SHOWADS);
						}
					}, 3 * 1000);
				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							redirecet(initBean);
						}
					}, 3 * 1000);
				}
			}
		});
	}

	private void checkUpdate() {
		String version = Utils.obtainCurrentVersion(this);
		// Only a newer version marked ForceUpdating blocks startup, and the app exits whatever the
		// update callback reports. A newer optional version falls through to the ads.
		if (UpdateUtil.isNewer(initBean.Version, version) && initBean.ForceUpdating) {
			new UpdateUtil().checkUpdate(this,initBean, new OnHttpRequestListener<BaseBean>() {
				@Override
				public void onResult(int flag, String msg, BaseBean bean) {
					MyApplication.exit(Welcome.this);
				}
			});
		} else {
			// Categories are fetched only when the navigation timestamp changed; the result is not
			// used in this class.
			if (LanuchUtils.isDifferent) {
				initTitle(initBean);
			}
			obtainAds();
		}
	}

	private void initTitle(InitBean init) {
		HomeBiz.getInstance().obtainClassType(this,new OnHttpRequestListener<ClassTypeRoot>() {
			@Override
			public void onResult(int flag, String msg, ClassTypeRoot root) {
				
			}
		});
	}

	private void delayRedirect(InitBean bean) {
		Message message = new Message();
		message.what = 0;
		message.obj = bean;
		// With no ad shown the redirect waits 3 seconds; once an ad has been shown it is sent at
		// once.
		if (adBean == null) {
			handler.sendMessageDelayed(message, 3 * 1000);
		} else {
			handler.sendMessage(message);
		}
	}

	/***
	 * 跳转主页面
	 */
	private void redirecet(InitBean bean) {
		// Passes the InitBean as "data" and the launch intent's "value" extra on to MainActivity,
		// then finishes so back does not return to the splash.
		startActivity(new Intent(this, MainActivity.class).putExtra("data", bean).putExtra("value", getIntent().getStringExtra("value")));
		this.finish();
	}

	/**
	 * 链接出错对话框
	 */
	private void connectError() {
		new AlertDialog.Builder(this).setTitle(R.string.exit)
		.setCancelable(false)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setMessage(R.string.connect_error)
		.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	MyApplication.exit(Welcome.this);
            }
        }).setNegativeButton(R.string.retry_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	initLoad();
            }
        }).show();
	}

	@Override
	public void onBackPressed() {
		// The first press only records the time; a second press within 2000 ms exits and clears
		// the cache.
		if (System.currentTimeMillis() - exittime < 2000) {
			MyApplication.exitAndClearCache(this);
		} else {
			exittime = System.currentTimeMillis();
		}
	}

    @Override
    protected void onResume() {
    	super.onResume();
    	 MobclickAgent.onPageStart(mPageName); //统计页面
 	   	 MobclickAgent.onResume(this);          //统计时长
 	   // When the user comes back from a tapped ad, adBean is set, so this redirects at once.
 	   if(isClickAd)
 		  checkTitleTime(initBean);
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd(mPageName);
   	    MobclickAgent.onPause(this);
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Removes the pending ad and countdown messages so they do not run after the activity is
    	// destroyed.
    	if(handler!=null){
    		handler.removeMessages(SHOWADS_TIME);
    		handler.removeMessages(SHOWADS);
    	}
    }
}
