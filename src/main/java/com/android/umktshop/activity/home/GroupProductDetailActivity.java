/*
 * Shows one group-buy product with a countdown, and lets the user join or buy through
 * GroupSelectDialog. initData starts counting at once from the remaining seconds and phase passed
 * by the list. It also fetches the colour options and the HTML description, then asks for login.
 * onResume loads the group detail while none is held, and that detail replaces the seconds and
 * phase and restarts the countdown. When a group that has not opened reaches zero, the handler
 * reloads the detail to get the seconds to the end. Closing the dialog reloads the detail too, and
 * buying hands a group-priced item to ProductDetailActivity.startBuy.
 */
package com.android.umktshop.activity.home;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.ToastUtils;
import com.android.umktshop.R;
import com.android.umktshop.activity.basket.adapter.SelectTypeAdapter;
import com.android.umktshop.activity.basket.model.AddFavData;
import com.android.umktshop.activity.basket.model.BasketBiz;
import com.android.umktshop.activity.basket.model.CarList;
import com.android.umktshop.activity.basket.model.ColorData;
import com.android.umktshop.activity.basket.model.ColorSelect;
import com.android.umktshop.activity.home.model.BultBean;
import com.android.umktshop.activity.home.model.HomeBiz;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.ConstData;
import com.android.umktshop.view.commonview.GroupSelectDialog;

import java.util.List;

/**
 * 团购详情。extras（BulkActivity）："product_id"、"group_id"（String），"tempTime"（剩余秒数）和
 * "isTimeFinish"（已开团）接着列表的倒计时走。GroupByDetail 要 CusNo，所以先登录。
 * 参团、购买都在 GroupSelectDialog 里，状态取团的 TStatus。
 */
