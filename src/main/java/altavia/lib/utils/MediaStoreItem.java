/*
 * Holds one MediaStore entry's ids, display name, file path, thumbnail Uri, subitem count and
 * orientation. All fields are public and set once by the constructor.
 */
package altavia.lib.utils;

import android.net.Uri;

public class MediaStoreItem{

	public long _id;
	public long _bucket_id;
	/**
	 * 0 when no thumbnail row matched the item.
	 */
	public long _thumb_id;
	public String _display_name;
	public String _ori_path;
	/**
	 * Thumbnail content Uri, or null when the item has no thumbnail.
	 */
	public Uri _uri;
	public int _subitem_count;
	public int _orientation;
	
	public MediaStoreItem(long id, long bucket_id, long thumb, 
			String name, Uri uri, String ori, int subitem, int orientation) {
		_id = id;
		_bucket_id = bucket_id;
		_display_name = name;
		_thumb_id = thumb;
		_uri = uri;
		_ori_path = ori;
		_subitem_count = subitem;
		_orientation = orientation;
	}
}
