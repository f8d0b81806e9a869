/*
 * Shows the personal-center screen: avatar, nickname or login prompt, a bind-phone row, and
 * entries for orders, vouchers, favorites, history, addresses, two hotlines, settings and about.
 * initData redraws the header from MyApplication.userBean each time the view is created or the
 * fragment is shown again. It also runs when a LOGIN_REQUEST result comes back with RESULT_OK, or
 * when the static mhandle receives a message with what 0x3332. onClick routes each row. The login,
 * order, voucher, favorite, history and address rows open their activity only when
 * MyApplication.checkLogin passes. The hotline rows go through a confirmation dialog before
 * dialing.
 */
package com.android.umktshop.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.ImageLoadingListenerAdapter;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.SelectPhotoTools;
import com.android.devlib.util.Utils;
import com.android.umktshop.R;
import com.android.umktshop.activity.login.model.UserBean;
import com.android.umktshop.activity.me.AboutusActivity;
import com.android.umktshop.activity.me.BindingPhoneActivity;
import com.android.umktshop.activity.me.MyFavActivity;
import com.android.umktshop.activity.me.MyViewHistoryActivity;
import com.android.umktshop.activity.me.SettingActivity;
import com.android.umktshop.activity.me.UserInfoActivity;
import com.android.umktshop.activity.me.address.MyAddressActivity;
import com.android.umktshop.activity.me.voucher.MyVoucherActivity;
import com.android.umktshop.activity.order.MyOrderActivity;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.ConstData;
import com.nostra13.universalimageloader.core.assist.FailReason;

