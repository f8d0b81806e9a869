package com.android.umktshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * BaseAdapter split in two steps: newView creates a cell when there is none to recycle, bindView
 * fills a (new or recycled) cell with the item at its position.
 */
public abstract class BindableAdapter<T> extends BaseAdapter {

	private final LayoutInflater inflater;

	public BindableAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public abstract T getItem(int position);

	@Override
	public View getView(int position, View view, ViewGroup container) {
		if (view == null) {
			view = newView(inflater, position, container);
		}
		bindView(getItem(position), position, view);
		return view;
	}

	public abstract View newView(LayoutInflater inflater, int position, ViewGroup container);

	public abstract void bindView(T item, int position, View view);
}
