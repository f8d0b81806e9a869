// Stand-in for subsampling-scale-image-view's ImageSource: where the view reads its image from.
package com.davemorrissey.labs.subscaleview;

public final class ImageSource {
	final String uri;

	private ImageSource(String uri) {
		this.uri = uri;
	}

	/** A file path, or a file:// or content:// URI. */
	public static ImageSource uri(String uri) {
		return new ImageSource(uri);
	}
}
