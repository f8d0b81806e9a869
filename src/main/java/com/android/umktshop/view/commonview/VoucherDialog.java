/*
 * A full-width dialog pinned to the bottom of the screen that shows a product's gifts and the
 * vouchers the user can receive. onCreate sets the layout and window, then builds the image
 * options. It then calls initView, which fills the gift row and wires the voucher adapter. After
 * that, initData starts the voucher request, and its callback fills that adapter. Tapping ok
 * dismisses the dialog.
 */
package com.android.umktshop.view.commonview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.application.BaseApplication;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.umktshop.R;
import com.android.umktshop.activity.home.model.ProductGift;
import com.android.umktshop.activity.me.model.MeBiz;
import com.android.umktshop.activity.me.model.ReceiveVoucherBean;
import com.android.umktshop.activity.order.adapter.VoucherDialogAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VoucherDialog extends UpPopBottomDialog implements View.OnClickListener{
	private Context mContext;
	private TextView ok, tv_voucher;
	/**
	 * productGift may be null or empty; initView then hides the whole gift section.
	 */
	public VoucherDialog(Context context,List<ProductGift> productGift) {
		super(context);
		this.mContext = context;
		this.productGift=productGift;
	}
	private RelativeLayout rl_gifts;
	private LinearLayout id_gallery;
	private List<ProductGift> productGift;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vocher_dialog);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		// options must exist before initView, which passes it to every gift image load.
		options = BaseApplication.initDisplayImageOptions(mContext);
		// A MATCH_PARENT width with a WRAP_CONTENT height, together with BOTTOM gravity, makes the
		// dialog a strip along the screen bottom.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// initView must come before initData, since the request callback writes into adapter and
		// toggles vocher_list and tv_voucher.
		initView();
		initData();
	}

	private void initView() {
		tv_voucher=(TextView) findViewById(R.id.tv_voucher);
		rl_gifts=(RelativeLayout) findViewById(R.id.rl_gifts);
		id_gallery=(LinearLayout) findViewById(R.id.id_gallery);
		vocher_list=(NoScrollListView) findViewById(R.id.vocher_list);
		adapter=new VoucherDialogAdapter(mContext);
		vocher_list.setAdapter(adapter);
		if(productGift!=null&&productGift.size()>0) {
			for (int i = 0; i < productGift.size(); i++) {
				// Each gift gets its own inflated row appended to id_gallery. A blank ImgUrl or
				// Name leaves that part of the row as the layout defines it.
				View vGoodView = LayoutInflater.from(mContext).inflate(R.layout.voucher_list_item,
						null);
				ImageView good_imageview = (ImageView) vGoodView.findViewById(R.id.good_imageview);
				TextView goodname_tv = (TextView) vGoodView.findViewById(R.id.goodname_tv);
				if(!TextUtils.isEmpty(productGift.get(i).ImgUrl)) {
					imageLoader.displayImage(productGift.get(i).ImgUrl, good_imageview, options);
				}
				if(!TextUtils.isEmpty(productGift.get(i).Name)) {
					goodname_tv.setText(productGift.get(i).Name);
				}
				id_gallery.addView(vGoodView);
			}
		}else{
			rl_gifts.setVisibility(View.GONE);
		}
		ok = (TextView) findViewById(R.id.ok);
		ok.setOnClickListener(this);
	}
	private NoScrollListView vocher_list;
	private VoucherDialogAdapter adapter;
	private void initData(){
		// responseCode and erroMsg are not read in the callback; only whether datas is empty
		// decides what is shown.
		MeBiz.getInstance().obtianReceiveVoucherList(mContext,"3", new OnHttpRequestListListener<ReceiveVoucherBean>() {
			@Override
			public void onResult(int responseCode, String erroMsg,
                                 ArrayList<ReceiveVoucherBean> datas) {
				// A non-empty result replaces the adapter's list and shows the list in place of
				// tv_voucher. A null or empty result shows tv_voucher instead.
				if(datas!=null&&datas.size()>0){
					adapter.list = datas;
					adapter.notifyDataSetChanged();
					vocher_list.setVisibility(View.VISIBLE);
					tv_voucher.setVisibility(View.GONE);
				}else{
					vocher_list.setVisibility(View.GONE);
					tv_voucher.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * Only ok registers this listener, so every click that reaches here closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		this.dismiss();
	}
}
