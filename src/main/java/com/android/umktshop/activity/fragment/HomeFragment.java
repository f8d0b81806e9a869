/*
 * Builds the home screen: a tab strip and pager whose tabs come from a JSON category list cached
 * in SPUtils under GET_TITLE_JSON, plus a search entry and an unread-message badge. onCreateView
 * parses the cache into datalist and inserts a local index tab with ID -1 at position 0. It then
 * wires TabPageIndicatorAdapter to both the pager and the indicator. Position 0 yields an
 * ItemFragment, and every other position yields an OtherIndexFragment given that category's ID.
 * The badge is driven by onUnresMsg and by the static MainActivity.isHasUnredMsg flag, which the
 * message button clears before opening InfoListActivity with the last messages received.
 */
package com.android.umktshop.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.android.umktshop.R;
import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.home.InfoListActivity;
import com.android.umktshop.activity.home.ItemFragment;
import com.android.umktshop.activity.home.OtherIndexFragment;
import com.android.umktshop.activity.home.model.ClassType;
import com.android.umktshop.activity.home.model.ClassTypeRoot;
import com.android.umktshop.activity.home.model.MessageData;
import com.android.umktshop.activity.search.SearchActivity;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.util.LogUtils;
import com.android.umktshop.util.SPUtils;
import com.android.umktshop.view.viewpagerindicator.TabPageIndicator;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment
{	
	
	private TabPageIndicator indicator;
	
	private TabPageIndicatorAdapter indicatoradpater = null;
	private ViewPager pager = null;
	private TextView msg_num;//消息个数
	private RelativeLayout message;
	private List<ClassType> datalist;
	Fragment fragment;
	private ArrayList<MessageData> newMsgs;
	private Gson gson = new Gson();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The cached list is read before any view exists because the adapter's count and titles
		// both come from datalist.
		String jsonlist = (String) SPUtils.get(getActivity(), "GET_TITLE_JSON", "   ");// 获取已有数据
		LogUtils.LOGD("test", "test"+jsonlist);
		if (!TextUtils.isEmpty(jsonlist)) 
		{
			LogUtils.LOGD("test", "testdddd"+jsonlist);
			ClassTypeRoot classroot = gson.fromJson(jsonlist, ClassTypeRoot.class);
			if (classroot!=null) 
			{
				datalist = classroot.Data;
				// The index tab is prepended only when the parsed root carries a Data list. With
				// no list, datalist stays null and getCount returns 0, so the pager shows no
				// pages.
				ClassType type = new ClassType();
				type.ID = -1;
				type.Name = getActivity().getResources().getString(R.string.index);
				if (datalist!=null) 
				{
					datalist.add(0,type);
				}
			}
		}
		// Inflating through a themed clone makes the home layout, including the tab indicator,
		// resolve its attributes from StyledIndicators instead of the activity theme.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(),  R.style.StyledIndicators);
		View view = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.home_layout, container, false);
		
		msg_num = getView(view, R.id.msg_num);

		getView(view, R.id.search_layout).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});
		indicator = getView(view, R.id.listview);
		pager = getView(view, R.id.pager);
		indicatoradpater = new TabPageIndicatorAdapter(getChildFragmentManager());
		pager.setAdapter(indicatoradpater);
		indicator.setViewPager(pager);
		message = getView(view, R.id.right);
		indicator.setPadding(10, 0, 10, 0);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}
			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
		message.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The badge is hidden on every tap, even when checkLogin fails and nothing is
				// opened.
				msg_num.setVisibility(View.GONE);
				if(MyApplication.checkLogin(getActivity()))
				{
					MainActivity.isHasUnredMsg = false;
					getActivity().startActivity(new Intent(getActivity(), InfoListActivity.class).putExtra("newmsgs", newMsgs));
				}
			}
		});
		return view;
	}

	/**
	 * Requires onCreateView to have run, since msg_num is bound there. A count of zero or less
	 * hides the badge, and the list is kept for the next tap on the message button.
	 */
	public void onUnresMsg(int messagecount,ArrayList<MessageData> messages)
	{
		newMsgs =messages;
		if (messagecount > 0)
		{
			msg_num.setVisibility(View.VISIBLE);
		} else
		{
			msg_num.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		if (!hidden) {
			// On becoming visible again, the badge follows the shared flag, so a change to that
			// flag made while this fragment was hidden is reflected here.
			msg_num.setVisibility(MainActivity.isHasUnredMsg?View.VISIBLE:View.GONE);
		}
		super.onHiddenChanged(hidden);
	}
	
	class TabPageIndicatorAdapter extends FragmentPagerAdapter
	{

		public TabPageIndicatorAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			if (position==0) 
			{
				// FragmentPagerAdapter calls getItem only for a position whose fragment is not yet
				// in the child manager, so each call creates a new instance; the fragment field
				// holds only the most recent one.
				fragment = new ItemFragment();
			}else 
			{
				fragment =new OtherIndexFragment();
				Bundle args = new Bundle();
				// The ID is read at the same index as the tab, so tab 2 carries the second cached
				// category, which sits after the index tab.
				args.putInt("arg", datalist.get(position).ID);
				LogUtils.LOGD("posion", datalist.get(position).ID+"");
				fragment.setArguments(args);
			}
			
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// The modulo keeps the index inside the list; for example, position 7 on a five-entry
			// list reads entry 2.
			return datalist!=null&&datalist.size()>0?
					datalist.get(position%datalist.size()).Name: " ";
		}

		@Override
		public int getCount()
		{
			return datalist!=null&&datalist.size()>0?
					datalist.size(): 0;
		}
	}
}
