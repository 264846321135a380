package com.soltevo.android.utils;

import android.graphics.Bitmap;

/**
 * Background worker that drains the request stack of the image loader, loads each bitmap and hands
 * it to the main thread for display.
 */
class BitmapLoaderThread extends Thread {

	final ImageLoader imageLoader;

	/**
	 * This thread loads the queued bitmaps in the background
	 */
	BitmapLoaderThread(ImageLoader imageLoader) {
		super();
		this.imageLoader = imageLoader;
	}

	public void run() {
		try {
			// Keeps running until the thread is interrupted; an interrupt during the wait ends the
			// loop through the InterruptedException handler.
			do {
				// Reduce CPU consumption by making thread sleep if there are no
				// image requests
				// The check is made under the lock that enqueue pushes and notifies under, so a
				// request queued in between is not missed.
				synchronized (imageLoader.requestStack.requests) {
					if (imageLoader.requestStack.requests.size() == 0) {
						// Sleeps until another thread calls notify on the same requests object;
						// without that call the thread never wakes.
						imageLoader.requestStack.requests.wait();
					}
				}

				// Checked again after waking, because the wait can return with the stack still
				// empty.
				if (imageLoader.requestStack.requests.size() != 0) {
					ImageLoadRequest imageToLoad = null;

					synchronized (imageLoader.requestStack.requests) {
						// Stack pop is last-in first-out, so the most recently queued image loads
						// first.
						imageToLoad = (ImageLoadRequest) imageLoader.requestStack.requests
								.pop();
					}

					Bitmap bmp = null;
					// Local media with media thumbnails on and loading disabled tries the stored
					// thumbnail first, then falls back to decoding the file.
					if (imageLoader.mediaThumbnails
							&& (FileUtils.isVideoFile(imageToLoad.url) || FileUtils
									.isImageFile(imageToLoad.url))
							&& !imageLoader.loadingEnabled
							&& !imageToLoad.url.startsWith("http")) {
						bmp = ImageLoader.loadThumbnail(imageToLoad.url,
								imageLoader.mediaThumbnails); // try to get
						// local thumb
						if (bmp == null) {
							bmp = imageLoader.getFileBitmap(imageToLoad.url);
						}
					} else if (imageLoader.fileTypeIcons
							&& !imageToLoad.url.startsWith("http")) {
						bmp = imageLoader.getFileBitmap(imageToLoad.url);
					} else if (!imageToLoad.url.startsWith("http")) {
						bmp = ImageLoader.loadThumbnail(imageToLoad.url,
								imageLoader.mediaThumbnails); // try to get
															// local thumb
						if (bmp == null) {
							bmp = imageLoader.getFileBitmap(imageToLoad.url);
						}
					} else {
						// load from network
						try {
							// A failed download is only logged; the finally block then tries the
							// thumbnail cached under this url, then the file type icon.
							bmp = imageLoader.downloadBitmap(imageToLoad.url);
						}catch(Exception e) {
							e.printStackTrace();
						}finally {// if couldn't load from network, cached thumb, then getfilethumb
							if(bmp == null){
								bmp = ImageLoader.loadThumbnail(imageToLoad.url, false);
							}
							if(bmp == null){
								bmp = imageLoader.getFileBitmap(imageToLoad.url); 
							}
						}
					}

					// The result is cached even when it is null.
					imageLoader.bitmapCache.put(imageToLoad.url, bmp);
					// Set image in UI Thread
					String tag = (String) imageToLoad.imageView.getTag();
					// The view may have been recycled for another url since the request was
					// queued; only a matching tag gets the bitmap posted.
					if (tag.equals(imageToLoad.url)) {
						ImageSetRunnable bmpDisplayer = new ImageSetRunnable(
								imageLoader, bmp, imageToLoad.imageView,
								imageToLoad.url);
						imageLoader.mainHandler.post(bmpDisplayer);
					}
				}
			} while (!Thread.interrupted());

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	
}
