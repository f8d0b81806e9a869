/*
 * Shows a shopping basket screen: a pull-to-refresh scroll holds a list of cart products and a
 * grid of ads, both filled by one BasketBiz cart request for the current user. That request runs
 * at startup, on pull-down, after the list adapter reports a delete, and whenever ListenerManager
 * calls notifyAllActivity. The list adapter reports back through three callbacks: delete finished,
 * select-all state, and the new total price. Checkout sends the selected rows and the total to
 * BuyActivity. initViews binds every view before it calls initData, which depends on them.
 */
package com.android.umktshop.activity.basket;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.ToastUtils;
import com.android.umktshop.R;
import com.android.umktshop.activity.basket.adapter.BuyAdAdapter;
import com.android.umktshop.activity.basket.adapter.BuyListAdapter;
import com.android.umktshop.activity.basket.model.AdList;
import com.android.umktshop.activity.basket.model.AdRootData;
import com.android.umktshop.activity.basket.model.BasketBiz;
import com.android.umktshop.activity.basket.model.CarList;
import com.android.umktshop.activity.basket.model.ProductBean;
import com.android.umktshop.activity.home.InfoListActivity;
import com.android.umktshop.activity.search.SearchActivity;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.PullToRefreshListener;
import com.android.umktshop.util.IListener;
import com.android.umktshop.util.ListenerManager;
import com.android.umktshop.util.LogUtils;
import com.android.umktshop.view.commonview.MesgPopWindow;
import com.android.umktshop.view.commonview.NoScrollGridView;
import com.android.umktshop.view.commonview.NoScrollListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the popup menu's message, search and share actions, and reload broadcasts through
 * IListener.
 */
