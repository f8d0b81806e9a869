/*
 * Lists the user's favourite products inside a pull-to-refresh scroll view, loading pages from the
 * server through MeBiz.obtainMyFav and merging them into mlist. Swiping a row reveals a delete
 * item that asks for confirmation and calls MeBiz.deleteFav; on success, that row is removed
 * locally without a reload. Tapping a row opens ProductDetailActivity with the product's id. The
 * refresh listener, the request callback and the delete path all share isComplate, pageNo and
 * mlist. empty_tv is shown whenever mlist is null or empty after a load or delete.
 */
package com.android.umktshop.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.android.umktshop.activity.me.adapter.MyFavAdapter;
import com.android.umktshop.activity.me.model.MeBiz;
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

public class MyFavActivity extends BaseAcitivty implements
		PullToRefreshListener, AdapterView.OnItemClickListener {
	private SwipeMenuListView fav_listview;
	private MyFavAdapter adapter;
	private PullToRefreshScrollView scrollview;
	private TextView empty_tv;
	/**
	 * Zero-based page index for obtainMyFav; a pull-down or the first load resets it to 0 and
	 * load-more adds one.
	 */
	private int pageNo = 0;

	@Override
	public int getContentView() {
		return R.layout.myfav_layout;
	}

	@Override
	protected void initViews() {
		scrollview = getView(R.id.scrollview);
		fav_listview = getView(R.id.fav_listview);
		scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		empty_tv = getView(R.id.empty_tv);
	}

	@Override
	protected void initListener() {
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// While a load is running, a new pull just stops the pull animation, so requests
				// never overlap.
				if(isComplate){					
					refreshData(refreshView.getCurrentMode().toString());
				}else{
					scrollview.onRefreshComplete();
				}
			}
		});
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Each row gets one red 70 dp delete item, which is why the click listener below
			// handles only index 0.
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF,0x00,0x00)));
				// set item width
				deleteItem.setWidth(Utils.dip2px(MyFavActivity.this, 70));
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
							// The size check ignores swipes on positions no longer in mlist, for
							// example after a refresh shrank the list.
							if(mlist != null && !mlist.isEmpty() && mlist.size() > position){
								String productId = mlist.get(position).ProductID;
								deleteConfrim(productId, position);
							}
							break;

						default:
							break;
						}
						// Returning false lets the swipe menu close after the click.
						return false;
					}
				});
		fav_listview.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		adapter = new MyFavAdapter(this);
		fav_listview.setAdapter(adapter);
		showLoading(this, R.string.loading_data);
		refreshData(null);
	}
	
	/**
	 * True while no favourites request is in flight; refreshData clears it and the callback sets
	 * it again.
	 */
	private boolean isComplate = true;
	private void refreshData(final String refreshMode) {
		if(PULL_TO_LOADMORE.equals(refreshMode)){
			pageNo++;
		}else{			
			pageNo = 0;
		}
		isComplate = false;
		// The second argument is 0 here, while the view-history screen passes 1 to the same call.
		MeBiz.getInstance().obtainMyFav(this, 0, pageNo, new OnHttpRequestListListener<ProductBean>() {

			@Override
			public void onResult(int status, String text,
					ArrayList<ProductBean> list) {
				dismissLoading();
				scrollview.onRefreshComplete();
				if(MyFavActivity.PULL_TO_LOADMORE.equals(refreshMode)){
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
					// A pull-down or the first load replaces mlist outright, so a null response
					// empties the screen.
					mlist = list;
				}
				adapter.list = mlist;
				adapter.notifyDataSetChanged();
				isComplate = true;
				// Runs after every response, failures included, so the empty text always matches
				// the merged list.
				empty_tv.setVisibility(mlist == null || mlist.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}

	private ArrayList<ProductBean> mlist;// 我的收藏列表

	/**
	 * Deletion runs only after the user confirms; the cancel button just dismisses the dialog.
	 */
	private void deleteConfrim(final String productId, final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.prompt)
		.setMessage(R.string.delete_fav_confirm).setCancelable(true)
		.setIcon(android.R.drawable.ic_dialog_alert);

		builder.setPositiveButton(R.string.delete,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						delete(productId, position);
					}
				}).setNegativeButton(R.string.cancel, null)
				.show();
	}
	
	private void delete(final String productId, final int position){
		showLoading(this, R.string.requesting);
		MeBiz.getInstance().deleteFav(this,productId, new OnHttpRequestListener<BaseBean>() {
			
			@Override
			public void onResult(int status, String text, BaseBean bean) {
				dismissLoading();
				if(Urls.REQUEST_SUCCESS_CODE == status){
					ToastUtils.showToast(MyFavActivity.this, R.string.delete_success);
					// Removes the row at the position captured when the swipe was made, updating
					// the list locally instead of reloading from the server.
					mlist.remove(position);
					adapter.list = mlist;
					adapter.notifyDataSetChanged();
					empty_tv.setVisibility(mlist == null || mlist.isEmpty() ? View.VISIBLE : View.GONE);
				}else{
					ToastUtils.showToast(MyFavActivity.this, !JsonUtils.checkStringNotEmpty(text) ? getString(R.string.delete_faild) : text);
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
