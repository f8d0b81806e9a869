/*
 * Shows one product: an image pager, prices, parameters, up to two comments, an HTML description
 * and a cart-count badge. It also offers share, voucher, favourite, customer service, all
 * comments, and a selection dialog for add-to-cart and buy-now. initData fires independent
 * requests whose answers arrive in any order. Most buttons act only once detail has arrived, and
 * the dialog opens only once colors has. onResume and every dialog close refresh the badge. buy
 * packs the choice into a one-item CarList for startBuy, which GroupProductDetailActivity also
 * uses.
 */
package com.android.umktshop.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.ToastUtils;
import com.android.umktshop.R;
import com.android.umktshop.activity.basket.BasketMainActivity;
import com.android.umktshop.activity.basket.BuyActivity;
import com.android.umktshop.activity.basket.adapter.SelectTypeAdapter;
import com.android.umktshop.activity.basket.model.AddFavData;
import com.android.umktshop.activity.basket.model.BasketBiz;
import com.android.umktshop.activity.basket.model.CarList;
import com.android.umktshop.activity.basket.model.ColorData;
import com.android.umktshop.activity.basket.model.ColorSelect;
import com.android.umktshop.activity.customerservice.ServiceConfig;
import com.android.umktshop.activity.home.adapter.ProductCommentAdapter;
import com.android.umktshop.activity.home.adapter.ProductDeatilAdpater;
import com.android.umktshop.activity.home.adapter.ViewPagerAdapter;
import com.android.umktshop.activity.home.model.CommentData;
import com.android.umktshop.activity.home.model.HomeBiz;
import com.android.umktshop.activity.home.model.ProductDetail;
import com.android.umktshop.activity.home.model.ProductDetailRoot;
import com.android.umktshop.activity.home.model.ProductImage;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.ConstData;
import com.android.umktshop.model.Urls;
import com.android.umktshop.util.LanuchUtils;
import com.android.umktshop.util.ListenerManager;
import com.android.umktshop.view.commonview.GroupSelectDialog;
import com.android.umktshop.view.commonview.ShareDialog;
import com.android.umktshop.view.commonview.ShareModel;
import com.android.umktshop.view.commonview.VoucherDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情。extra "product_id"（String 形式的 int）；action 为 LanuchUtils.BASKETFRAGMENT 时从购物车打开，
 * 购物车按钮直接返回。颜色尺寸、加入购物车、立即购买都在 GroupSelectDialog 里（普通商品用状态 "2"）。
 */
