/*
 * Builds an in-memory index of the device's external images or videos from the MediaStore.
 * initialize picks the media type, first maps each item id to its thumbnail id, and then queries
 * every item sorted by id. It groups the items by bucket and finally records one representative
 * item per bucket as an album. getDataSet then returns either that album list or the items of one
 * bucket.
 */
package altavia.lib.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MediaRetriver {
	
	public static final int MEDIA_IMAGE = 0;
	public static final int MEDIA_VIDEO = 1;
	
	private final Uri URI_VIDEO = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	private final Uri URI_IMAGE = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	private Activity mActivity = null;
	/**
	 * Bucket id maps to that bucket's items, in ascending _ID order.
	 */
	private HashMap <Long, ArrayList<MediaStoreItem>> mGalleryMap = new HashMap<Long, ArrayList<MediaStoreItem>>(10);
	
	// Map item ID to thumbnail ID
	private HashMap <Long, Long> mThumbMap = new HashMap<Long, Long>(100);
	/**
	 * One entry per bucket, filled by init_album after grouping.
	 */
	private ArrayList<MediaStoreItem> mAlbums = new ArrayList<MediaStoreItem>(20) ;
	
	private Uri mQueryUri = null;
	private Uri mThumbUri = null;
	
	public MediaRetriver(Activity activty) {
		super();
		mActivity = activty;
	}
	
	/**
	 * Returns the number of buckets found, or 0 for an unknown media type or a failed query.
	 */
	public int initialize(int media_type) {
		String []projs = null;
		
		if (media_type == MEDIA_IMAGE) {
			projs = new String[] {
					MediaStore.Images.Media._ID,
					MediaStore.Images.Media.BUCKET_ID,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
					MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.ORIENTATION
			};
			mQueryUri = URI_IMAGE;
			mThumbUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
		}
		else if (MEDIA_VIDEO == media_type) {
			projs = new String[] {
					MediaStore.Video.Media._ID,
					MediaStore.Video.Media.BUCKET_ID,
					MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
					MediaStore.Video.Media.DATA
			};
			mQueryUri = URI_VIDEO;
			mThumbUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
		}
		else
			return 0;
		
		// The thumbnail map must be filled before the item query, because each item looks up its
		// thumbnail id while being built.
		init_thumb(media_type);
		Cursor c = mActivity.getContentResolver().query(mQueryUri, projs, 
				null, null, projs[0]);
		if (c != null) {
			while (c.moveToNext()) {
				long id = c.getLong(c.getColumnIndex(projs[0]));
				long bucket_id = c.getLong(c.getColumnIndexOrThrow(projs[1]));
				String display_name = c.getString(c.getColumnIndexOrThrow(projs[2]));
				String path = c.getString(c.getColumnIndexOrThrow(projs[3]));
				int orientation = 0;
				
				// Only the image projection has an orientation column; videos keep 0.
				if (media_type == MEDIA_IMAGE)
					orientation = c.getInt(c.getColumnIndexOrThrow(projs[4]));

				long thumb_id = 0;
				Uri uri = null;
				
				// Items without a thumbnail row keep thumb_id 0 and a null Uri.
				if (mThumbMap.containsKey(id)) {
					thumb_id = mThumbMap.get(id);
					uri = Uri.withAppendedPath(mThumbUri, String.valueOf(thumb_id));
				}
				
				// The subitem count is passed as 0 for every item.
				MediaStoreItem item = new MediaStoreItem(id, bucket_id, thumb_id, display_name,
						uri, path, 0, orientation);
				
				if (mGalleryMap.containsKey(bucket_id)) {
					ArrayList<MediaStoreItem> dataset = mGalleryMap.get(bucket_id);
					dataset.add(item);
				}
				else {
					ArrayList<MediaStoreItem> dataset = new ArrayList<MediaStoreItem>();
					dataset.add(item);
					mGalleryMap.put(bucket_id, dataset);
				}
			}
			
			// Albums are built only after every row has been grouped, so each bucket's last item
			// is final.
			init_album();
			c.close();
			return mGalleryMap.size();
		}
		return 0;
	}
	
	public int init_thumb (int media_type) {
		Uri uri = null;
		String[] projs = null;
		
		if (media_type == MEDIA_IMAGE) {
			uri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
			projs = new String[] {
					MediaStore.Images.Thumbnails._ID,
					MediaStore.Images.Thumbnails.IMAGE_ID
			};
		}
		else if (MEDIA_VIDEO == media_type) {
			uri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
			projs = new String[] {
					MediaStore.Video.Thumbnails._ID,
					MediaStore.Video.Thumbnails.VIDEO_ID
			};
		}
		else
			return 0;
		
		Cursor c = mActivity.getContentResolver().query(uri, projs, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				// Get the field values
				long id = c.getLong(c.getColumnIndex(projs[0]));
				long ori_img = c.getLong(c.getColumnIndexOrThrow(projs[1]));
				// The key is the source item's id and the value is the thumbnail row id; a second
				// thumbnail for the same item overwrites the first.
				mThumbMap.put(ori_img, id);
			}
			c.close();
			return mThumbMap.size();
		}
		return 0;
	}
	
	private void init_album() {
		Iterator<Map.Entry<Long, ArrayList<MediaStoreItem>>> it = mGalleryMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Long, ArrayList<MediaStoreItem>> entry = it.next();
			ArrayList<MediaStoreItem> dataset = entry.getValue();
			// Because rows arrive sorted by id, the last item in a bucket is the one with the
			// highest id.
			MediaStoreItem album = dataset.get(dataset.size()-1);
			mAlbums.add(album);
		}
	}
	
	public ArrayList<MediaStoreItem> getDataSet(long index) {
		ArrayList<MediaStoreItem> ret = null;
		// Index 0 selects the album list; any other value is treated as a bucket id and gives null
		// if no bucket has it.
		if (index == 0) {
			ret = mAlbums;
		}
		else {
			ret = mGalleryMap.get(index);
		}
		return ret;
	}
	
}
