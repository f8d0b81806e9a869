/*
 * Lets the user enter a new shipping address, or edit or delete an existing one, and sends it to
 * the server through MeBiz. When the launching intent carries an AddressBean under "data",
 * initData fills in the fields, seeds addressMap with the bean's region names and ids, and shows
 * the delete button; otherwise the form starts blank in create mode. Region and street choices
 * come back from SelectAddressActivity through onActivityResult and are merged into addressMap,
 * which is the single request payload. The save click validates the form, adds name, phone, detail
 * address and the default flag, then calls modifyAddress (with AutoID) or commitAddress. Each
 * server call sets RESULT_OK and closes the screen on success.
 */
package com.android.umktshop.activity.me.address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.android.umktshop.R;
import com.android.umktshop.activity.me.model.AddressBean;
import com.android.umktshop.activity.me.model.MeBiz;
import com.android.umktshop.model.Urls;

import java.io.Serializable;
import java.util.HashMap;

public class CreateAddressActivity extends BaseAcitivty {

    private EditText username_edittext, usertel_edittext, detailaddress_edittext;
    private TextView area_tv, street_tv;
    private ImageButton defaultaddress_btn;
    private View delete_btn;
    /**
     * Request payload built up over the screen's life: region names and ids from the edited bean
     * or the pickers, then the form fields at save time. It starts empty, and the save check
     * treats an empty map as meaning no region has been picked yet.
     */
    private HashMap<String, String> addressMap = new HashMap<String, String>();
    /**
     * Default flag as sent to the server. 0 shows the plain check image and any other value shows
     * the selected one; the toggle only ever produces 0 or 1.
     */
    private int IsDefault;
    /**
     * Address being edited, or null in create mode. Whether it is null decides between modify and
     * add, and whether the delete click does anything.
     */
    private AddressBean addressBean;

    @Override
    public int getContentView() {
        return R.layout.add_address_layout;
    }

