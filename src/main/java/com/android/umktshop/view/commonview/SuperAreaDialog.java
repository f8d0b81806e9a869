/*
 * Wraps BaseDialog around a caller-chosen layout, which must contain an ImageView with id close,
 * and sizes the window from the screen size stored in MyApplication.
 */
package com.android.umktshop.view.commonview;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.umktshop.R;
import com.android.umktshop.application.MyApplication;

/**
 * 带有关闭按钮监听的dialog<br>
 */
public class SuperAreaDialog extends BaseDialog {
    private ImageView cancle;
    private int layout;
    public SuperAreaDialog(Context context,int layout) {
        super(context);
        // layout has to be assigned before initView runs, because initView inflates it.
        this.layout = layout;
        initView();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Both sizes are truncated to int; a 1080 by 1920 screen gives a 1000 by 518 window.
        params.width = (int) (MyApplication.width/1.08);
        params.height=(int) (MyApplication.height/3.7);
        dialog.getWindow().setAttributes(params);
    }
    protected void initView() {
        Log.d("loyout",layout+"");
        View view_layout = mLayoutInflater.inflate(layout, null);
        cancle = (ImageView) view_layout.findViewById(R.id.close);
        dialog.setContentView(view_layout);
    }
    /**
     * 关闭按钮的监听
     */
    public void builderConfirmListener(View.OnClickListener confirmListener) {
        // cancle is found by the close id; if the layout lacks that view, this throws
        // NullPointerException.
        cancle.setOnClickListener(confirmListener);
    }

}
