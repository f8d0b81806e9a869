/*
 * Shows the result page after an order payment. The ISSUCCESS extra picks the success or the
 * failure panel, and the order number and a serialized address fill the header. A paySuccess
 * request for that order number then fills a grid of ads. initViews hands the adapter the two
 * lists owned by the activity, and the reply callback appends to those same lists. The callback
 * therefore depends on the adapter created in initViews. The back button posts a message to the
 * basket fragment's handler before leaving.
 */
package com.android.umktshop.activity.order;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.umktshop.R;
import com.android.umktshop.activity.fragment.BasketFragment;
import com.android.umktshop.activity.me.model.AddressBeans;
import com.android.umktshop.activity.order.adapter.MyOrderFinishAdapter;
import com.android.umktshop.activity.order.model.ADList;
import com.android.umktshop.activity.order.model.ActionData;
import com.android.umktshop.activity.order.model.OrderBiz;
import com.android.umktshop.activity.order.model.RecommentData;
import com.android.umktshop.activity.order.model.ShowData;
import com.android.umktshop.view.commonview.MesgPopWindow;
import com.android.umktshop.view.commonview.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单支付结果页
 * 
 * */
public class MyOrderFinishActivity extends BaseAcitivty implements
		MesgPopWindow.GetMessage, MesgPopWindow.SearchContent {

	private TextView tv_my_order;
	private ImageButton image_back;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_address; // 收货人信息
	private RelativeLayout rl_order_success;
	private RelativeLayout rl_order_fail;
	private ImageView menuMore;
	private NoScrollGridView gridview;
	private TextView tv_order_number;
	/**
	 * Intent extra key that carries the order number shown on the page and sent with the
	 * paySuccess request.
	 */
	public static String ORDERKEY = "ORDERKEY";
	/**
	 * Intent extra key for the boolean that chooses between the success panel and the failure
	 * panel.
	 */
	public static String ISSUCCESS = "ISSUCCESS";
	private MesgPopWindow popwindow;
	private AddressBeans bean;
	private MyOrderFinishAdapter adapter;
	private String order_numberString = "";
	/**
	 * Starts as true, and initViews reads the extra with true as the default, so a caller that
	 * omits ISSUCCESS gets the success panel.
	 */
	private boolean successorfail = true; // 支付成功 或者失败
	/**
	 * These two lists run in parallel: index i of both comes from the same ADList entry, and the
	 * adapter holds these very list objects.
	 */
	List<ShowData> list_show_data = new ArrayList<ShowData>();
	List<ActionData> list_action_data = new ArrayList<ActionData>();

	@Override
	public int getContentView() {
		return R.layout.activity_my_order_finish;
	}

	@Override
	protected void initViews() {
		tv_my_order = getView(R.id.tv_my_order);
		image_back = getView(R.id.image_back);
		tv_name = getView(R.id.tv_name);
		tv_phone = getView(R.id.tv_phone);
		tv_address = getView(R.id.tv_address);
		rl_order_success = getView(R.id.rl_order_success);
		rl_order_fail = getView(R.id.rl_order_fail);
		menuMore = getView(R.id.menu_more);
		gridview = getView(R.id.gridview);
		tv_order_number = getView(R.id.tv_order_number);
		adapter = new MyOrderFinishAdapter(MyOrderFinishActivity.this);
		adapter.list_action_data = list_action_data;
		adapter.list_show_data = list_show_data;
		gridview.setAdapter(adapter);
		
		popwindow = new MesgPopWindow(MyOrderFinishActivity.this);
		popwindow.setMessage(this);
		popwindow.setSearch(this);
		
		// If the extra is missing, the default true shows the success panel and hides the failure
		// one.
		successorfail = getIntent().getBooleanExtra(ISSUCCESS, true);
		if (successorfail) {
			rl_order_success.setVisibility(View.VISIBLE);
			rl_order_fail.setVisibility(View.GONE);
		} else {
			rl_order_success.setVisibility(View.GONE);
			rl_order_fail.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initListener() {
		menuMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popwindow != null)
					popwindow.dismiss();
				popwindow.showPopupWindow(menuMore);
			}
		});

		image_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends message code 13106 to the static handler of BasketFragment, but only while
				// that handler exists, then leaves through the normal back path.
				Message message = new Message();
				message.what = 13106;
				if (BasketFragment.mhandle != null){
					BasketFragment.mhandle.sendMessage(message);
				}
					
				MyOrderFinishActivity.this.onBackPressed();

			}
		});

		tv_my_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyOrderFinishActivity.this, MyOrderActivity.class));
			}
		});
	}

	@Override
	protected void initData() {
		// The "data" extra is cast to AddressBeans; when it is absent, bean is null and the name,
		// phone and address views keep their layout text.
		bean = (AddressBeans) getIntent().getSerializableExtra("data");
		order_numberString = getIntent().getStringExtra(ORDERKEY);
		// A null or empty order number leaves the label untouched, but paySuccess below is still
		// called with that value.
		if (!TextUtils.isEmpty(order_numberString)){
			tv_order_number.setText("订单号：" + order_numberString);
		}
		
		if (bean != null) {
			// The address parts are joined directly with no separators, in province, city, area,
			// street, detail order.
			tv_address.setText(bean.getProvince() + bean.getCity()
					+ bean.getArea() + bean.getStreet() + bean.getDetailAddr());
			tv_name.setText(bean.getName());
			// Appending "" turns the phone value into a String for setText.
			tv_phone.setText(bean.getPhone() + "");
		}
			
		OrderBiz.getInstance().paySuccess(getApplicationContext(), order_numberString,
				new OnHttpRequestListener<RecommentData>() {
					@Override
					public void onResult(int code, String msg,
							RecommentData object) {
						// A missing reply part or a missing or empty ad list leaves the grid
						// with no items.
						if (object == null || object.getData() == null
								|| object.getData().getADList() == null
								|| object.getData().getADList().size() <= 0) {
							return;
						}
						List<ADList> list = object.getData().getADList();
						// Each ADList entry adds exactly one item to each list, which keeps the
						// show and action data aligned by position.
						for (int i = 0; i < list.size(); i++) {
							list_show_data.add(list.get(i).getShowData());
							list_action_data.add(list.get(i).getActionData());
							
						}
						adapter.list_action_data = list_action_data;
						adapter.list_show_data = list_show_data;
						// Redraws the grid with the items just appended to the shared lists.
						adapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void doSearch() {
		// Both popup callbacks do the same thing: they only close the popup.
		if (popwindow != null)
			popwindow.dismiss();
	}

	@Override
	public void doGetMessage() {
		if (popwindow != null)
			popwindow.dismiss();
	}

}
