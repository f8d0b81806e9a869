/*
 * Hosts the basket screen by adding one BasketFragment into R.id.content once data setup runs, and
 * publishes a static Handler that other code can message to close it. A message whose what is
 * 0x3332 triggers onBackPressed; any other value is ignored.
 */
package com.android.umktshop.activity.basket;

import android.os.Handler;
import android.os.Message;

import com.android.devlib.base.BaseFragmentAcitivty;
import com.android.umktshop.R;
import com.android.umktshop.activity.fragment.BasketFragment;

public class BasketMainActivity extends BaseFragmentAcitivty {

	public static Handler mhandle;

	@Override
	public int getContentView() {
		return R.layout.basketmain_layout;
	}
	

	@Override
	protected void initViews() {
		update();

	}
	
	private void update(){
		// A new Handler replaces the static one on every initViews call, so senders always reach
		// the most recently created activity.
		mhandle=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			   switch (msg.what) {
				case 0x3332:
					onBackPressed();
					break;
				default:
					break;
				}	
			}	
		};	
	}
		

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {

		getSupportFragmentManager().beginTransaction()
				.add(R.id.content, new BasketFragment()).commit();

	}
}
