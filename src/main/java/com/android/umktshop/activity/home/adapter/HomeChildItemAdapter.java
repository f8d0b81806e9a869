/*
 * Adapts a mixed home-page list. TailClasses rows become a banner above a horizontal strip of at
 * most six product tiles, Brands rows become a picture card with price, title and remaining time,
 * and a ChildDatasType row takes its view type from its own position field. getView inflates the
 * type's layout only when no recycled view is given, then initData binds it. Every tappable
 * banner, card or tile calls LanuchUtils.startActivityLanuch with its item's action fields, with
 * empty texts replaced by a single space.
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
import com.android.umktshop.activity.home.model.ActionDataWithBrand;
import com.android.umktshop.activity.home.model.ActionDataWithTailClassID;
import com.android.umktshop.activity.home.model.ActionGoodsData;
import com.android.umktshop.activity.home.model.Banner;
import com.android.umktshop.activity.home.model.Brands;
import com.android.umktshop.activity.home.model.ChildDatasType;
import com.android.umktshop.activity.home.model.Product;
import com.android.umktshop.activity.home.model.ProductShowData;
import com.android.umktshop.activity.home.model.ShowData;
import com.android.umktshop.activity.home.model.TailClasses;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.util.LanuchUtils;
import com.android.umktshop.util.Utilty;

import java.util.ArrayList;
import java.util.List;

public class HomeChildItemAdapter extends MyBaseAdapter {

    /**
     * Assigned directly by callers; it is read on every count, type lookup and bind, and getCount
     * treats null as empty.
     */
    public List<BaseBean> dataList;

    private LayoutInflater mInflater;
    private Context context;

    public HomeChildItemAdapter(Context context, int isMoudle) {
        super(context);
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A bean of any other class keeps type 3.
        int type = 3;
        BaseBean bean = dataList.get(position);
        if (bean instanceof ChildDatasType) {
            ChildDatasType datasType = (ChildDatasType) bean;
            // A ChildDatasType carries its own view type, so position 1 selects the divider layout
            // in getView.
            type = datasType.position;
        } else if (bean instanceof TailClasses) {
            type = 0;
        } else if (bean instanceof Brands) {
            type = 2;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Three layouts are pooled: 0 for a tail-class row, 1 for the divider, 2 for a brand card.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        // The list recycles views within the same view type, so a view handed back already has its
        // type's layout.
        if (convertView == null) {
            switch (itemType) {
                case 0:
                    convertView = inflater.inflate(R.layout.home_item_list2, null);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.divider_list, null);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.home_image_price_item, null);
                    break;
                default:
                    break;
            }
        }
        // initData has no case for type 1, so divider rows show their layout unchanged.
        initData(itemType, convertView, position);
        return convertView;
    }

    private void initData(int itemType, View view, int position) {
        switch (itemType) {
            case 0:
                final ImageView bannerImage = getViewFromHolder(view, R.id.imageview);
                ViewGroup.LayoutParams bannerlp = bannerImage.getLayoutParams();
                // The banner is half the screen width less 10dp tall: at 1080 px wide and 3x
                // density, 540 - 30 = 510 px.
                bannerlp.height = MyApplication.width / 2 - Utils.dip2px(context, 10);
                bannerImage.setLayoutParams(bannerlp);
                final TailClasses tailClasses = (TailClasses) dataList.get(position);
                final Banner banner = tailClasses.Banner;
                // A recycled row is cleared first, so a class without a banner or its picture shows
                // and opens nothing of the previous row's.
                imageLoader.cancelDisplayTask(bannerImage);
                bannerImage.setImageDrawable(null);
                bannerImage.setOnClickListener(null);
                if (banner != null) {
                    String imgUrl = banner.ShowData.ImgUrl;
                    if (!TextUtils.isEmpty(imgUrl)) {
                        imageLoader.displayImage(imgUrl, bannerImage, options);
                    }

                    // The listener reads banner.ActionData only when tapped, so it launches
                    // whatever action the banner holds at that moment.
                    bannerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionDataWithTailClassID actionData = banner.ActionData;
                            String url = actionData.Url;
                            String goodOrBrandId = actionData.GoodsID;
                            String title = banner.ShowData.Title;
                            // Empty or null texts become a single space, while TailClassID,
                            // BrandID and CollectionID are passed through unchanged.
                            if (TextUtils.isEmpty(url)) {
                                url = " ";
                            }
                            if (TextUtils.isEmpty(goodOrBrandId)) {
                                goodOrBrandId = " ";
                            }
                            if (TextUtils.isEmpty(title)) {
                                title = " ";
                            }
                            LanuchUtils.startActivityLanuch(context, actionData.ActionType, url, actionData.TailClassID,
                                    actionData.BrandID, goodOrBrandId, actionData.CollectionID, title);
                        }
                    });
                }
                // The product strip is rebuilt whether or not the class has a banner.
                initListView(view, position, tailClasses);
                break;
            case 2:
                final Brands brands = (Brands) dataList.get(position);
                ImageView priceImage = getViewFromHolder(view, R.id.imageview);
                TextView now = getViewFromHolder(view, R.id.nowprice_tv);
                TextView title = getViewFromHolder(view, R.id.text);
                TextView time = getViewFromHolder(view, R.id.time);
                ViewGroup.LayoutParams plp = priceImage.getLayoutParams();
                plp.height = MyApplication.width / 2 - Utils.dip2px(context, 10);
                priceImage.setLayoutParams(plp);
                // A recycled row is cleared first, so a brand without a picture, price, title, end
                // time or ShowData shows and opens nothing of the previous brand's.
                imageLoader.cancelDisplayTask(priceImage);
                priceImage.setImageDrawable(null);
                priceImage.setOnClickListener(null);
                now.setText("");
                title.setText("");
                time.setText("");
                // Kept final so the click listener can read its Title when tapped.
                final ShowData showData = brands.ShowData;
                if (showData != null) {
                    String imgUrl = showData.ImgUrl;
                    if (!TextUtils.isEmpty(imgUrl)) {
                        imageLoader.displayImage(imgUrl, priceImage, options);
                    }

                    String price = showData.Price;
                    if (!TextUtils.isEmpty(price)) {
                        // A price of "99" shows as "￥99" followed by the qi string.
                        now.setText("￥" + price + context.getResources().getString(R.string.qi));
                    }

                    String titles = showData.Title;
                    if (!TextUtils.isEmpty(titles)) {
                        title.setText(titles);
                    }

                    String remaintime = showData.EndTime;
                    if (!TextUtils.isEmpty(remaintime)) {
                        // The remaining-time label is followed by the text Utilty.remailTime
                        // returns for EndTime.
                        time.setText(context.getResources().getString(R.string.remail_time) + Utilty.remailTime(remaintime));
                    }
                    priceImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionDataWithBrand actionData = brands.ActionData;
                            String url = actionData.Url;
                            String goodOrBrandId = actionData.GoodsID;
                            String title = showData.Title;
                            if (TextUtils.isEmpty(url)) {
                                url = " ";
                            }
                            if (TextUtils.isEmpty(goodOrBrandId)) {
                                goodOrBrandId = " ";
                            }
                            if (TextUtils.isEmpty(title)) {
                                title = " ";
                            }
                            LanuchUtils.startActivityLanuch(context, actionData.ActionType, url, actionData.TailClassID,
                                    actionData.BrandID, goodOrBrandId, actionData.CollectionID, title);
                        }
                    });
                }
                break;
        }

    }


    private void initListView(View view, int position, final TailClasses tailClasses) {
        LinearLayout layout = getViewFromHolder(view, R.id.id_gallery);
        // Removes the tiles added when this recycled row was last bound, so tiles never pile up.
        layout.removeAllViews();

        final ArrayList<ProductShowData> list = tailClasses.List;

        if (list == null || list.isEmpty()) {
            return;
        }
        int size = list.size();
        int showsize = 0;
        // at most five products, the sixth slot becomes a "more" entry
        if (size <= 5) {
            showsize = size;
        } else {
            // With 8 products, showsize is 6: indices 0 to 4 are product tiles, index 5 is the
            // "more" tile, and products 5 to 7 are not shown.
            showsize = 6;
        }
        for (int i = 0; i < showsize; i++) {
            final ProductShowData bean = list.get(i);
            // Inflated against the strip for its layout params but not attached yet; addView at
            // the end of the loop attaches it.
            View itemView = mInflater.inflate(R.layout.home_list_item, layout, false);
            ImageView img = (ImageView) itemView.findViewById(R.id.good_imageview);
            TextView goodname_tv = (TextView) itemView.findViewById(R.id.goodname_tv);
            TextView nowprice_tv = (TextView) itemView.findViewById(R.id.nowprice_tv);
            RelativeLayout vis = (RelativeLayout) itemView.findViewById(R.id.vis);
            vis.setVisibility(View.GONE);
            // The tile's index is stored as its tag, and the click handler reads it back to tell
            // the "more" tile from a product.
            itemView.setTag(i);
            goodname_tv.setVisibility(View.VISIBLE);
            nowprice_tv.setVisibility(View.VISIBLE);
            // The "more" tile is chosen by index 5 alone; its bean is fetched but not used.
            if (i == 5) {
                img.setBackgroundColor(context.getResources().getColor(R.color.gray_6));
                img.setImageResource(R.drawable.more_photo);
                goodname_tv.setVisibility(View.GONE);
                nowprice_tv.setVisibility(View.GONE);
                vis.setVisibility(View.VISIBLE);

            } else {
                Product showData = bean.ShowData;
                // A product without ShowData leaves the tile as inflated: no picture, name or
                // price.
                if (showData != null) {
                    String url = showData.ImgUrl;
                    String title = showData.Title;
                    // An empty URL becomes a single space before being handed to the image loader.
                    if (TextUtils.isEmpty(url)) {
                        url = " ";
                    }
                    if (TextUtils.isEmpty(title)) {
                        title = " ";
                    }
                    imageLoader.displayImage(url, img, options);
                    goodname_tv.setText(title);
                    nowprice_tv.setText("￥" + showData.Price);
                    nowprice_tv.setTextColor(context.getResources().getColor(R.color.red_4));
                }
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    if (position == 5) {
                        // The "more" tile launches the banner's action, the same as tapping the
                        // banner image; without a Banner it does nothing.
                        if (list != null && list.size() > 0 && tailClasses.Banner != null) {
                            ActionDataWithTailClassID actionData = tailClasses.Banner.ActionData;
                            String url = actionData.Url;
                            String goodOrBrandId = actionData.GoodsID;
                            String title = tailClasses.Banner.ShowData.Title;
                            if (TextUtils.isEmpty(url)) {
                                url = " ";
                            }
                            if (TextUtils.isEmpty(goodOrBrandId)) {
                                goodOrBrandId = " ";
                            }
                            if (TextUtils.isEmpty(title)) {
                                title = " ";
                            }
                            LanuchUtils.startActivityLanuch(context, actionData.ActionType, url, actionData.TailClassID,
                                    actionData.BrandID, goodOrBrandId, actionData.CollectionID, title);
                        }

                    } else {
                        // Product taps pass " " as the URL, 0 for both class and brand IDs, and
                        // ProductID turned into text as the goods id.
                        ActionGoodsData actionData = list.get(position).ActionData;
                        String title = list.get(position).ShowData == null ? null : list.get(position).ShowData.Title;
                        if (TextUtils.isEmpty(title)) {
                            title = " ";
                        }
                        LanuchUtils.startActivityLanuch(context, actionData.ActionType, " ", 0, 0, actionData.ProductID + "",
                                actionData.CollectionID, title);
                    }
                }
            });
            // Tiles are appended in list order, so the "more" tile, when present, is always last.
            layout.addView(itemView);
        }


    }

}