public class ProductDetailActivity extends BaseAcitivty implements GroupSelectDialog.HidingView,
		GroupSelectDialog.BuyInterface {

	private ViewPager detail_images;
	private TextView detail_name, detail_name_sub, detail_price, detail_market_price, detail_sell;
	private TextView detail_gift, detail_select, detail_cart_count;
	private View detail_params_layout;
	private WebView detail_desc;
	private ProductDeatilAdpater paramsAdapter;
	private ProductCommentAdapter commentAdapter;

	private String productId;
	private int id;
	private ProductDetail detail;
	private List<ColorSelect> colors;
	private GroupSelectDialog selectDialog;

	@Override
	public int getContentView() {
		return R.layout.product_detail_activity;
	}

	@Override
	protected void initViews() {
		detail_images = getView(R.id.detail_images);
		detail_name = getView(R.id.detail_name);
		detail_name_sub = getView(R.id.detail_name_sub);
		detail_price = getView(R.id.detail_price);
		detail_market_price = getView(R.id.detail_market_price);
		// Adds strike-through while keeping the existing paint flags.
		detail_market_price.setPaintFlags(detail_market_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		detail_sell = getView(R.id.detail_sell);
		detail_gift = getView(R.id.detail_gift);
		detail_select = getView(R.id.detail_select);
		detail_cart_count = getView(R.id.detail_cart_count);
		detail_params_layout = getView(R.id.detail_params_layout);
		detail_desc = getView(R.id.detail_desc);
		paramsAdapter = new ProductDeatilAdpater(this);
		((ListView) getView(R.id.detail_params)).setAdapter(paramsAdapter);
		// 来源 1：最多显示两条评论
		commentAdapter = new ProductCommentAdapter(this, 1);
		((ListView) getView(R.id.detail_comments)).setAdapter(commentAdapter);
	}

	@Override
	protected void initListener() {
		int[] ids = { R.id.detail_share, R.id.detail_cart, R.id.detail_gift, R.id.detail_select,
				R.id.detail_comment_more, R.id.detail_service, R.id.detail_fav, R.id.detail_add_cart,
				R.id.detail_buy };
		// Every id shares this activity as listener, and onClick dispatches on the view id.
		for (int i : ids) {
			getView(i).setOnClickListener(this);
		}
	}

	@Override
	protected void initData() {
		productId = getIntent().getStringExtra("product_id");
		// product_id must be a numeric string; parseInt throws on null or other text.
		id = Integer.parseInt(productId);
		// cusNo is null when logged out and is reused by the comment and history requests below.
		String cusNo = MyApplication.userBean == null ? null : MyApplication.userBean.CusNo;

		// The loading indicator covers only the detail request; the other requests never touch it.
		showLoading(this, R.string.loading_data);
		HomeBiz.getInstance().getDeatil(this, id, new OnHttpRequestListener<ProductDetailRoot>() {
			@Override
			public void onResult(int state, String msg, ProductDetailRoot bean) {
				dismissLoading();
				if (bean != null && bean.Data != null) {
					showDetail(bean.Data);
				} else {
					// The server's message is shown when present, otherwise the generic failure
					// text.
					ToastUtils.showToast(ProductDetailActivity.this,
							TextUtils.isEmpty(msg) ? getString(R.string.request_faild) : msg);
				}
			}
		});
		BasketBiz.getInstance().getColor(this, id, new OnHttpRequestListener<ColorData>() {
			@Override
			public void onResult(int state, String msg, ColorData data) {
				if (data != null) {
					colors = data.Data;
				}
			}
		});
		// A single space is sent in place of a missing customer number.
		HomeBiz.getInstance().getCommentList(this, cusNo == null ? " " : cusNo, id, 1, 2,
				new OnHttpRequestListener<CommentData>() {
					@Override
					public void onResult(int state, String msg, CommentData bean) {
						if (bean != null && bean.Data != null) {
							commentAdapter.data = bean.Data;
							commentAdapter.notifyDataSetChanged();
						}
					}
				});
		BasketBiz.getInstance().getProductDeatilUrl(this, id, new OnHttpRequestListener<AddFavData>() {
			@Override
			public void onResult(int state, String msg, AddFavData data) {
				if (data != null && !TextUtils.isEmpty(data.Data)) {
					detail_desc.loadDataWithBaseURL(null, ConstData.HTML_PREFIX + data.Data
							+ ConstData.HTML_SUFFIX, "text/html", "utf-8", null);
				}
			}
		});
		// 只在登录时发送
		HomeBiz.getInstance().addProductViewHistory(this, cusNo, productId, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so coming back from the cart or login shows the current
		// count.
		refreshCartCount();
	}

	private void showDetail(final ProductDetail d) {
		detail = d;
		detail_name.setText(d.Name);
		detail_name_sub.setText(d.Name_Sub);
		// The sub-name row is hidden when empty instead of leaving a blank line.
		detail_name_sub.setVisibility(TextUtils.isEmpty(d.Name_Sub) ? View.GONE : View.VISIBLE);
		detail_price.setText(getString(R.string.price_unit) + d.Price);
		detail_market_price.setText(getString(R.string.price_unit) + d.MarketPrice);
		detail_sell.setText(getString(R.string.product_sell_count, d.SellCount));

		List<View> views = new ArrayList<View>();
		// Without an Imgs list the pager gets no pages.
		if (d.Imgs != null) {
			for (ProductImage img : d.Imgs) {
				ImageView view = new ImageView(this);
				view.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageLoader.displayImage(img.Url, view, options);
				views.add(view);
			}
		}
		detail_images.setAdapter(new ViewPagerAdapter(views, new ViewPagerAdapter.start() {
			@Override
			public void start() {
				// Pages were built in Imgs order, so the current page index picks the matching URL
				// to open in ImageDetailActivity.
				startActivity(new Intent(ProductDetailActivity.this, ImageDetailActivity.class)
						.putExtra("image", d.Imgs.get(detail_images.getCurrentItem()).Url));
			}
		}));

		// The gift row appears when either the gift flag or the ticket flag equals 1.
		detail_gift.setVisibility(d.Havegift == 1 || d.HaveTicket == 1 ? View.VISIBLE : View.GONE);
		// The parameter block is made visible only for a non-empty list; otherwise it keeps its
		// layout visibility.
		if (d.ProductParams != null && !d.ProductParams.isEmpty()) {
			detail_params_layout.setVisibility(View.VISIBLE);
			paramsAdapter.productParams = d.ProductParams;
			paramsAdapter.notifyDataSetChanged();
		}
		// 本地浏览记录（我的足迹）
		MyApplication.dbHelper.addViewHistory(productId, d.Name, firstImage(), d.Price, d.MarketPrice);
	}

	private String firstImage() {
		// Returns an empty string when there are no images. The result feeds the view history, the
		// buy item and the share image.
		return detail.Imgs != null && !detail.Imgs.isEmpty() ? detail.Imgs.get(0).Url : "";
	}

	private void refreshCartCount() {
		if (MyApplication.userBean == null) {
			detail_cart_count.setVisibility(View.GONE);
			return;
		}
		// 数量在 msg 里
		HomeBiz.getInstance().getCartCount(this, new OnHttpRequestListener<ProductDetailRoot>() {
			@Override
			public void onResult(int state, String msg, ProductDetailRoot bean) {
				// The count comes back as the msg text. A success code with "3" shows a badge of
				// 3, while "0", empty text or a failure hides it.
				if (state == Urls.REQUEST_SUCCESS_CODE && !TextUtils.isEmpty(msg) && !"0".equals(msg)) {
					detail_cart_count.setText(msg);
					detail_cart_count.setVisibility(View.VISIBLE);
				} else {
					detail_cart_count.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.detail_cart) {
			// When opened from the cart, finishing returns to that cart instead of stacking
			// another one.
			if (LanuchUtils.BASKETFRAGMENT.equals(getIntent().getAction())) {
				finish();
			} else {
				startActivity(new Intent(this, BasketMainActivity.class));
			}
			return;
		}
		// Every other action needs the loaded detail; taps before it arrives are silently ignored.
		if (detail == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.detail_share:
			share();
			break;
		case R.id.detail_gift:
			new VoucherDialog(this, detail.ProductGift).show();
			break;
		case R.id.detail_select:
		case R.id.detail_add_cart:
		case R.id.detail_buy:
			showSelectDialog();
			break;
		case R.id.detail_comment_more:
			startActivity(new Intent(this, CommentListActivity.class).putExtra("productid", productId));
			break;
		case R.id.detail_service:
			ServiceConfig.getInstance().openCustomService(this, detail);
			break;
		case R.id.detail_fav:
			// The favourite request is sent only when checkLogin reports a user. CusNo is parsed
			// as an int for it.
			if (MyApplication.checkLogin(this)) {
				BasketBiz.getInstance().addCollects(this, Integer.parseInt(MyApplication.userBean.CusNo), id,
						new OnHttpRequestListener<AddFavData>() {
							@Override
							public void onResult(int state, String msg, AddFavData data) {
								// the server's own words where it gives them, e.g. 已收藏 for a product already kept
								ToastUtils.showToast(ProductDetailActivity.this, data == null ? getString(R.string.product_fav_faild)
										: TextUtils.isEmpty(data.Message) ? getString(R.string.product_fav_success) : data.Message);
							}
						});
			}
			break;
		default:
			break;
		}
	}

	private void showSelectDialog() {
		if (colors == null) {
			ToastUtils.showToast(this, R.string.loading_data);
			return;
		}
		// The dialog is built once and reused on later taps, capturing colors and detail.Stock at
		// that moment.
		if (selectDialog == null) {
			SelectTypeAdapter adapter = new SelectTypeAdapter(this);
			adapter.setAdpater(colors);
			// 状态 "2"：立即购买走 BuyInterface；加入购物车改走 intoBus
			selectDialog = new GroupSelectDialog(this, "", "", "2", adapter, this, colors, id, this, 1,
					false, detail.Stock) {
				@Override
				public void onClick(View view) {
					// The cart button is rerouted to intoBus; every other click keeps the dialog's
					// own handling.
					if (view.getId() == R.id.bus) {
						intoBus();
					} else {
						super.onClick(view);
					}
				}
			};
		}
		// The button texts are set after show() on each opening, overriding the dialog's labels
		// with add-to-cart and buy-now.
		selectDialog.show();
		((TextView) selectDialog.findViewById(R.id.bus)).setText(R.string.product_add_cart);
		((TextView) selectDialog.findViewById(R.id.buy)).setText(R.string.product_buy_now);
	}

	/** 关闭选择框或加入购物车成功时回来；购物车页（BasketFragment）经 ListenerManager 重新加载 */
	@Override
	public void hiding(int corlorid, int syleid, String name, String style, String count) {
		// A summary is written only when a colour or style name is given. For example, "Red", "L"
		// and "2" produce the prefix plus "Red L ×2", and a null part becomes empty.
		if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(style)) {
			detail_select.setText(getString(R.string.color_diver) + (name == null ? "" : name) + " "
					+ (style == null ? "" : style) + " ×" + count);
		}
		refreshCartCount();
		// The broadcast is sent only for a logged-in user.
		if (MyApplication.userBean != null) {
			ListenerManager.getInstance().sendBroadCast();
		}
	}

	@Override
	public void buy(int corlorid, int syleid, int num, String name, String style) {
		// Unlike the group version, this copies Stock and PayModeLimit and uses the first image.
		selectDialog.dismiss();
		CarList item = new CarList();
		item.Product_ID = id;
		item.Name = detail.Name;
		item.ImgUrl = firstImage();
		item.Price = detail.Price;
		item.MarketPrice = detail.MarketPrice;
		item.Stock = detail.Stock;
		item.PayModeLimit = detail.PayModeLimit;
		startBuy(this, item, corlorid, syleid, num, name, style);
	}

	/** 立即购买：一件商品进入 BuyActivity（"buy" 列表） */
	static void startBuy(Context context, CarList item, int corlorid, int syleid, int num, String name,
			String style) {
		// Writes the chosen colour, style and count into the caller's item. It then passes the
		// item as a one-element ArrayList under "buy" with BUY_ACTION.
		item.Color_id = corlorid;
		item.Color_Nm = name;
		item.Style_id = syleid;
		item.Style_Nm = style;
		item.Num = num;
		ArrayList<CarList> list = new ArrayList<CarList>();
		list.add(item);
		Intent intent = new Intent(context, BuyActivity.class);
		intent.setAction(BuyActivity.BUY_ACTION);
		intent.putExtra("buy", list);
		context.startActivity(intent);
	}

	private void share() {
		// The share carries the name as title, the price as text and the first image, or an empty
		// string when there is none.
		ShareDialog share = new ShareDialog(this);
		share.setPlatformActionListener();
		ShareModel model = new ShareModel();
		// 同 BulkActivity：名称作 title、价格作 text
		model.setTitle(detail.Name);
		model.setText(getString(R.string.price_unit) + detail.Price);
		model.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.android.umktshop");
		model.setImageUrl(firstImage());
		model.setSinaContentIsShow(true);
		share.initShareParams(model);
		share.show();
	}
}
