/*
 * Loads bitmaps for ImageViews from an in-memory map, the network or PNG thumbnails cached on
 * disk. load picks a key and either shows a cached bitmap at once or calls enqueue, which pushes a
 * request and starts the loader thread on first use. downloadBitmap fetches over HTTP and decodes
 * either an image or a video thumbnail. Static helpers build and reuse thumbnails under the app
 * cache's thumbnails folder, whose path each constructor sets.
 */
package com.soltevo.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;

import com.soltevo.android.config.EulaConfig;

public class ImageLoader {
    public BasicHttpContext httpContext;
    public boolean loadingEnabled;
    /**
     * Static and reset by every constructor, so the static thumbnail helpers rely on an
     * ImageLoader having been built; thumbnailDir is always cacheDir plus /thumbnails.
     */
    private static File cacheDir;
    private static String thumbnailDir;
    /**
     * Kind handed to ThumbnailUtils for video thumbnails from files and from streams.
     */
    public static int defaultKind = MediaStore.Images.Thumbnails.MICRO_KIND;
    private final Context context;
    /**
     * Raw map from load key to Bitmap; load only reads it, and clearCache empties it.
     */
    HashMap bitmapCache = new HashMap();
    int placeholderResId = 0;
    Bitmap placeholder = null;
    public boolean imagesEnabled = true;
    public boolean fileTypeIcons = false;
    public boolean fallbackEnabled = false;
    public boolean mediaThumbnails = false;

    /**
     * Each loader owns one request stack and one worker thread; the thread is created here but
     * started only by the first enqueue.
     */
    ImageRequestStack requestStack = new ImageRequestStack(this);
    BitmapLoaderThread loaderThread = new BitmapLoaderThread(this);
    Handler mainHandler;

    public ImageLoader(Context context, int placeholderResId, BasicHttpContext httpContext) {
        loaderThread.setPriority(Thread.NORM_PRIORITY - 1);
        this.placeholderResId = placeholderResId;
        if (this.placeholderResId == 0) {
            this.placeholderResId = android.R.drawable.ic_menu_help;
        }
        this.placeholder = BitmapFactory.decodeResource(context.getResources(), this.placeholderResId);
        this.mainHandler = new Handler(context.getMainLooper());
        this.context = context;
        cacheDir = context.getCacheDir();
        if(!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        thumbnailDir = cacheDir + "/thumbnails";
        this.httpContext = httpContext;
    }

    /**
     * The key becomes the url's extension only when fileTypeIcons is on, the extension is
     * non-empty and the media-thumbnail case does not apply, so files sharing an extension share
     * one entry. An empty key or disabled images give the placeholder, a hit shows the cached
     * bitmap, and anything else is queued.
     */
    public void load(String url, ImageView view, boolean wantsThumbnail) {
        boolean isImageFile = true;
        if (url == null || url.equals("")) {
            isImageFile = false;
        } else {
            // The extension from FileUtils replaces the url unless a media thumbnail is wanted
            String ext = FileUtils.getExtensionFromPath(url);
            // With media thumbnails on and an image or video url, the url is left as it is.
            if (mediaThumbnails && wantsThumbnail && (FileUtils.isImageFile(url) || FileUtils.isVideoFile(url))) {
                // Image and video urls keep the full url as key, so each file gets its own
                // thumbnail.
                isImageFile = false;
            } else if (!fileTypeIcons || ext == null || ext.equals("")) {
                isImageFile = false;
            }
            if (isImageFile) url = ext;
        }

        if (imagesEnabled && ((url == null) || url.equals(""))) {
            view.setImageBitmap(this.placeholder);
        } else if (imagesEnabled) {
            isImageFile = bitmapCache.containsKey(url);
            if (isImageFile) {
                Bitmap retrievedBitmap = (Bitmap) bitmapCache.get(url);
                view.setImageBitmap(retrievedBitmap);
            } else {
                enqueue(url, view);
            }
        } else {
            view.setImageBitmap(placeholder);
        }
    }

    private void enqueue(String url, ImageView view) {
        requestStack.removeRequestsFor(view);
        ImageLoadRequest request = new ImageLoadRequest(this, url, view);
        // Push and notifyAll share the requests monitor, so a thread waiting on that list wakes
        // only after the new request is in it.
        synchronized (requestStack.requests) {
            requestStack.requests.push(request);
            requestStack.requests.notifyAll();
        }
        // The NEW check keeps start() to one call per loader thread, because a Java thread cannot
        // be started twice.
        if (loaderThread.getState() == Thread.State.NEW) {
            loaderThread.setName("ImageLoader");
            loaderThread.setPriority(Thread.MIN_PRIORITY);
            loaderThread.start();
        }
    }

    /**
     * Returns the placeholder when images are off, and null for a failed network check, a non-200
     * status, a url that is neither image nor video, or any request error; a malformed url or a
     * failed close is rethrown unchecked.
     */
    public Bitmap downloadBitmap(String url) {
        InputStream in = null;
        int response = -1;
        Bitmap bmp = null;

        if (!(imagesEnabled)) {
            return placeholder;
        }

        // A malformed url is passed on to the caller unchecked
        try {
            // The URL object is built only to validate prefix plus url; the request itself uses
            // url.
            new URL(getUrlPrefix() + url);
        } catch (MalformedURLException e) {
            throw ImageLoader.<RuntimeException>sneakyThrow(e);
        }
        if (!isNetworkAvailable()) {
            return bmp;
        }

        try {
            HttpClient client = new DefaultHttpClient();
            if (httpContext == null) {
                httpContext = new BasicHttpContext();
            }
            DialogUtils.logDebug("ImageLoader", "Executing URL = " + url);
            HttpGet request = new HttpGet(url);
            request.setHeader("User-Agent", EulaConfig.packageName);
            HttpResponse httpResponse = client.execute(request, httpContext);

            response = httpResponse.getStatusLine().getStatusCode();

            DialogUtils.logDebug("ImageLoader", "Response Code = " + response);

            if (response != HttpStatus.SC_OK) {
                return bmp;
            }

            in = httpResponse.getEntity().getContent();

            // The decoder is chosen from the url's file type, so a url that is neither image nor
            // video leaves bmp null.
            if (FileUtils.isImageFile(url)) {
                bmp = BitmapFactory.decodeStream(in);
            } else if (FileUtils.isVideoFile(url)) {
                bmp = createVideoThumbnailFromStream(in, url, defaultKind);
            }
        } catch (Exception e) {
            DialogUtils.logError("ImageLoader", "Could not retrieve from web: " + e.getMessage());
        } finally {
            {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        throw ImageLoader.<RuntimeException>sneakyThrow(e);
                    }
                }
            }
        }

