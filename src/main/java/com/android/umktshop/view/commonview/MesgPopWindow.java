/*
 * Small popup menu with message, search and share entries, each forwarding a tap to an optional
 * callback set through its setter. A red dot marks unread messages: showPopupWindow sets it from
 * its flag and a tap on the message entry hides it. showPopupWindow toggles the window, placing it
 * from the anchor view's screen position when hidden and dismissing it when already showing.
 */
package com.android.umktshop.view.commonview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.devlib.util.Utils;
import com.android.umktshop.R;

public class MesgPopWindow extends PopupWindow implements View.OnClickListener{

    public interface ShareContent{
        public void doShare();
    }
    public interface GetMessage{
        public void doGetMessage();
    }
    public interface SearchContent{
        public void doSearch();
    }
    
    /**
     * A null callback makes its entry do nothing on tap, except that the message entry still hides
     * the dot.
     */
    private GetMessage message = null;
    private SearchContent search = null;
    private ShareContent share = null;
    
    public void setMessage(GetMessage message){
        this.message  = message ;
    }
    public void setSearch(SearchContent search){
        this.search = search;
    }
    public void setShare(ShareContent share){
        this.share = share;
    }
    
    private View contentView;
    
    private Context context;
    private View topunred_dot; 
    public MesgPopWindow(Context context){
    	super(context);
		this.context = context;
    	LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	contentView = mLayoutInflater.inflate(R.layout.popupwindow_layout, null);
    	setContentView(contentView);
    	// Focusable and outside-touchable with a background drawable, so a touch outside can
    	// dismiss the window; the transparent drawable keeps the layout's own look.
    	setFocusable(true);
    	setOutsideTouchable(true);
    	ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
    	setBackgroundDrawable(dw);
    	setWidth(LayoutParams.WRAP_CONTENT);
    	setHeight(LayoutParams.WRAP_CONTENT);
    	update();
         
        // These locals shadow the callback fields of the same names and only serve to attach the
        // click listener.
        TextView  message = (TextView)contentView.findViewById(R.id.message);
        TextView  search = (TextView)contentView.findViewById(R.id.search);
        TextView  share = (TextView)contentView.findViewById(R.id.share);
        
        message.setOnClickListener(this);
        search.setOnClickListener(this);
        share.setOnClickListener(this);
        topunred_dot =  contentView.findViewById(R.id.topunred_dot);
    }
	@Override
	public void onClick(View view) {
		switch (view.getId())
		{
		    case R.id.message:
		        topunred_dot.setVisibility(View.GONE);
		        if(message != null )
		            message.doGetMessage();		        
		        break;
		    case R.id.search:
		        if(search != null )
	                search.doSearch();
		        break;
		    case R.id.share:
		        if(share != null )
	                share.doShare();
		        break;
		}
	}
    
/*****
 * 显示popu
 * 
 */
public   void   showPopupWindow(View view){
    showPopupWindow(view,false);
}
    public   void   showPopupWindow(View view , boolean isUnRedMsg){
        // The dot is updated first, so it is set even when this call ends up dismissing.
        topunred_dot.setVisibility(isUnRedMsg?View.VISIBLE:View.GONE);
        
        if( !this.isShowing() ) {
            int xy[] = new int[2];
            view.getLocationOnScreen(xy);
            if(xy != null) {
            	Log.d("xy", xy[0]+"/"+xy[1]);  
            	// Offsets count from the top-right corner: x is the anchor's vertical screen
            	// coordinate xy[1] minus 20 px, and y is 61 dp in pixels. An anchor at screen y
            	// 100 gives an 80 px offset from the right edge.
            	showAtLocation(view, Gravity.TOP | Gravity.RIGHT, xy[1]-20, Utils.dip2px(context, 61));
            }
        }
        else
            this.dismiss();
    }

    public   void   dismissPopupWindow(){
        this.dismiss();
    }
}
