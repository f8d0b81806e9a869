/*
 * Drives the basket list: each row is one product group from CartList, and each row nests a
 * BuyListAdapter for that group's products. The outer adapter owns one selects list, which it
 * hands to every nested adapter, so ticks made inside a row and select-all changes here act on the
 * same items. Child callbacks for a tick, a deletion or a count change all end in getActInfo. That
 * call sends the current selection to BasketBiz.fullReduction, keeps the returned per-group
 * reductions for the row labels, and reports count, price and general activity text through
 * Updatevalue. Select-all state goes out through UpdateSelect as 1 (all ticked) or 2 (not all).
 */
package com.android.umktshop.activity.basket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.umktshop.R;
import com.android.umktshop.activity.basket.model.BasketBiz;
import com.android.umktshop.activity.basket.model.CarList;
import com.android.umktshop.activity.basket.model.FullReductionBean;
import com.android.umktshop.activity.basket.model.ProductBean;
import com.android.umktshop.util.Utilty;
import com.android.umktshop.view.commonview.NoScrollListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BasketFragmentAdapter extends MyBaseAdapter {

	public OnSelectListener onSelectListener;
	/**
	 * Edit flag and refresh value are stored here and pushed into every nested adapter on the next
	 * getView, so setIsEdit reaches rows that are already on screen.
	 */
	private boolean isedit = false;
	private int refush = 0;
	/**
	 * Groups shown as rows; null means no rows, and child deletes remove from this same list.
	 */
	List<ProductBean> CartList = null;
	private BuyListAdapter.DeleteItem edit=null;
	private Updatevalue value=null;
	private ArrayList<FullReductionBean> listFullReduct = new ArrayList<FullReductionBean>();

	/** 存储已选中的Item */
	public ArrayList<CarList> selects = new ArrayList<CarList>();

	public BasketFragmentAdapter(Context context,BuyListAdapter.DeleteItem edit,UpdateSelect select,Updatevalue value) {
		super(context);
		this.edit=edit;
		this.selectd=select;
		this.value=value;
	}

	@Override
	public int getCount() {
		return CartList == null ? 0 : CartList.size();
	}

	/**
	 * 
	 * 这个是商品列表
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// Read before the reuse check because the first inflate needs the group's TargetID to
		// build the nested adapter.
		final ProductBean cartItem = CartList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.basket_fragment_adapter, null);
			holder.tv_title=(TextView) view.findViewById(R.id.tv_title);
			holder.tv_reduce=(TextView) view.findViewById(R.id.tv_reduce);
			holder.tv_sub_title=(TextView) view.findViewById(R.id.tv_sub_title);
			holder.basket_listview=(NoScrollListView) view.findViewById(R.id.basket_listview);
			holder.ll_collection_product=(LinearLayout) view.findViewById(R.id.ll_collection_product);
			holder.tv_ordinary_product=(TextView) view.findViewById(R.id.tv_ordinary_product);
			
			// Built only when a row view is first inflated. On reuse, its group index, TargetID,
			// CartList and edit state are refreshed below.
			holder.buyListAdapter = new BuyListAdapter(context, edit,
					selectListener, position, deleteShopListener,
					changeCountListener, cartItem.TargetID);
			holder.buyListAdapter.selects = selects;
			holder.basket_listview.setAdapter(holder.buyListAdapter);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		holder.tv_title.setText(cartItem.Title);
		holder.tv_sub_title.setText(cartItem.SubTitle);
		holder.tv_ordinary_product.setText(cartItem.Title);
		// Three header cases. TargetID 0 with other groups present shows the plain-product title.
		// TargetID 0 as the only group hides all three headers. Any nonzero TargetID shows the
		// subtitle and collection block. CartList.size() > 0 always holds here because position
		// came from it.
		if (cartItem.TargetID == 0 && CartList.size() > 1) {
			holder.tv_sub_title.setVisibility(View.GONE);
			holder.ll_collection_product.setVisibility(View.GONE);
			holder.tv_ordinary_product.setVisibility(View.VISIBLE);
		} else if (cartItem.TargetID == 0 && CartList.size() == 1) {

			holder.tv_sub_title.setVisibility(View.GONE);
			holder.ll_collection_product.setVisibility(View.GONE);
			holder.tv_ordinary_product.setVisibility(View.GONE);

		} else if (cartItem.TargetID != 0 && CartList.size() > 0) {

			holder.tv_sub_title.setVisibility(View.VISIBLE);
			holder.ll_collection_product.setVisibility(View.VISIBLE);
			holder.tv_ordinary_product.setVisibility(View.GONE);

		}
		// These assignments retarget a possibly recycled nested adapter to this row's group before
		// it redraws.
		holder.buyListAdapter.setIsEdit(isedit, refush);
		holder.buyListAdapter.cross_index = position;
		holder.buyListAdapter.TargetID = cartItem.TargetID;
		holder.buyListAdapter.CartList = cartItem.ProductList;
		holder.buyListAdapter.notifyDataSetChanged();
		// Reset first so a recycled row never keeps another group's amount; it is overwritten only
		// when a reduction's TargetID equals this group's, e.g. Param 20 for TargetID 7 shows
		// 当前满减：20.
		holder.tv_reduce.setText("当前满减：0");
		 if(listFullReduct != null && listFullReduct.size() > 0){
			 for(int i = 0; i <listFullReduct.size(); i++){
				 if(cartItem.TargetID == listFullReduct.get(i).TargetID){
						holder.tv_reduce.setText("当前满减："+listFullReduct.get(i).Param);
					 break;
				 }
			 }
		 }else{
			 holder.tv_reduce.setText("当前满减：0");
		 }
		return view;
	}

	/**
	 * Replaces the groups without touching selects, so items selected earlier stay selected unless
	 * the caller clears them.
	 */
	public void setDada(List<ProductBean> CartList) {
		this.CartList = CartList;
		notifyDataSetChanged();
	}

	public class ViewHolder {
		public BuyListAdapter buyListAdapter;
		public NoScrollListView basket_listview;
		public LinearLayout ll_collection_product;
		public TextView tv_title,tv_reduce,tv_sub_title,tv_ordinary_product;
		
	}

	public void setIsEdit(boolean isedit, int i) {
		this.isedit = isedit;
		refush = i;
		notifyDataSetChanged();
	}

	/** 商品Item内部 编辑。选中的监听 */
	BuyListAdapter.IsSelectListener selectListener = new BuyListAdapter.IsSelectListener() {
		@Override
		public void IsSelect(boolean isclick, int cross_index, int position) {
			// Any tick inside a row rechecks select-all and refreshes the reduction totals,
			// whatever the arguments.
			checkIsSelectAll(false);
		}
	};

	/** 商店内部 删除商品的一个监听, */
	BuyListAdapter.OnDeleteShopListener deleteShopListener = new BuyListAdapter.OnDeleteShopListener() {

		@Override
		public void deleteProduct(int cross_index, int pos, boolean flag) {
			// flag means the group at cross_index is now empty and its row must go; afterward an
			// empty cart reports true so the listener can treat the basket as emptied.
			if (flag) {
				CartList.remove(cross_index);
				notifyDataSetChanged();
			}
			if (CartList.size() > 0) {
				checkIsSelectAll(false);
			} else {
				checkIsSelectAll(true);
			}
		}
	};
	/** 改变商品的数量 */
	BuyListAdapter.OnChangeCountListener changeCountListener = new BuyListAdapter.OnChangeCountListener() {

		@Override
		public void changeCount() {
			// A count change alters prices, so the reduction request is resent for the current
			// selection.
			getActInfo(selects);
		}
	};
	private UpdateSelect selectd;

	public interface UpdateSelect{
		public void selct(int allSelectState,boolean isUpdata);
	}
	
	public interface Updatevalue{
		public void value(String allcount,String allPrice,String fullinfo);
	}

	/**
	 * 判断是否全选
	 */
	private void checkIsSelectAll(boolean flag) {
		// Reports 1 when every product is ticked and 2 otherwise, passing flag through unchanged,
		// then refreshes totals.
		if (isAllSelected())
			selectd.selct(1, flag);
		else
			selectd.selct(2, flag);
		getActInfo(selects);
	}

	/**
	 * 获取价格
	 */
	private String getTotalPrice() {
		// Sums Price × Num exactly, e.g. "12.50" × 2 plus "3.10" × 1 gives 28.6, then formats it
		// with Utilty.formdouble; an empty selection gives the formatted 0.
		double totalPrice = 0;
		if (selects != null && !selects.isEmpty()) {
			for (int i = 0, len = selects.size(); i < len; i++) {
				CarList product = selects.get(i);
				totalPrice = sum(totalPrice,
						mul(Double.parseDouble(product.Price), product.Num));
			}
			getActInfo(selects);
		}
		return Utilty.formdouble(totalPrice);
	}

	/**
	 * 判断是否全选
	 */
	private boolean isAllSelected() {

		if (CartList != null && !CartList.isEmpty()) {
			int count = 0;
			for (int i = 0, size = CartList.size(); i < size; i++) {
				List<CarList> productList = CartList.get(i).ProductList;
				if (productList != null && !productList.isEmpty()) {
					count += productList.size();
				}
			}
			// Compares counts only, e.g. groups of 2 and 3 products are all selected when selects
			// holds 5 entries; this relies on selects containing only products from CartList.
			return count == selects.size();
		} else {
			return false;
		}
	}

	/**
	 * Selecting all rebuilds selects from every group in order, skipping entries already present;
	 * deselecting clears it. Both paths then request new reduction totals, but when CartList is
	 * empty, selecting all changes nothing and sends no request.
	 */
	public void setSelectedAll(boolean isallselect) {
		double mMoney=0;
		if (isallselect) {
			if (CartList != null && CartList.size() > 0) {
				selects.clear();
				for (int i = 0; i < CartList.size(); i++) {
					for (int j = 0; j < CartList.get(i).ProductList.size(); j++) {
						
						CarList carList=CartList.get(i).ProductList.get(j);
						if(!selects.contains(carList)){
							selects.add(carList);
						}
						mMoney=sum(mMoney,
								mul(Double.parseDouble(CartList.get(i).ProductList.get(j).Price), CartList.get(i).ProductList.get(j).Num));
					}
				}
				getActInfo(selects);
			}
		} else {
			selects.clear();
			getActInfo(selects);
		}
	}

	// 计算满减
	public void getActInfo(List<CarList> listSelect) {
		// The listener's code and msg are reported as the selected count and total price, so msg
		// must parse as a double. A null list skips everything, including the Updatevalue call,
		// and leaves the previous reductions displayed.
		BasketBiz.getInstance().fullReduction(context, listSelect,
				new OnHttpRequestListListener<FullReductionBean>() {
					@Override
					public void onResult(int code, String msg,
							ArrayList<FullReductionBean> list) {
						if (list != null) {
							listFullReduct = list;
							notifyDataSetChanged();
							if(list.size()>0){
								String actInfo="";
								for(int i=0;i<list.size();i++){
									// The first reduction with TargetID 0 supplies the general
									// activity text; if none has it, an empty string is sent.
									if(list.get(i).TargetID==0){
										actInfo=list.get(i).Title;
										break;
									}
								}
								value.value(Utilty.formdouble(code), Utilty.formdouble(Double.parseDouble(msg)), actInfo);
							}else{
								value.value(Utilty.formdouble(code), Utilty.formdouble(Double.parseDouble(msg)), "");
							}
						}
					}
				});
	}

	/** 求和加法 */
	public double sum(double v1, double v2) {
		// Going through Double.toString keeps decimal digits exact, so 0.1 + 0.2 returns 0.3
		// rather than 0.30000000000000004; mul does the same for products.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	/** 乘法 */
	public double mul(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}

	public interface OnSelectListener {
		void onSelect();
	}
}
