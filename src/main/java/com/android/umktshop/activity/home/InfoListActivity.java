/*
 * Lists the user's messages in a pull-to-refresh list that pages ten at a time, with an edit mode
 * toggled from the title bar and a popup menu for search, share and messages. Every load goes
 * through getRequest. It turns the refresh mode into a page number, asks HomeBiz for that page,
 * and then replaces or extends the shared list field before handing it to the adapter. Messages
 * passed in the "newmsgs" extra are put at the front once, after the first response for a
 * logged-in user. isComplate blocks pull gestures until a response has arrived, and the adapter's
 * delete callback reloads page 0 and leaves edit mode.
 */
package com.android.umktshop.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.umktshop.R;
import com.android.umktshop.activity.home.adapter.InfoListAdapter;
import com.android.umktshop.activity.home.model.HomeBiz;
import com.android.umktshop.activity.home.model.MessageBean;
import com.android.umktshop.activity.home.model.MessageData;
import com.android.umktshop.activity.search.SearchActivity;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.PullToRefreshListener;
import com.android.umktshop.view.commonview.MesgPopWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InfoListActivity extends BaseAcitivty implements MesgPopWindow.GetMessage,
        MesgPopWindow.SearchContent, MesgPopWindow.ShareContent, PullToRefreshListener {

    private ImageView back;
    private ImageView more;

    private PullToRefreshListView rightlistview;

    private MesgPopWindow popwindow;
    private InfoListAdapter adpater;
    /**
     * False until the first response arrives; after that it stays true, even when the response was
     * empty.
     */
    private boolean isComplate;
    /**
     * Zero-based page index; each request asks for 10 items starting at pageNo * 10.
     */
    private int pageNo = 0;
    private boolean isedit = false;
    private TextView edit;
    /**
     * Messages handed over by the caller, merged into the list by the logged-in branch of
     * getRequest.
     */
    private ArrayList<MessageData> newMsgs;

    private List<MessageData> list = null;

    /**
     * Becomes true after the first logged-in response, so newMsgs is not prepended again on later
     * refreshes.
     */
    private boolean isLoadServiceMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        return R.layout.info_list_activity;
    }

    @Override
    protected void initViews() {
        rightlistview = getView(R.id.child_listview);
        // BOTH lets a pull down reload the first page and a pull up fetch the next page.
        rightlistview.setMode(PullToRefreshBase.Mode.BOTH);
        adpater = new InfoListAdapter(InfoListActivity.this, editselect);
        rightlistview.setAdapter(adpater);
        back = getView(R.id.back);
        more = getView(R.id.more);
        edit = getView(R.id.edit);
        popwindow = new MesgPopWindow(this);
        popwindow.setMessage(this);
        popwindow.setShare(this);
        popwindow.setSearch(this);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popwindow != null) {
                    popwindow.dismiss();
                }
                finish();
            }
        });
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popwindow != null) {
                    popwindow.dismiss();
                }
                popwindow.showPopupWindow(more);

            }
        });
        edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each tap flips the mode, and the button label and the adapter flag (1 for
                // editing, 0 for not) change together.
                isedit = !isedit;

                if (isedit) {
                    edit.setText(getResources().getString(R.string.edit_complet));
                    adpater.setIsEdit(isedit, 1);
                } else {
                    edit.setText(getResources().getString(R.string.edit_state));
                    adpater.setIsEdit(isedit, 0);
                }

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware back key does the same as the back button: it closes the popup, finishes,
        // and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popwindow != null) {
                popwindow.dismiss();
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void initData() {

        Serializable serializableExtra = getIntent().getSerializableExtra("newmsgs");
        if (serializableExtra != null) {
            newMsgs = (ArrayList<MessageData>) serializableExtra;
        }

        showLoading(this, R.string.loading_data);
        // A null refresh mode counts as a fresh load, so pageNo is reset to 0.
        getRequest(null, 0);
        rightlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Before the first response, a pull only closes the refresh indicator, so no
                // second request starts while the initial load is pending.
                if (isComplate) {
                    // getRequest compares this mode string with PULL_TO_LOADMORE, and any other
                    // mode reloads page 0.
                    getRequest(refreshView.getCurrentMode().toString(), 0);
                } else {
                    rightlistview.onRefreshComplete();
                }
            }
        });
    }

    /**
     * refreshMode picks the page to load. A mode of 1 means the call follows a deletion, and a
     * response then resets the edit label and the adapter to the non-edit state.
     */
    private void getRequest(final String refreshMode, final int mode) {
        // With no user or no customer number, the request sends "0" as the customer. This branch
        // does not merge newMsgs.
        if (MyApplication.userBean == null
                || MyApplication.userBean.CusNo == null
                || TextUtils.isEmpty(MyApplication.userBean.CusNo)) {
            if (PULL_TO_LOADMORE.equals(refreshMode)) {
                pageNo++;
            } else {
                pageNo = 0;
            }
            // Example: starting from page 0, two load-more pulls give pageNo 2, so the request
            // asks for 10 items from offset 20.
            HomeBiz.getInstance().obtainMessageList(InfoListActivity.this, "0", 10, pageNo * 10, new OnHttpRequestListener<MessageBean>() {


                @Override
                public void onResult(int status, String text, MessageBean bean) {

                    dismissLoading();
                    rightlistview.onRefreshComplete();

                    if (bean != null) {
                        Log.d("request", "success");
                        // An empty page 0 empties the list; an empty load-more page adds nothing.
                        if (bean.Data != null) {
                            if (PULL_TO_LOADMORE.equals(refreshMode)) {
                                if (list == null) {
                                    list = new ArrayList<MessageData>();
                                }
                                list.addAll(bean.Data);
                            } else {
                                // Any other mode replaces the reference, so earlier pages are
                                // dropped.
                                list = bean.Data;
                            }
                            adpater.setAdpater(list);
                            if (mode == 1) {
                                edit.setText(getResources().getString(R.string.edit_state));
                                adpater.setIsEdit(false, 0);
                            }
                        }
                    }
                    // Set even when the bean was null, so later pulls are allowed after a failed
                    // first load.
                    isComplate = true;
                }
            });
        } else {
            if (PULL_TO_LOADMORE.equals(refreshMode)) {
                pageNo++;
            } else {
                pageNo = 0;
            }
            // Same paging as the guest branch, but with the user's customer number.
            HomeBiz.getInstance().obtainMessageList(InfoListActivity.this, MyApplication.userBean.CusNo, 10, pageNo * 10, new OnHttpRequestListener<MessageBean>() {


                @Override
                public void onResult(int status, String text, MessageBean bean) {

                    dismissLoading();
                    rightlistview.onRefreshComplete();

                    if (bean != null) {
                        Log.d("request", "success");
                        if (bean.Data != null) {
                            if (PULL_TO_LOADMORE.equals(refreshMode)) {
                                if (list == null) {
                                    list = new ArrayList<MessageData>();
                                }
                                list.addAll(bean.Data);
                            } else {
                                list = bean.Data;
                            }
                        }
                    }
                    // Messages passed in from the caller are prepended only once
                    if (newMsgs != null && !newMsgs.isEmpty() && !isLoadServiceMsg) {
                        if (list == null) {
                            list = new ArrayList<MessageData>();
                        }
                        // An empty list takes the messages in order; otherwise they are inserted
                        // at index 0, ahead of the server's messages.
                        if (list.isEmpty()) {
                            list.addAll(newMsgs);
                        } else {
                            list.addAll(0, newMsgs);
                        }
                    }
                    // Set even when nothing was prepended, so the extra is only considered on the
                    // first response.
                    isLoadServiceMsg = true;
                    // The adapter is refreshed even when the response was empty.
                    adpater.setAdpater(list);
                    if (mode == 1) {
                        edit.setText(getResources().getString(R.string.edit_state));
                        adpater.setIsEdit(false, 0);
                    }
                    isComplate = true;
                }
            });
        }

    }

    /**
     * The id is not passed on. A deletion triggers a reload from page 0 with mode 1, which also
     * ends edit mode.
     */
    InfoListAdapter.DeleteItem editselect = new InfoListAdapter.DeleteItem() {

        @Override
        public void delete(int id) {
            getRequest(null, 1);

        }
    };

    @Override
    public void doShare() {
        // Sharing only closes the popup on this screen.
        if (popwindow != null) {
            popwindow.dismiss();
        }

    }

    @Override
    public void doSearch() {
        if (popwindow != null) {
            popwindow.dismiss();
        }
        startActivity(new Intent(this, SearchActivity.class));
    }

    @Override
    public void doGetMessage() {
        // Already on the message list, so this only closes the popup.
        if (popwindow != null) {
            popwindow.dismiss();
        }
    }

}