public class MeFragment extends BaseFragment
{
	/**
	 * Static, so code outside this fragment can send messages to it. Each onCreateView replaces it
	 * through update with a handler whose initData works on the newest views.
	 */
	public static Handler mhandle;
	// 用户头像
	private ImageView image_user_phone;
	// 登录注册
	private TextView tv_click_login;
	// 绑定手机
	private TextView bindphone_tv;
	private ScrollView scrollview;
	private ImageView bindphone_image;
	private SelectPhotoTools photoTools;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.userinfo_layout, container, false);
		scrollview = getView(view, R.id.scrollview);
		image_user_phone = getView(view, R.id.image_user_phone);
		bindphone_image = getView(view, R.id.bindphone_image);
		tv_click_login = getView(view, R.id.tv_click_login);
		bindphone_tv = getView(view, R.id.bindphone_tv);
		
		
		getView(view, R.id.ll_click_login).setOnClickListener(this);
		bindphone_tv.setOnClickListener(this);
		getView(view, R.id.myorder_tv).setOnClickListener(this);
		getView(view, R.id.myfav_tv).setOnClickListener(this);
		getView(view, R.id.mylook_tv).setOnClickListener(this);
		getView(view, R.id.myaddress_tv).setOnClickListener(this);
		getView(view, R.id.tel_tv).setOnClickListener(this);
		getView(view, R.id.supervisetel_tv).setOnClickListener(this);
		getView(view, R.id.setting_tv).setOnClickListener(this);
		getView(view, R.id.aboutus_tv).setOnClickListener(this);
		getView(view, R.id.voucher_tv).setOnClickListener(this);
		
		initData();
		update();
		return view;
	}
	
	private void update()
	{
		// A Handler built without a Looper argument attaches to the calling thread's looper, which
		// here is the main thread, so handleMessage may touch views directly.
		mhandle = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case 0x3332://更新个人中心
					initData();
					break;
					
				default:
					break;
				}
			}
		};
	}

	/**
	 * Must run after onCreateView has bound the views. The bind-phone row is refreshed first,
	 * including for a null user, where it is hidden. A null user also gets the default avatar and
	 * the click_login text instead of a nickname.
	 */
	public void initData()
	{
		UserBean userbean = MyApplication.userBean;
		initBindPhone(userbean);
		if (userbean != null)
		{
			
			// When checkStringNotEmpty accepts HeadUrl, the avatar is loaded from it. A failed load
			// falls back to the default avatar.
			if (JsonUtils.checkStringNotEmpty(userbean.HeadUrl))
			{
				imageLoader.displayImage(userbean.HeadUrl, image_user_phone, options, new ImageLoadingListenerAdapter(){
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						image_user_phone.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.deadavatar));
					}
				});
			} else
			{
				image_user_phone.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.deadavatar));
			}
			tv_click_login.setText(userbean.NickName);
		} else
		{
			image_user_phone.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.deadavatar));
			tv_click_login.setText(R.string.click_login);
		}
		// Posting the scroll defers it until after pending layout, so the page returns to its top
		// after the header content has changed.
		scrollview.post(new Runnable()
		{
			public void run()
			{
				scrollview.scrollTo(0, 0);
			}
		});
	}
	
	/**
	 * An IsBindTel of 0 keeps the row tappable with the default look. Any other value disables it,
	 * shows bindphone_image and applies the bound style, so a bound user cannot reopen
	 * BindingPhoneActivity from here.
	 */
	private void initBindPhone(UserBean userbean){
		if (userbean != null)
		{
			bindphone_tv.setVisibility(View.VISIBLE);
			if(userbean.IsBindTel == 0){
				bindphone_image.setVisibility(View.GONE);
				bindphone_tv.setEnabled(true);
				bindphone_tv.setText(R.string.bind_phone_default);
				bindphone_tv.setTextColor(Color.BLACK);
				bindphone_tv.setBackgroundResource(R.drawable.bind_phone_default);
			}else{
				bindphone_image.setVisibility(View.VISIBLE);
				bindphone_tv.setEnabled(false);
				bindphone_tv.setText(R.string.bind_phone_ok);
				bindphone_tv.setTextColor(Color.WHITE);
				bindphone_tv.setBackgroundResource(R.drawable.bind_phone_ok);
			}
		} else
		{
			bindphone_image.setVisibility(View.GONE);
			bindphone_tv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ll_click_login:
			if(MyApplication.checkLogin(getActivity()))
			{
				// LOGIN_REQUEST makes onActivityResult rerun initData on RESULT_OK.
				startActivityForResult(new Intent(getActivity(), UserInfoActivity.class), ConstData.LOGIN_REQUEST);
			}
			break;

		case R.id.bindphone_tv: // 绑定手机
			// This row only receives clicks while it is enabled, which means only while IsBindTel
			// is 0; it passes flag=1 and is not gated by checkLogin.
			startActivity(new Intent(getActivity(), BindingPhoneActivity.class).putExtra("flag", 1));
			break;
		case R.id.myorder_tv: // 我的订单
			if(MyApplication.checkLogin(getActivity()))
			{
				startActivity(new Intent(getActivity(), MyOrderActivity.class));
			}
			break;
		case R.id.voucher_tv: // 我的代金券
			if(MyApplication.checkLogin(getActivity()))
			{
				startActivity(new Intent(getActivity(), MyVoucherActivity.class));
			}
			break;
		case R.id.myfav_tv: // 我的收藏
			if(MyApplication.checkLogin(getActivity()))
			{
				startActivity(new Intent(getActivity(), MyFavActivity.class));
			}
			break;
		case R.id.mylook_tv: // 浏览历史
			if(MyApplication.checkLogin(getActivity()))
			{
				startActivity(new Intent(getActivity(), MyViewHistoryActivity.class));
			}
			break;
		case R.id.myaddress_tv: // 我的地址
			if(MyApplication.checkLogin(getActivity()))
			{
				startActivity(new Intent(getActivity(), MyAddressActivity.class));
			}
			break;
		case R.id.tel_tv: // 客服电话
			callPhone("400-555-0100");
			break;
		case R.id.supervisetel_tv: // 监督电话
			callPhone("020-55550100");
			break;
		case R.id.setting_tv: // 设置
			// Because this is started from the activity, the result goes to the host activity's
			// onActivityResult rather than directly to this fragment's.
			getActivity().startActivityForResult(new Intent(getActivity(), SettingActivity.class), ConstData.LOGIN_REQUEST);
			break;
		case R.id.aboutus_tv: // 关于我们
			startActivity(new Intent(getActivity(), AboutusActivity.class));
			break;
		default:
			break;
		}
	}
	
	/** 打电话 **/
	private void callPhone(final String phoneNumber)
	{
		// Dialing happens only through the positive button. Cancel just closes the dialog, and
		// setCancelable(false) stops back-press from dismissing it without a choice.
		new AlertDialog.Builder(getActivity())
		.setTitle(phoneNumber).setCancelable(false)
		.setMessage("确认拨打电话吗？").setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Utils.dialWithView(getActivity(), phoneNumber);
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result other than RESULT_OK is ignored entirely, including the hand-off to
		// photoTools below.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode)
			{
			// BINDPHONE_REQUEST refreshes only the bind-phone row and leaves the avatar and name
			// as they were.
			case ConstData.BINDPHONE_REQUEST:
				initBindPhone(MyApplication.userBean);
				break;
			case ConstData.LOGIN_REQUEST:
				initData();
				break;

			default:
				break;
			}
			// photoTools gets first claim on the result. super runs only when photoTools is null
			// or returns false for this code.
			if(photoTools == null || !photoTools.onActivityResult(requestCode, resultCode, data)){
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		// Showing the fragment again rereads MyApplication.userBean, so changes made to it while
		// the fragment was hidden appear without recreating the view.
		super.onHiddenChanged(hidden);
		if(!hidden){
			initData();
		}
	}
}
