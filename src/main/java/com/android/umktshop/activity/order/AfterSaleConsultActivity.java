/*
 * Builds an after-sale request, return or exchange, for one order item. The item is shown from
 * intent extras, and the user picks a type, fills three text fields and adds up to five photos
 * before submitting. The photos live in the static Bimp.tempSelectBitmap: initViews empties it,
 * onPicSelect fills it, and GridAdapter reads it by position. Submit uploads the photos one after
 * another, collecting each server address in list_data, and only after the last one succeeds does
 * it call OrderAfterSale; with no photos it calls OrderAfterSale at once. Any upload failure stops
 * the chain and leaves the screen open.
 */
package com.android.umktshop.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.HttpRequestUtil.OnRequestWithProgressListener;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.SelectPhotoTools;
import com.android.devlib.util.SelectPhotoTools.OnPicSelectListener;
import com.android.devlib.util.Utils;
import com.android.umktshop.R;
import com.android.umktshop.activity.order.model.OrderBiz;
import com.android.umktshop.activity.order.model.UpLoadImageData;
import com.android.umktshop.model.ConstData;
import com.android.umktshop.model.Urls;
import com.android.umktshop.util.image.Bimp;
import com.android.umktshop.util.image.ImageItem;
import com.android.umktshop.view.SelectPicPopupWindow;
import com.android.umktshop.view.commonview.DeleteDialog;
import com.android.umktshop.view.commonview.DeleteDialog.DeleteDialogListener;
import com.android.umktshop.view.commonview.NoScrollGridView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AfterSaleConsultActivity extends BaseAcitivty implements
		OnPicSelectListener {

	private NoScrollGridView photoGridView;
	private GridAdapter adapter;
	private TextView sendTextView;
	private TextView goodsName;
	private TextView goodsType;
	private TextView goodsPrice, goodsCount;
	private ImageView photo;
	private TextView goodsChange, goodsRe;
	private TextView oldprice_tv;
	private SelectPhotoTools photoTools; // 选择图片 帮助类
	private SelectPicPopupWindow picPopupWindow; // 选择图片 框
	public static Bitmap bimap;
	HashMap<String, String> map = new HashMap<String, String>();

	private List<String> list_data;// 已上传图片地址集合

	@Override
	public int getContentView() {
		return R.layout.activity_after_sale_consult;
	}

	private EditText et_number;
	private EditText et_money;
	private EditText et_question;
	/**
	 * Stays empty until a type button is tapped, and submit refuses to go on while it is empty;
	 * goods_re sets "0" and goods_change sets "1".
	 */
	private String action_type = "";//售后类型
	private String OrderNo = "";
	@Override
	protected void initViews() {
		// The selection and Bimp.mymax are static and outlive the activity, so they are reset
		// here; otherwise photos from an earlier screen would be shown and uploaded.
		Bimp.tempSelectBitmap.clear();
		Bimp.mymax = 0;
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_focused);
		et_number = getView(R.id.et_number);
		et_money = getView(R.id.et_money);
		et_question = getView(R.id.et_question);

		photo = getView(R.id.photo);
		goodsName = getView(R.id.tv_name);
		goodsType = getView(R.id.tv_type_color);
		goodsPrice = getView(R.id.nowprice_tv);
		oldprice_tv = getView(R.id.oldprice_tv);
		goodsCount = getView(R.id.goods_count);

		photoGridView = getView(R.id.show_photos_gridview);
		adapter = new GridAdapter(this);
		// update runs loading, which refreshes the grid once the background thread has brought
		// mymax up to the selection size.
		adapter.update();
		photoGridView.setAdapter(adapter);
		sendTextView = getView(R.id.submit); // 提交
		goodsRe = getView(R.id.goods_re);
		goodsChange = getView(R.id.goods_change);

		String good_name = getIntent().getStringExtra("title");
		String image_url = getIntent().getStringExtra("image_url");
		String color_Nm = getIntent().getStringExtra("color_Nm");
		String style_Nm = getIntent().getStringExtra("style_Nm");
		String order_price = getIntent().getStringExtra("order_price");
		String Order_old_price = getIntent().getStringExtra("Order_old_price");
		OrderNo = getIntent().getStringExtra("order_no");
		// Defaults to 0 when the extra is missing, which shows as ×0.
		int order_num = getIntent().getIntExtra("order_num", 0);
		goodsName.setText(good_name);
		goodsType.setText("颜色分类：" + color_Nm + " " + style_Nm);
		goodsPrice.setText("￥" + order_price);
		oldprice_tv.setText("￥" + Order_old_price);
		goodsCount.setText("×" + order_num);
		imageLoader.displayImage(image_url, photo);
		Utils.addDelLine(oldprice_tv);
	}

	@Override
	protected void initListener() {
		goodsChange.setOnClickListener(this);
		goodsRe.setOnClickListener(this);
		sendTextView.setOnClickListener(this);
		photoGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the trailing add cell reacts, because its position equals the photo count;
				// tapping a photo does nothing here, and photos are removed through their cancel
				// icon.
				if (position == Bimp.tempSelectBitmap.size()) {
					// Caps the selection at five photos: with five chosen, the add cell shows a
					// toast instead of opening the picker.
					if (Bimp.tempSelectBitmap.size() < 5) {
						selectPic();
					} else {
						Toast.makeText(getApplicationContext(), "最多上传5张图片",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.goods_re:// 退货
			// The chosen button gets grey_shap and the other gets the selector back, so only one
			// of the two looks selected.
			goodsRe.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.grey_shap));
			goodsChange.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_gray_selector));
			action_type = "0";
			break;
		case R.id.goods_change:// 换货
			goodsChange.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.grey_shap));
			goodsRe.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_gray_selector));
			action_type = "1";
			break;
		case R.id.submit:
			// Created lazily because each finished upload adds its server address to it, and
			// emptied on every submit, since a failed one leaves the screen open to send again.
			if (list_data == null) {
				list_data = new ArrayList<String>();
			}
			list_data.clear();
			if (TextUtils.isEmpty(action_type)) {
				Toast.makeText(getApplicationContext(), "请选择售后类型",
						Toast.LENGTH_SHORT).show();
				return;
			}
			super
					.showLoading(AfterSaleConsultActivity.this, R.string.commit_ing);
			// With no photos the request goes out at once, with list_data empty.
			if (Bimp.tempSelectBitmap.size() == 0) {
				OrderAfterSale();
				
			} else {
				// Uploads start at index 0 and go in selection order; the request itself is sent
				// from inside the chain after the last upload succeeds.
				uploadImage(getApplicationContext(), 0, Bimp.tempSelectBitmap,
						new OnHttpRequestListener<UpLoadImageData>() {
							@Override
							public void onResult(int status, String text,
									UpLoadImageData bean) {
								// Called only when an upload fails: the request is not sent.
								dismissLoading();
								Toast.makeText(getApplicationContext(), R.string.request_faild,
										Toast.LENGTH_SHORT).show();
							}
						});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 图片适配器
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public void update() {
			loading();
		}

		@Override
		public int getCount() {
			// There is one cell per photo plus the add cell. For example, 2 photos give 3 cells,
			// with the add cell at position 2. At nine photos the count stays at 9, so no extra
			// cell is added.
			if (Bimp.tempSelectBitmap.size() == 9) {
				return 9;
			}
			return (Bimp.tempSelectBitmap.size() + 1);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.view_post_message_upload_image_item, parent,
						false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.upload_image);
				holder.image_cancal = (ImageView) convertView
						.findViewById(R.id.image_cancal);
				holder.rl_bg = (RelativeLayout) convertView
						.findViewById(R.id.rl_bg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listener is set on every bind because a recycled view would otherwise keep the
			// position of the item it showed before.
			holder.image_cancal.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DeleteDialog dialog = new DeleteDialog(
							AfterSaleConsultActivity.this,
							new DeleteDialogListener() {

								@Override
								public void onClick(int id) {
									// Removes by the position captured when the cell was bound;
									// the refresh binds the cells again, so later cells pick up
									// their shifted positions.
									Bimp.tempSelectBitmap.remove(position);
									notifyDataSetChanged();
									Toast.makeText(AfterSaleConsultActivity.this,
											"删除成功", Toast.LENGTH_SHORT).show();
								}
							});
					dialog.show();
				}
			});
			// Made visible first because a recycled view may come from the add cell, where the
			// icon is hidden.
			holder.image_cancal.setVisibility(View.VISIBLE);
			// The add cell shows the camera drawable centred on a red background and has no cancel
			// icon.
			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.creame));
				holder.rl_bg.setBackgroundResource(R.color.red_4);
				holder.image_cancal.setVisibility(View.GONE);
				holder.image.setScaleType(ScaleType.CENTER);
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				// A photo cell shows the bitmap held in memory, while the upload reads the stored
				// path instead.
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position)
						.getBitmap());
				holder.image.setScaleType(ScaleType.FIT_XY);
				holder.rl_bg.setBackgroundResource(R.color.whilte);
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public ImageView image_cancal;
			public RelativeLayout rl_bg;
		}

		/**
		 * Runs off the UI thread and raises Bimp.mymax until it reaches the selection size (a
		 * deletion can leave it above the size). It posts what 1 for each step and what 5 at the
		 * end. The grid is refreshed only on 5, on the main thread.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (Bimp.mymax >= Bimp.tempSelectBitmap.size()) {
							Message message = new Message();
							message.what = 5;
							handler.sendMessage(message);
							break;
						} else {
							Bimp.mymax++;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Created as a field together with the activity on the main thread, so its messages run there
	 * and may touch the adapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				break;
			case 5:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void selectPic() {
		if (photoTools == null) {
			// Made once and then kept, so onActivityResult hands the result back to the same
			// instance that started the camera or gallery.
			photoTools = new SelectPhotoTools(AfterSaleConsultActivity.this,
					ConstData.DEFAULT_TEMP, 250 * 250, 100 * 100);
		}
		picPopupWindow = new SelectPicPopupWindow(AfterSaleConsultActivity.this, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is closed before either image source is launched.
				picPopupWindow.dismiss();
				switch (v.getId()) {
				case R.id.btn_take_photo:
					photoTools
							.takePhoto(AfterSaleConsultActivity.this);
					break;
				case R.id.btn_pick_photo:
					photoTools
							.pickPhoto(AfterSaleConsultActivity.this);
					break;
				default:
					break;
				}
			}
		});
		picPopupWindow.showPopupWindow(photoGridView);
	}

	@Override
	protected void initData() {

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is dropped and never reaches super.
		if (resultCode == RESULT_OK) {
			// 通过拍照或选择照片的工具类初始化图片来源
			if (photoTools != null
					&& photoTools.onActivityResult(requestCode, resultCode,
							data)) {
				// Once the photo tools accept a result, loading() refreshes the grid from the
				// background thread so the new photo appears.
				adapter.loading();
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onPicSelect(Bitmap bitmap, String imagePath) {
		// The path is stored beside the bitmap because the upload chain builds its File from
		// imagePath.
		ImageItem takePhoto = new ImageItem();
		takePhoto.setBitmap(bitmap);
		takePhoto.setImagePath(imagePath);
		Bimp.tempSelectBitmap.add(takePhoto);

	}

	private void uploadImage(List<String> list) { // 上传图片
		File file = new File(list.get(0));
		OrderBiz.getInstance()
				.uploadImage(getApplicationContext(), file,
						new OnHttpRequestListener<UpLoadImageData>() {
							@Override
							public void onResult(int status, String text,
									UpLoadImageData bean) {
							}
						});
		
		
	}

	int nowp = 0;

	/**
	 * 图片上传，递归调用
	 * 
	 * @param context
	 * @param position
	 *            当前处理的位置
	 * @param imageList
	 *            传递过来的所有文件
	 * @param listener
	 */
	public void uploadImage(final Context context, final int position,
			final List<ImageItem> imageList,
			final OnHttpRequestListener<UpLoadImageData> listener) {

		// nowp mirrors the index of the upload in flight; on success it is raised and passed to
		// the next call.
		nowp = position;
		File file = new File(imageList.get(position).imagePath);
		RequestParams params = new RequestParams();
		try {
			params.put("PhyPath", file, "multipart/form-data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		requestUtil.httpPostWithFile("https://api.shop.example/Common/UploadImg?FileType=ORDER_AFTER", params,
				new OnRequestWithProgressListener() {
					@Override
					public void onSuccess(int statusCode, String value) {
						try {
							JSONObject json = new JSONObject(value);
							// The reply is JSON carrying Code, Message and Data, and Data is the
							// value stored as the image address.
							int status = JsonUtils.validIntIsNull(json, "Code");
							String message = JsonUtils.validStringIsNull(
									json, "Message");
							String data = JsonUtils.validStringIsNull(json,
									"Data");

							// An upload the server refused ends the chain as a failure.
							if (status != Urls.REQUEST_SUCCESS_CODE) {
								onFailure(status, message, null);
								return;
							}
							// Addresses are appended in upload order, which follows selection
							// order, so list_data lines up with the grid.
							list_data.add(data);

							UpLoadImageData bean = new UpLoadImageData();
							bean.setCode(status);
							bean.setData(data);
							bean.setMessage(message);
							if (listener != null) {
								// Example with three photos: index 0 and index 1 each start the
								// next upload, and index 2 is not below 2, so the request is sent.
								// With a single photo the request goes out right after its upload.
								if (position < imageList.size() - 1) {
									nowp++;
									uploadImage(context, nowp, imageList,
											listener);
								} else {
									OrderAfterSale();
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
							// A reply that is not valid JSON counts as a failure with code 0.
							onFailure(0, null, null);
						}
					}

					@Override
					public void onProgress(long bytesWritten, long totalSize) {
					}

					@Override
					public void onFailure(int error, String msg, Throwable e) {
						if (listener != null) {
							// Reports -1 and ends the chain, so the remaining photos are not
							// uploaded; addresses already in list_data stay there until the next
							// submit clears them.
							listener.onResult(-1, null, null);
						}
					}
				});
	}

	/**
	 * 售后
	 */
	private void OrderAfterSale() {
		// Sends the collected addresses, the order number, the chosen type and the raw text of the
		// three fields; none of the fields is checked here, so they may be empty.
		OrderBiz.getInstance()
				.OrderAfterSale(getApplicationContext(), list_data, OrderNo,
						action_type, et_number.getText().toString(), et_money.getText().toString(), et_question.getText().toString(),
						new OnHttpRequestListener<UpLoadImageData>() {
							@Override
							public void onResult(int status, String text,
									UpLoadImageData bean) {
								
								// Any reply shows the server text and closes the screen, whatever
								// its code. A failed request (-1) says so and leaves the screen open.
								Toast.makeText(getApplicationContext(), status == -1 ? getString(R.string.request_faild) : text, Toast.LENGTH_SHORT).show();
								dismissLoading();
								if (status != -1) {
									AfterSaleConsultActivity.this.finish();
								}
							}
						});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
}
