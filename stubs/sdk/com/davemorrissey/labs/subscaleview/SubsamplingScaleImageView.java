// Stand-in for subsampling-scale-image-view's view (the served 3.6.0 lacks adjustWidthScale and a
// public restoreState): an ImageView that decodes the image, subsampled to at most 2048 px a side,
// and shows it at a scale and centre kept as an ImageViewState. It starts fitted inside the view;
// the image is kept covering the view where it is large enough, and centred where it is not.
package com.davemorrissey.labs.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;

public class SubsamplingScaleImageView extends ImageView {

	private static final int MAX_SIDE = 2048;

	private float maxScale = 2f;
	private int sWidth, sHeight, sampleSize = 1;
	/** The state asked for; null shows the whole image. */
	private ImageViewState state;

	public SubsamplingScaleImageView(Context context) {
		this(context, null);
	}

	public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/** The largest scale is where one source pixel takes this many dpi of the screen. */
	public void setMinimumDpi(int dpi) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		maxScale = (metrics.xdpi + metrics.ydpi) / 2 / dpi;
	}

	public void setImage(ImageSource source) {
		setImage(source, null);
	}

	public void setImage(ImageSource source, ImageViewState state) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(source.uri, options);
		sWidth = options.outWidth;
		sHeight = options.outHeight;
		sampleSize = 1;
		while (Math.max(sWidth, sHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = decode(source.uri, options);
		if (bitmap == null) {
			sWidth = sHeight = 0;
		}
		this.state = state;
		setImageBitmap(bitmap);
		apply();
	}

	private Bitmap decode(String uri, BitmapFactory.Options options) {
		try (InputStream in = uri.startsWith("content:") || uri.startsWith("android.resource:")
				? getContext().getContentResolver().openInputStream(Uri.parse(uri))
				: new FileInputStream(uri.startsWith("file://") ? Uri.parse(uri).getPath() : uri)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			return null;
		}
	}

	/** The scale at which the image fills the view's width. */
	public float adjustWidthScale() {
		if (getWidth() == 0 || sWidth == 0) {
			return currentScale();
		}
		return getWidth() / (float) sWidth;
	}

	public void restoreState(ImageViewState state) {
		this.state = state;
		apply();
	}

	/** The scale and centre shown now, or null before an image is shown. */
	public ImageViewState getState() {
		if (sWidth == 0) {
			return null;
		}
		return new ImageViewState(currentScale(), currentCenter(), state == null ? 0 : state.getOrientation());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		apply();
	}

	private float minScale() {
		return Math.min(getWidth() / (float) sWidth, getHeight() / (float) sHeight);
	}

	private float currentScale() {
		if (sWidth == 0 || getWidth() == 0) {
			return state == null ? 1f : state.getScale();
		}
		float min = minScale();
		float scale = state == null ? min : state.getScale();
		return Math.max(min, Math.min(Math.max(min, maxScale), scale));
	}

	/** The source point at the view's centre, moved so that the image covers the view where it can. */
	private PointF currentCenter() {
		float scale = currentScale();
		PointF center = state == null ? new PointF(sWidth / 2f, sHeight / 2f) : state.getCenter();
		return new PointF(limit(center.x, getWidth() / scale, sWidth), limit(center.y, getHeight() / scale, sHeight));
	}

	private static float limit(float center, float visible, int size) {
		if (visible >= size) {
			return size / 2f;
		}
		return Math.max(visible / 2, Math.min(size - visible / 2, center));
	}

	private void apply() {
		if (sWidth == 0 || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float scale = currentScale();
		PointF center = currentCenter();
		Matrix matrix = new Matrix();
		matrix.setScale(scale * sampleSize, scale * sampleSize);
		matrix.postTranslate(getWidth() / 2f - center.x * scale, getHeight() / 2f - center.y * scale);
		setImageMatrix(matrix);
	}
}
