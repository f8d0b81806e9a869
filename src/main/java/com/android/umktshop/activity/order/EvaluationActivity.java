/*
 * Lets the user review one ordered product: the product row is filled from intent extras, and up
 * to three photos taken with the camera or picked from the gallery collect in the static list
 * Bimp.tempSelectBitmap, which GridAdapter shows with a trailing add cell. Submitting needs
 * non-empty text. With photos, uploadImage sends them one at a time; each success callback stores
 * the server's Data string in list_data and starts the next upload, and after the last one
 * ProductSubmit posts the review. Grid refreshes go through loading(), whose background thread
 * reports to handler on the main thread.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.SelectPhotoTools;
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
import com.android.umktshop.view.commonview.NoScrollGridView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EvaluationActivity extends BaseAcitivty implements SelectPhotoTools.OnPicSelectListener {
	private ImageView photo;
	private TextView goodsName;
	private TextView goodsType;
	private TextView goodsPrice;
	private TextView oldprice_tv;
	private TextView goodsCount;
	private int product_id;

	private EditText et_evlucation;

	private TextView tv_submit;
	// 照片选择工具
	private SelectPhotoTools photoTools;
	// 图片选择框
	private SelectPicPopupWindow picPopupWindow;
	public static Bitmap bimap;
	private NoScrollGridView photoGridView;
	private GridAdapter adapter;
	private List<String> list_data;
	@Override
	public int getContentView() {
		return R.layout.evluacation;
	}

	private String  OrderNo;
	@Override
	protected void initViews() {
		// The photo list and mymax are static and outlive this screen, so both are reset here;
		// loading() compares mymax with the list size.
		Bimp.tempSelectBitmap.clear();
		Bimp.mymax = 0;
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_focused);
		et_evlucation = getView(R.id.et_evlucation);
		tv_submit = getView(R.id.tv_submit);
		photo = getView(R.id.photo);
		goodsName = getView(R.id.tv_name);
		goodsType = getView(R.id.tv_type_color);
		goodsPrice = getView(R.id.nowprice_tv);
		oldprice_tv = getView(R.id.oldprice_tv);
		goodsCount = getView(R.id.goods_count);
		String good_name = getIntent().getStringExtra("title");
		String image_url = getIntent().getStringExtra("image_url");
		String color_Nm = getIntent().getStringExtra("color_Nm");
		String style_Nm = getIntent().getStringExtra("style_Nm");
		String order_price = getIntent().getStringExtra("order_price");
		String Order_old_price = getIntent().getStringExtra("Order_old_price");
		OrderNo = getIntent().getStringExtra("order_no");
		// Missing numeric extras default to 0.
		int order_num = getIntent().getIntExtra("order_num",0);
		product_id  = getIntent().getIntExtra("product_id",0);
		goodsName.setText(good_name);
		goodsType.setText("颜色分类：" + color_Nm + " " + style_Nm);
		goodsPrice.setText("￥"+order_price);
		oldprice_tv.setText("￥"+Order_old_price);
		goodsCount.setText("×"+order_num);
		imageLoader.displayImage(image_url,photo);
		Utils.addDelLine(oldprice_tv);
		photoGridView = getView(R.id.show_photos_gridview);
		adapter = new GridAdapter(this);
		// Runs loading(), which ends by posting message 5 to redraw the grid.
		adapter.update();
		photoGridView.setAdapter(adapter);
	}

	@Override
	protected void initListener() {
		tv_submit.setOnClickListener(this);
		
		// Only the trailing add cell reacts; taps on photo cells do nothing here.
		photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 当点击显示添加的+号时,如果已选图片数量小于3将打开图片选择框
				if (position == Bimp.tempSelectBitmap.size()) {
					if (Bimp.tempSelectBitmap.size() < 3) {
						selectPic();
					}else{
						Toast.makeText(getApplicationContext(), "最多上传3张图片", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	
	}

	/**
	 * Created on the main thread as a field, so handleMessage runs there and may touch the
	 * adapter; what 1 does nothing and what 5 redraws the grid.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				break;
			case 5:
				adapter.notifyDataSetChanged();
				break;
			}

			super.handleMessage(msg);
		}

	};

	public void selectPic() {
		// The photo tool is built once and reused, but the popup below is rebuilt on every call.
		if (photoTools == null) {
			photoTools = new SelectPhotoTools(this, ConstData.DEFAULT_TEMP, 62500, 10000);
		}

		picPopupWindow = new SelectPicPopupWindow(this, new View.OnClickListener() {

			// 设置弹出菜单的响应
			@Override
			public void onClick(View v) {
				// The menu closes before the camera or the gallery is launched; any other id only
				// closes it.
				picPopupWindow.dismiss();
				switch (v.getId()) {
				// 拍照
					case R.id.btn_take_photo:
						photoTools.takePhoto(EvaluationActivity.this);
						break;
					// 相册选取
					case R.id.btn_pick_photo:
						photoTools.pickPhoto(EvaluationActivity.this);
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are dropped and never reach the superclass.
		if (resultCode == RESULT_OK) {
			// When photoTools consumes the result, loading() refreshes the grid and the superclass
			// is skipped.
			if (photoTools != null && photoTools.onActivityResult(requestCode, resultCode, data)) {
				adapter.loading();
				return;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onPicSelect(Bitmap bitmap, String imagePath) {
		ImageItem takePhoto = new ImageItem();
		takePhoto.setBitmap(bitmap);
		takePhoto.setImagePath(imagePath);
		Bimp.tempSelectBitmap.add(takePhoto);
	}

	/**
	 * Draws one cell per selected photo followed by the add cell, reading Bimp.tempSelectBitmap
	 * directly rather than a copy.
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
			// Two photos give three cells, the last being the add cell; nine photos give nine
			// cells and no add cell.
			return (Bimp.tempSelectBitmap.size() == 9) ? 9 : Bimp.tempSelectBitmap.size() + 1;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView==null){
				convertView = inflater.inflate(R.layout.view_post_message_upload_image_item, parent,false);
				holder=new ViewHolder();
				holder.image=(ImageView) convertView.findViewById(R.id.upload_image);
				holder.image_cancal = (ImageView) convertView.findViewById(R.id.image_cancal);
				holder.rl_bg = (RelativeLayout)convertView.findViewById(R.id.rl_bg);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder)convertView.getTag();
			}
				// Rebound on every call, because a recycled view would otherwise keep the
				// listener, and so the position, of the cell it last showed; confirming the dialog
				// removes that index and redraws.
				holder.image_cancal.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DeleteDialog dialog = new DeleteDialog(EvaluationActivity.this, new DeleteDialog.DeleteDialogListener() {
							@Override
							public void onClick(int view) {
								Bimp.tempSelectBitmap.remove(position);
								notifyDataSetChanged();
								Toast.makeText(EvaluationActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
							}
						});
						dialog.show();
					}
				});

			// Reset first, since a recycled add cell arrives with its delete button hidden.
			holder.image_cancal.setVisibility(View.VISIBLE);
			// The add cell shows the camera icon on a red background and has no delete button.
			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.creame));
				holder.rl_bg.setBackgroundResource(R.color.red_4);
				holder.image_cancal.setVisibility(View.GONE);
				holder.image.setScaleType(ImageView.ScaleType.CENTER);
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
				holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.rl_bg.setBackgroundResource(R.color.whilte);
			}
			return convertView;
		}

		/**
		 * A background thread steps mymax up to the list size, posting what 1 for each step, then
		 * posts what 5 once. For example, mymax 1 and 3 photos give two 1 messages, then one 5. A
		 * deletion can leave mymax above the size; then it only posts the 5.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (Bimp.mymax < Bimp.tempSelectBitmap.size()) {
							Bimp.mymax += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						} else {
							break;
						}
					}
					Message message = new Message();
					message.what = 5;
					handler.sendMessage(message);
				}
			}).start();
		}
		public class ViewHolder {
			public ImageView image;
			public ImageView image_cancal;
			public  RelativeLayout rl_bg;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			// Cleared on every submit, so upload results from an earlier attempt are not sent
			// again.
			if (list_data == null) {
				list_data = new ArrayList<String>();
			}
			list_data.clear();
			if (TextUtils.isEmpty(et_evlucation.getText().toString())){
				Toast.makeText(this,"请输入评论内容",Toast.LENGTH_SHORT).show();
				return;
			}
			showLoading(this, R.string.commit_ing);
			// Without photos, the review is posted straight away.
			if (Bimp.tempSelectBitmap.size()==0){
				ProductSubmit();
				return;
			}
			uploadImage(getApplicationContext(), 0, Bimp.tempSelectBitmap, new OnHttpRequestListener<UpLoadImageData>() {
				@Override
				public void onResult(int status, String text, UpLoadImageData bean) {
					// Called only when an upload fails: the review is not sent.
					dismissLoading();
					Toast.makeText(getApplicationContext(), R.string.request_faild, Toast.LENGTH_SHORT).show();
				}
			});
			break;

		default:
			break;
		}
	}
	/**
	 * Index of the photo being uploaded, kept in step with p.
	 */
	int nowp = 0;
	public void uploadImage(final Context context, final int p, final List<ImageItem> list,
							final OnHttpRequestListener<UpLoadImageData> listener) {
		nowp = p;
		File file = new File(list.get(p).imagePath);
		RequestParams params = new RequestParams();
		// If the file cannot be attached, the error is printed and the request is still sent.
		try {
			params.put("PhyPath", file, "multipart/form-data");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		// Posts the photo as the multipart field PhyPath to the comment image upload endpoint.
		requestUtil.httpPostWithFile("https://webapi.shop.example/Common/UploadImg?FileType=COMMENT", params, new HttpRequestUtil.OnRequestWithProgressListener() {

			@Override
			public void onSuccess(int statusCode, String value) {

				try {
					JSONObject object = new JSONObject(value);
					int code = JsonUtils.validIntIsNull(object, "Code");// 获取 Code 的值
					String message = JsonUtils.validStringIsNull(object, "Message");// 获取 Message 的值
					String data = JsonUtils.validStringIsNull(object, "Data");
					// An upload the server refused ends the chain as a failure.
					if (code != Urls.REQUEST_SUCCESS_CODE) {
						onFailure(code, message, null);
						return;
					}
					// Results are appended in upload order, so list_data follows the photo order.
					list_data.add(data);
					UpLoadImageData bean = new UpLoadImageData();
					bean.setCode(code);
					bean.setData(data);
					bean.setMessage(message);
					if (listener != null) {
						// Chains the next upload: with three photos, p runs 0, 1, 2, and at p 2
						// (size minus 1) the review is posted. The chain continues only when a
						// listener is present, and onClick always passes one.
						if (p < list.size() - 1) {
							nowp = nowp + 1;
							uploadImage(context, nowp, list, listener);
						} else {
							ProductSubmit();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that is not valid JSON counts as a failure.
					onFailure(0, null, null);
				}
			}

			@Override
			public void onProgress(long currentSize, long totalSize) {

			}

			@Override
			public void onFailure(int statusCode, String value, Throwable throwable) {
				// Every failure path reports -1 to the caller's listener, which closes the loading
				// dialog.
				if (listener != null) {
					listener.onResult(-1, null, null);
				}
			}

		});

	}

	/**
	 * Sends the comment, product id, order number and uploaded image data. On any reply it shows
	 * the server text, closes the loading dialog and finishes the screen; a failed request (-1)
	 * says so and leaves the screen open.
	 */
	private void ProductSubmit(){
		// list_data is empty when no photos were chosen.
		OrderBiz.getInstance().productSubmit(getApplicationContext(), et_evlucation.getText().toString(), product_id, OrderNo, list_data ,new OnHttpRequestListener<UpLoadImageData>() {

			@Override
			public void onResult(int status, String text, UpLoadImageData bean) {
				Toast.makeText(getApplicationContext(),status == -1 ? getString(R.string.request_faild) : text,Toast.LENGTH_SHORT).show();
				dismissLoading();
				if (status != -1) {
					EvaluationActivity.this.finish();
				}
			}
		});
	}
}
