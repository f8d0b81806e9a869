/*
 * Feeds a ListView from a mixed list of beans, picking one of five row layouts per bean and
 * binding images, texts and click actions into it. getItemViewType maps each bean to a layout
 * index. getView inflates that layout only when no recycled view is given, then hands off to
 * initData, which casts the bean back to its concrete type and fills the row. TailClasses rows
 * also get a strip of up to six product tiles built by initListView. Every click handler ends in
 * LanuchUtils.startActivityLanuch, with empty strings passed as a single space, and dataList must
 * be assigned from outside before rows are asked for.
 */
package com.android.umktshop.activity.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.Utils;
import com.android.umktshop.R;
import com.android.umktshop.activity.home.model.ActionGoodsData;
import com.android.umktshop.activity.home.model.Banner;
import com.android.umktshop.activity.home.model.BigPic;
import com.android.umktshop.activity.home.model.Brands;
import com.android.umktshop.activity.home.model.DatasType;
import com.android.umktshop.activity.home.model.Hot;
import com.android.umktshop.activity.home.model.Product;
import com.android.umktshop.activity.home.model.ProductShowData;
import com.android.umktshop.activity.home.model.ShowData;
import com.android.umktshop.activity.home.model.SmallPics;
import com.android.umktshop.activity.home.model.TailClasses;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.util.LanuchUtils;
import com.android.umktshop.util.LogUtils;
import com.android.umktshop.util.Utilty;

import java.util.ArrayList;
import java.util.List;

/**
 * getViewFromHolder, imageLoader, options and inflater are inherited from MyBaseAdapter; the
 * product tiles use the separate mInflater created here.
 */
public class HomeItemAdapter extends MyBaseAdapter {
	/**
	 * View type indices; they must stay within 0..4 because getViewTypeCount returns 5 and
	 * ListView keeps one recycle pool per index.
	 */
	private final int Item1 = 0;
	private final int Item2 = 1;
	private final int Item3 = 2;
	private final int Item4 = 3;
	private final int Item5 = 4;

	/**
	 * Public and assigned from outside; any bean here that is not DatasType, Hot or TailClasses is
	 * treated as a Brands when bound.
	 */
	public List<BaseBean> dataList;
	private LayoutInflater mInflater;
	private Context context;

	public HomeItemAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows until dataList is set.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public int getItemViewType(int position) {
		BaseBean bean = dataList.get(position);
		int viewType = 0;
		if (bean instanceof DatasType) {
			DatasType type = (DatasType) bean;
			// A DatasType bean names its own layout through its position field, so that value must
			// be 0..4; the divider layouts Item2 and Item4 can only be reached this way.
			viewType = type.position;

		} else if (bean instanceof Hot) {
			viewType = Item1;

		} else if (bean instanceof TailClasses) {
			viewType = Item3;

		} else {
			// Any other bean falls through to the price layout and is cast to Brands in initData,
			// so it must be a Brands.
			viewType = Item5;
		}

		return viewType;

	}

	@Override
	public int getViewTypeCount() {
		// Must cover every index returned by getItemViewType, since ListView sizes its recycle
		// pools from it.
		return 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewtype = getItemViewType(position);
		// ListView only passes back a view built for the same type, so a non-null convertView
		// already has the right layout and is only rebound.
		if (convertView == null) {
			switch (viewtype) {
			case Item1:
				convertView = inflater.inflate(R.layout.home_three_photo, null);
				LogUtils.LOGD("jjj", "jjj");
				break;
			case Item2:
				convertView = inflater.inflate(R.layout.divider_shop, null);
				break;
			case Item3:
				convertView = inflater.inflate(R.layout.home_item_list2, null);
				break;
			case Item4:
				convertView = inflater.inflate(R.layout.divider_list, null);
				break;
			case Item5:
				convertView = inflater.inflate(R.layout.home_image_price_item,
						null);
				break;

			}
		}
		// Binding runs for fresh and recycled views alike, so initData has to overwrite whatever a
		// row shows.
		initData(viewtype, convertView, position);
		return convertView;
	}

