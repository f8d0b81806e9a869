package com.android.umktshop.view.commonview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.android.umktshop.R;

/**
 * Notice shown after a payment result: counts down SECONDS seconds, then dismisses itself. However
 * it is closed, dismissal calls dialogDisMiss(), and the caller moves on to the order result
 * screen.
 */
public class CountdownDialog extends Dialog {

	public interface DialogDisMissListener {
		public void dialogDisMiss();
	}

	private static final int SECONDS = 3;

	private DialogDisMissListener listener;
	private TextView tv_second;
	private int left = SECONDS;
	private Handler handler = new Handler();

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			left--;
			if (left <= 0) {
				dismiss();
			} else {
				tv_second.setText(String.valueOf(left));
				handler.postDelayed(this, 1000);
			}
		}
	};

	public CountdownDialog(Context context, DialogDisMissListener listener) {
		super(context, R.style.dialog);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.countdown_dialog);
		tv_second = (TextView) findViewById(R.id.tv_second);
		tv_second.setText(String.valueOf(left));
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Stops the countdown when the dialog is closed early.
				handler.removeCallbacks(tick);
				if (listener != null) {
					listener.dialogDisMiss();
				}
			}
		});
		handler.postDelayed(tick, 1000);
	}
}
