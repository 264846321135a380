/*
 * Holds the pending image load requests in a Stack that BitmapLoaderThread locks, waits on and
 * pops from, and lets callers drop every request still queued for one view.
 */
package com.soltevo.android.utils;

import android.widget.ImageView;

import java.util.Stack;

class ImageRequestStack{
	final ImageLoader imageLoader;
	Stack requests = null;

	ImageRequestStack(ImageLoader imageLoader){
		this.imageLoader = imageLoader;
		requests = new Stack();
	}
	
	public void removeRequestsFor(ImageView imageView) {
		if(requests == null) return;
		int i = 0;
		while (i < requests.size()) {
			ImageLoadRequest request = null;
			try {
				request = (ImageLoadRequest) requests.get(i);
			} catch (Exception e) {
				DialogUtils.logError("ImageLoader",
						"Error while trying to clean image cache: "
								+ e.toString());
			}
			// Views are compared by identity; example: for [A, B, A] and view A, index 0 is
			// removed, B is then checked at 0, and A is removed at 1, leaving [B].
			if (request != null && request.imageView == imageView) {
				// the next request moves to index i, so i stays
				try {
					requests.remove(i);
				} catch (Exception e) {
					DialogUtils.logError("ImageLoader",
							"Error while cleaning image cache: " + e.toString());
				}
				continue;
			}
			i++;
		}
	}
	
}
