/*
 * Shows a two-pane category browser: a left list of top-level categories and a right grid holding
 * the subcategories of one of them, both filled from a single shop-type request. initData attaches
 * both adapters and then calls getData. On a non-empty response, getData gives every ShopData to
 * the left list and calls initFirstInto, which fills the grid with the first category's
 * TailClasses. Tapping a left row swaps the grid and records selectposition. A grid tap uses that
 * index to find the subcategory and launch a screen with its ID and name, and tapping the title
 * bar opens search.
 */
package com.android.umktshop.activity.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.umktshop.R;
import com.android.umktshop.activity.home.adapter.PhotoTypeAdapter;
import com.android.umktshop.activity.home.adapter.selectTypeAdapter;
import com.android.umktshop.activity.home.model.HomeBiz;
import com.android.umktshop.activity.home.model.ShopData;
import com.android.umktshop.activity.home.model.ShopTailClasses;
import com.android.umktshop.activity.home.model.ShopTypeRoot;
import com.android.umktshop.activity.search.SearchActivity;
import com.android.umktshop.activity.search.SearchHistoryFragment;
import com.android.umktshop.util.LanuchUtils;
import com.android.umktshop.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

public class TypeSelectActivity extends BaseAcitivty implements SearchHistoryFragment.OnSearchClickListener, AdapterView.OnItemClickListener {
    private selectTypeAdapter select;
    private PhotoTypeAdapter adapter;
    private ListView leftlistview;
    private PullToRefreshGridView rightlistview;
    private List<ShopData> data = null;
    private ShopTypeRoot shoptype;
    /**
     * Index into shoptype.Data of the category the grid currently shows; it changes only when the
     * tapped category has a non-empty TailClasses list.
     */
    private int selectposition;
    private LinearLayout title;

    @Override
    public int getContentView() {
        return R.layout.type_select_activity;
    }

    @Override
    protected void initViews() {
        leftlistview = getView(R.id.title_listview);
        rightlistview = getView(R.id.child_listview);
        title = getView(R.id.tilte);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(TypeSelectActivity.this, SearchActivity.class);
                startActivity(in);
            }
        });
        rightlistview.setOnItemClickListener(this);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        select = new selectTypeAdapter(this);
        leftlistview.setAdapter(select);
        adapter = new PhotoTypeAdapter(this);
        rightlistview.setAdapter(adapter);
        leftlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight moves on every tap, but the grid and selectposition change only
                // for a category with subcategories, so the highlighted row and the grid's
                // category can differ.
                select.setPosition(position);
                List<ShopTailClasses> bean = shoptype.Data.get(position).TailClasses;
                if (adapter != null && bean != null && bean.size() > 0) {
                    adapter.notifyDataSetChanged();
                    adapter.setAdpater(bean);
                    // Recorded after the grid is refilled, so later grid taps index into this
                    // category's TailClasses.
                    selectposition = position;
                }
            }
        });
        getData();
    }

    private void getData() {
        showLoading(this, R.string.loading_data);
        HomeBiz.getInstance().obtainShopType(this, new OnHttpRequestListener<ShopTypeRoot>() {
            @Override
            public void onResult(int errCode, String requerstUrl, ShopTypeRoot dataBean) {
                dismissLoading();
                if (dataBean != null) {
                    if (dataBean.Data != null && dataBean.Data.size() > 0) {
                        data = dataBean.Data;
                        select.setAdapter(data);
                        // shoptype is assigned only here, after Data was found non-empty, and
                        // initFirstInto below reads it, so this order matters.
                        shoptype = dataBean;
                        initFirstInto();
                    }
                    LogUtils.LOGD("getData", "getData");
                } else {
                    LogUtils.LOGD("getData", "fail");
                }
            }
        });

    }

    protected void initFirstInto() {
        // Index 0 exists because getData calls this only after checking that Data is non-empty.
        List<ShopTailClasses> bean = shoptype.Data.get(0).TailClasses;
        if (adapter != null && bean != null && bean.size() > 0) {
            adapter.setAdpater(bean);
            selectposition = 0;
        }
    }

    @Override
    public void onSearchClick(String keyword) {
    }

    // rightlistview item click事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<ShopData> Data = shoptype.Data;
        if (shoptype != null && Data.size() > 0) {
            // The grid position is looked up in the category last chosen on the left: after
            // tapping left row 2 and then grid cell 3, the launch uses
            // shoptype.Data.get(2).TailClasses.get(3).
            List<ShopTailClasses> TailClasses = shoptype.Data.get(selectposition).TailClasses;
            String title = TailClasses.get(position).Name;
            if (TextUtils.isEmpty(title)) {
                // An empty or null name is replaced by a single space, so the launched screen
                // always gets a non-empty title.
                title = " ";
            }
            LanuchUtils.startActivityTypeLanuch(this, TailClasses.get(position).ID, title);
        }
    }

}
