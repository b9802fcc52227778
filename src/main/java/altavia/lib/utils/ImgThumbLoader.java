/*
 * Loads thumbnails into ImageViews without blocking the UI thread. It works either from file
 * paths, scaled to 160 by 160 by ThumbUtils, or from content Uris, decoded at full size. Each
 * request shows a cached bitmap at once, or a placeholder, and queues a decode on a five-thread
 * pool. The decoded bitmap is cached and posted to the UI thread only if the view still wants it.
 * A per-view map records the last key requested, so recycled list views do not show stale images.
 * The path and Uri flows keep separate maps but share one memory cache.
 */
package altavia.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.fedorvlasov.lazylist.MemoryCache;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import draretor.utils.verysafebox.R;

public class ImgThumbLoader {
    
	private MemoryCache mMemCache = new MemoryCache();
    /**
     * Weak keys let views that are no longer used drop out of the map. Synchronization is needed
     * because pool threads read it while the UI thread writes.
     */
    private Map<ImageView, String> mImageViews= Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private Context mCtx = null;
    private ExecutorService mExecutorService;
    /**
     * The Handler binds to the thread that builds the loader, so construct it on the UI thread for
     * the posted Displayers to touch views.
     */
    private Handler mHandler = new Handler();//handler to display images in UI thread
    
    private Map<ImageView, Uri> mImageViewsUri = Collections.synchronizedMap(new WeakHashMap<ImageView, Uri>());
    
    public ImgThumbLoader(Context context) {
    	mCtx = context;
        mExecutorService = Executors.newFixedThreadPool(5);
    }
    
    public void displayImage(String dir, ImageView imgView) {
        // The view is tagged before the cache lookup, so any task still running for its previous
        // path sees the change and stands down.
        mImageViews.put(imgView, dir);
        Bitmap bmp = mMemCache.get(dir);
        if (bmp != null)  {
        	imgView.setImageBitmap(bmp);
        }
        else {
            queueImageTask(imgView, dir);
            // The placeholder is shown until the Displayer replaces it.
            imgView.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.img_bg));
        }
    }

    public void displayImageUri(Uri uri, ImageView imgView) {
    	mImageViewsUri.put(imgView, uri);
        Bitmap bmp = mMemCache.get(uri);
        if (bmp != null)  {
        	imgView.setImageBitmap(bmp);
        }
        else {
            queueImageTaskUri(imgView, uri);
            imgView.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.img_bg));
        }
    }
    
    public void clearCache() {
        mMemCache.clear();
    }
    
    private void queueImageTask(ImageView v, String dir) {
    	ImageItem item = new ImageItem(v, dir);
        mExecutorService.submit(new TaskExtractThumb(item));
    }
    
    class ImageItem {
    	public ImageView _view;
    	public Uri _uri;
    	public String _dir;
    	
    	public ImageItem(ImageView v, String dir) {
    		_view = v;
    		_dir = dir;
    	}
    	
    	public ImageItem(ImageView v, Uri uri) {
    		_view = v;
    		_uri = uri;
    	}
    }
    
	private boolean imageViewReused(ImageItem item) {
        boolean bRet = false;
        String tag = mImageViews.get(item._view);
        // A view counts as reused when it has no tag or its latest requested path differs from the
        // one this item was queued for.
        if (tag == null || !tag.equals(item._dir))
            bRet = true;
        return bRet;
    }
	
	/* For Uri */


    private void queueImageTaskUri(ImageView v, Uri uri) {
    	ImageItem item = new ImageItem(v, uri);
        mExecutorService.submit(new TaskExtractThumbUri(item));
    }

	private boolean imageViewReusedUri(ImageItem item) {
        boolean bRet = false;
        Uri tag = mImageViewsUri.get(item._view);
        if (tag == null || !tag.equals(item._uri))
            bRet = true;
        return bRet;
    }

    private class TaskExtractThumb implements Runnable {
    	private Bitmap bmp = null;
    	private ImageItem mItem;
        
    	public TaskExtractThumb(ImageItem item) {
    		mItem = item;
        }
    	
        @Override
		public void run() {
            // Skips the decode when the view has already moved on before the task started.
            if (imageViewReused(mItem)) {
                return;
            }
            
            bmp = ThumbUtils.createThumbnail(mItem._dir, 160, 160);
            // The bitmap is cached even if the view has moved on, so a later request for the same
            // path can hit the cache.
            mMemCache.put(mItem._dir, bmp);
            
            // Checked again because decoding takes time and the view may have been rebound
            // meanwhile.
            if (imageViewReused(mItem)) {
                return;
            }
            
            mHandler.post(new Displayer(bmp, mItem));
        }
    }
    
    private class TaskExtractThumbUri implements Runnable {
    	private Bitmap bmp = null;
    	private ImageItem mItem;
        
    	public TaskExtractThumbUri(ImageItem item) {
    		mItem = item;
        }
    	
        @Override
		public void run() {
            if (imageViewReusedUri(mItem)) {
                return;
            }
            
            /* Load and cache bitmap */
            try {
    			// Decodes the whole image behind the Uri with no scaling.
    			bmp = MediaStore.Images.Media.getBitmap(mCtx.getContentResolver(), mItem._uri);
    			// The log line reads the bitmap size, so a null bitmap here ends the task with an
    			// exception before caching or display.
    			DLog.log("TaskExtractThumbUri::run(), width="+bmp.getWidth()+" height="+bmp.getHeight());
    			mMemCache.put(mItem._uri, bmp);
    		} catch (FileNotFoundException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
            
            if (imageViewReusedUri(mItem)) {
                return;
            }
            // After an IOException, bmp is still null and the Displayer shows the placeholder.
            mHandler.post(new DisplayerUri(bmp, mItem));
        }
    }
    
    private class Displayer implements Runnable {
        private Bitmap bitmap;
        private ImageItem item;
        
        public Displayer(Bitmap bmp, ImageItem i) {
            bitmap = bmp;
            item = i;
        }
        
        @Override
		public void run() {
            // A final check on the UI thread, because the view may be rebound between posting and
            // running.
            if (!imageViewReused(item)) {
            	if (bitmap != null) {
            		item._view.setImageBitmap(bitmap);
            	}
            	else {
            		item._view.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.img_bg));
            	}
            }
        }
    }
    
    private class DisplayerUri implements Runnable {
        private Bitmap bitmap;
        private ImageItem item;
        
        public DisplayerUri(Bitmap bmp, ImageItem i) {
            bitmap = bmp;
            item = i;
        }
        
        @Override
		public void run() {
            if (!imageViewReusedUri(item)) {
            	if (bitmap != null) {
            		item._view.setImageBitmap(bitmap);
            	}
            	else {
            		item._view.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.img_bg));
            	}
            }
        }
    }
}