public class BasketActivity extends BaseAcitivty implements
		MesgPopWindow.GetMessage, MesgPopWindow.SearchContent,
		MesgPopWindow.ShareContent, PullToRefreshListener, IListener {

	private NoScrollListView listview;
	private NoScrollGridView gridview;
	private ImageView back, more;
	private TextView edit;
	private LinearLayout editlinearlayout;
	private RelativeLayout selectall, checklayout, emptylayout;
	private CheckBox checkall;
	private BuyListAdapter hotAdapter;
	private BuyAdAdapter adapter;
	private List<AdList> ADList = null;
	/**
	 * Products from all cart groups flattened into one list; stays null until the first successful
	 * response.
	 */
	private List<CarList> CartList = null;
	/**
	 * isComplate becomes true after the first response of any kind and is never reset.
	 */
	private boolean isedit = false, ischeck = false, isComplate;
	private MesgPopWindow popwindow;
	private PullToRefreshScrollView scroll;
	private TextView value, totlatitle, totlevalue;
	/**
	 * Latest total as text from the Updatevalue callback; checkout parses it with
	 * Double.parseDouble.
	 */
	private String values;

	@Override
	protected void initData() {
		// Registers this screen so broadcasts reach notifyAllActivity; onDestroy removes it.
		ListenerManager.getInstance().registerListtener(this);
		// The three callback fields below are field initialisers, so they are already assigned
		// when initViews calls this.
		hotAdapter = new BuyListAdapter(this, editselect, select, valuew);
		listview.setAdapter(hotAdapter);
		adapter = new BuyAdAdapter(this);
		gridview.setAdapter(adapter);
		getRequset(0);
	}

	// type 1: reload after a delete, also leaves edit mode
	private void getRequset(final int type) {
		BasketBiz.getInstance().getCarList(this,
				MyApplication.userBean.CusNo, new OnHttpRequestListener<AdRootData>() {

					@Override
					public void onResult(int status, String text, AdRootData bean) {
						// Both success and failure close the loading dialog and the
						// pull-to-refresh spinner.
						dismissLoading();
						LogUtils.LOGD("diss", "diss");
						scroll.onRefreshComplete();
						if (bean != null && bean.Data != null) {
							LogUtils.LOGD("basket", "basket");
							ADList = bean.Data.ADList;
							// Groups are flattened in order, so two groups of 2 and 3 products
							// give rows 0 to 4; the selection map uses these row indexes.
							CartList = new ArrayList<CarList>();
							for (ProductBean group : bean.Data.CartList) {
								CartList.addAll(group.ProductList);
							}
							adapter.setAdpater(ADList);
							hotAdapter.setAdpater(CartList);
							totlatitle.setText("(" + CartList.size() + ")");
							emptylayout.setVisibility(View.GONE);
							checklayout.setVisibility(View.VISIBLE);
							listview.setVisibility(View.VISIBLE);
							if (type == 1) {
								edit.setText(getResources().getString(
										R.string.edit_state));
								hotAdapter.setIsEdit(false, 0);
							}
							// If select-all was on and the selection map still has entries, the
							// map is cleared and refilled as true for the new row count. This
							// keeps select-all on across a reload. With an empty map the checkbox
							// stays off.
							if (checkall.isChecked()) {
								checkall.setChecked(false);
								if (BuyListAdapter.getIsSelected() != null&&BuyListAdapter.getIsSelected().size()>0) {
									BuyListAdapter.getIsSelected().clear();
									checkall.setChecked(true);
									selectedAll(true);
								}
							}
							// An empty cart overrides the visibility set just above and zeroes
							// both totals.
							if (CartList.size() <= 0) {
								emptylayout.setVisibility(View.VISIBLE);
								checklayout.setVisibility(View.GONE);
								listview.setVisibility(View.GONE);
								totlevalue.setText("￥0");
								totlatitle.setText("(0)");
							}
						} else {
							LogUtils.LOGD("basket", "fail");
							emptylayout.setVisibility(View.VISIBLE);
							checklayout.setVisibility(View.GONE);
							listview.setVisibility(View.GONE);
							totlevalue.setText("￥0");
							totlatitle.setText("(0)");
						}
						isComplate = true;
					}
				});
	}

	/**
	 * Writes the flag for keys 0 to size-1 in the adapter's static map. Keys left over from an
	 * earlier, longer list are not touched.
	 */
	private void selectedAll(boolean flag) {
		for (int i = 0; i < CartList.size(); i++) {
			BuyListAdapter.getIsSelected().put(i, flag);
		}
		hotAdapter.notifyDataSetChanged();
	}

	BuyListAdapter.DeleteItem editselect = new BuyListAdapter.DeleteItem() {

		@Override
		public void delete(int id) {
			// An id of 0 means a delete finished, so the cart reloads with type 1. Any other id
			// only resets the label and reapplies the current isedit value.
			if (id == 0) {
				getRequset(1);
			} else {
				edit.setText(getResources().getString(R.string.edit_state));
				hotAdapter.setIsEdit(isedit, 0);
			}
		}
	};

	BuyListAdapter.UpdateSelect select = new BuyListAdapter.UpdateSelect() {

		@Override
		public void selct(int allSelectState) {
			// A state of 1 means every row is selected. ischeck is kept in step so the next
			// select-all click toggles from the true state.
			if (allSelectState == 1) {
				checkall.setChecked(true);
				ischeck = true;
				LogUtils.LOGD("selelct", "s2");
			} else {
				checkall.setChecked(false);
				ischeck = false;
			}
		}
	};
	/**
	 * Called by the adapter whenever the selected total changes.
	 */
	BuyListAdapter.Updatevalue valuew = new BuyListAdapter.Updatevalue() {

		@Override
		public void value(String value) {
			LogUtils.LOGD("value", value + "");
			values = value;
			totlevalue.setText("￥" + value);
		}
	};

	@Override
	public void doShare() {
		if (popwindow != null) {
			popwindow.dismiss();
		}
	}

	@Override
	public void doSearch() {
		if (popwindow != null) {
			popwindow.dismiss();
		}
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);
	}

	@Override
	public void doGetMessage() {
		if (popwindow != null) {
			popwindow.dismiss();
		}
		Intent intent = new Intent(this, InfoListActivity.class);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ListenerManager.getInstance().unregisterListtener(this);
	}

	@Override
	public int getContentView() {
		return R.layout.basket_layout;
	}

	@Override
	protected void initViews() {
		listview = getView(R.id.listview);
		gridview = getView(R.id.gridview);
		back = getView(R.id.back);
		edit = getView(R.id.edit);
		editlinearlayout = getView(R.id.edit_liearlayout);
		selectall = getView(R.id.select_all);
		checkall = getView(R.id.check_box);
		checklayout = getView(R.id.to_check);
		emptylayout = getView(R.id.empty);
		value = getView(R.id.com_num);
		totlatitle = getView(R.id.title_all);
		totlevalue = getView(R.id.oldprice_tv);
		emptylayout.setVisibility(View.GONE);
		checklayout.setVisibility(View.VISIBLE);
		listview.setVisibility(View.VISIBLE);
		more = getView(R.id.more);
		scroll = getView(R.id.scroll);
		popwindow = new MesgPopWindow(BasketActivity.this);
		popwindow.setMessage(this);
		popwindow.setShare(this);
		popwindow.setSearch(this);
		initData();
	}

	@Override
	protected void initListener() {
		editlinearlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Edit mode toggles only when the cart has rows. The adapter gets 1 when entering
				// edit mode and 0 when leaving.
				if (CartList != null && CartList.size() > 0) {
					isedit = !isedit;
					if (isedit) {
						edit.setText(getResources().getString(
								R.string.edit_complet));
						hotAdapter.setIsEdit(isedit, 1);
					} else {
						edit.setText(getResources().getString(
								R.string.edit_state));
						hotAdapter.setIsEdit(isedit, 0);
					}
				}
			}
		});
		selectall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CartList != null && CartList.size() > 0) {
					// Flips the flag, updates the checkbox and the map, then scrolls the list back
					// to its first row.
					ischeck = !ischeck;
					checkall.setChecked(ischeck);
					selectedAll(ischeck);
					listview.setSelection(0);
				}
			}
		});
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing first keeps a second tap from showing a second popup over the first
				// one.
				if (popwindow != null) {
					popwindow.dismiss();
				}
				popwindow.showPopupWindow(more);
			}
		});
		value.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checkout goes ahead only if checkLogin returns true.
				if (MyApplication.checkLogin(BasketActivity.this)) {

					ArrayList<CarList> cartList = new ArrayList<CarList>();
					if (CartList != null && CartList.size() > 0) {
						for (int i = 0; i < CartList.size(); i++) {
							// Keeps the rows whose flag at the same flattened index is true. For
							// example, with flags {0:true, 1:false, 2:true}, rows 0 and 2 are
							// sent.
							if (BuyListAdapter.getIsSelected().get(i)) {
								cartList.add(CartList.get(i));
							}
						}
						if (cartList != null && cartList.size() > 0) {
							Intent intent = new Intent(BasketActivity.this,
									BuyActivity.class);
							intent.setAction(BuyActivity.BUY_ACTION);
							intent.putExtra("buy", cartList);
							// The total sent is the last value from the adapter callback, parsed
							// into a double.
							intent.putExtra("value",
									Double.parseDouble(values));
							startActivity(intent);
						} else {
							ToastUtils.showToast(BasketActivity.this,
									R.string.no_select_shoping);
						}
					} else {
						ToastUtils.showToast(BasketActivity.this,
								R.string.no_select_shoping);
					}
				}
			}
		});
		scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Before the first response has arrived, a pull only closes the spinner, so two
				// requests cannot overlap at startup.
				if (isComplate) {
					getRequset(0);
				} else {
					scroll.onRefreshComplete();
				}

			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void notifyAllActivity() {
		// A broadcast reloads with type 0, which leaves edit mode as it is.
		getRequset(0);
	}

}
