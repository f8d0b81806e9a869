/*
 * Fills a share grid with four fixed cells taken from three parallel arrays indexed by position.
 * Each cell's badge view gets an oval background in that position's colour and a short badge text,
 * and its name view gets the full label.
 */
package com.android.umktshop.view.commonview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.umktshop.R;

/**
 * The four share targets of ShareDialog, in the order its getPlatform(int) maps positions:
 * 0 QQ, 1 Wechat, 2 WechatMoments, 3 SinaWeibo. Each cell is a round coloured badge with a label.
 */
public class ShareAdapter extends MyBaseAdapter {

	/**
	 * Index i of NAMES, BADGES and COLORS describes the same cell. getCount reads only NAMES, so a
	 * shorter BADGES or COLORS array would throw in getView.
	 */
	private static final String[] NAMES = { "QQ", "微信", "朋友圈", "新浪微博" };
	private static final String[] BADGES = { "QQ", "微", "圈", "博" };
	private static final int[] COLORS = { 0xFF12B7F5, 0xFF2DC100, 0xFF7BC342, 0xFFE6162D };

	public ShareAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a fresh row is inflated, but every view is set below on each call, so a
			// recycled row never keeps another position's badge.
			convertView = inflater.inflate(R.layout.share_adapter_item, null);
		}
		TextView share_icon = getViewFromHolder(convertView, R.id.share_icon);
		TextView share_name = getViewFromHolder(convertView, R.id.share_name);
		// Each call builds its own drawable, so cells never share one mutable background.
		GradientDrawable badge = new GradientDrawable();
		badge.setShape(GradientDrawable.OVAL);
		badge.setColor(COLORS[position]);
		share_icon.setBackgroundDrawable(badge);
		share_icon.setText(BADGES[position]);
		share_name.setText(NAMES[position]);
		return convertView;
	}
}
