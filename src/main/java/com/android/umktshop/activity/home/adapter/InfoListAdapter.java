/*
 * Lists messages with title, time and content, and in edit mode adds a delete button to each row.
 * A delete tap sends a request through HomeBiz, and when the reply carries a result, that message
 * is removed from the list and the rows are rebound. A row whose message has a non-empty Action
 * JSON becomes tappable; for MsgType 1 the tap opens InfoListDetail with the message fields and
 * the Url parsed from Action. setIsEdit and setAdpater change the state that getView reads and
 * then redraw.
 */
package com.android.umktshop.activity.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.JsonUtils;
import com.android.umktshop.R;
import com.android.umktshop.activity.basket.model.AddFavData;
import com.android.umktshop.activity.home.InfoListDetail;
import com.android.umktshop.activity.home.model.ActionData1;
import com.android.umktshop.activity.home.model.HomeBiz;
import com.android.umktshop.activity.home.model.MessageData;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.util.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: InfoListAdapter <br/>
 * Description: 消息列表适配器，点击消息跳转到详情界面 <br/>
 */
public class InfoListAdapter extends MyBaseAdapter {
	/**
	 * The same list object given to setAdpater; deleteMessage removes entries from it directly.
	 */
	private List<MessageData> list = null;
	private boolean isedit = false;
	private int refush = 0;
	private Context mContext;
	/**
	 * Callback for the cancel button, which always passes 1.
	 */
	private DeleteItem edit = null;

	/**
	 * The edit callback receives cancel clicks. The context is kept as mContext for starting
	 * activities and for the delete request.
	 */
	public InfoListAdapter(Context context, DeleteItem edit) {
		super(context);
		this.edit = edit;
		mContext = context;
	}

	/**
	 * 
	 * setIsEdit:编辑状态 <br/>
	 *
	 * @param isEidt
	 */
	public void setIsEdit(boolean isEidt, int refush) {
		// Delete buttons show only when isEidt is true and refush equals 1. Any other refush hides
		// them even in edit mode.
		this.isedit = isEidt;
		this.refush = refush;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.info_list, null);
		}
		ImageView photo = getViewFromHolder(view, R.id.photo);
		TextView title = getViewFromHolder(view, R.id.title);
		TextView time = getViewFromHolder(view, R.id.oldprice_tv);
		TextView content = getViewFromHolder(view, R.id.tv_name);
		TextView delete = getViewFromHolder(view, R.id.delete);
		TextView cancle = getViewFromHolder(view, R.id.cancle);
		// Both buttons start hidden on each bind so a recycled row does not keep the previous
		// row's state; nothing in this adapter ever makes the cancel button visible.
		delete.setVisibility(View.GONE);
		cancle.setVisibility(View.GONE);
		// 设置右侧按钮的属性
		if (isedit && refush == 1) {
			delete.setVisibility(View.VISIBLE);
		} else {
			delete.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
		}
		final MessageData data = list.get(position);
		String title_content = data.Title;
		String time_content = data.CreateTimeStr;
		String content_content = data.MsgContent;
		// A null or empty field is replaced with a single space, so each TextView gets a non-empty
		// string.
		if (TextUtils.isEmpty(title_content)) {
			title_content = " ";
		}
		if (TextUtils.isEmpty(time_content)) {
			time_content = " ";
		}
		if (TextUtils.isEmpty(content_content)) {
			content_content = " ";
		}
		title.setText(title_content);
		time.setText(time_content);
		content.setText(content_content);
		// 删除消息
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The message id comes from the message bound when this listener was created;
				// position lets deleteMessage fetch that same message from the list.
				deleteMessage(data.ID, position);

			}
		});
		// 取消消息
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edit.delete(1);

			}
		});
		// 信息跳转的链接
		// A recycled row drops the previous message's click listener first.
		view.setOnClickListener(null);
		if (!TextUtils.isEmpty(list.get(position).Action)) {
			try {
				// Action is parsed as JSON holding an "ActionData" object, and its fields are
				// copied into an ActionData1 that the click listener captures. Malformed JSON
				// throws JSONException, which is caught here, so the row stays without a click
				// listener.
				JSONObject jsonObject = new JSONObject(list.get(position).Action);
				JSONObject json = jsonObject.optJSONObject("ActionData");
				final ActionData1 actionData = new ActionData1();
				actionData.ActionType = JsonUtils.validIntIsNull(json, "ActionType");
				actionData.Url = JsonUtils.validStringIsNull(json, "Url");
				actionData.Title = JsonUtils.validStringIsNull(json, "Title");
				actionData.BrandID = JsonUtils.validIntIsNull(json, "BrandID");
				actionData.ProductID = JsonUtils.validIntIsNull(json, "ProductID");
				actionData.GoodsID = JsonUtils.validIntIsNull(json, "GoodsID");
				actionData.TailClassID = JsonUtils.validIntIsNull(json, "TailClassID");
				actionData.CollectionID = JsonUtils.validIntIsNull(json, "CollectionID");
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 消息类型为1时跳转到详情界面
						if (1 == data.MsgType) {
							startActivity(new Intent(mContext, InfoListDetail.class)
									.putExtra("title", data.Title)
									.putExtra("content", data.MsgContent)
									.putExtra("url", actionData.Url)
									.putExtra("action", list.get(position).Action)
									.putExtra("time", data.CreateTimeStr));
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return view;
	}

	public void setAdpater(List<MessageData> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 
	 * Deleteitem 用于删除的接口回调 <br/>
	 * 
	 */
	public interface DeleteItem {
		public void delete(int which);
	}

	/**
	 * 
	 * deleteMessage:删除消息
	 */
	protected void deleteMessage(int id, final int position) {
		// The request is sent only when a user with a non-empty CusNo is present; otherwise the
		// delete tap has no effect.
		if (MyApplication.userBean != null && MyApplication.userBean.CusNo != null && !TextUtils.isEmpty(MyApplication.userBean.CusNo)) {
			// The message tapped, so that an earlier delete's reply cannot shift it.
			final MessageData data = list.get(position);
			HomeBiz.getInstance().deleteMesage(mContext, id, MyApplication.userBean.CusNo, new OnHttpRequestListener<AddFavData>() {
				@Override
				public void onResult(int status, String msg, AddFavData bean) {
					// A non-null bean counts as success. A null bean is only logged, and the list
					// and rows stay as they were.
					if (null != bean) {
						LogUtils.LOGD("delete", "成功");
						// Removes the message tapped, wherever it now is, then refreshes so the
						// remaining rows are rebound.
						list.remove(data);
						notifyDataSetChanged();
					} else {
						LogUtils.LOGD("delete", "失败");
					}
				}
			});
		}
	}
}
