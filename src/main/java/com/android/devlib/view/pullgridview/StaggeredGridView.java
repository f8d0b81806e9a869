/*
 * Lays adapter views out as a staggered grid inside one scrolling child. fillItems asks the
 * adapter for every item view and adds them, then the footers, to the inner Columns group.
 * Columns.onMeasure gives each item a column and a top offset, and onLayout places the views at
 * those offsets, with footers below the tallest column. The column chosen for each position is
 * stored in itemColumns, which measure and layout share, so later passes and appended data reuse
 * it; invalidation or a new adapter clears it. Every item view is created at once, and only the
 * previous view of the same position is reused.
 */
package com.android.devlib.view.pullgridview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.android.devlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Staggered grid: every adapter item is column-wide and keeps its own height, and goes into the
 * column that is shortest when it is first laid out; footers span the width below all columns.
 * Scrolls vertically as a ScrollView. Attributes (R.styleable.StaggeredGridView): column_count
 * (else column_count_portrait / column_count_landscape, default 2), item_margin (the gap between
 * items and columns) and grid_padding*.
 */
public class StaggeredGridView extends ScrollView {
	/**
	 * Forced to at least 1 in the constructor, so the width division in onMeasure never divides by
	 * zero.
	 */
	private int columnCount;
	private int itemMargin;
	private ListAdapter adapter;
	private final Columns columns;
	private final List<View> items = new ArrayList<View>();
	/**
	 * View type of each entry in items, at the same index; fillItems offers an old view back as
	 * convertView only when its type still matches.
	 */
	private final List<Integer> itemTypes = new ArrayList<Integer>();
	/**
	 * Kept apart from items so that fillItems can re-add them after removeAllViews, which keeps
	 * them after every item.
	 */
	private final List<View> footers = new ArrayList<View>();
	/** position -> column, kept while the data only grows so that items stay in place */
	private final SparseIntArray itemColumns = new SparseIntArray();
	/**
	 * onChanged keeps the stored columns, so items already shown stay in place when data is
	 * appended.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			// Invalidated data may be in a different order, so every position gets a fresh column
			// on the next measure.
			itemColumns.clear();
			fillItems();
		}
	};

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StaggeredGridView);
		columnCount = a.getInteger(R.styleable.StaggeredGridView_column_count, 0);
		// A value of 0 or less means column_count was not given; the orientation at construction
		// time then decides between the portrait and landscape counts.
		if (columnCount <= 0) {
			boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			columnCount = a.getInteger(landscape ? R.styleable.StaggeredGridView_column_count_landscape
					: R.styleable.StaggeredGridView_column_count_portrait, 2);
		}
		columnCount = Math.max(1, columnCount);
		itemMargin = a.getDimensionPixelSize(R.styleable.StaggeredGridView_item_margin, 0);
		columns = new Columns(context);
		columns.setPadding(a.getDimensionPixelSize(R.styleable.StaggeredGridView_grid_paddingLeft, 0),
				a.getDimensionPixelSize(R.styleable.StaggeredGridView_grid_paddingTop, 0),
				a.getDimensionPixelSize(R.styleable.StaggeredGridView_grid_paddingRight, 0),
				a.getDimensionPixelSize(R.styleable.StaggeredGridView_grid_paddingBottom, 0));
		a.recycle();
		// Columns is the single child a ScrollView takes; all items and footers live inside it.
		addView(columns, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Builds all item views anew, also when adapter is the one already set.
	 */
	public void setAdapter(ListAdapter adapter) {
		// The old adapter stops notifying this view before the new one is registered.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		items.clear();
		itemTypes.clear();
		// The new adapter's positions are placed afresh rather than inheriting the old adapter's
		// columns.
		itemColumns.clear();
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillItems();
	}

	public void addFooterView(View v) {
		footers.add(v);
		columns.addView(v);
	}

	public void setSelection(int position) {
		scrollTo(0, getItemTop(position));
	}

	public void smoothScrollToPosition(int position) {
		smoothScrollTo(0, getItemTop(position));
	}

	private int getItemTop(int position) {
		// Out-of-range positions scroll to the top; the value is the item's top inside Columns,
		// which is 0 until a layout pass has run.
		return position >= 0 && position < items.size() ? items.get(position).getTop() : 0;
	}

