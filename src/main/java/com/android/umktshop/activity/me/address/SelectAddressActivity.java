/*
 * Runs a staged region picker that hands the user's choice back to the caller as a HashMap under
 * "map". With query "0", which is also used when no extra is given, it walks province, then city,
 * then area. Each level is filled by MeBiz.queryAddress using the parent row's Value as the query,
 * and each list is hidden once an item in it is picked. With any other query, the first list shows
 * that parent's children as streets, the other two lists stay hidden, and one tap returns Street
 * and StreetId. onBackPressed makes hidden levels visible again one at a time before leaving.
 */
package com.android.umktshop.activity.me.address;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.umktshop.R;
import com.android.umktshop.activity.me.adapter.SelectAreaAdapter;
import com.android.umktshop.activity.me.model.AddressBean;
import com.android.umktshop.activity.me.model.MeBiz;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectAddressActivity extends BaseAcitivty {

    private SelectAreaAdapter provinceAdapter, cityAdapter, areaAdapter;
    private ListView province_listview, city_listview, area_listview;
    /**
     * Parent id sent to queryAddress for the first list. "0" selects the three-step region mode.
     */
    private String query = "0";
    private TextView title_tv;

    @Override
    public int getContentView() {
        return R.layout.selectarea_layout;
    }

    @Override
    protected void initViews() {

        title_tv = getView(R.id.title_tv);
        province_listview = getView(R.id.province_listview);
        city_listview = getView(R.id.city_listview);
        area_listview = getView(R.id.area_listview);
    }

    @Override
    protected void initListener() {

        province_listview.setOnItemClickListener(proviceItemClickListener);
        city_listview.setOnItemClickListener(cityItemClickListener);
        area_listview.setOnItemClickListener(areaItemClickListener);
    }

    @Override
    protected void initData() {

        query = getIntent().getStringExtra("query");
        query = query != null ? query : "0";
        if (!"0".equals(query)) {
            title_tv.setText((R.string.select_street));
            city_listview.setVisibility(View.GONE);
            area_listview.setVisibility(View.GONE);
        }
        provinceAdapter = new SelectAreaAdapter(this);
        province_listview.setAdapter(provinceAdapter);

        cityAdapter = new SelectAreaAdapter(this);
        city_listview.setAdapter(cityAdapter);

        areaAdapter = new SelectAreaAdapter(this);
        area_listview.setAdapter(areaAdapter);

        refreshData(provinceAdapter, query);
    }

    /**
     * In region mode this clears old area rows, loads the cities of the chosen province and hides
     * the province list. In street mode a tap finishes at once.
     */
    private ListView.OnItemClickListener proviceItemClickListener = new ListView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            provinceAdapter.selectIndex = position;
            provinceAdapter.notifyDataSetChanged();
            if ("0".equals(query)) {
                // Area rows from an earlier pass are cleared so the area list does not show
                // entries belonging to another city.
                areaAdapter.selectIndex = -1;
                areaAdapter.list = null;
                areaAdapter.notifyDataSetChanged();
                AddressBean bean = provinceAdapter.list.get(position);
                refreshData(cityAdapter, bean.Value);
                province_listview.setVisibility(View.GONE);
            } else {

                complate();
            }

        }
    };

    private ListView.OnItemClickListener cityItemClickListener = new ListView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Hides the city list and loads the chosen city's areas into the area list, which is
            // already visible in region mode.
            cityAdapter.selectIndex = position;
            cityAdapter.notifyDataSetChanged();
            city_listview.setVisibility(View.GONE);
            AddressBean bean = cityAdapter.list.get(position);
            refreshData(areaAdapter, bean.Value);
        }
    };

    private ListView.OnItemClickListener areaItemClickListener = new ListView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            areaAdapter.selectIndex = position;
            areaAdapter.notifyDataSetChanged();
            complate();
        }
    };

    /**
     * Fills the given adapter with the children of query. It resets selectIndex to -1 so an
     * earlier pick at that level no longer counts.
     */
    private void refreshData(final SelectAreaAdapter adapter, String query) {

        showLoading(this, R.string.requesting);
        MeBiz.getInstance().queryAddress(this, query, new OnHttpRequestListListener<AddressBean>() {

            @Override
            public void onResult(int requestStatus, String dataResult, ArrayList<AddressBean> data) {

                dismissLoading();
                adapter.selectIndex = -1;
                adapter.list = data;
                adapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Reads names and ids at each adapter's current selectIndex, so every level it reads must hold
     * a pick. In street mode the picked row sits in provinceAdapter.
     */
    private void complate() {

        if ("0".equals(query)) {

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Province", provinceAdapter.list.get(provinceAdapter.selectIndex).Name);
            map.put("ProvinceId", provinceAdapter.list.get(provinceAdapter.selectIndex).Value);
            map.put("City", cityAdapter.list.get(cityAdapter.selectIndex).Name);
            map.put("CityId", cityAdapter.list.get(cityAdapter.selectIndex).Value);
            map.put("Area", areaAdapter.list.get(areaAdapter.selectIndex).Name);
            map.put("AreaId", areaAdapter.list.get(areaAdapter.selectIndex).Value);
            setResult(RESULT_OK, new Intent().putExtra("map", map));


        } else {

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Street", provinceAdapter.list.get(provinceAdapter.selectIndex).Name);
            map.put("StreetId", provinceAdapter.list.get(provinceAdapter.selectIndex).Value);
            setResult(RESULT_OK, new Intent().putExtra("map", map));
        }
        // Calls the superclass directly to skip this class's level-by-level back handling and
        // close with the result.
        super.onBackPressed();

    }

    @Override
    public void onBackPressed() {
        // Example in region mode after picking a province and a city: both upper lists are hidden,
        // so the first back shows the city list, the second shows the province list, and the third
        // closes. In street mode the city list starts hidden, so the first back reveals it.
        if (!city_listview.isShown()) {

            city_listview.setVisibility(View.VISIBLE);

        } else if (!province_listview.isShown()) {

            province_listview.setVisibility(View.VISIBLE);

        } else {

            super.onBackPressed();
        }
    }

    @Override
    public void onBack(View v) {

        // The title-bar back button follows the same staged steps as the system back key.
        onBackPressed();
    }
}
