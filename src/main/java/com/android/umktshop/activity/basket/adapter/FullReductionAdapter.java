/*
 * Lists full-reduction offers, one row each with the offer title and the text 满减, then the Param
 * value, then 元. setData only stores the list, so the caller must call notifyDataSetChanged
 * afterwards. Until a list is set, the count is 0.
 */
package com.android.umktshop.activity.basket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.umktshop.R;
import com.android.umktshop.activity.basket.model.FullReductionBean;

import java.util.ArrayList;

/**
 * #文件名：FullReductionAdapter.java
 * #描述：满减搭配
 */
public class FullReductionAdapter extends MyBaseAdapter {

    public ArrayList<FullReductionBean> list;

    public FullReductionAdapter(Context c) {

        super(c);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.full_reducetion_adapter, null);
        }

        TextView tv_product_name = getView(convertView, R.id.tv_product_name);
        TextView tv_price = getView(convertView, R.id.tv_price);
        View view_line = getView(convertView, R.id.view_line);

        FullReductionBean bean = list.get(position);
        tv_product_name.setText(bean.Title);
        // Param is appended as given: Param 20 shows 满减20元.
        tv_price.setText("满减" + bean.Param + "元");
        // The divider under a row is hidden for the last row only; it is set in both branches
        // because rows are recycled.
        if (position == list.size() - 1) {
            view_line.setVisibility(View.GONE);
        } else {
            view_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setData(ArrayList<FullReductionBean> list) {
        this.list = list;
    }
}
