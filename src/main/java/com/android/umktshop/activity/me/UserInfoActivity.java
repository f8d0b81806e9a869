/*
 * Account screen that shows the avatar and nickname of MyApplication.userBean and lets the user
 * change both or log out. An avatar change runs popup, then take or pick photo, then preview, then
 * upload, then modifyUserInfo, and on success it stores the new HeadUrl and posts message 13106 to
 * MeFragment.mhandle. A nickname change runs through ModifyNickNameActivity under request code
 * 5000 and posts the same message on return. The loading dialog opened when a picture is chosen is
 * closed on each answer of the upload and of modifyUserInfo.
 */
package com.android.umktshop.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.ImageLoadingListenerAdapter;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.SelectPhotoTools;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.android.umktshop.R;
import com.android.umktshop.activity.fragment.MeFragment;
import com.android.umktshop.activity.login.model.UserBean;
import com.android.umktshop.activity.me.model.MeBiz;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.ConstData;
import com.android.umktshop.model.Urls;
import com.android.umktshop.view.SelectPicPopupWindow;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号管理
 */
public class UserInfoActivity extends BaseAcitivty {

	private ImageView userimageview;
	private TextView usernickname_tv;

	/**
	 * Created on first use in selectPic and kept, so onActivityResult can route camera and gallery
	 * answers to it.
	 */
	private SelectPhotoTools photoTools;
	private SelectPicPopupWindow picPopupWindow;

	@Override
	public int getContentView() {
		return R.layout.user_detailinfo_layout;
	}