	/**
	 * Asks the adapter for every item, handing back the old view of the same position and type as
	 * convertView.
	 */
	private void fillItems() {
		int count = adapter == null ? 0 : adapter.getCount();
		// Copies taken before clearing, so the old views can be offered as convertView by
		// position.
		List<View> oldItems = new ArrayList<View>(items);
		List<Integer> oldTypes = new ArrayList<Integer>(itemTypes);
		items.clear();
		itemTypes.clear();
		// This also detaches the footers; they are added back after the items.
		columns.removeAllViews();
		for (int i = 0; i < count; i++) {
			int type = adapter.getItemViewType(i);
			// type >= 0 leaves out Adapter.IGNORE_ITEM_VIEW_TYPE (-1): an item whose old type was
			// 1 gets its old view only if its type is still 1.
			View convertView = i < oldItems.size() && type >= 0 && oldTypes.get(i) == type ? oldItems.get(i) : null;
			View child = adapter.getView(i, convertView, columns);
			items.add(child);
			itemTypes.add(type);
			columns.addView(child);
		}
		// Drops the columns of positions at or past the new count, walking backwards so that
		// removeAt does not shift entries not yet checked.
		for (int i = itemColumns.size() - 1; i >= 0; i--) {
			if (itemColumns.keyAt(i) >= count) {
				itemColumns.removeAt(i);
			}
		}
		for (View footer : footers) {
			columns.addView(footer);
		}
	}

	private class Columns extends ViewGroup {
		private int[] tops = new int[0];
		private int columnWidth;

		Columns(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
			// Example: width 720, no padding, item_margin 10 and 2 columns give (720 - 10) / 2 =
			// 355 pixels per column.
			columnWidth = Math.max(0, (innerWidth - itemMargin * (columnCount - 1)) / columnCount);
			int[] bottoms = new int[columnCount];
			tops = new int[items.size()];
			for (int i = 0; i < items.size(); i++) {
				View child = items.get(i);
				measure(child, columnWidth);
				// -1 means no stored column; a stored column beyond a smaller columnCount is also
				// chosen again.
				int column = itemColumns.get(i, -1);
				if (column < 0 || column >= columnCount) {
					column = 0;
					// Picks the shortest column, ties going to the lowest index: bottoms {300,
					// 300, 250} pick column 2, and {300, 300} pick column 0.
					for (int c = 1; c < columnCount; c++) {
						if (bottoms[c] < bottoms[column]) {
							column = c;
						}
					}
					itemColumns.put(i, column);
				}
				tops[i] = bottoms[column];
				// Each item adds its height plus itemMargin, so the next item in that column
				// starts one margin lower.
				bottoms[column] += child.getMeasuredHeight() + itemMargin;
			}
			int height = 0;
			for (int bottom : bottoms) {
				height = Math.max(height, bottom);
			}
			for (View footer : footers) {
				measure(footer, innerWidth);
				height += footer.getMeasuredHeight();
			}
			height += getPaddingTop() + getPaddingBottom();
			setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
		}

		private void measure(View child, int width) {
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// A fixed layout height is measured exactly; wrap, match or missing params measure
			// unbounded, so the item takes its natural height.
			int heightSpec = lp != null && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int left = getPaddingLeft();
			int top = getPaddingTop();
			int footerTop = top;
			// Views added by fillItems since the last measure have no top yet and wait for the
			// next measure.
			for (int i = 0; i < items.size() && i < tops.length; i++) {
				View child = items.get(i);
				// Example: column 1 with width 355 and margin 10 starts 365 pixels right of the
				// left padding.
				int childLeft = left + itemColumns.get(i) * (columnWidth + itemMargin);
				int childTop = top + tops[i];
				child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
				// footerTop ends at the lowest item bottom plus one margin, the same height
				// onMeasure took from bottoms.
				footerTop = Math.max(footerTop, childTop + child.getMeasuredHeight() + itemMargin);
			}
			for (View footer : footers) {
				footer.layout(left, footerTop, left + footer.getMeasuredWidth(), footerTop + footer.getMeasuredHeight());
				footerTop += footer.getMeasuredHeight();
			}
		}
	}
}
