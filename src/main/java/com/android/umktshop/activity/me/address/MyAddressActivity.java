/*
 * Shows the user's saved addresses in a pull-to-refresh list and lets them create or delete an
 * address, or set one as the default. Every path that changes the data ends in refreshAddress:
 * pulling down, returning from CreateAddressActivity with RESULT_OK, and a successful delete or
 * set-default call. refreshAddress replaces the adapter's list and toggles the empty-state view.
 * AddressAdapter reports row actions back through onSelectAddress. The SELECT_ADDRESS extra tells
 * the adapter whether the list is opened to pick an address.
 */
package com.android.umktshop.activity.me.address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.ToastUtils;
import com.android.umktshop.R;
import com.android.umktshop.activity.me.adapter.AddressAdapter;
import com.android.umktshop.activity.me.model.AddressBean;
import com.android.umktshop.activity.me.model.MeBiz;
import com.android.umktshop.model.Urls;
import com.android.umktshop.util.Utilty;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class MyAddressActivity extends BaseAcitivty implements AddressAdapter.OnSelectAddressListener {

    /**
     * Intent extra key. A caller that passes true puts the adapter into selection mode; when the
     * extra is absent it defaults to false.
     */
    public static final String SELECT_ADDRESS = "select_address";

    private PullToRefreshListView address_listview;
    private AddressAdapter adapter;
    private View emptyaddress_tv;
    private boolean isSelectAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Utilty.getSDKVersion(this);
    }

    @Override
    public int getContentView() {
        return R.layout.myaddress_layout;
    }

    @Override
    protected void initViews() {

        address_listview = getView(R.id.address_listview);
        emptyaddress_tv = getView(R.id.emptyaddress_tv);
    }

    @Override
    protected void initListener() {

        address_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                refreshAddress();
            }
        });
    }

    @Override
    protected void initData() {

        isSelectAddress = getIntent().getBooleanExtra(SELECT_ADDRESS, false);
        adapter = new AddressAdapter(this);
        adapter.isSelectAddress = isSelectAddress;
        adapter.selectAddressListener = this;
        // The adapter is attached before the first load, so the list exists, empty, until the
        // callback fills it.
        address_listview.setAdapter(adapter);

        // The loading dialog is shown only for the first load and for reloads after changes;
        // pull-to-refresh relies on the list's own indicator. refreshAddress calls dismissLoading
        // and onRefreshComplete every time, which covers both entry points.
        showLoading(this, R.string.loading_data);
        refreshAddress();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.newaddress_btn://新建地址

                // Request code 1000 is matched in onActivityResult. CreateAddressActivity sets
                // RESULT_OK only after a successful server call.
                startActivityForResult(new Intent(this, CreateAddressActivity.class), 1000);
                break;

            default:
                break;
        }

    }

    private void refreshAddress() {

        // The callback runs whatever the status is. A null result is handled the same as an empty
        // list by the check below.
        MeBiz.getInstance().obtianAddressList(this, new OnHttpRequestListListener<AddressBean>() {

            @Override
            public void onResult(int requestStatus, String dataResult, ArrayList<AddressBean> data) {

                dismissLoading();
                address_listview.onRefreshComplete();
                // The adapter's list reference is replaced with the result as it is, including
                // null.
                adapter.list = data;
                adapter.notifyDataSetChanged();
                if (data == null || data.isEmpty()) {
                    emptyaddress_tv.setVisibility(View.VISIBLE);
                } else {

                    emptyaddress_tv.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled create screen triggers no reload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:

                    showLoading(this, R.string.loading_data);
                    refreshAddress();

                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Action 0 asks to make the row's address the default, and 1 asks to delete it; any other
     * value does nothing. The bean is final so the dialog callbacks can reach it.
     */
    @Override
    public void onSelectAddress(int action, final AddressBean bean) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The positive button carries the cancel label and only closes the dialog. Each case then
        // attaches the confirm action to the negative button under the ok label.
        builder.setTitle(R.string.prompt).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true).setPositiveButton(R.string.cancel, null);
        switch (action) {
            case 0://默认
                builder.setMessage(R.string.setdefault_address_confirm);
                builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setDefaultAddress(bean);
                    }
                }).show();
                break;
            case 1://删除
                builder.setMessage(R.string.delete_address_confirm);
                builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAddress(bean);
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    private void setDefaultAddress(AddressBean bean) {

        showLoading(this, R.string.requesting);
        // On success the whole list is reloaded, so the default marker comes from the server
        // rather than being updated locally.
        MeBiz.getInstance().setDefaultAddress(this, bean.AutoId, new OnHttpRequestListener<BaseBean>() {

            @Override
            public void onResult(int requestStatus, String dataResult, BaseBean data) {

                dismissLoading();
                if (Urls.REQUEST_SUCCESS_CODE == requestStatus) {

                    ToastUtils.showToast(MyAddressActivity.this, R.string.setdefault_address_success);
                    showLoading(MyAddressActivity.this, R.string.loading_data);
                    refreshAddress();

                } else {

                    ToastUtils.showToast(MyAddressActivity.this, !JsonUtils.checkStringNotEmpty(dataResult) ? getString(R.string.setdefault_address_faild) : dataResult);
                }

            }
        });
    }

    private void deleteAddress(AddressBean bean) {

        showLoading(this, R.string.requesting);
        // Deletes by AutoId and then reloads the list. On failure the list is left as it was, and
        // the server message or a fixed string is shown.
        MeBiz.getInstance().deleteAddress(this, bean.AutoId, new OnHttpRequestListener<BaseBean>() {

            @Override
            public void onResult(int requestStatus, String dataResult, BaseBean data) {

                dismissLoading();
                if (Urls.REQUEST_SUCCESS_CODE == requestStatus) {

                    ToastUtils.showToast(MyAddressActivity.this, R.string.deleteaddress_success);
                    showLoading(MyAddressActivity.this, R.string.loading_data);
                    refreshAddress();

                } else {

                    ToastUtils.showToast(MyAddressActivity.this, !JsonUtils.checkStringNotEmpty(dataResult) ? getString(R.string.deleteaddress_faild) : dataResult);
                }

            }
        });
    }
}
