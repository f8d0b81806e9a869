/*
 * Bottom-anchored dialog for picking a color/style entry and a quantity for a group-buy product,
 * then acting on them according to a group state string. The constructor only stores its inputs;
 * onCreate builds the views, and initData then wires the grid and sets the labels from
 * isTimeFinish and cantuanState. A grid tap records the chosen entry's names and ids in fields,
 * and the add/reduce buttons change quantity. The bus and buy buttons read that state and either
 * show a toast, request the group through HomeBiz or hand the selection to BuyInterface, while the
 * close controls report it back through HidingView.
 */
package com.android.umktshop.view.commonview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.ToastUtils;
import com.android.umktshop.R;
import com.android.umktshop.activity.basket.adapter.SelectTypeAdapter;
import com.android.umktshop.activity.basket.model.AddFavData;
import com.android.umktshop.activity.basket.model.BasketBiz;
import com.android.umktshop.activity.basket.model.ColorSelect;
import com.android.umktshop.activity.home.model.HomeBiz;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.util.LogUtils;

import java.util.List;

public class GroupSelectDialog extends UpPopBottomDialog implements
		View.OnClickListener {

	private GridView gridview;
	/**
	 * Kept between 1 and 99 by the add/reduce buttons, though the constructor takes paraCount as
	 * it comes; the pro_count label is set from it at start and after each change.
	 */
	private int quantity = 1;
	private TextView count, reduce, add, buy, joinbus, tv_group;
	private TextView tv_stock, tv_dismiss;
	private ImageView delete;
	private SelectTypeAdapter adapter;
	private List<ColorSelect> corlorlist;
	private String name, style;
	/**
	 * The chosen entry's ids stay 0 until a grid item is tapped; stock is the figure shown first,
	 * and a tap replaces it in the label with that entry's Stock.
	 */
	private int corlorid, syleid, stock, singleStock;
	/**
	 * Set only when a grid item is tapped while corlorlist is non-empty; it gates the bus and buy
	 * actions.
	 */
	private boolean isclick = false;
	private Context mContext;
	private int productId;
	private HidingView hiding;
	private BuyInterface buys;
	/**
	 * cantuanState is compared with "0" to "3" in initData and onClick; joinCount appears only in
	 * the state "1" label.
	 */
	private String group_id, joinCount, cantuanState;
	private boolean isTimeFinish;

	/**
	 * The name and style fields stay null until a grid item is tapped.
	 */
	public GroupSelectDialog(Context context, String groupid, String joinCount,
			String cantuanState, SelectTypeAdapter adapter, HidingView hiding,
			List<ColorSelect> corlors, int id, BuyInterface buys,
			int paraCount, boolean paraIsTimeFinish, int paraStock) {
		super(context);
		quantity = paraCount;
		mContext = context;
		productId = id;
		isclick = false;
		this.hiding = hiding;
		this.buys = buys;
		this.adapter = adapter;
		this.corlorlist = corlors;
		this.cantuanState = cantuanState;
		this.joinCount = joinCount;
		this.group_id = groupid;
		this.isTimeFinish = paraIsTimeFinish;
		this.stock = paraStock;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.group_pop_up_dialog);
		Window win = this.getWindow();
		// Bottom gravity with full width and wrapped height makes the dialog a sheet along the
		// bottom of the screen.
		win.setGravity(Gravity.BOTTOM);
		win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// initView must run first, because initData uses gridview, tv_group, joinbus and buy found
		// there.
		initView();
		initData();
	}

	private void initView() {
		tv_stock = (TextView) findViewById(R.id.tv_stock);
		tv_dismiss = (TextView) findViewById(R.id.tv_dismiss);
		tv_dismiss.setOnClickListener(this);
		tv_group = (TextView) findViewById(R.id.tv_group);
		tv_group.setOnClickListener(this);
		gridview = (GridView) findViewById(R.id.gridview);
		joinbus = (TextView) findViewById(R.id.bus);
		joinbus.setOnClickListener(this);
		buy = (TextView) findViewById(R.id.buy);
		buy.setOnClickListener(this);
		delete = (ImageView) findViewById(R.id.delete_de);
		delete.setOnClickListener(this);
		add = (TextView) findViewById(R.id.pro_add);
		add.setOnClickListener(this);
		count = (TextView) findViewById(R.id.pro_count);
		count.setText(quantity + "");
		reduce = (TextView) findViewById(R.id.pro_reduce);
		reduce.setOnClickListener(this);
		// Shows the stock passed to the constructor until an entry is picked.
		tv_stock.setText(stock + "");
	}

	private void initData() {
		// A null adapter is skipped by setAdapter, so the grid then stays empty.
		setAdapter(adapter);
		if (adapter != null) {
			adapter.getSelection();
		}
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped position indexes corlorlist directly, so the adapter's items are
				// expected in the same order as that list.
				adapter.setSeclection(position);
				adapter.notifyDataSetChanged();
				if (corlorlist != null && corlorlist.size() > 0) {
					name = corlorlist.get(position).Color_Nm;
					corlorid = corlorlist.get(position).Color_ID;
					syleid = corlorlist.get(position).Style_ID;
					style = corlorlist.get(position).Style_Nm;
					isclick = true;
					tv_stock.setText(corlorlist.get(position).Stock + "");
				}
			}
		});

		// An ended time window takes precedence over every state: only tv_group is shown with the
		// end text, and joinbus and buy keep their layout text.
		if (isTimeFinish) {
			tv_group.setVisibility(View.VISIBLE);
			tv_group.setText(R.string.open_group_end);
		} else {
			if ("0".equals(cantuanState)) {
				joinbus.setText(R.string.not_start);
				buy.setText(R.string.stay_tuned);
				buy.setBackgroundResource(R.color.gray_3);
				buy.setTextColor(Color.RED);
				tv_group.setVisibility(View.GONE);
			} else if ("1".equals(cantuanState)) {
				joinbus.setText(mContext.getString(R.string.have) + joinCount
						+ mContext.getString(R.string.have_cloud));
				buy.setText(R.string.power_tuxedo);
				tv_group.setVisibility(View.GONE);
			} else if ("2".equals(cantuanState)) {
				joinbus.setText(R.string.group_success);
				buy.setText(R.string.rob_now);
				tv_group.setVisibility(View.GONE);
			} else if ("3".equals(cantuanState)) {
				tv_group.setVisibility(View.VISIBLE);
				tv_group.setText(R.string.tuan_full);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.pro_reduce:
			// The lower bound is checked against the displayed text, not quantity. Both stay equal
			// because every change sets the text from quantity.
			if (Integer.valueOf(count.getText().toString()) > 1) {
				// For example 2 becomes 1; a further tap then shows small_number instead.
				quantity--;
				count.setText(String.valueOf(quantity));
			} else {
				Toast.makeText(mContext, R.string.small_number, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.pro_add:
			// Caps quantity at 99: from 98 a tap gives 99, and the next tap shows big_number. The
			// first check holds for any non-negative label value.
			if (Integer.valueOf(count.getText().toString()) >= 0 && quantity < 99) {
				quantity++;
				count.setText(String.valueOf(quantity));
			} else {
				Toast.makeText(mContext, R.string.big_number, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bus:
			// The whole action is skipped when checkLogin returns false.
			if (MyApplication.checkLogin(mContext)) {
				// True only after a grid tap in a non-empty list, since name and style are set in
				// the same place as isclick.
				if ((isclick || !TextUtils.isEmpty(name))
						|| !TextUtils.isEmpty(style)) {
					// State "0" only shows a toast, "1" asks the server through obtainTuxedo for
					// group_id and shows any returned message, and "2" passes the selection to
					// BuyInterface; any other value does nothing.
					if (cantuanState.equals("0")) {
						ToastUtils.showToast(mContext, R.string.stay_tuned);
					} else if (cantuanState.equals("1")) {
						if (MyApplication.checkLogin(mContext)) {
							HomeBiz.getInstance().obtainTuxedo(
									mContext,
									group_id,
									new OnHttpRequestListener<BaseBean>() {
										@Override
										public void onResult(int status,
												String mesg, BaseBean t) {
											// An empty message produces no toast, whatever the
											// status.
											if (!TextUtils.isEmpty(mesg)) {
												ToastUtils.showToast(mContext, mesg);
											}
										}
									});
						}
					} else if (cantuanState.equals("2")) {// 立即参团
						// Passes the current quantity together with the chosen color/style ids
						// and names.
						buys.buy(corlorid, syleid, quantity, name, style);
					}
				} else {
					Toast.makeText(mContext, R.string.no_select_type, Toast.LENGTH_SHORT).show();
				}
			}

			break;
		// Same branches as the bus button.
		case R.id.buy:
			if (MyApplication.checkLogin(mContext)) {
				if ((isclick || !TextUtils.isEmpty(name))
						|| !TextUtils.isEmpty(style)) {
					if (cantuanState.equals("0")) {
						ToastUtils.showToast(mContext, R.string.stay_tuned);
					} else if (cantuanState.equals("1")) {
						if (MyApplication.checkLogin(mContext)) {
							HomeBiz.getInstance().obtainTuxedo(
									mContext,
									group_id,
									new OnHttpRequestListener<BaseBean>() {

										@Override
										public void onResult(int status,
												String mesg, BaseBean t) {
											if (!TextUtils.isEmpty(mesg)) {
												ToastUtils.showToast(mContext, mesg);
											}
										}
									});
						}
					} else if (cantuanState.equals("2")) {
						buys.buy(corlorid, syleid, quantity, name, style);
					}
				} else {
					Toast.makeText(mContext, R.string.no_select_type, Toast.LENGTH_SHORT).show();
				}
			}

			break;
		case R.id.delete_de:
			// Reports the current selection and the label's count without closing; before any tap
			// the ids are 0 and the names null.
			hiding.hiding(corlorid, syleid, name, style, count.getText()
					.toString());
			break;
		case R.id.tv_dismiss:
			// Same report as delete_de, followed by closing the dialog.
			hiding.hiding(corlorid, syleid, name, style, count.getText()
					.toString());
			this.dismiss();
			break;
		}
	}

	/**
	 * Adds the product to the basket through BasketBiz.addBus, using the logged-in user's customer
	 * number, the label's count and the chosen ids. A non-null result counts as success and also
	 * reports the selection through HidingView, while null shows the failure toast.
	 */
	protected void intoBus() {
		if (MyApplication.checkLogin(mContext)) {
			if ((isclick || !TextUtils.isEmpty(name))
					|| !TextUtils.isEmpty(style)) {
				BasketBiz.getInstance().addBus(
						mContext,
						MyApplication.userBean.CusNo,
						productId,
						Integer.valueOf(count.getText().toString()),
						corlorid,
						syleid,
						1,
						new OnHttpRequestListener<AddFavData>() {
							@Override
							public void onResult(int status, String mesg,
									AddFavData t) {
								if (t != null) {
									LogUtils.LOGD("intobus", "success");
									Toast.makeText(mContext, R.string.bus_select, Toast.LENGTH_SHORT).show();
									hiding.hiding(corlorid, syleid, name, style, count
											.getText().toString());
								} else {
									LogUtils.LOGD("intobus", "fail");
									Toast.makeText(mContext, R.string.bus_select_faile, Toast.LENGTH_SHORT)
											.show();
								}
							}
						});
			} else {
				// Shown when no entry has been picked.
				Toast.makeText(mContext, R.string.no_select_num, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * A null adapter is ignored, leaving whatever the grid already had.
	 */
	public void setAdapter(SelectTypeAdapter mAdapter) {
		if (mAdapter != null) {
			gridview.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Receives the selection's ids and names, with the count as label text.
	 */
	public interface HidingView {
		public void hiding(int corlorid, int syleid, String name, String style, String count);
	}

	/**
	 * Called to buy in state "2" with the chosen quantity.
	 */
	public interface BuyInterface {
		public void buy(int corlorid, int syleid, int quantity, String name,
				String style);
	}

}
