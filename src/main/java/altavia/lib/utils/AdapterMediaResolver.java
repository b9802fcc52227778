/*
 * Adapts a list of media items for an Android list or grid widget. refresh swaps in a new list and
 * tells observers to redraw. Count, item and id come from that list, and each method treats a
 * missing list as empty.
 */
package altavia.lib.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class AdapterMediaResolver extends BaseAdapter {

	private Context mCtx = null;
	private ArrayList<MediaStoreItem> mDataSet = null;
	
	public AdapterMediaResolver(Context context) {
		super();
		mCtx = context;
	}
	
	public void refresh(ArrayList<MediaStoreItem> data) {
		mDataSet = data;
		notifyDataSetChanged();
	}
	
	// interface methods
	@Override
	public int getCount() {
		int ret = 0;
		if (mDataSet != null) {
			ret = mDataSet.size();
		}
		return ret;
	}

	@Override
	public Object getItem(int pos) {
		// A position outside the list makes ArrayList.get throw IndexOutOfBoundsException rather
		// than return null.
		return (mDataSet == null) ? null : mDataSet.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		long id = 0;
		if (mDataSet != null) {
			id = mDataSet.get(pos)._id;
		}
		return id;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// No row view is built here; the recycled view is handed back as received.
		return (mDataSet == null) ? null : convertView;
	}
}
