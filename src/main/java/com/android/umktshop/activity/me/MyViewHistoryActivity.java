/*
 * Shows the user's recently viewed products, reusing the favourites layout with its own title and
 * empty text. The list is read from MyApplication.dbHelper on a background AsyncTask. A
 * swipe-delete removes the entry from that local store and rereads the whole list. Pull-to-refresh
 * is disabled in initViews, so the refresh listener does not fire while that mode stands.
 * refreshData and delete are network counterparts: they fetch through MeBiz.obtainMyFav with 1 as
 * its second argument and remove through MeBiz.deleteViewHistory. Tapping a row opens
 * ProductDetailActivity with the product id.
 */
package com.android.umktshop.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.android.umktshop.R;
import com.android.umktshop.activity.home.ProductDetailActivity;
import com.android.umktshop.activity.me.adapter.MyViewHistoryAdapter;
import com.android.umktshop.activity.me.model.MeBiz;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.ProductBean;
import com.android.umktshop.model.PullToRefreshListener;
import com.android.umktshop.model.Urls;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;

//我的足迹
public class MyViewHistoryActivity extends BaseAcitivty implements
		PullToRefreshListener, AdapterView.OnItemClickListener {
	private SwipeMenuListView fav_listview;
	private MyViewHistoryAdapter adapter;
	private PullToRefreshScrollView scrollview;
	private TextView empty_tv;
	/**
	 * Zero-based page index used by refreshData.
	 */
	private int pageNo = 0;

	@Override
	public int getContentView() {
		return R.layout.myfav_layout;
	}

	@Override
	protected void initViews() {
		scrollview = getView(R.id.scrollview);
		// With pulls disabled, the list shown comes from the local database load in initData.
		scrollview.setMode(PullToRefreshBase.Mode.DISABLED);
		fav_listview = getView(R.id.fav_listview);
		TextView title_tv = getView(R.id.title_tv);
		title_tv.setText(R.string.title_myviewhidtory);
		empty_tv = getView(R.id.empty_tv);
		empty_tv.setText(R.string.empty_viewhistory);
	}

	@Override
	protected void initListener() {
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if(isComplate){					
					refreshData(refreshView.getCurrentMode().toString());
				}else{
					scrollview.onRefreshComplete();
				}
			}
		});
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF,0x00,0x00)));
				// set item width
				deleteItem.setWidth(Utils.dip2px(MyViewHistoryActivity.this, 70));
				// set item title
				deleteItem.setTitle(R.string.delete);
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		fav_listview.setMenuCreator(creator);

		// step 2. listener item click event
		fav_listview
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						switch (index) {
						case 0:
							// The bounds check ignores swipes on rows no longer in mlist.
							if(mlist != null && !mlist.isEmpty() && mlist.size() > position){
								String productId = mlist.get(position).ProductID;
								// Unlike the favourites screen, a history entry is deleted without
								// a confirmation dialog.
								deleteHistory(productId);
							}
							break;

						default:
							break;
						}
						return false;
					}
				});
		fav_listview.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		adapter = new MyViewHistoryAdapter(this);
		fav_listview.setAdapter(adapter);
		showLoading(this, R.string.loading_data);
		refreshViewHistory();
	}
	
	// loads the view history from the local database
	private void refreshViewHistory(){
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				// Runs off the main thread; mlist is then read in onPostExecute, which runs on the
				// main thread after this returns.
				mlist = MyApplication.dbHelper.queryViewHistory(null);
				return null;
			};
			@Override
			protected void onPostExecute(String result) {
				dismissLoading();
				adapter.list = mlist;
				adapter.notifyDataSetChanged();
				// Shows the empty text when the query yields null or no rows.
				empty_tv.setVisibility(mlist == null || mlist.isEmpty() ? View.VISIBLE : View.GONE);
				super.onPostExecute(result);
			}
		}.execute("");
	}
	
	/**
	 * True while no network history request is in flight; refreshData clears it and its callback
	 * sets it back.
	 */
	private boolean isComplate = true;
	protected void refreshData(final String refreshMode) {
		if(PULL_TO_LOADMORE.equals(refreshMode)){
			pageNo++;
		}else{			
			pageNo = 0;
		}
		isComplate = false;
		// Passes 1 as the second argument, where MyFavActivity passes 0 to the same call.
		MeBiz.getInstance().obtainMyFav(this, 1, pageNo, new OnHttpRequestListListener<ProductBean>() {

			@Override
			public void onResult(int status, String text,
					ArrayList<ProductBean> list) {
				dismissLoading();
				scrollview.onRefreshComplete();
				if(MyViewHistoryActivity.PULL_TO_LOADMORE.equals(refreshMode)){
					if(list != null && !list.isEmpty()){
						if(mlist == null){
							mlist = new ArrayList<ProductBean>();
						}
						mlist.addAll(list);
					}else if(list == null){
						// A failed load-more asks for the same page again on the next pull.
						pageNo--;
					}
				}else{
					// Results other than load-more replace mlist, so a null response clears the
					// list.
					mlist = list;
				}
				adapter.list = mlist;
				adapter.notifyDataSetChanged();
				isComplate = true;
				empty_tv.setVisibility(mlist == null || mlist.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}

	private ArrayList<ProductBean> mlist;// 我的足迹列表
	
	private void deleteHistory(String productId){
		// Deletes from the local store and then rereads the whole list, rather than removing the
		// row by position.
		MyApplication.dbHelper.deleteViewHistory(productId);
		refreshViewHistory();
	}
	
	protected void delete(final String productId, final int position){
		showLoading(this, R.string.requesting);
		MeBiz.getInstance().deleteViewHistory(this,productId, new OnHttpRequestListener<BaseBean>() {
			
			@Override
			public void onResult(int status, String text, BaseBean bean) {
				dismissLoading();
				if(Urls.REQUEST_SUCCESS_CODE == status){
					ToastUtils.showToast(MyViewHistoryActivity.this, R.string.delete_success);
					// Removes the row at the swiped position and refreshes the adapter locally
					// instead of reloading.
					mlist.remove(position);
					adapter.list = mlist;
					adapter.notifyDataSetChanged();
					empty_tv.setVisibility(mlist == null || mlist.isEmpty() ? View.VISIBLE : View.GONE);
				}else{
					ToastUtils.showToast(MyViewHistoryActivity.this, !JsonUtils.checkStringNotEmpty(text) ? getString(R.string.delete_faild) : text);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Guards against taps on positions beyond the end of mlist.
		if(mlist != null && !mlist.isEmpty() && mlist.size() > position){
			ProductBean bean = mlist.get(position);
			startActivity(new Intent(this,ProductDetailActivity.class).putExtra("product_id", bean.ProductID));
		}
	}
}
