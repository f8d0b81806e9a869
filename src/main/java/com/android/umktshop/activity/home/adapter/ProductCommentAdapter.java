/*
 * Binds product comments, each with an avatar, nickname, text, time and up to three thumbnails;
 * tapping a thumbnail opens GalleryUrlActivity at that image's index. When source is 1, at most
 * two rows are shown and the second row has no divider. A missing avatar gets a bundled default
 * image, and missing text fields get a full-width space. The data list is public and is read
 * directly by getCount and getView.
 */
package com.android.umktshop.activity.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.umktshop.R;
import com.android.umktshop.activity.home.GalleryUrlActivity;
import com.android.umktshop.activity.home.model.CommentItem;

import java.util.List;

/**
 * 
 * ClassName: ProductCommentAdapter <br/>
 * Description: 商品评论适配器 <br/>
 */
public class ProductCommentAdapter extends MyBaseAdapter {
	private Context mContext;
	public List<CommentItem> data;
	/**
	 * 来源，为1时最多显示两条评论
	 */
	private int source;

	public ProductCommentAdapter(Context context, int source) {
		super(context);
		mContext = context;
		this.source = source;

	}

	@Override
	public int getCount() {
		// Nested ternary: a null or empty list gives 0. With source 1, one comment gives 1 and any
		// larger list gives 2, so 5 comments show 2 rows. With any other source, 5 comments show 5
		// rows.
		return data != null && data.size() > 0 ? source == 1 ? data.size() == 1 ? 1 : 2 : data.size() : 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.common_info_list, null);
		}
		final CommentItem item = data.get(position);
		ImageView photo = getViewFromHolder(view, R.id.photo);
		TextView title = getViewFromHolder(view, R.id.name);

		TextView time = getViewFromHolder(view, R.id.time);
		TextView content = getViewFromHolder(view, R.id.title);
		ImageView view1 = getViewFromHolder(view, R.id.view1);
		View line = getViewFromHolder(view, R.id.lines);
		LinearLayout lay = getView(view, R.id.viewpage);
		line.setVisibility(View.VISIBLE);
		// With source 1, position 1 is the last row shown, so its divider is hidden. Every other
		// row is set back to visible first, so recycled rows do not keep a hidden divider.
		if ((position == 1) && (source == 1)) {
			line.setVisibility(View.GONE);
		}
		final ImageView view2 = getViewFromHolder(view, R.id.view2);
		final ImageView view3 = getViewFromHolder(view, R.id.view3);

		// 处理头像
		if (item != null && !TextUtils.isEmpty(item.HeadUrl)) {
			imageLoader.displayImage(item.HeadUrl, photo, options);
		} else {
			photo.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.deadavatar));
		}
		// 处理题目
		if (item != null && !TextUtils.isEmpty(item.NickName)) {
			title.setText(item.NickName);
		} else {
			title.setText("　");
		}
		// 处理内容
		if (item != null && !TextUtils.isEmpty(item.ReviewText)) {
			content.setText(item.ReviewText);
		} else {
			content.setText("　");
		}
		// 处理时间
		if (item != null && !TextUtils.isEmpty(item.CreateTime)) {
			time.setText(item.CreateTime);
		} else {
			time.setText("　");
		}
		// 处理三个图片对象
		if (item != null && item.Imgs != null && item.Imgs.size() > 0) {
			lay.setVisibility(View.VISIBLE);
			if (item.Imgs.size() == 1) {
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.GONE);
				view3.setVisibility(View.GONE);
				imageLoader.displayImage(item.Imgs.get(0).ImgUrl, view1, options);

			} else if (item.Imgs.size() == 2) {
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.VISIBLE);
				view3.setVisibility(View.GONE);
				imageLoader.displayImage(item.Imgs.get(0).ImgUrl, view1, options);
				imageLoader.displayImage(item.Imgs.get(1).ImgUrl, view2, options);
			} else {
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.VISIBLE);
				view3.setVisibility(View.VISIBLE);
				imageLoader.displayImage(item.Imgs.get(0).ImgUrl, view1, options);
				imageLoader.displayImage(item.Imgs.get(1).ImgUrl, view2, options);
				imageLoader.displayImage(item.Imgs.get(2).ImgUrl, view3, options);
			}
		} else {
			// With no images, the whole thumbnail strip is hidden.
			lay.setVisibility(View.GONE);
		}

		// 处理点击事件
		view1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each listener checks that the list has more images than its own index, so a
				// hidden thumbnail cannot open the gallery at an index that does not exist.
				if (item != null && null != item.Imgs && item.Imgs.size() > 0) {
					Intent intent = new Intent(mContext, GalleryUrlActivity.class);
					// The gallery receives the whole image list, and "pos" selects the image it
					// starts on.
					intent.putExtra("productlist", item.Imgs);
					intent.putExtra("pos", 0);

					// mContext must be an Activity, since the transition call casts it.
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				}
			}
		});
		// 处理点击事件
		view2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item != null && null != item.Imgs && item.Imgs.size() > 1) {
					Intent intent = new Intent(mContext, GalleryUrlActivity.class);
					intent.putExtra("productlist", item.Imgs);
					intent.putExtra("pos", 1);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				}
			}
		});
		// 处理点击事件
		view3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item != null && null != item.Imgs && item.Imgs.size() > 2) {

					Intent intent = new Intent(mContext, GalleryUrlActivity.class);
					intent.putExtra("productlist", item.Imgs);
					intent.putExtra("pos", 2);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				}
			}
		});
		return view;
	}

}
