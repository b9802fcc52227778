/*
 * Pairs a numeric id with a file path in two public, mutable fields.
 */
package altavia.lib.utils;

public class FileItem {

	public FileItem(long id, String path) {
		_id = id;
		_path = path;
	}
	
	public long _id;
	public String _path;
}