	@Override
	protected void initViews() {
		userimageview = getView(R.id.userimageview);
		usernickname_tv = getView(R.id.usernickname_tv);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {
		
		UserBean userBean = MyApplication.userBean;
		// With no user held, both views keep their layout content.
		if(userBean != null){
			// When checkStringNotEmpty is false, the default avatar is used. A failed image load
			// falls back to the same drawable.
			if(!JsonUtils.checkStringNotEmpty(userBean.HeadUrl)){
				userimageview.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.deadavatar));
			}else{
				imageLoader.displayImage(userBean.HeadUrl,userimageview,options, new ImageLoadingListenerAdapter() {
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						userimageview.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.deadavatar));
					}
				});
			}
			usernickname_tv.setText(userBean.NickName);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logout_btn:
			logout();
			break;
		case R.id.userimage_layout:
			selectPic();
			break;
		case R.id.nickname_layout:
			// Reads userBean.NickName directly, so this branch needs a logged-in user; the answer
			// is handled under 5000 in onActivityResult.
			startActivityForResult(new Intent(UserInfoActivity.this,ModifyNickNameActivity.class).putExtra("nickname", MyApplication.userBean.NickName), 5000);
			break;
		}
	}

	private void selectPic() {
		if (photoTools == null)
			photoTools = new SelectPhotoTools(this, ConstData.DEFAULT_TEMP, 62500, 10000);

		picPopupWindow = new SelectPicPopupWindow(this,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picPopupWindow.dismiss();
				switch (v.getId()) {
				case R.id.btn_take_photo:
					// The field listener, not the activity, gets the picture, which starts the
					// upload.
					photoTools.takePhoto(listener);
					break;
				case R.id.btn_pick_photo:
					photoTools.pickPhoto(listener);
					break;
				default:
					break;
				}
			}
		});
		picPopupWindow.showPopupWindow(userimageview);
	}

	/**
	 * The preview is shown before the upload starts. The loading dialog opened here is dismissed
	 * in the modifyUserInfo callback, or by the upload's own answer when that fails.
	 */
	SelectPhotoTools.OnPicSelectListener listener = new SelectPhotoTools.OnPicSelectListener(){
		@Override
		public void onPicSelect(Bitmap bitmap, String imagePath) {
			userimageview.setImageBitmap(bitmap);
			showLoading(UserInfoActivity.this, R.string.commit_ing);
			uploadImage(imagePath);
		}
	};

	private void uploadImage(String path) {
		// path is the imagePath handed to onPicSelect.
		File file = new File(path);

		RequestParams params = new RequestParams();
		HttpRequestUtil httputil = new HttpRequestUtil(this);

		try {
			// If adding the file throws, the exception is printed and the post is still sent.
			params.put("PhyPath", file, "multipart/form-data");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// FileType=HEADIMG in the query marks this upload as a head image.
		httputil.httpPostWithFile("https://webapi.shop.example/Common/UploadImg?FileType=HEADIMG", params,
				new HttpRequestUtil.OnRequestWithProgressListener() {

					@Override
					public void onSuccess(int statusCode, String result) {
						// An empty response body only closes the loading dialog.
						if (TextUtils.isEmpty(result)) {
							dismissLoading();
							return;
						}
						Log.d("success", result);
						JSONObject object = null;
						try {
							object = new JSONObject(result);
							int Code = JsonUtils.validIntIsNull(object, "Code");
							String Message = JsonUtils.validStringIsNull(object, "Message");
							// Any Code but 200 closes the loading dialog and shows the server message
							// (or modify_faild), and the profile stays as it was.
							if (Urls.REQUEST_SUCCESS_CODE != Code) {
								dismissLoading();
								ToastUtils.showToast(UserInfoActivity.this,JsonUtils.checkStringNotEmpty(Message)?Message:getString(R.string.modify_faild));
								return;
							}
							// Data from a Code 200 answer becomes the new HeadUrl; the dialog
							// stays open until modifyUserInfo answers.
							String Data = JsonUtils.validStringIsNull(object,"Data");
							modifyUserInfo(Data);
						} catch (JSONException e) {
							// A body that is not valid JSON closes the dialog with no toast.
							e.printStackTrace();
							dismissLoading();
						}
					}

					@Override
					public void onProgress(long current, long total) {
					}

					@Override
					public void onFailure(int statusCode, String message,
							Throwable throwable) {
						// The loading dialog closes; the server text is shown as a toast. An empty
						// text shows nothing.
						dismissLoading();
						if (TextUtils.isEmpty(message))
							return;
						Log.d("file", message);
						Toast.makeText(UserInfoActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Sends the existing CusNo and NickName with the new image path, so only the avatar changes.
	 */
	private void modifyUserInfo(final String imagePath) {
		MeBiz.getInstance().modifyUserInfo(this,
				MyApplication.userBean.CusNo, MyApplication.userBean.NickName, imagePath,
				new OnHttpRequestListener<UserBean>() {
					@Override
					public void onResult(int status, String msg,
							UserBean data) {
						dismissLoading();
						if (Urls.REQUEST_SUCCESS_CODE == status) {
							ToastUtils.showToast(UserInfoActivity.this, R.string.modify_ok);
							// HeadUrl is updated only after the server accepts the change, so a
							// failure leaves the old avatar in userBean.
							MyApplication.userBean.HeadUrl = imagePath;
							Message message = new Message();
							message.what = 13106;
							// mhandle is static and may be null, in which case no refresh message
							// is sent.
							if (MeFragment.mhandle != null) {
								MeFragment.mhandle.sendMessage(message);
							}
						} else {
							// Shows the server message when checkStringNotEmpty accepts it, and the
							// generic modify_faild string otherwise.
							ToastUtils.showToast(UserInfoActivity.this,JsonUtils.checkStringNotEmpty(msg)?msg:getString(R.string.modify_faild));
						}
					}
				});
	}

	/**
	 * Clears only the stored username and password and the in-memory user.
	 */
	private void logout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this);
		builder.setTitle(R.string.prompt)
				.setMessage(R.string.logout_confirm)
				.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 清空本地用户信息
						Utils.saveData(UserInfoActivity.this, "username", null);
						Utils.saveData(UserInfoActivity.this, "password", null);
						MyApplication.userBean = null;
						// The result is already OK, and onBackPressed sets it again.
						setResult(RESULT_OK);
						onBackPressed();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are dropped, including a nickname screen closed without saving.
		if (resultCode != RESULT_OK)
			return;
		if(photoTools != null){
			if(photoTools.onActivityResult(requestCode, resultCode, data))
				return;
		}
		switch(requestCode){
		// The nickname label is re-read from MyApplication.userBean.NickName, so it shows whatever
		// that field holds on return.
		case 5000:
           Message message = new Message();
           message.what = 13106;
           if (MeFragment.mhandle != null) {
               MeFragment.mhandle.sendMessage(message);
           }
           usernickname_tv.setText(MyApplication.userBean.NickName);
			break;
		}
		// Reached for every OK result that photoTools did not claim, 5000 included.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Every way out of this screen, logout and onBack included, returns RESULT_OK to the
		// caller, even when nothing changed.
		setResult(RESULT_OK);
		super.onBackPressed();
	}
	
	@Override
	public void onBack(View v) {
		onBackPressed();
	}
}
