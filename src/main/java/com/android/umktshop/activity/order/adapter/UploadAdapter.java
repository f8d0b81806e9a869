/*
 * Backs an image picker for an upload screen: a list of picked images that ends with one "add
 * picture" placeholder. Picked images carry type 0 and the placeholder type 1; new images go in
 * just before the placeholder, so it stays last. newView builds a row with a ViewHolder kept as
 * its tag, and bindView sets the image and hides the cancel icon on the placeholder. remove
 * recycles the bitmap of a picked image and appends the placeholder again if the list no longer
 * ends with it. getPhotos returns the file paths of the picked images only.
 */
package com.android.umktshop.activity.order.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.umktshop.R;
import com.android.umktshop.activity.order.model.ImageItem;
import com.android.umktshop.adapter.BindableAdapter;

import java.util.ArrayList;
import java.util.List;

public class UploadAdapter extends BindableAdapter<ImageItem> {

	/**
	 * Starts with room for 4 items, but the list grows as images are added.
	 */
	private ArrayList<ImageItem> bitmaps = new ArrayList<ImageItem>(4);
	private Context context;
	public final class ViewHolder
    {
        public ImageView mImageView;
		public ImageView image_cancal;

        public ViewHolder (View rootView){
        	mImageView=(ImageView)rootView.findViewById(R.id.upload_image);
        	image_cancal=(ImageView)rootView.findViewById(R.id.image_cancal);
        }
     

		public void bindTo(ImageItem item) {
			mImageView.setImageBitmap(item.getImage());
		}
    }
	/**
	 * The one placeholder item, made once and added back whenever the list stops ending with it.
	 */
	private ImageItem defaultItem;
	public UploadAdapter(Context context) {
		super(context);
		this.context=context;
		Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_addpic_focused);
		// Type 1 marks the placeholder; it has no path, so getPhotos skips it.
		defaultItem=new ImageItem(bitmap, 1);
		bitmaps.add(defaultItem);
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public ImageItem getItem(int position) {
		return bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View newView(LayoutInflater inflater, final int position, ViewGroup container) {
		View view = inflater.inflate(R.layout.view_post_message_upload_image_item, container, false);
		ViewHolder viewholder=new ViewHolder(view);
		view.setTag(viewholder);
		// The cancel icon starts visible; bindView hides it again for the placeholder.
		viewholder.image_cancal.setVisibility(View.VISIBLE);
		Log.d("poition", position+"");
		return view;
	}

	@Override
	public void bindView(ImageItem item, int position, View view) {

		ViewHolder holder=(ViewHolder)view.getTag();
		holder.bindTo(item);
		// The placeholder never shows the cancel icon; a picked image, in a view the placeholder
		// used before, shows it again.
		if(item.getType()==1){
			holder.image_cancal.setVisibility(View.GONE);
		}else{
			holder.image_cancal.setVisibility(View.VISIBLE);
		}
	}

	public void addImageBitmap(Bitmap bitmap,String path) {
		int size=bitmaps.size();
		// Inserting at size minus one keeps the placeholder last: [A, +] becomes [A, B, +]; an
		// empty list takes the image at index 0.
		bitmaps.add(size == 0 ? 0 : size - 1, new ImageItem(bitmap, path, 0));
		notifyDataSetChanged();
	}
	public void addImageBitmap(List<Bitmap> bitmap,List<String> path) {
		// size is read once, so every image goes in at the same index and pushes the ones before
		// it right: [+] with X then Y becomes [Y, X, +].
		int size=bitmaps.size();
		// Lists of different lengths add nothing, but the view is still redrawn.
		if(bitmap.size()==path.size()){
			for(int i=0;i<path.size();i++){
				bitmaps.add(size == 0 ? 0 : size - 1, new ImageItem(bitmap.get(i), path.get(i), 0));
			}
		}
		notifyDataSetChanged();
	}

	public void remove(int position) {
		ImageItem item=bitmaps.get(position);
		// Only picked images have their bitmap recycled; the placeholder's bitmap is kept because
		// defaultItem is reused.
		if(item.getType()==0){
			item.getImage().recycle();
		}
		bitmaps.remove(position);
		// If the last item is no longer the placeholder, as after removing it from [A, +], it is
		// appended again, giving [A, +].
		ImageItem imageItem=bitmaps.get(bitmaps.size()-1);
		if(imageItem!=null){
			if(imageItem.getType()!=1){
				bitmaps.add(defaultItem);
			}
		}
		notifyDataSetChanged();
	}
	
	public List<String> getPhotos() {
		List<String> photos = new ArrayList<String>();
		for (ImageItem bitmap : bitmaps) {
			// Only type 0 items have a real path, so the result is the picked images in list
			// order.
			if(bitmap.getType()==0){
				photos.add(bitmap.getPath());
			}
		}
		return photos;
	}
}
