/*
 * Dialog that shows a caller-given layout, sized to fixed fractions of the screen size from
 * MyApplication, with a close image whose click listener the caller supplies through
 * builderConfirmListener.
 */
package com.android.umktshop.view.commonview;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.umktshop.R;
import com.android.umktshop.application.MyApplication;

public class PrivateDialog extends BaseDialog {
    private ImageView close;
    private int layout;
    public PrivateDialog ( Context context,int layout) {
        super(context);
        this.layout = layout;
        // initView reads the layout field, so it runs after the assignment.
        initView();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Example: a 1080 by 1920 px screen gives a dialog 1000 px wide and 518 px high.
        lp.width = (int) (MyApplication.width / 1.08);
        lp.height = (int) (MyApplication.height / 3.7);
        dialog.getWindow().setAttributes(lp);
    }

    protected void initView() {
        Log.d("loyout", layout+"");
        View view = mLayoutInflater.inflate(layout, null);
        // builderConfirmListener needs this view, so the layout is expected to contain R.id.close.
        close = (ImageView)view.findViewById(R.id.close );
        dialog.setContentView(view);
    }
    
    public void builderConfirmListener(View.OnClickListener listener){
    	close.setOnClickListener(listener);
    	
    }

}
