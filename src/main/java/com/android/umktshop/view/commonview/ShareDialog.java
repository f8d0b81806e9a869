/*
 * Bottom sheet with a grid of share targets built on ShareSDK. initShareParams turns a ShareModel
 * into stored ShareParams, and tapping a grid item maps its position to a platform, shares and
 * closes the dialog. Position 3 builds its own Sina text, position 0 builds QQ params, and the
 * others share the stored params by name after checking that the Wechat app is installed. Results
 * go through a PlatformActionListener that posts -1, 0 or 1 to a Handler, which shows the matching
 * toast.
 */
package com.android.umktshop.view.commonview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.android.devlib.util.ToastUtils;
import com.android.umktshop.R;
import com.android.umktshop.util.Utilty;

import java.util.HashMap;

public class ShareDialog extends UpPopBottomDialog{
    private Platform.ShareParams shareParams;
    /**
     * Taken from ShareModel; decides whether the Sina text includes the body text.
     */
    private boolean isSinaShowContent;
    private PlatformActionListener platformActionListener;
    private Context mContext;

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }
    /**
     * Installs a fixed listener that turns error, completion and cancel into handler codes -1, 0
     * and 1. Until it is called the field is null, and the path for positions 1 and 2 then sets no
     * listener.
     */
    public void setPlatformActionListener() {
        this.platformActionListener =  new PlatformActionListener(){

			@Override
			public void onError(cn.sharesdk.framework.Platform arg0, int arg1,
					Throwable arg2) {
				// 失败
				handler.sendEmptyMessage(-1);
			}

			@Override
			public void onComplete(cn.sharesdk.framework.Platform arg0,
					int arg1, HashMap<String, Object> arg2) {
				// 成功
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onCancel(cn.sharesdk.framework.Platform arg0, int arg1) {
				// 取消
				
				handler.sendEmptyMessage(1);
			}  
        };
    }
    
    /**
     * The listener only posts codes here, so the toasts run on the thread whose Looper was current
     * when the dialog was created.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1: {// 失败
                    Toast.makeText(mContext, R.string.share_fail, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 0: {// 成功
                    Toast.makeText(mContext, R.string.share_complete, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 1: {// 取消
                    Toast.makeText(mContext, R.string.share_to_cancle, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };
    
	public ShareDialog(Context context) {
		super(context);
		// Initializes the SDK before any getPlatform call; sina() initializes it again.
		ShareSDK.initSDK(context);
    	mContext = context;
    	isSinaShowContent = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		Window win = this.getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		initView();
	}
	
    private void initView() 
    {
    	// Grid positions from ShareAdapter serve as platform indexes in share and getPlatform.
    	GridView listView = (GridView)findViewById(R.id.share_listview);

		ShareAdapter adapter = new ShareAdapter(mContext);
		listView.setAdapter(adapter);
		
		ImageView btn_cancel = (ImageView)findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				dismiss();

			}
		});

		listView.setOnItemClickListener(new ShareItemClickListener(this));
    }

	private class ShareItemClickListener implements AdapterView.OnItemClickListener
	{
		private Dialog dialog;
		
		public ShareItemClickListener(Dialog pop)
		{
			dialog = pop;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{	
			share(position);
			// The dialog closes whether or not the share went ahead, for example after the
			// not-installed toast.
			dialog.dismiss();
		}
	}
	
	private void share(int id)
	{
		// Positions 3 and 0 use their own builders; 1 and 2 go through getPlatform with the stored
		// params unchanged.
		if(3==id) sina(isSinaShowContent);
		else if(0==id) qq();
		else
		{
			final String plats = getPlatform(id);
			boolean pinstall = true;
			// Both Wechat targets need the app package installed; otherwise a toast is shown
			// instead of sharing.
			if (plats.equals("Wechat") ||plats.equals("WechatMoments")) 
			{
				if (!Utilty.isAvilible(mContext, "com.tencent.mm"))
				{
					pinstall = false;
					ToastUtils.showToast(mContext, "您还没安装微信呢");
				}
			}
			if(pinstall)
			{
				Platform plat = ShareSDK.getPlatform(mContext, getPlatform(id));
				if(platformActionListener != null)
					plat.setPlatformActionListener(platformActionListener); 
				plat.share(shareParams);
			}
		}
	}
	
	/**
	 * Must run before an item is tapped, since every share path reads shareParams; a null model
	 * leaves the previous params in place.
	 */
	public void initShareParams(ShareModel shareModel) 
	{   
		if(shareModel != null)
		{
			Platform.ShareParams sp = new Platform.ShareParams(); 
			sp.setShareType(1);   
			sp.setShareType(4);
			sp.setTitle(shareModel.getTitle());
			sp.setText(shareModel.getText());
			sp.setUrl(shareModel.getUrl());   
			
			String sUrl = shareModel.getUrl();
			String sImageUrl = shareModel.getImageUrl();
			System.out.print("//////分享图片资源ImageUrl：\""+ sImageUrl + "\"\r\n分享网页资源Url："+sUrl);
        	// A URL is used only when it is non-empty, is not the literal "null" and starts with
        	// http. For example "null" or a relative path falls back to the bundled app logo as
        	// image data.
        	if(sImageUrl != null && sImageUrl.length() !=0 && !sImageUrl.equals("null") && sImageUrl.startsWith("http"))
				sp.setImageUrl(sImageUrl);
        	else
        	{
        		Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.img_applogo);
        		sp.setImageData(bitmap);
        	}

			this.shareParams = sp;
			isSinaShowContent = shareModel.getSinaContentIsShow();
		}
	}
	
	/**
	 * Unknown positions give an empty name.
	 */
	private String getPlatform(int plat) 
	{
		String platform = "";
		switch (plat) 
		{
			case 0:
			{
				platform = "QQ";
				break;
			}
			case 1:
			{
				platform = "Wechat";
				break;
			}
			case 2:
			{
				platform = "WechatMoments";
				break;
			}
			case 3:
			{
				platform = "SinaWeibo";
				break;
			}
			default:
			{
				break;
			}	
		}
		return platform;
	}


	/**
	 * Rebuilds the params for QQ from the stored ones: the title links to the URL and also serves
	 * as the site name. The image URL is passed as stored, which is null when initShareParams used
	 * the logo bitmap.
	 */
	private void qq() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareParams.getTitle());
        sp.setTitleUrl(shareParams.getUrl()); //标题的超链接
        sp.setText(shareParams.getText());
        sp.setImageUrl(shareParams.getImageUrl());
        sp.setComment("我对此分享内容的评论");
        sp.setSite(shareParams.getTitle());
        sp.setSiteUrl(shareParams.getUrl());
        Platform qq = ShareSDK.getPlatform(mContext, "QQ");
        qq.setPlatformActionListener(platformActionListener); // 设置分享事件回调
        qq.share(sp);
    }

    private void sina(boolean isshowcontent) {
        ShareSDK.initSDK(mContext);
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setTitle(shareParams.getTitle());
        sp.setTitleUrl(shareParams.getUrl()); //标题的超链接
        // Example: title "A", text "B" and url "u" give "Au", or "A。Bu" when the body is shown.
        String shareText = "";
        if(!isshowcontent)
        {
        	shareText = shareParams.getTitle()+shareParams.getUrl();
        }
        else
        {
        	shareText = shareParams.getTitle()+"。"+shareParams.getText()+shareParams.getUrl();
        }
        sp.setText(shareText);
        String sImageUrl = shareParams.getImageUrl();
    	// Same URL check as initShareParams, but with no logo fallback.
    	if(sImageUrl != null && sImageUrl.length() !=0 && !sImageUrl.equals("null") && sImageUrl.startsWith("http"))
    		sp.setImageUrl(shareParams.getImageUrl());
        sp.setComment("我对此分享内容的评论");
        sp.setSite(shareParams.getTitle());
        sp.setSiteUrl(shareParams.getUrl());
        sp.setImagePath("");
        Platform sina = ShareSDK.getPlatform(mContext, "SinaWeibo");
        sina.setPlatformActionListener(platformActionListener); 
        
        if (sina != null) 
        {
        	// A valid session turns on SSO; otherwise the stored account is removed and
        	// authorization starts, and share is called in both cases.
        	if(sina.isValid()) 
        	{
              sina.SSOSetting(true);
            } 
        	else 
        	{
              sina.removeAccount();
              sina.authorize();
            }
            sina.share(sp);
        }
    }
}
