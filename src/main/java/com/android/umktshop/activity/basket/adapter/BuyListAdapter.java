/*
 * Binds shopping-cart rows (image, name, color and style, prices, quantity, checkbox, delete
 * button) and turns taps into cart requests through BasketBiz. Quantity steps call addBus and
 * delete calls dropShop; local data changes only after a reply carries data. The seven-argument
 * constructor reports to the cross_index listeners. The four-argument constructor sets
 * updateSelect and updatevalue, keeps selection by position in the static isSelected map, and
 * makes notifyDataSetChanged recompute the checked total. setAdpater must supply CartList before
 * the list is drawn, and setIsEdit decides when the delete button shows.
 */
package com.android.umktshop.activity.basket.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.Utils;
import com.android.umktshop.R;
import com.android.umktshop.activity.basket.model.AddFavData;
import com.android.umktshop.activity.basket.model.BasketBiz;
import com.android.umktshop.activity.basket.model.CarList;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.util.LanuchUtils;
import com.android.umktshop.util.LogUtils;
import com.android.umktshop.util.Utilty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BuyListAdapter extends MyBaseAdapter{
	public interface DeleteItem {
		public void delete(int position);
	}

	/**
	 * Told on each checkbox-area tap of an in-stock row, with the row's bound flag, this adapter's
	 * cross_index and the row position.
	 */
	public interface IsSelectListener {
		public void IsSelect(boolean flag, int cross_index, int index); //是否选择
	}

	/**
	 * Told after the server confirms a delete, with cross_index, the row's position at bind time,
	 * and whether CartList is now empty.
	 */
	public interface OnDeleteShopListener {
		public void deleteProduct(int position, int index, boolean groupEmptied);
	}
	/**
	 * Called after the server confirms a quantity change; the four-argument constructor installs
	 * one that only refreshes the list and its total.
	 */
	public interface OnChangeCountListener {
		public void changeCount();
	}
	public interface OnFullReductionListener {
		public void fullReduction(boolean mutual, int cardId, int mPosition);
	}
	/** BasketActivity's callbacks: 1 when every row is selected, else 2; the selected rows' total. */
	public interface UpdateSelect {
		public void selct(int allSelectState);
	}
	/**
	 * Receives the checked rows' total as text from Utilty.formdouble; the one-argument setAdpater
	 * sends zero through it.
	 */
	public interface Updatevalue {
		public void value(String value);
	}


	private Context listContext;
	/**
	 * isedit and refush are set together by setIsEdit, and the delete button shows only when
	 * isedit is true and refush is 1; isclick is the flag given to setAdpater.
	 */
	private boolean isedit = false, isclick = false;
	private int refush = 0;
	private DeleteItem edit = null;
	/**
	 * Rows shown; getCount is 0 while this is null. deleteShop removes items from this same list
	 * object, so the caller's list shrinks too.
	 */
	public List<CarList> CartList = null;
	private ArrayList<CarList> cars = null;
	/**
	 * Rows currently checked; getView sets each checkbox from it, and in four-argument mode
	 * notifyDataSetChanged rebuilds it from isSelected.
	 */
	public ArrayList<CarList> selects;
	public IsSelectListener selectListener;
	/**
	 * Passed back unchanged as the first argument of selectListener and deleteShopListener calls.
	 */
	public int cross_index;
	public OnDeleteShopListener deleteShopListener;
	/**
	 * One in-flight guard shared by every row. While an add or reduce request is pending, further
	 * add and reduce taps on any row are dropped without a message. It is cleared when the login
	 * check fails or when onResult runs, so it relies on onResult being called for every request.
	 */
	private boolean isComplete = true;

	public OnChangeCountListener changeCountListener;
	public int TargetID;
	public OnFullReductionListener fullReductionListener;

	/**
	 * Listener mode: updateSelect stays null, so notifyDataSetChanged only refreshes the views and
	 * a row tap never writes isSelected.
	 */
	public BuyListAdapter(Context context, DeleteItem deleteItem, IsSelectListener selectListener, int cross_index, OnDeleteShopListener deleteShopListener, OnChangeCountListener changeCountListener, int TargetID) {
		super(context);
		this.listContext = context;
		this.edit = deleteItem;
		this.selectListener = selectListener;
		this.cars = new ArrayList<CarList>();
		this.cross_index = cross_index;
		this.deleteShopListener = deleteShopListener;
		this.changeCountListener = changeCountListener;
		this.TargetID = TargetID;
		this.fullReductionListener = fullReductionListener;
	}

	/** BasketActivity's single list: which rows are selected is kept by position in getIsSelected(). */
	private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private UpdateSelect updateSelect;
	private Updatevalue updatevalue;

	/**
	 * Four-argument mode: it sets selects, updateSelect and updatevalue. It also replaces the
	 * quantity listener with one that calls notifyDataSetChanged, so each confirmed add or reduce
	 * recomputes the checked total.
	 */
	public BuyListAdapter(Context context, DeleteItem deleteItem, UpdateSelect select, Updatevalue value) {
		this(context, deleteItem, null, 0, null, null, 0);
		selects = new ArrayList<CarList>();
		updateSelect = select;
		updatevalue = value;
		changeCountListener = new OnChangeCountListener() {
			@Override
			public void changeCount() {
				notifyDataSetChanged();
			}
		};
	}

	/**
	 * The map is static, so every BuyListAdapter instance and every caller share one map of
	 * position to checked state.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Starts a new list with every position unchecked; for example, three rows give keys 0, 1 and
	 * 2 mapped to false. It calls the parent's notify rather than this class's override, so no
	 * total is summed by this call and zero is sent instead. updatevalue is set only by the
	 * four-argument constructor.
	 */
	public void setAdpater(List<CarList> list) {
		isSelected.clear();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
		setAdpater(list, false);
		super.notifyDataSetChanged();
		updatevalue.value(Utilty.formdouble(0));
	}

	/** With BasketActivity's callbacks, the rows follow getIsSelected() and the total and select-all state are reported. */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// In listener mode, or before any list is set, only the views refresh.
		if (updateSelect == null || CartList == null) {
			return;
		}
		double total = 0;
		// Rebuilds selects from isSelected, so in this mode the map decides what is checked. For
		// example, with two rows where row 0 is checked with Price "10.5" and Num 2, the total is
		// 10.5 × 2 = 21.0 and the state is 2 because not every row is checked.
		selects.clear();
		for (int i = 0; i < CartList.size(); i++) {
			if (Boolean.TRUE.equals(isSelected.get(i))) {
				selects.add(CartList.get(i));
				// Price must be a numeric string for Double.parseDouble; sum and mul work through
				// BigDecimal so the running total keeps its decimal digits.
				total = sum(total, mul(Double.parseDouble(CartList.get(i).Price), CartList.get(i).Num));
			}
		}
		// Reports 1 only when the list is non-empty and every row is checked; an empty list
		// reports 2.
		updateSelect.selct(!selects.isEmpty() && selects.size() == CartList.size() ? 1 : 2);
		updatevalue.value(Utilty.formdouble(total));
	}
	@Override
	public int getCount() {
		return CartList == null ? 0 : CartList.size();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are looked up once per inflated row and kept in the tag. Recycled rows reuse that
		// holder, so each bind below resets what it shows.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.buy_hava_list, null);
			holder.image_empty = (ImageView) convertView.findViewById(R.id.image_empty);
			holder.photo = (ImageView)convertView.findViewById(R.id.photo);
			holder.title = (TextView)convertView.findViewById(R.id.tv_name);
			holder.color = (TextView)convertView.findViewById(R.id.tv_type_color);
			holder.delete = (TextView)convertView.findViewById(R.id.delete);
			holder.now = (TextView)convertView.findViewById(R.id.nowprice_tv);
			holder.old = (TextView)convertView.findViewById(R.id.oldprice_tv);
			holder.select = (RelativeLayout)convertView.findViewById(R.id.click_layout);
			holder.add = (TextView)convertView.findViewById(R.id.pro_add);
			holder.count = (TextView)convertView.findViewById(R.id.pro_count);
			holder.reduce = (TextView)convertView.findViewById(R.id.pro_reduce);
			holder.check = (CheckBox)convertView.findViewById(R.id.cb_choice);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}

		// flag copies isclick at bind time. The select callback reports this copy, so a later
		// setAdpater flag reaches a row only when it is bound again.
		holder.flag = isclick;
		holder.count.setText("1");
		Utils.addDelLine(holder.old);
		holder.delete.setVisibility(View.GONE);

		final CarList bean = CartList.get(position);

		// Checkbox state comes from selects.contains, which relies on CarList's equals.
		holder.check.setChecked(selects.contains(bean));

		// Stock 0 marks the row sold out: the overlay shows, and select, add, reduce and opening
		// the product all return early, while delete still works.
		if (bean.Stock == 0){  // 售完
			holder.image_empty.setVisibility(View.VISIBLE);
		}else{
			holder.image_empty.setVisibility(View.GONE);
		}

		final String Url = bean.ImgUrl;
		// With no URL, the pending load on this recycled ImageView is cancelled and the drawable
		// cleared, so the previous row's picture cannot remain.
		if(!TextUtils.isEmpty(Url)){
			imageLoader.displayImage(Url, holder.photo);
		}else{
			imageLoader.cancelDisplayTask(holder.photo);
			holder.photo.setImageDrawable(null);
		}
		String titles = bean.Name;

		if(TextUtils.isEmpty(titles)){
			titles = " ";
		}
		holder.title.setText(titles);

		// Only null is tested, so an empty name is still appended; Color_Nm "Red" with Style_Nm
		// null gives the color_diver text followed by "Red ".
		if (bean.Color_Nm != null && bean.Style_Nm != null) {
			holder.color.setText(listContext.getResources().getString(R.string.color_diver) + bean.Color_Nm + " " + bean.Style_Nm);
		}else if(bean.Color_Nm != null && bean.Style_Nm == null){
			holder.color.setText(listContext.getResources().getString(R.string.color_diver) + bean.Color_Nm + " ");
		}else if(bean.Color_Nm == null && bean.Style_Nm != null){
			holder.color.setText(listContext.getResources().getString(R.string.color_diver) + bean.Style_Nm + " ");
		}else{
			holder.color.setText(listContext.getResources().getString(R.string.color_diver));
		}

		String price = bean.Price;
		if(!TextUtils.isEmpty(price)){
			holder.now.setText("￥"+Utilty.formatTime(price+""));
		}
		String oldprice = bean.MarketPrice;
		if(!TextUtils.isEmpty(oldprice)){
			holder.old.setText("￥"+Utilty.formatTime(oldprice+""));
		}

		holder.count.setText(bean.Num + "");
		if(isedit && refush == 1){
			holder.delete.setVisibility(View.VISIBLE);
		}else{
			holder.delete.setVisibility(View.GONE);
		}
		holder.select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bean.Stock == 0) {
					return;
				}

				// Toggles this row's membership. In four-argument mode the map entry is then
				// written, and notifyDataSetChanged rebuilds selects from the whole map.
				if(selects.contains(bean)) {
					selects.remove(bean);
				} else {
					selects.add(bean);
				}
				holder.check.setChecked(selects.contains(bean));
				if (selectListener != null) {
					selectListener.IsSelect(holder.flag, cross_index, position);
				}
				if (updateSelect != null) {
					isSelected.put(position, selects.contains(bean));
					notifyDataSetChanged();
				}
			}
		});
		holder.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean.Stock == 0) { //售完
					return;
				}

				// Allows 0 to 98, so the count tops out at 99: Num 98 sends the request and
				// becomes 99, while Num 99 shows big_number.
				if(bean.Num >= 0 && bean.Num<99){
					if(isComplete){
						isComplete = false;
						if (!MyApplication.checkLogin(listContext)) {
							isComplete = true;
							return;
						} else {
							// Sends 1 in both places where reduce sends -1. Num and the count text
							// change only when onResult gets non-null data, so the display never
							// runs ahead of the server.
							BasketBiz.getInstance().addBus(listContext,
									MyApplication.userBean == null ? "" : MyApplication.userBean.CusNo,
											bean.Product_ID,
											1,
											bean.Color_id,
											bean.Style_id,
											1,
											new OnHttpRequestListener<AddFavData>() {
												@Override
												public void onResult(int status, String msg, AddFavData data) {
													if (data != null) {
														LogUtils.LOGD("intobus","success");
														Toast.makeText(listContext, msg, Toast.LENGTH_SHORT).show();
														isComplete = true;
														bean.Num += 1;
														holder.count.setText(bean.Num + "");
														if (changeCountListener != null) {
															changeCountListener.changeCount();
														}
													}else{
														LogUtils.LOGD("intobus","fail");
														Toast.makeText(listContext, msg, Toast.LENGTH_SHORT).show();
														isComplete = true;
													}
												}
											});
						}
					}
				}else{
					Toast.makeText(listContext, R.string.big_number, Toast.LENGTH_SHORT).show();
				}

			}
		});
		holder.reduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean.Stock == 0) { //售完
					return;
				}

				// Stops at 1: Num 2 sends -1 and becomes 1, while Num 1 shows small_number; taking
				// a row out goes through the delete button instead.
				if(bean.Num > 1){
					if(isComplete){
						isComplete = false;
						if (!MyApplication.checkLogin(listContext)) {
							isComplete = true;
							return;
						} else {
							// Same request as add, with -1 where add passes 1; Num drops only
							// after a reply carrying data.
							BasketBiz.getInstance().addBus(listContext,
									MyApplication.userBean == null ? "" : MyApplication.userBean.CusNo,
											bean.Product_ID,
											-1,
											bean.Color_id,
											bean.Style_id,
											-1,
											new OnHttpRequestListener<AddFavData>() {
												@Override
												public void onResult(int status, String msg, AddFavData data) {
													if (data != null) {
														LogUtils.LOGD("intobus","success");
														Toast.makeText(listContext, msg, Toast.LENGTH_SHORT).show();
														isComplete = true;
														bean.Num -= 1;
														holder.count.setText(bean.Num + "");
														if (changeCountListener != null) {
															changeCountListener.changeCount();
														}
													}else{
														LogUtils.LOGD("intobus","fail");
														Toast.makeText(listContext, msg, Toast.LENGTH_SHORT).show();
														isComplete = true;
													}
												}
											});
						}
					}
				}else{
					Toast.makeText(listContext, R.string.small_number, Toast.LENGTH_SHORT).show();
				}

			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the one captured at bind time and is passed on as the deleted index.
				deleteShop(bean, position);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean.Stock == 0) { //售完
					return;
				}
				LanuchUtils.startSignActivityLanuch(context, bean.Product_ID + "", LanuchUtils.BASKETFRAGMENT);
			}
		});
		return convertView;
	}
	/**
	 * Asks the server to drop this product, color and style for the logged-in customer; the list,
	 * selection and listeners change only when the reply carries data.
	 */
	protected void deleteShop(final CarList carList, final int pos) {

		BasketBiz.getInstance().dropShop(listContext, MyApplication.userBean.CusNo, carList.Product_ID,
				carList.Color_id, carList.Style_id, new OnHttpRequestListener<AddFavData>() {
					@Override
					public void onResult(int status, String msg, AddFavData data) {

						if (data != null) {
							LogUtils.LOGD("delete","成功");
							// 成功时本地删掉
							selects.remove(carList);
							// Removes the item itself, as rows removed by earlier replies shift the
							// list; an item already gone (a second tap) changes nothing.
							if (!CartList.remove(carList)) {
								return;
							}
							if (updateSelect != null) {
								// Re-keys the map after the shift, using selects: three rows with
								// row 1 deleted leave keys 0 and 1 rewritten for the two survivors
								// and key 2 removed.
								for (int i = 0; i < CartList.size(); i++) {
									isSelected.put(i, selects.contains(CartList.get(i)));
								}
								isSelected.remove(CartList.size());
							}
							// 删掉是否删尽
							if (deleteShopListener != null) {
								// groupEmptied is true only when this delete left CartList empty.
								if (CartList.size() > 0)
									deleteShopListener.deleteProduct(cross_index, pos, false);
								else
									deleteShopListener.deleteProduct(cross_index, pos, true);
							}
							// Refreshes the views and, in four-argument mode, the total without
							// the deleted row.
							notifyDataSetChanged();
						} else {
							LogUtils.LOGD("delete","失败");
						}
					}
				});

	}

	/**
	 * The delete button shows only for flag true and type 1, and since nothing is notified here,
	 * the change appears once rows are bound again.
	 */
	public void setIsEdit(boolean flag, int type){
		isedit = flag;
		refush = type;
	}

	/**
	 * Replaces the rows and the flag without notifying; the caller must refresh, as the
	 * one-argument overload does.
	 */
	public void setAdpater(List<CarList> list, boolean flag){

		CartList = list;
		isclick = flag;
	}

	/**  
	 * 两个Double数相加  
	 * @param v1  
	 * @param v2  
	 * @return Double  
	 */ 
	public double sum(double v1,double v2){
		// Going through Double.toString keeps the shortest decimal form: 0.1 + 0.2 gives 0.3 here,
		// where plain double addition gives 0.30000000000000004.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));  
		BigDecimal b2 = new BigDecimal(Double.toString(v2));  
		return b1.add(b2).doubleValue();  
	}
	public double mul(double v1,double v2){
		// Same approach for products: 1.1 × 3 gives 3.3 instead of 3.3000000000000003.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));  
		BigDecimal b2 = new BigDecimal(Double.toString(v2));  
		return b1.multiply(b2).doubleValue();  
	}

	/**
	 * Per-row cache of the inflated views, stored as the row view's tag.
	 */
	public class ViewHolder{
		public ImageView photo,image_empty;
		public TextView title, now, old, delete, add, count, reduce, color;
		public RelativeLayout select;
		public CheckBox check;
		public boolean flag;
	}
}
