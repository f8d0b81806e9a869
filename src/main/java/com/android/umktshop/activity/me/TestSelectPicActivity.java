/*
 * Single image screen for picking a picture: tapping the image opens a popup whose two buttons
 * take a photo or pick one through SelectPhotoTools. The activity passes itself as the listener,
 * so the chosen bitmap arrives in onPicSelect and replaces the placeholder. The camera or gallery
 * answer comes back through onActivityResult, which hands it to photoTools first.
 */
package com.android.umktshop.activity.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.util.SelectPhotoTools;
import com.android.umktshop.R;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.ConstData;
import com.android.umktshop.view.SelectPicPopupWindow;

public class TestSelectPicActivity extends BaseAcitivty implements SelectPhotoTools.OnPicSelectListener {

	private ImageView imageview;
	private SelectPhotoTools photoTools;
	private SelectPicPopupWindow picPopupWindow;
	@Override
	public int getContentView() {
		return R.layout.topimage_item;
	}

	@Override
	protected void initViews() {
		imageview = getView(R.id.imageview);
		imageview.setBackgroundResource(R.drawable.icon_addpic_focused);
	}

	@Override
	protected void initListener() {
		imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPic();
			}
		});
	}

	@Override
	protected void initData() {
	}
	
	
	private void selectPic(){
		// photoTools is built on the first tap and reused on later taps; the popup is rebuilt each
		// time.
		if(photoTools == null)
			photoTools = new SelectPhotoTools(this, ConstData.DEFAULT_TEMP, MyApplication.width * MyApplication.height, 10000);
		
		picPopupWindow = new SelectPicPopupWindow(this,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is closed before the camera or gallery is launched.
				picPopupWindow.dismiss();
				switch (v.getId()) {
				case R.id.btn_take_photo:
					photoTools.takePhoto(TestSelectPicActivity.this);
					break;
				case R.id.btn_pick_photo:
					photoTools.pickPhoto(TestSelectPicActivity.this);
					break;
				default:
					break;
				}
			}
		});
		picPopupWindow.showPopupWindow(imageview);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is dropped, without reaching photoTools or super.
		if (resultCode != RESULT_OK)
			return;
		if(photoTools != null){
			// super only sees results that photoTools did not claim.
			if(photoTools.onActivityResult(requestCode, resultCode, data))
				return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPicSelect(Bitmap bitmap, String imagePath) {
		imageview.setImageBitmap(bitmap);
	}
}