public class GroupProductDetailActivity extends BaseAcitivty implements GroupSelectDialog.HidingView,
		GroupSelectDialog.BuyInterface {

	private ImageView group_image;
	private TextView group_name, group_price, group_market_price, group_join_count, group_times;
	private TextView group_time_label, group_hour, group_minutes, group_second;
	private WebView group_desc;

	private String productId, groupId;
	private BultBean bean;
	private List<ColorSelect> colors;
	private GroupSelectDialog selectDialog;

	/** 剩余秒数 */
	private long time;
	/** 已开团（倒计时到结束时间） */
	private boolean isTimeFinish;
	/** 已结束 */
	private boolean isEnd;

	@Override
	public int getContentView() {
		return R.layout.group_product_detail_activity;
	}

	@Override
	protected void initViews() {
		group_image = getView(R.id.group_image);
		group_name = getView(R.id.group_name);
		group_price = getView(R.id.group_price);
		group_market_price = getView(R.id.group_market_price);
		// Adds strike-through to the existing paint flags so the market price reads as crossed
		// out.
		group_market_price.setPaintFlags(group_market_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		group_join_count = getView(R.id.group_join_count);
		group_times = getView(R.id.group_times);
		group_time_label = getView(R.id.group_time_label);
		group_hour = getView(R.id.group_hour);
		group_minutes = getView(R.id.group_minutes);
		group_second = getView(R.id.group_second);
		group_desc = getView(R.id.group_desc);
	}

	@Override
	protected void initListener() {
		getView(R.id.group_join).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		productId = getIntent().getStringExtra("product_id");
		groupId = getIntent().getStringExtra("group_id");
		time = getIntent().getLongExtra("tempTime", 0);
		isTimeFinish = getIntent().getBooleanExtra("isTimeFinish", false);
		// Counting starts from the list's numbers before the server answers, so the timer carries
		// on from where the list left it. loadDetail later overwrites time and the phase.
		startCountdown();

		// product_id must be a numeric string; parseInt throws on null or other text.
		int id = Integer.parseInt(productId);
		BasketBiz.getInstance().getColor(this, id, new OnHttpRequestListener<ColorData>() {
			@Override
			public void onResult(int state, String msg, ColorData data) {
				if (data != null) {
					// colors stays null until this answers, and onClick refuses to open the dialog
					// until then.
					colors = data.Data;
				}
			}
		});
		BasketBiz.getInstance().getProductDeatilUrl(this, id, new OnHttpRequestListener<AddFavData>() {
			@Override
			public void onResult(int state, String msg, AddFavData data) {
				if (data != null && !TextUtils.isEmpty(data.Data)) {
					group_desc.loadDataWithBaseURL(null, ConstData.HTML_PREFIX + data.Data
							+ ConstData.HTML_SUFFIX, "text/html", "utf-8", null);
				}
			}
		});
		// 未登录先去登录，回来后 onResume 加载
		MyApplication.checkLogin(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// bean is set only by a successful loadDetail. Returning from the login screen therefore
		// fetches once, and later resumes do not refetch.
		if (bean == null) {
			loadDetail();
		}
	}

	/** 未登录不取：GroupByDetail 按 CusNo 给出本人的团状态 */
	private void loadDetail() {
		if (MyApplication.userBean == null) {
			return;
		}
		HomeBiz.getInstance().obtainBulkDetail(this, groupId, new OnHttpRequestListener<BultBean>() {
			@Override
			public void onResult(int state, String msg, BultBean data) {
				if (data == null) {
					ToastUtils.showToast(GroupProductDetailActivity.this, R.string.request_faild);
					return;
				}
				bean = data;
				imageLoader.displayImage(data.ImgUrl, group_image, options);
				group_name.setText(data.Name);
				group_price.setText(getString(R.string.price_unit) + data.GroupPrice);
				group_market_price.setText(getString(R.string.price_unit) + data.MarketPrice);
				group_join_count.setText(getString(R.string.product_join_count, data.JoinNum, data.NeedNum));
				group_times.setText(getString(R.string.product_group_time, data.BeginTime, data.EndTime));
				// TStatus 0 counts toward the opening time; any other value counts toward the end
				// time.
				isTimeFinish = data.TStatus != 0;
				// An empty Seconds keeps the current time. Non-numeric text makes parseLong throw.
				if (!TextUtils.isEmpty(data.Seconds)) {
					time = Long.parseLong(data.Seconds);
				}
				startCountdown();
			}
		});
	}

	private void startCountdown() {
		isEnd = false;
		group_time_label.setText(isTimeFinish ? R.string.distance_open_group_end
				: R.string.distance_open_group_start);
		// Dropping pending messages keeps a single tick chain alive. Without it, each restart
		// would add another chain and the clock would run several seconds per second.
		handler.removeCallbacksAndMessages(null);
		handler.sendEmptyMessage(0);
	}

	/** 0：每秒走一次；1：到开团时间，重新取团状态和到结束的秒数 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			if (msg.what == 1) {
				loadDetail();
				return;
			}
			// The time is shown before it is decremented. For example, 3725 seconds shows
			// 01:02:05, since 3725/3600=1, 3725/60%60=2 and 3725%60=5. Hours are not capped, so
			// 90000 shows 25.
			group_hour.setText(changeTime(time / 3600));
			group_minutes.setText(changeTime(time / 60 % 60));
			group_second.setText(changeTime(time % 60));
			// At zero, an open group is marked ended. A group not yet open schedules message 1 a
			// second later, which reloads the detail and restarts via startCountdown.
			if (time > 0) {
				time--;
				sendEmptyMessageDelayed(0, 1000);
			} else if (isTimeFinish) {
				// 到结束时间
				isEnd = true;
				group_time_label.setText(R.string.open_group_end);
			} else {
				sendEmptyMessageDelayed(1, 1000);
			}
		}
	};

	/**
	 * Pads to two digits: 5 gives "05", while 12 and 125 stay as they are.
	 */
	private String changeTime(long t) {
		return t < 10L ? "0" + t : String.valueOf(t);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.group_join) {
			return;
		}
		// The dialog needs both the group state and the colour list.
		if (bean == null || colors == null) {
			ToastUtils.showToast(this, R.string.loading_data);
			return;
		}
		// 每次用最新的团状态新建
		SelectTypeAdapter adapter = new SelectTypeAdapter(this);
		adapter.setAdpater(colors);
		// The dialog receives the total stock across all colours, for example 3+0+5=8.
		int stock = 0;
		for (ColorSelect c : colors) {
			stock += c.Stock;
		}
		// The dialog is rebuilt on each tap with the joined count, TStatus as text, isEnd and the
		// summed stock.
		selectDialog = new GroupSelectDialog(this, groupId, bean.JoinNum, bean.TStatus + "", adapter, this,
				colors, Integer.parseInt(productId), this, 1, isEnd, stock);
		selectDialog.show();
	}

	/** 关闭选择框：参团后人数和状态会变，重新取详情 */
	@Override
	public void hiding(int corlorid, int syleid, String name, String style, String count) {
		// The selection arguments are ignored here; only the reload matters.
		loadDetail();
	}

	/** 状态 "2"（已成团）：按团购价购买 */
	@Override
	public void buy(int corlorid, int syleid, int num, String name, String style) {
		// The dialog is dismissed before leaving. The item carries the group price, not a regular
		// price.
		selectDialog.dismiss();
		CarList item = new CarList();
		item.Product_ID = Integer.parseInt(productId);
		item.Name = bean.Name;
		item.ImgUrl = bean.ImgUrl;
		item.Price = bean.GroupPrice;
		item.MarketPrice = bean.MarketPrice;
		ProductDetailActivity.startBuy(this, item, corlorid, syleid, num, name, style);
	}

	@Override
	protected void onDestroy() {
		// Stops the tick chain so no delayed message runs after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
