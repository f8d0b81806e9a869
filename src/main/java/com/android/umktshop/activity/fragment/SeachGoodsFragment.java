/*
 * Shows a two-pane shop category browser: a left list of categories and a right pull-to-refresh
 * grid of the selected category's sub-items. The view is built in onCreateView, which wires the
 * views and then starts a shop-type request; the response fills the left list and shows the first
 * category's sub-items. The category whose items the grid shows is kept in selectposition, which
 * the grid click handler uses to look up the tapped sub-item and open its listing. An
 * unread-message badge is kept in step with the static MainActivity flag and with counts pushed in
 * through onUnresMsg.
 */
package com.android.umktshop.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.umktshop.R;
import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.home.InfoListActivity;
import com.android.umktshop.activity.home.adapter.PhotoTypeAdapter;
import com.android.umktshop.activity.home.adapter.TypeItemAdapter;
import com.android.umktshop.activity.home.adapter.selectTypeAdapter;
import com.android.umktshop.activity.home.model.HomeBiz;
import com.android.umktshop.activity.home.model.MessageData;
import com.android.umktshop.activity.home.model.ShopData;
import com.android.umktshop.activity.home.model.ShopTailClasses;
import com.android.umktshop.activity.home.model.ShopTypeRoot;
import com.android.umktshop.activity.search.SearchActivity;
import com.android.umktshop.activity.search.SearchHistoryFragment;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.util.LanuchUtils;
import com.android.umktshop.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class SeachGoodsFragment extends BaseFragment implements SearchHistoryFragment.OnSearchClickListener, AdapterView.OnItemClickListener {

    private ListView                  leftlistview;

    private PullToRefreshGridView     rightlistview;

    private selectTypeAdapter         select;

    private PhotoTypeAdapter          adapter;

    private TypeItemAdapter           item;
    /**
     * Unread-message badge; shown or hidden from MainActivity.isHasUnredMsg or from onUnresMsg's
     * count.
     */
    private View                      msg_num;
    private RelativeLayout            right;
    private RelativeLayout            search_layout;
    /**
     * Last successful shop-type response; both click handlers index into its Data list, so it is
     * null until getData's callback sets it.
     */
    private ShopTypeRoot              shoptype;
    private List<ShopData>            data = null;
    /**
     * Index of the category whose sub-items the grid currently shows; changed only when the grid's
     * data is replaced.
     */
    private int                       selectposition;
    /**
     * Messages pushed by onUnresMsg; null until then, in which case the messages screen falls back
     * to MainActivity's list.
     */
    private ArrayList<MessageData>    newMsgs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.seach_goods_fragment, container, false);
        initViews(view);
        initListeners();
        initDatas();
        return view;
    }

    private void initViews(View view) {

        msg_num = getView(view, R.id.msg_num);
        // The badge starts from the shared static flag, which the message screens clear when
        // opened.
        if (MainActivity.isHasUnredMsg) {
            msg_num.setVisibility(View.VISIBLE);
        } else {
            msg_num.setVisibility(View.GONE);
        }

        right = getView(view, R.id.right);
        leftlistview = getView(view, R.id.title_listview);
        rightlistview = getView(view, R.id.child_listview);

        search_layout = getView(view, R.id.search_layout);

        search_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });

        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only a logged-in user clears the badge and flag and opens the message list.
                if (MyApplication.checkLogin(getActivity())) {
                    msg_num.setVisibility(View.GONE);
                    MainActivity.isHasUnredMsg = false;
                    getActivity().startActivity(new Intent(getActivity(), InfoListActivity.class).putExtra("newmsgs", newMsgs == null ? ((MainActivity) getActivity()).newMsgs : newMsgs));
                }

            }
        });

        rightlistview.setOnItemClickListener(this);

    }

    private void initListeners() {

    }

    private void initDatas() {
        select = new selectTypeAdapter(getActivity());
        leftlistview.setAdapter(select);

        adapter = new PhotoTypeAdapter(getActivity());
        rightlistview.setAdapter(adapter);

        // A category tap always moves the left highlight, but swaps the grid only when that
        // category has sub-items. For an empty category the grid and selectposition keep the
        // previous category, so grid taps still index the list on screen.
        leftlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select.setPosition(position);
                final List<ShopTailClasses> tailClasses = shoptype.Data.get(position).TailClasses;
                if (adapter != null && tailClasses != null && tailClasses.size() > 0) {
                    adapter.notifyDataSetChanged();
                    adapter.setAdpater(tailClasses);
                    selectposition = position;
                }

            }
        });

        getData();

    }

    private void getData() {

        showLoading(getActivity(), R.string.loading_data);
        // Hides the loading indicator on every response. Only a non-empty Data list fills the left
        // list and shows category 0; a null or empty response leaves both panes empty.
        HomeBiz.getInstance().obtainShopType(getActivity(), new OnHttpRequestListener<ShopTypeRoot>() {

            @Override
            public void onResult(int status, String result, ShopTypeRoot beans) {
                dismissLoading();
                if (beans != null) {
                    if (beans.Data != null && beans.Data.size() > 0) {

                        data = beans.Data;
                        select.setAdapter(data);
                        shoptype = beans;
                        initFirstInto();
                    }
                    LogUtils.LOGD("getData", "getData");
                } else {
                    LogUtils.LOGD("getData", "fail");
                }

            }

        });

    }

    /**
     * Shows the first category's sub-items after loading, matching the left list's starting
     * selection.
     */
    protected void initFirstInto() {
        List<ShopTailClasses> tailClasses = shoptype.Data.get(0).TailClasses;
        if (adapter != null && tailClasses != null && tailClasses.size() > 0) {
            adapter.setAdpater(tailClasses);
            selectposition = 0;
        }
    }

    @Override
    public void onSearchClick(String keyword) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<ShopData> data = shoptype.Data;
        if (shoptype != null && data.size() > 0) {
            // Resolves the tapped sub-item through selectposition, the same category whose list
            // fills the grid.
            List<ShopTailClasses> tailClasses = shoptype.Data.get(selectposition).TailClasses;
            String name = tailClasses.get(position).Name;
            // An empty name is passed on as a single space rather than empty.
            if (TextUtils.isEmpty(name)) {
                name = " ";
            }
            LanuchUtils.startActivityTypeLanuch(getActivity(), tailClasses.get(position).ID, name);
        }

    }

    /**
     * Stores the pushed messages for the messages screen and shows the badge only for a positive
     * count; zero or a negative count hides it.
     */
    public void onUnresMsg(int messagecount, ArrayList<MessageData> newMsgs) {
        this.newMsgs = newMsgs;
        if (messagecount > 0) {
            msg_num.setVisibility(View.VISIBLE);
        } else {
            msg_num.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The view is kept while hidden, so the badge is refreshed from the shared flag each time
        // the fragment is shown again.
        if (!hidden) {
            if (MainActivity.isHasUnredMsg) {
                msg_num.setVisibility(View.VISIBLE);
            } else {
                msg_num.setVisibility(View.GONE);
            }
        }
        super.onHiddenChanged(hidden);
    }

}