    @Override
    protected void initViews() {

        username_edittext = getView(R.id.username_edittext);
        usertel_edittext = getView(R.id.usertel_edittext);
        detailaddress_edittext = getView(R.id.detailaddress_edittext);
        area_tv = getView(R.id.area_tv);
        street_tv = getView(R.id.street_tv);
        defaultaddress_btn = getView(R.id.defaultaddress_btn);
        delete_btn = getView(R.id.delete_btn);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {

        // When started without a "data" extra, as MyAddressActivity's new-address button does,
        // this is null and the screen stays in create mode.
        Serializable object = getIntent().getSerializableExtra("data");
        if (object != null) {
            addressBean = (AddressBean) object;

            // Seeding the map from the bean lets an edit be saved without reselecting region or
            // street, and makes AreaId available to the street picker.
            addressMap.put("Province", addressBean.Province);
            addressMap.put("ProvinceId", addressBean.ProvinceId);
            addressMap.put("City", addressBean.City);
            addressMap.put("CityId", addressBean.CityId);
            addressMap.put("Area", addressBean.Area);
            addressMap.put("AreaId", addressBean.AreaId);
            addressMap.put("Street", addressBean.Street);
            addressMap.put("StreetId", addressBean.StreetId);

            username_edittext.setText(addressBean.Name);
            usertel_edittext.setText(addressBean.Phone);
            // Uses the same space-joined Province City Area format that onActivityResult writes
            // after a fresh selection.
            area_tv.setText(addressBean.Province + " " + addressBean.City + " " + addressBean.Area);
            street_tv.setText(addressBean.Street);
            detailaddress_edittext.setText(addressBean.DetailAddr);
            IsDefault = addressBean.IsDefault;
            defaultaddress_btn.setImageBitmap(BitmapFactory.decodeResource(getResources(), IsDefault == 0 ? R.drawable.check : R.drawable.check_select));
            delete_btn.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Checks run in screen order and stop at the first failure with a toast: name, phone,
            // region, street, then detail address. Name and phone are trimmed only for the check;
            // the untrimmed text is what gets sent.
            case R.id.save_btn:
                String username = username_edittext.getText().toString();
                if ("".equals(username.trim())) {

                    ToastUtils.showToast(this, R.string.empty_username);
                    return;
                }
                String Phone = usertel_edittext.getText().toString();
                if ("".equals(Phone.trim())) {

                    ToastUtils.showToast(this, R.string.empty_user_tel);
                    return;
                }
                // addressMap is created with the field and never reassigned here, so in practice
                // this catches a new address before any region has been picked.
                if (addressMap == null || addressMap.isEmpty()) {

                    ToastUtils.showToast(this, R.string.empty_province_city_area);
                    return;
                }
                // As used here, checkStringNotEmpty is true only for usable text. Street is nulled
                // whenever the area changes, so this forces a street pick for the new area.
                if (!JsonUtils.checkStringNotEmpty(addressMap.get("Street"))) {

                    ToastUtils.showToast(this, R.string.empty_street);
                    return;
                }
                String detailAddress = detailaddress_edittext.getText().toString();
                if (!JsonUtils.checkStringNotEmpty(detailAddress)) {

                    ToastUtils.showToast(this, R.string.empty_detailaddress);
                    return;
                }
                addressMap.put("IsDefault", String.valueOf(IsDefault));
                addressMap.put("Name", username);
                addressMap.put("Phone", Phone);
                addressMap.put("DetailAddr", detailaddress_edittext.getText().toString());
                Utils.hideSoftKeyboard(this);
                // The request key is AutoID while the bean field is AutoId; only edits carry it,
                // and it tells the server which record to update.
                if (addressBean != null) {
                    addressMap.put("AutoID", addressBean.AutoId);
                    modifyAddress();
                } else {
                    commitAddress();
                }
                break;
            case R.id.selectarea_layout://省市区
                Utils.hideSoftKeyboard(this);
                // Request code 1000 asks for province, city and area. With no "query" extra the
                // picker starts at the top level.
                startActivityForResult(new Intent(this, SelectAddressActivity.class), 1000);
                break;
            case R.id.selectstreet_layout:
                Utils.hideSoftKeyboard(this);
                // The street picker uses the area id as its query, so it stays blocked until an
                // area is picked or loaded from the edited bean.
                if (addressMap == null || !JsonUtils.checkStringNotEmpty(addressMap.get("AreaId"))) {

                    ToastUtils.showToast(this, R.string.empty_province_city_area);
                    return;
                }
                // Request code 1001 returns Street and StreetId for the given area.
                startActivityForResult(new Intent(this, SelectAddressActivity.class).putExtra("query", addressMap.get("AreaId")), 1001);
                break;
            case R.id.defaultaddress_btn:
                // Maps 0 to 1 and any non-zero value to 0, then redraws the same check images that
                // initData uses.
                IsDefault = IsDefault == 0 ? 1 : 0;
                defaultaddress_btn.setImageBitmap(BitmapFactory.decodeResource(getResources(), IsDefault == 0 ? R.drawable.check : R.drawable.check_select));
                break;
            case R.id.delete_btn:
                //删除
                if (addressBean != null) {
                    // In this dialog the positive button carries the cancel label and does
                    // nothing. The negative button carries the ok label and runs the delete.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.prompt).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true).setPositiveButton(R.string.cancel, null);
                    builder.setMessage(R.string.delete_address_confirm);
                    builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteAddress(addressBean);
                        }
                    }).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled picker leaves the form untouched. super.onActivityResult is also reached
        // only on RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    if (data != null) {
                        // The picker returns Province/ProvinceId, City/CityId and Area/AreaId.
                        // putAll overwrites the old region keys and keeps the others, such as
                        // Name.
                        HashMap<String, String> map = (HashMap<String, String>) data.getSerializableExtra("map");
                        if (map != null && !map.isEmpty()) {
                            area_tv.setText(map.get("Province") + " " + map.get("City") + " " + map.get("Area"));
                            addressMap.putAll(map);
                            //地址改变时清空街道相关信息
                            addressMap.put("Street", null);
                            street_tv.setText(null);
                        }
                    }
                    break;
                case 1001:
                    if (data != null) {
                        HashMap<String, String> streetMap = (HashMap<String, String>) data.getSerializableExtra("map");
                        // The picker's Street and StreetId replace the cleared or old street
                        // entry, which is what lets the save check on Street pass.
                        addressMap.putAll(streetMap);
                        street_tv.setText(addressMap.get("Street"));

                    }
                    break;
                default:
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void commitAddress() {
        // Every callback outcome dismisses the loading dialog before anything else.
        showLoading(this, R.string.commit_ing);
        MeBiz.getInstance().addAddress(this, addressMap, new OnHttpRequestListener<BaseBean>() {


            @Override
            public void onResult(int requestStatus, String dataResult, BaseBean data) {

                dismissLoading();
                // RESULT_OK tells MyAddressActivity to reload its list before this screen closes.
                if (Urls.REQUEST_SUCCESS_CODE == requestStatus) {

                    ToastUtils.showToast(CreateAddressActivity.this, R.string.addaddress_success);
                    setResult(RESULT_OK);
                    onBackPressed();

                } else {

                    // Shows the server's message when it has usable text, and the fixed failure
                    // string otherwise.
                    ToastUtils.showToast(CreateAddressActivity.this, !JsonUtils.checkStringNotEmpty(dataResult) ? getString(R.string.addaddress_faild) : dataResult);
                }

            }
        });
    }

    /**
     * Same flow as commitAddress but through the modify call; addressMap already holds AutoID,
     * which the save click put there.
     */
    public void modifyAddress() {

        showLoading(this, R.string.commit_ing);
        MeBiz.getInstance().modifyAddress(this, addressMap, new OnHttpRequestListener<BaseBean>() {

            @Override
            public void onResult(int requestStatus, String dataResult, BaseBean data) {

                dismissLoading();
                if (Urls.REQUEST_SUCCESS_CODE == requestStatus) {

                    ToastUtils.showToast(CreateAddressActivity.this, R.string.modifyaddress_success);
                    setResult(RESULT_OK);
                    onBackPressed();

                } else {

                    ToastUtils.showToast(CreateAddressActivity.this, !JsonUtils.checkStringNotEmpty(dataResult) ? getString(R.string.modifyaddress_faild) : dataResult);
                }

            }
        });
    }

    /**
     * Deletes by the bean's AutoId alone, ignoring any edits in the form. On success it returns
     * RESULT_OK so the list refreshes.
     */
    private void deleteAddress(AddressBean bean) {

        showLoading(this, R.string.requesting);
        MeBiz.getInstance().deleteAddress(this, bean.AutoId, new OnHttpRequestListener<BaseBean>() {

            @Override
            public void onResult(int requestStatus, String dataResult, BaseBean data) {

                dismissLoading();
                if (Urls.REQUEST_SUCCESS_CODE == requestStatus) {

                    ToastUtils.showToast(CreateAddressActivity.this, R.string.deleteaddress_success);
                    setResult(RESULT_OK);
                    onBackPressed();

                } else {

                    ToastUtils.showToast(CreateAddressActivity.this, !JsonUtils.checkStringNotEmpty(dataResult) ? getString(R.string.deleteaddress_faild) : dataResult);
                }

            }
        });
    }

}
