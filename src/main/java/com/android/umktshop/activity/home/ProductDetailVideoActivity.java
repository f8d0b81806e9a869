/*
 * Screen meant to play a product's video, but it does nothing yet: every lifecycle hook and every
 * MesgPopWindow callback is empty.
 */
package com.android.umktshop.activity.home;

import com.android.devlib.base.BaseAcitivty;
import com.android.umktshop.view.commonview.MesgPopWindow;

/**
 * 商品视频播放，先预留位置
 */
public class ProductDetailVideoActivity extends BaseAcitivty implements MesgPopWindow.GetMessage,
        MesgPopWindow.SearchContent, MesgPopWindow.ShareContent {

    @Override
    public int getContentView() {
        // Returns 0 in place of a layout resource id.
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {


    }

    @Override
    public void doShare() {

    }

    @Override
    public void doSearch() {

    }

    @Override
    public void doGetMessage() {

    }

}
