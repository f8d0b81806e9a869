/*
 * Shows one remote image full screen with pan and zoom. The URL comes from the "image" intent
 * extra, and the image loader downloads it while a horizontal progress bar tracks the bytes
 * received. Once the file is in the loader's disk cache, its path is handed to the zoomable view.
 * Half a second later, a message to the handler replaces the view's scale and center. initData
 * uses the views found in initViews, so those must be bound first.
 */
package com.android.umktshop.activity.home;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.devlib.base.BaseAcitivty;
import com.android.umktshop.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;

public class ImageDetailActivity extends BaseAcitivty {

    private ImageView back;
    private SubsamplingScaleImageView image_picture;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getContentView() {
        return R.layout.image_detail_activity;
    }

    @Override
    protected void initViews() {
        back = getView(R.id.back);
        image_picture = getView(R.id.image_picture);
        // Limits zooming in to the scale at which the image is shown at 50 dpi.
        image_picture.setMinimumDpi(50);
        progressBar = getView(R.id.progress_horizontal);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
        final String image_url = getIntent().getStringExtra("image");
        // The target view is null, so results arrive only through the two listeners below.
        imageLoader.loadImage(image_url, null, options,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                        // The zoomable view reads from a file path, so the cached file is looked
                        // up by the same URL. If the disk cache holds no entry, the view stays
                        // empty and no reset is scheduled.
                        File file = imageLoader.getDiskCache().get(image_url);
                        if (file != null) {
                            image_picture.setImage(ImageSource.uri(file.getPath()));
                            // The 500 ms delay gives the view, which decodes in the background,
                            // time to take the new source before its state is replaced.
                            handler.sendEmptyMessageDelayed(0, 500);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressBar.setVisibility(View.GONE);
                    }
                }, new ImageLoadingProgressListener() {

                    @Override
                    public void onProgressUpdate(String imageUri, View view, int total, int current) {
                        // A total of 0 means the size is unknown, and skipping it keeps the bar
                        // from being given a maximum of zero.
                        if (total != 0) {
                            progressBar.setMax(total);
                            progressBar.setProgress(current);
                        }
                    }
                });
    }


    // Resets the view to fit the image width once the image has been set
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 0, sent after the image is set, changes the view; any other code just
            // falls through to the base handler.
            switch (msg.what) {
                case 0:
                    // Builds the state from adjustWidthScale(), a center of (0, 0) and orientation
                    // 0.
                    ImageViewState state = new ImageViewState(
                            image_picture.adjustWidthScale(),
                            new PointF(0, 0), 0);
                    image_picture.restoreState(state);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
