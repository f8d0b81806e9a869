/*
 * Shows a paged list of a product's comments, reusing the info-list layout with its edit button
 * hidden. The product id comes from the "productid" intent extra, and initViews requests page 1 at
 * once. The list allows both pull directions: a load-more pull fetches the next page and appends
 * it, while any other pull reloads page 1 and replaces the list. Requests are sent with the
 * logged-in customer number, or a single space when none is available.
 */
package com.android.umktshop.activity.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.umktshop.R;
import com.android.umktshop.activity.home.adapter.ProductCommentAdapter;
import com.android.umktshop.activity.home.model.CommentData;
import com.android.umktshop.activity.home.model.CommentItem;
import com.android.umktshop.activity.home.model.HomeBiz;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.PullToRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseAcitivty implements PullToRefreshListener {

    private PullToRefreshListView rightlistview;
    private ImageView             back;
    private TextView              title;
    private TextView              edit;
    /**
     * Starts at 0 but is set to 1 by the first request; load-more adds one per request, 10 items
     * per page.
     */
    private int                   pageNo = 0;
    private int                   id;
    private ProductCommentAdapter commentAdapter;
    private List<CommentItem>     mlist;
    /**
     * Set true only in the response callback and never reset, so pulls before the first response
     * just end the refresh indicator.
     */
    private boolean               isComplate;

    @Override
    public int getContentView() {
        return R.layout.info_list_activity;
    }

    @Override
    protected void initViews() {
        rightlistview = getView(R.id.child_listview);

        // BOTH enables pull-down refresh and pull-up load-more on one list.
        rightlistview.setMode(PullToRefreshBase.Mode.BOTH);
        back = getView(R.id.back);
        title = getView(R.id.text);
        edit = getView(R.id.edit);

        title.setText(getResources().getString(R.string.commont_list));
        edit.setVisibility(View.GONE);

        // The id arrives as a string extra; Integer.parseInt throws if it is missing or not a
        // number.
        id = Integer.parseInt(getIntent().getStringExtra("productid"));
        getRequest(null, id);

    }

    private void getRequest(final String refreshMode, int productId) {
        showLoading(CommentListActivity.this, R.string.loading_data);
        // pageNo advances before the response arrives, so after an empty load-more page the next
        // pull asks for the page after it.
        if (PULL_TO_LOADMORE.equals(refreshMode)) {
            pageNo++;
        } else {
            pageNo = 1;
        }
        // Falls back to a single space when there is no user or the customer number is null or
        // empty.
        String cusNo = " ";
        if (MyApplication.userBean != null && MyApplication.userBean.CusNo != null && !TextUtils.isEmpty(MyApplication.userBean.CusNo)) {
            cusNo = MyApplication.userBean.CusNo;
        }

        HomeBiz.getInstance().getCommentList(CommentListActivity.this, cusNo, productId, pageNo, 10, new OnHttpRequestListener<CommentData>() {

            @Override
            public void onResult(int code, String result, CommentData bean) {
                dismissLoading();
                rightlistview.onRefreshComplete();
                // A null response or empty page leaves the shown list unchanged, for a refresh as
                // well as for a load-more.
                if (bean != null) {
                    List<CommentItem> list = bean.Data;
                    if (list != null && list.size() > 0) {
                        if (PULL_TO_LOADMORE.equals(refreshMode)) {
                            if (mlist == null) {
                                mlist = new ArrayList<CommentItem>();
                            }
                            mlist.addAll(list);
                        } else {
                            mlist = list;
                        }

                        // The adapter is given the list reference directly and then told to
                        // redraw.
                        commentAdapter.data = mlist;
                        commentAdapter.notifyDataSetChanged();
                    }
                }
                isComplate = true;

            }
        });
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        commentAdapter = new ProductCommentAdapter(CommentListActivity.this,2);
        rightlistview.setAdapter(commentAdapter);
        rightlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull's current mode, as a string, is compared with PULL_TO_LOADMORE in
                // getRequest to choose between appending and replacing.
                if (isComplate) {
                    getRequest(refreshView.getCurrentMode().toString(), id);
                } else {
                    rightlistview.onRefreshComplete();
                }

            }
        });

    }

}