        return bmp;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so the original checked exception propagates
        // unchanged; the method never returns normally, and the throw in front of each call just
        // ends the caller's path.
        throw (T) thrown;
    }

    private String getUrlPrefix() {
        return "";
    }

    public boolean isNetworkAvailable() {
        return true;
    }

    /**
     * Returns the cached PNG when it is non-empty and strictly newer than the source. Otherwise,
     * with apply true, it builds a thumbnail (images scaled near 70 px, videos via ThumbnailUtils)
     * and saves it over the cache file. With apply false, or when building fails, it returns null.
     * Example: a source with lastModified 1000 and a 4 KB cache at 2000 returns the cache.
     */
    public static Bitmap loadThumbnail(String filename, boolean apply) {
        String hashFileName = hashFileName(filename);
        File file = new File(filename);
        File fileThumb = new File(thumbnailDir, hashFileName);
        Date fileDate = new Date(file.lastModified());
        Date fileThumbDate = new Date(fileThumb.lastModified());
        if (fileThumb.exists()) {
            // The cache counts as valid only when strictly newer than the file and not the empty
            // placeholder; a missing source file has lastModified 0.
            if (fileThumbDate.compareTo(fileDate) > 0 && fileThumb.length() > 0) {
                DialogUtils.logDebug("ImageLoader", "Found cached thumbnail with good date: " + fileThumb.getPath());
                return FileUtils.loadBitmap(fileThumb);
            }
            DialogUtils.logDebug("ImageLoader", "Found cached thumbnail with old date: " + fileThumb.getPath());
        } else {
            File thumbnailDirectory = new File(thumbnailDir);
            try {
                if (!thumbnailDirectory.exists()) {
                    thumbnailDirectory.mkdir();
                }
                // An empty placeholder file is created, so the next call finds it; while it stays
                // empty it is not taken as a cached thumbnail.
                fileThumb.createNewFile();
            } catch (Exception e) {
                DialogUtils.logError("ImageLoader", "Could not create cached file: " + fileThumb.getPath() + ": " + e.getMessage());
            }
        }

        Bitmap bmp = null;
        if (apply && FileUtils.isImageFile(filename)) {
            bmp = decodeScaledBitmap(file, 70);
        } else if (apply && FileUtils.isVideoFile(filename)) {
            bmp = createVideoThumbnail(file, defaultKind);
        }

        if (bmp != null) {
            DialogUtils.logDebug("ImageLoader", "Saving Bitmap to Cache File: " + fileThumb.getPath());
            FileUtils.saveBitmapAsPng(bmp, fileThumb);
            return bmp;
        }


        return null;
    }

    /**
     * Uses the whole path's String.hashCode, so the same path always maps to the same name; a
     * negative hash gives a name like -42.png.
     */
    public static String hashFileName(String filename) {
        return String.valueOf(filename.hashCode()) + ".png";
    }

    public static Bitmap createVideoThumbnail(File file, int kind) {
        return android.media.ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), kind);
    }


    /**
     * Copies the start of the stream into thumbnails/videos under the hashed name, then asks
     * ThumbnailUtils for a thumbnail of that partial file; the stream is not closed here.
     */
    public static Bitmap createVideoThumbnailFromStream(InputStream inputStream, String filename, int kind) throws IOException {
        String hashFileName = hashFileName(filename);
        File file;
        File videoDir = new File(thumbnailDir + "/videos/");
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }

        String fileName = thumbnailDir + "/videos/" + hashFileName;
        RandomAccessFile raf = new RandomAccessFile(fileName, "rw");
        try {
        byte[] buffer = new byte[32 * 1024];
        long written = 0;
        file = new File(fileName);
        // The limit is tested before each read, so the copy can pass it by one buffer: after 96
        // full 32 KiB reads, written is 3145728, still within it, so a 97th read brings it to at
        // most 3178496 bytes.
        while (written <= 3 * 1024 * 1024) {
            int read = inputStream.read(buffer);
            if (read > 0) {
                raf.write(buffer, 0, read);
                written = written + (long) read;
                DialogUtils.logDebug("ImageLoader", file.getAbsolutePath() + " Bytes wrote=" + written);
            } else {
                break;
            }
        }
        Bitmap bmp = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), kind);
        file.deleteOnExit();
        return bmp;
        } finally {
            raf.close();
        }
    }

    /**
     * Reads only the bounds first, then decodes with a sample size found by halving both sides
     * while both halves stay at or above size; IOException leaves the result null.
     */
    public static Bitmap decodeScaledBitmap(File file, int size) {

        Bitmap b = null;
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(file);
            BitmapFactory.decodeStream(in, null, o);
            in.close();

            int i = 1;
            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;

            while (true) {
                // Example with size 70 and a 1000x600 image: 500x300 gives 2, 250x150 gives 4,
                // 125x75 gives 8; then 62 is below 70, so decoding uses sample size 8.
                if (width_tmp / 2 < size || height_tmp / 2 < size) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                i *= 2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = i;
            in = new FileInputStream(file);
            b = BitmapFactory.decodeStream(in, null, o2);
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return b;
    }

    /**
     * Clears the memory map and deletes each entry listed directly in the thumbnails folder; when
     * that folder is missing, listFiles gives null and nothing is deleted.
     */
    public void clearCache() {

        File dir = new File(thumbnailDir);
        bitmapCache.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    final Bitmap getFileBitmap(String path) {

        Bitmap bmp = null;

        if (fileTypeIcons) {
            // Takes the text after the last dot; with no dot, lastIndexOf gives -1 and the whole
            // path is used. Example: /sdcard/a.PDF gives PDF, lowercased to pdf for the mime
            // lookup.
            String extension = path.substring(path.lastIndexOf(".") + 1);
            String mimeType = AppHolder.mimeTypes.getMimeType(extension.toLowerCase(), this.fallbackEnabled);
            Drawable drawable = getFileIcon(context, new File(path), mimeType);
            if (drawable instanceof BitmapDrawable) {
                // Other icons, such as adaptive ones, get the placeholder below.
                bmp = ((BitmapDrawable) drawable).getBitmap();
            } else {
                bmp = placeholder;
            }
        } else {
            bmp = BitmapFactory.decodeResource(context.getResources(), placeholderResId);
        }

        return bmp;
    }

    /**
     * Resolves an ACTION_VIEW intent for the file uri and mime type and takes the icon of the
     * first matching activity; the result is null when mimeType is null or nothing matches.
     */
    public static Drawable getFileIcon(Context context, File file, String mimeType) {
        Drawable icon = null;
        if (mimeType != null) {
            PackageManager pm = context.getPackageManager();
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (activities != null && activities.size() > 0) {
                ResolveInfo ri = activities.get(0);
                icon = ri.loadIcon(pm);
            }
        }
        return icon;
    }
}
