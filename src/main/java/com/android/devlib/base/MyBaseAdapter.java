package com.android.devlib.base;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.android.devlib.application.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the app's list adapters: holds context, inflater and the shared image loader and
 * options. Subclasses supply getCount and getView; getItem is null and getItemId is the position.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions options;

	public MyBaseAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		options = BaseApplication.initDisplayImageOptions(context);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * findViewById cached per convertView in a SparseArray kept as its tag. A convertView that
	 * already carries another tag (an adapter's own ViewHolder) is searched without caching.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewFromHolder(View convertView, int id) {
		Object tag = convertView.getTag();
		if (tag != null && !(tag instanceof SparseArray)) {
			return (T) convertView.findViewById(id);
		}
		SparseArray<View> holder = (SparseArray<View>) tag;
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View view = holder.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			holder.put(id, view);
		}
		return (T) view;
	}

	protected <T extends View> T getView(View convertView, int id) {
		return getViewFromHolder(convertView, id);
	}

	public void startActivity(Intent intent) {
		context.startActivity(intent);
	}
}
