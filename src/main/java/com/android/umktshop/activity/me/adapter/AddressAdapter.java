/*
 * Fills address list rows from a public list of AddressBean, shows whether each entry is the
 * default address, and sends row actions outward. Making an address the default and deleting it go
 * to the OnSelectAddressListener with action codes 0 and 1. Editing starts CreateAddressActivity
 * for a result on the hosting Activity. When isSelectAddress is set before rows are built, tapping
 * a row returns that address as the result of the hosting MyAddressActivity and closes that
 * screen.
 */
package com.android.umktshop.activity.me.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.util.Utils;
import com.android.umktshop.R;
import com.android.umktshop.activity.me.address.CreateAddressActivity;
import com.android.umktshop.activity.me.address.MyAddressActivity;
import com.android.umktshop.activity.me.model.AddressBean;

import java.util.ArrayList;

public class AddressAdapter extends MyBaseAdapter {

	/**
	 * Rows read this list directly by position, and a null list gives zero rows.
	 */
	public ArrayList<AddressBean> list;

	public AddressAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * This flag is checked each time a row is built, so it must be set before the list is shown
	 * for row taps to return an address.
	 */
	public boolean isSelectAddress;

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.address_item, null);
		}

		TextView username_tv = getViewFromHolder(convertView,
				R.id.username_tv);
		TextView usertel_tv = getViewFromHolder(convertView,
				R.id.usertel_tv);
		TextView address_tv = getView(convertView,
				R.id.address_tv);
		TextView defaultaddress_tv = getView(convertView,
				R.id.defaultaddress_tv);

		final AddressBean bean = list.get(position);

		username_tv.setText(bean.Name);
		usertel_tv.setText(bean.Phone);

		// The address parts are joined in this order with no separator between them.
		address_tv.setText(bean.Province + bean.City+ bean.Area +bean.Street + bean.DetailAddr);

		// IsDefault 0 means the address is not the default, so the row shows the check drawable
		// with the "set default" text; any other value shows check_select with the default label.
		Utils.setDrawable(context, 0, defaultaddress_tv,
				bean.IsDefault == 0 ? R.drawable.check : R.drawable.check_select);
		defaultaddress_tv
				.setText(bean.IsDefault == 0 ? R.string.set_default_address
						: R.string.default_address);
		defaultaddress_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an address that is not already the default can be made the default, and the
				// tap does nothing when no listener is set.
				if (bean.IsDefault == 0 && (selectAddressListener!=null)) {
					// action 0: set as default address
					selectAddressListener.onSelectAddress(0, bean);
				}
			}
		});
		// Edit passes the bean under the "data" extra with request code 1000, so the result comes
		// back to the hosting Activity's onActivityResult; context must therefore be an Activity.
		getView(convertView, R.id.edit_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						((Activity) context).startActivityForResult(
								new Intent(context,
										CreateAddressActivity.class).putExtra(
										"data", bean),
								1000);
					}
				});

		getView(convertView, R.id.delete_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (selectAddressListener!=null) {
							// action 1: delete address
							selectAddressListener.onSelectAddress(1, bean);
						}
					}
				});
		// Here context must be a MyAddressActivity; the chosen bean goes back under the "address"
		// extra with RESULT_OK before the screen is closed.
		if (isSelectAddress) {
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					((Activity) context).setResult(Activity.RESULT_OK,
							new Intent().putExtra("address", bean));
					((MyAddressActivity) context).onBackPressed();
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Receives action 0 (make default) or 1 (delete) with the row's bean; it may stay null, and
	 * then those taps do nothing.
	 */
	public OnSelectAddressListener selectAddressListener;

	public interface OnSelectAddressListener {
		public void onSelectAddress(int action,AddressBean bean);
	}
}
