package com.android.umktshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.android.devlib.base.BaseFragmentAcitivty;
import com.android.umktshop.R;
import com.android.umktshop.activity.customerservice.ServiceConfig;
import com.android.umktshop.activity.fragment.BasketFragment;
import com.android.umktshop.activity.fragment.HomeFragment;
import com.android.umktshop.activity.fragment.MeFragment;
import com.android.umktshop.activity.fragment.SeachGoodsFragment;
import com.android.umktshop.activity.home.model.MessageData;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.service.PushUtils;
import com.android.umktshop.util.LanuchUtils;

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

	@Override
	protected void onDestroy() {
		isLauncher = false;
		ServiceConfig.getInstance().stopCustoomService();
		super.onDestroy();
	}
}
