/*
 * Adapter for a list of FileItem entries belonging to one folder path. getCount reports the size
 * of mData, which starts empty. ThreadBrowse turns mFolderPath into a File on its own thread.
 */
package draretor.utils.verysafebox;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;
import java.util.ArrayList;

import altavia.lib.utils.FileItem;

public class AdapterBrowser extends BaseAdapter {
	private String mFolderPath;
	/**
	 * Starts empty with room for 50 entries, and getCount reports its size.
	 */
	private ArrayList<FileItem> mData = new ArrayList<FileItem>(50);
	
	public AdapterBrowser(final String path) {
		mFolderPath = path;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	
	private class ThreadBrowse extends Thread {
		
		@Override
		public void run() {
			File currentFolder = new File(mFolderPath);
		}
	}

}
