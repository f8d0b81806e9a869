package com.android.umktshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.android.devlib.base.BaseFragmentAcitivty;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.ToastUtils;
import com.android.umktshop.R;
import com.android.umktshop.activity.customerservice.ServiceConfig;
import com.android.umktshop.activity.fragment.BasketFragment;
import com.android.umktshop.activity.fragment.HomeFragment;
import com.android.umktshop.activity.fragment.MeFragment;
import com.android.umktshop.activity.fragment.SeachGoodsFragment;
import com.android.umktshop.activity.home.model.HomeBiz;
import com.android.umktshop.activity.home.model.MessageBean;
import com.android.umktshop.activity.home.model.MessageData;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.service.PushUtils;
import com.android.umktshop.util.LanuchUtils;
import com.android.umktshop.util.SPUtils;

import java.util.ArrayList;

/**
 * 主页面: the tab shell (home, category, cart, me). Tabs are shown and hidden, not recreated, so
 * each fragment's onHiddenChanged refreshes it.
 */
public class MainActivity extends BaseFragmentAcitivty implements RadioGroup.OnCheckedChangeListener {

	/** Request code of the scan screen that ItemFragment starts. */
	public static final int SCAN_REQUEST = 30001;
	/** True while the shell is alive; MyReceiver then opens a push without Welcome. */
	public static boolean isLauncher;
	public static boolean isHasUnredMsg;
	public ArrayList<MessageData> newMsgs;

	private RadioGroup tabs;
	private Fragment[] fragments;
	private Fragment current;
	/** Newest message ID announced as unread; stored as read once the list has been opened. */
	private int unreadNewestId;
	/** When Back was last pressed: a second press within 2 s exits, as on Welcome. */
	private long exittime;

	@Override
	public int getContentView() {
		return R.layout.activity_main;
	}

	@Override
	protected void initViews() {
		isLauncher = true;
		tabs = getView(R.id.main_tabs);
		fragments = new Fragment[] { new HomeFragment(), new SeachGoodsFragment(), new BasketFragment(),
				new MeFragment() };
	}

	@Override
	protected void initListener() {
		tabs.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initData() {
		tabs.check(R.id.tab_home);
		ServiceConfig.getInstance().initCustomServiceConfig(this);
		PushUtils.parseValueAndRedirect(this, getIntent().getStringExtra("value"));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index = group.indexOfChild(findViewById(checkedId));
		// 购物车需要登录: BasketFragment loads the cart of MyApplication.userBean.
		if (fragments[index] instanceof BasketFragment && !MyApplication.checkLogin(this)) {
			group.check(current == null ? R.id.tab_home : tabs.getChildAt(indexOf(current)).getId());
			return;
		}
		showTab(fragments[index]);
	}

	private int indexOf(Fragment fragment) {
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] == fragment) {
				return i;
			}
		}
		return 0;
	}

	private void showTab(Fragment fragment) {
		if (fragment == current) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current != null) {
			transaction.hide(current);
		}
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.main_content, fragment);
		}
		transaction.commit();
		current = fragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode & 0xffff0000) != 0) {
			return; // started by a fragment: the fragment already has it
		}
		if (requestCode == SCAN_REQUEST) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				LanuchUtils.parseScanResult(this, data.getStringExtra("result"));
			}
		} else if (current != null) {
			// Screens that tabs start through getActivity() (login, settings) answer here.
			current.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 未读消息: the messages of the first MessageCenter page newer than the newest one the user had
	 * when last opening the list. Only the count goes to the tabs: the list itself comes from
	 * MessageCenter, so handing the messages on as "newmsgs" would show them twice.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (MyApplication.userBean == null) {
			return;
		}
		final String key = "read_msg_id_" + MyApplication.userBean.CusNo;
		if (!isHasUnredMsg && unreadNewestId > 0) { // a message icon cleared the flag: the list was opened
			SPUtils.put(this, key, unreadNewestId);
			unreadNewestId = 0;
		}
		HomeBiz.getInstance().obtainMessageList(this, MyApplication.userBean.CusNo, 10, 0, new OnHttpRequestListener<MessageBean>() {
			@Override
			public void onResult(int status, String text, MessageBean bean) {
				if (bean == null || bean.Data == null || isFinishing()) {
					return;
				}
				int read = (Integer) SPUtils.get(MainActivity.this, key, 0), count = 0;
				for (MessageData m : bean.Data) {
					if (m.ID > read) {
						count++;
						unreadNewestId = Math.max(unreadNewestId, m.ID);
					}
				}
				isHasUnredMsg = count > 0;
				if (fragments[0].getView() != null) {
					((HomeFragment) fragments[0]).onUnresMsg(count, null);
				}
				if (fragments[1].getView() != null) {
					((SeachGoodsFragment) fragments[1]).onUnresMsg(count, null);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (System.currentTimeMillis() - exittime < 2000) {
			MyApplication.exitAndClearCache(this);
		} else {
			exittime = System.currentTimeMillis();
			ToastUtils.showToast(this, R.string.doubleclickexit);
		}
	}

	@Override
	protected void onDestroy() {
		isLauncher = false;
		ServiceConfig.getInstance().stopCustoomService();
		super.onDestroy();
	}
}
