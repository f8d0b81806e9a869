package com.android.umktshop.view.commonview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.umktshop.R;

/**
 * "Delete this picture?" confirm dialog. Confirm calls the listener with the id of the tapped view,
 * then both buttons dismiss the dialog.
 */
public class DeleteDialog extends Dialog implements View.OnClickListener {

	public interface DeleteDialogListener {
		public void onClick(int id);
	}

	private DeleteDialogListener listener;

	public DeleteDialog(Context context, DeleteDialogListener listener) {
		super(context, R.style.dialog);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_dialog);
		findViewById(R.id.ok_btn).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok_btn && listener != null) {
			listener.onClick(v.getId());
		}
		dismiss();
	}
}