	// 加载数据
	private void initData(int viewType, View convertView, final int position) {
		// Each case casts dataList.get(position) to the type that getItemViewType mapped to this
		// index.
		switch (viewType) {
		case Item1:
			// 首页默认图片显示,第一张的高度。
			ImageView bigImage = getViewFromHolder(convertView,
					R.id.imageview);

			ViewGroup.LayoutParams lp = bigImage.getLayoutParams();
			// Keeps a 680:300 aspect on the screen width less 20dp; with width 1080 and dip2px
			// returning 60, (1080 - 60) * 300 / 680 = 450 pixels.
			lp.height = (MyApplication.width - Utils
					.dip2px(context, 20)) * 300 / 680;
			bigImage.setLayoutParams(lp);

			// A recycled row is cleared first, so without a big picture it shows and opens nothing
			// of the previous row's.
			imageLoader.cancelDisplayTask(bigImage);
			bigImage.setImageDrawable(null);
			bigImage.setOnClickListener(null);
			// The cast holds for Hot beans; a DatasType bean reporting position 0 also lands here,
			// so it must be a Hot as well.
			Hot hot = (Hot) dataList.get(position);
			if(hot.BigPic!=null){
				final BigPic bigPic = hot.BigPic;
				final ShowData showData = bigPic.ShowData;
				
				if (bigPic != null && showData != null) {
					String iconUrl = showData.ImgUrl;
					if (!TextUtils.isEmpty(iconUrl)) {
						imageLoader.displayImage(iconUrl, bigImage, options);
						bigImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Fields are read at click time from the BigPic captured at bind;
								// empty values become a single space, and this handler passes
								// TopClassID as the class ID and 0 as the brand ID.
								String actionUrl = bigPic.ActionData.Url;
								String Productid = bigPic.ActionData.ProductID;
								String tctitle1 = showData.Title;

								if (TextUtils.isEmpty(actionUrl)) {
									actionUrl = " ";
								}
								if (TextUtils.isEmpty(Productid)) {
									Productid = " ";
								}

								if (TextUtils.isEmpty(tctitle1)) {
									tctitle1 = " ";
								}
								int classID = bigPic.ActionData.TopClassID;
								LanuchUtils.startActivityLanuch(context,
										bigPic.ActionData.ActionType, actionUrl,
										classID, 0, Productid,
										bigPic.ActionData.CollectionID, tctitle1);

							}
						});
					}

				}
			}

				// 小图片的位置
				ImageView smallImage0 = getViewFromHolder(convertView,
						R.id.imageview0);
				ViewGroup.LayoutParams small0lp = smallImage0.getLayoutParams();
				// Two small pictures share the width less 30dp, and the division by 2 happens
				// first in integer math; with width 1080 and dip2px returning 90, (990 / 2) * 200
				// / 330 = 495 * 200 / 330 = 300 pixels.
				small0lp.height = (MyApplication.width - Utils
						.dip2px(context, 30)) / 2 * 200 / 330;
				smallImage0.setLayoutParams(small0lp);
				// Only the first two SmallPics entries are shown; further entries are ignored.
				final List<SmallPics> smallPics = hot.SmallPics;
				if (smallPics != null && !smallPics.isEmpty()) {
					// ShowData is dereferenced without a check, so each SmallPics entry that is
					// shown needs one.
					final ShowData firstSmall = smallPics.get(0).ShowData;
					String imgurl = firstSmall.ImgUrl;
					if (!TextUtils.isEmpty(imgurl)) {
						imageLoader.displayImage(imgurl, smallImage0, options);

						smallImage0.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String actionUrl = smallPics.get(0).ActionData.Url;
								String Productid = smallPics.get(0).ActionData.ProductID;
								String tctitle1 = firstSmall.Title;

								if (TextUtils.isEmpty(actionUrl)) {
									actionUrl = " ";
								}
								if (TextUtils.isEmpty(Productid)) {
									Productid = " ";
								}

								if (TextUtils.isEmpty(tctitle1)) {
									tctitle1 = " ";
								}
								int classID = smallPics.get(0).ActionData.TopClassID;
								LanuchUtils
										.startActivityLanuch(
												context,
												smallPics.get(0).ActionData.ActionType,
												actionUrl,
												classID,
												0,
												Productid,
												smallPics.get(0).ActionData.CollectionID,
												tctitle1);
							}
						});
					}
				}

				ImageView smallImage1 = getViewFromHolder(convertView,
						R.id.imageview1);
				ViewGroup.LayoutParams small1ip = smallImage1.getLayoutParams();
				small1ip.height = (MyApplication.width - Utils
						.dip2px(context, 30)) / 2 * 200 / 330;
				smallImage1.setLayoutParams(small1ip);
				if (smallPics != null && !smallPics.isEmpty()) {
					// The second picture is bound only when the list holds at least two entries.
					if (smallPics.size() > 1) {
						final ShowData secondSmall = smallPics.get(1).ShowData;
						String imgurl = secondSmall.ImgUrl;
						if (!TextUtils.isEmpty(imgurl)) {
							imageLoader.displayImage(imgurl, smallImage1, options);
							smallImage1.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String actionUrl = smallPics.get(1).ActionData.Url;
									String Productid = smallPics.get(1).ActionData.ProductID;
									String tctitle1 = secondSmall.Title;

									if (TextUtils.isEmpty(actionUrl)) {
										actionUrl = " ";
									}
									if (TextUtils.isEmpty(Productid)) {
										Productid = " ";
									}

									if (TextUtils.isEmpty(tctitle1)) {
										tctitle1 = " ";
									}
									int classID = smallPics.get(1).ActionData.TopClassID;
									LanuchUtils
											.startActivityLanuch(
													context,
													smallPics.get(1).ActionData.ActionType,
													actionUrl,
													classID,
													0,
													Productid,
													smallPics.get(1).ActionData.CollectionID,
													tctitle1);
								}
							});
						}
					}
				}
			break;
		case Item2:
			break;
		case Item3:

			// 首页广告
			ImageView bannerImage = getViewFromHolder(convertView,
					R.id.imageview);
			ViewGroup.LayoutParams bannerlp = bannerImage.getLayoutParams();
			// Same 680:300 sizing as the big picture in Item1 rows.
			bannerlp.height = (MyApplication.width - Utils
					.dip2px(context, 20)) * 300 / 680;
			bannerImage.setLayoutParams(bannerlp);

			final TailClasses tailClasses = (TailClasses) dataList
					.get(position);
			final Banner banner = tailClasses.Banner;
			// A recycled row is cleared first, so a class without a banner or its picture shows and
			// opens nothing of the previous row's.
			imageLoader.cancelDisplayTask(bannerImage);
			bannerImage.setImageDrawable(null);
			bannerImage.setOnClickListener(null);
			if (banner != null) {
				// Banner.ShowData is read without a check, so a non-null Banner must carry
				// ShowData.
				String iconurl = banner.ShowData.ImgUrl;
				if (!TextUtils.isEmpty(iconurl)) {
					imageLoader.displayImage(iconurl, bannerImage, options);
				}

				// The listener is set even when the image URL is empty, so the blank banner area
				// still opens the banner's action.
				bannerImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String actionUrl = banner.ActionData.Url;
						// Banners pass GoodsID as the product argument together with TailClassID
						// and BrandID, unlike the Hot pictures, which use ProductID, TopClassID
						// and 0.
						String Productid = banner.ActionData.GoodsID;
						String tctitle1 = banner.ShowData.Title;

						if (TextUtils.isEmpty(actionUrl)) {
							actionUrl = " ";
						}
						if (TextUtils.isEmpty(Productid)) {
							Productid = " ";
						}

						if (TextUtils.isEmpty(tctitle1)) {
							tctitle1 = " ";
						}
						int classID = banner.ActionData.TailClassID;
						int brandID = banner.ActionData.BrandID;
						LanuchUtils
								.startActivityLanuch(
										context,
										banner.ActionData.ActionType,
										actionUrl,
										classID,
										brandID,
										Productid,
										banner.ActionData.CollectionID,
										tctitle1);

					}
				});

			}

			// The product strip is rebuilt whether or not the class has a banner.
			initListView(convertView, position, tailClasses);
			break;
		case Item4:
			break;
		case Item5:
			final Brands brands = (Brands) dataList.get(position);
			ImageView priceImage = getViewFromHolder(convertView,
					R.id.imageview);
			TextView price_tv = getViewFromHolder(convertView,
					R.id.nowprice_tv);
			TextView text_title = getViewFromHolder(convertView,
					R.id.text);
			TextView time = getViewFromHolder(convertView,
					R.id.time);
			ViewGroup.LayoutParams plp = priceImage.getLayoutParams();
			plp.height = (MyApplication.width - Utils
					.dip2px(context, 20)) * 300 / 680;
			priceImage.setLayoutParams(plp);
			// A recycled row is cleared first, so a brand without a picture, price, title, end time
			// or ShowData shows and opens nothing of the previous brand's.
			imageLoader.cancelDisplayTask(priceImage);
			priceImage.setImageDrawable(null);
			priceImage.setOnClickListener(null);
			price_tv.setText("");
			text_title.setText("");
			time.setText("");
			final ShowData showDatas = brands.ShowData;
			if (showDatas != null) {
				String iconurl = showDatas.ImgUrl;
				if (!TextUtils.isEmpty(iconurl)) {
					imageLoader.displayImage(iconurl, priceImage, options);
				}

				String pricestr = showDatas.Price;
				if (!TextUtils.isEmpty(pricestr)) {
					// Shown as the yuan sign, the raw price string and the qi string resource, so
					// a Price of "99" becomes ￥99 followed by that suffix.
					price_tv.setText("￥"
							+ pricestr
							+ context.getResources().getString(R.string.qi));
				}

				String texttitle = showDatas.Title;
				if (!TextUtils.isEmpty(texttitle)) {
					text_title.setText(texttitle);
				}
				String remaintime = showDatas.EndTime;
				if (!TextUtils.isEmpty(remaintime)) {
					// The end-time string goes through Utilty.remailTime, and its result is
					// appended after the remail_time label.
					time.setText(new StringBuilder().append(
							context.getResources().getString(
									R.string.remail_time)).append(
							Utilty.remailTime(
									remaintime)).toString());
				}

				// Like banners, brands launch with GoodsID, TailClassID and BrandID, and the title
				// is read again from brands.ShowData at click time.
				priceImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String actionUrl = brands.ActionData.Url;
						String Productid = brands.ActionData.GoodsID;
						String tctitle1 = brands.ShowData.Title;

						if (TextUtils.isEmpty(actionUrl)) {
							actionUrl = " ";
						}
						if (TextUtils.isEmpty(Productid)) {
							Productid = " ";
						}

						if (TextUtils.isEmpty(tctitle1)) {
							tctitle1 = " ";
						}
						int classID = brands.ActionData.TailClassID;
						int brandID = brands.ActionData.BrandID;
						LanuchUtils
								.startActivityLanuch(
										context,
										brands.ActionData.ActionType,
										actionUrl,
										classID,
										brandID,
										Productid,
										brands.ActionData.CollectionID,
										tctitle1);

					}
				});

			}

			break;
		}
	}

	// 初始化商品列表，最多显示五个商品，第六个为"更多"
	private void initListView(View convertView, int position,
			final TailClasses tailClasses) {
		LinearLayout listview = getViewFromHolder(convertView,
				R.id.id_gallery);
		// Tiles are rebuilt on every bind, so tiles left from a recycled row are dropped first; a
		// null or empty list leaves the strip empty.
		listview.removeAllViews();
		final ArrayList<ProductShowData> list = tailClasses.List;
		if (list == null || list.isEmpty()) {
			return;
		}

		int size = 0;

		// With exactly five products no "more" tile appears; with six or more, the count is capped
		// at 6 and index 5 becomes "more", so the sixth product never gets a tile of its own.
		if (list.size() <= 5) {
			size = list.size();
		} else {
			size = 6;
		}

		for (int i = 0; i < size; i++) {
			ProductShowData bean = list.get(i);
			// Inflated with the strip as parent but not attached, so the layout's own parameters
			// apply when addView adds it below.
			View currentConvertView = mInflater.inflate(
					R.layout.home_list_item, listview, false);

			ImageView goodimage = (ImageView) currentConvertView
					.findViewById(R.id.good_imageview);
			TextView goodname_tv = (TextView) currentConvertView
					.findViewById(R.id.goodname_tv);
			TextView nowprice_tv = (TextView) currentConvertView
					.findViewById(R.id.nowprice_tv);
			RelativeLayout vis = (RelativeLayout) currentConvertView
					.findViewById(R.id.vis);
			vis.setVisibility(View.GONE);

			// The index is kept in the tag so the shared click logic can tell the "more" tile (5)
			// from product tiles.
			currentConvertView.setTag(i);

			goodname_tv.setVisibility(View.VISIBLE);
			nowprice_tv.setVisibility(View.VISIBLE);
			if (i == 5) {
				goodimage.setBackgroundColor(context.getResources().getColor(
						R.color.gray_6));
				goodimage.setImageResource(R.drawable.more_photo);
				goodname_tv.setVisibility(View.GONE);
				nowprice_tv.setVisibility(View.GONE);
				vis.setVisibility(View.VISIBLE);
			} else {
				Product showData = bean.ShowData;
				if (showData != null) {

					String iconurl = showData.ImgUrl;
					String title = showData.Title;
					// An empty URL or title is replaced by a space before it reaches the image
					// loader or the text view.
					if (TextUtils.isEmpty(iconurl)) {
						iconurl = " ";
					}
					if (TextUtils.isEmpty(title)) {
						title = " ";
					}

					imageLoader.displayImage(iconurl, goodimage, options);
					goodname_tv.setText(title);
					nowprice_tv.setText("￥" + showData.Price);
					nowprice_tv.setTextColor(context.getResources().getColor(
							R.color.red_4));
				}
			}

			currentConvertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the index stored by setTag rather than the loop variable; this local
					// shadows the method's position parameter.
					int position = (Integer) v.getTag();
					if (position == 5) {
						if (list != null && list.size() > 0 && tailClasses.Banner != null) {

							// "More" opens the action of the TailClasses banner, not that of any
							// product; without a banner it does nothing.
							String actionUrl = tailClasses.Banner.ActionData.Url;
							String Productid = tailClasses.Banner.ActionData.GoodsID;
							String tctitle1 = tailClasses.Banner.ShowData.Title;

							if (TextUtils.isEmpty(actionUrl)) {
								actionUrl = " ";
							}
							if (TextUtils.isEmpty(Productid)) {
								Productid = " ";
							}

							if (TextUtils.isEmpty(tctitle1)) {
								tctitle1 = " ";
							}
							int classID = tailClasses.Banner.ActionData.TailClassID;
							int brandID = tailClasses.Banner.ActionData.BrandID;
							LanuchUtils.startActivityLanuch(context,
									tailClasses.Banner.ActionData.ActionType,
									actionUrl, classID, brandID, Productid,
									tailClasses.Banner.ActionData.CollectionID,
									tctitle1);

						}

					} else {
						// Product tiles pass ProductID as text, a space for the URL and 0 for both
						// class and brand IDs, so ActionData must be present on each product.
						final ActionGoodsData actionData = list.get(position).ActionData;
						String tctitle = list.get(position).ShowData == null ? null
								: list.get(position).ShowData.Title;
						if (TextUtils.isEmpty(tctitle)) {
							tctitle = " ";
						}

						LanuchUtils.startActivityLanuch(context,
								actionData.ActionType, " ", 0, 0,
								actionData.ProductID + "",
								actionData.CollectionID, tctitle);
					}

				}
			});

			listview.addView(currentConvertView);
		}

	}

}
