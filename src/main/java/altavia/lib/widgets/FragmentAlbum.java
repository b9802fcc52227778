/*
 * Shows a grid of albums, each a thumbnail and name, plus a back button, and reports both kinds of
 * tap to the event handler as Messages whose arg1 is R.id.fragment_album. The attached activity
 * supplies the context for the thumbnail loader and the adapter, which are built in onCreate. The
 * adapter reads the list that setDataSet hands over, so setDataSet must come after onCreate,
 * because mAdapter is null before then. setEventHandler must be called before the first tap,
 * because both click paths send straight to the handler.
 */
package altavia.lib.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import altavia.lib.utils.ImgThumbLoader;
import altavia.lib.utils.MediaStoreItem;

import draretor.utils.verysafebox.R;

/**
 * The fragment is its own listener for grid item clicks and for the back button.
 */
public class FragmentAlbum extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{
	
////////////////////////////////////////////////////////////////////////
// Define variables
	
	private Activity  mActivity = null;
	
	private GridView  mGridAlbums = null;
	private Button    mBtnBack;
	
	/**
	 * Built in onCreate and emptied in onDestroy; getView draws every thumbnail through it.
	 */
	private ImgThumbLoader mThumbLoader;
	private AdapterAlbum   mAdapter;
	
	private Handler        mEventHandler = null;
	
	/**
	 * Stays null until setDataSet is called; getCount then reports zero, so the grid starts out
	 * empty.
	 */
	private ArrayList<MediaStoreItem> mDataSet = null;
	private static final String KEY_PARENT = "key_parent";

////////////////////////////////////////////////////////////////////////
// Public methods
	
	public static FragmentAlbum newInstance(int parent){
		FragmentAlbum fragment = new FragmentAlbum();
		Bundle args = new Bundle();
		// The parent value is kept in the fragment arguments, which the framework restores when it
		// recreates the fragment.
		args.putInt(KEY_PARENT, parent);
		fragment.setArguments(args);
			
		return fragment;
	}
	
	public void setEventHandler(Handler handler){
		mEventHandler = handler;
	}
	
	public void setDataSet(ArrayList<MediaStoreItem> data){
		mDataSet = data;
		// The same list object is kept, not copied, so later changes to it show only after the
		// adapter is notified again.
		mAdapter.notifyDataSetChanged();
	}
	
////////////////////////////////////////////////////////////////////////
// Override methods
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate, which needs this activity as the context for the loader
        // and adapter.
        mActivity = activity;
    }
	
	@Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		mThumbLoader = new ImgThumbLoader(mActivity);
		mAdapter = new AdapterAlbum(mActivity);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Inflating with a null root ignores the layout_ attributes on the root element of the
		// XML.
		View v = inflater.inflate(R.layout.albums, null);
		mGridAlbums = (GridView)v.findViewById(R.id.grid_albums);
		mGridAlbums.setAdapter(mAdapter);
		mGridAlbums.setOnItemClickListener(this);
		
		mBtnBack = (Button)v.findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);
		
		return v;
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    mThumbLoader.clearCache();
	}

////////////////////////////////////////////////////////////////////////
// Interface
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// what is the event, arg1 names this fragment as the sender, and arg2 is unused; the
		// position travels in the Bundle instead.
		Message msg = Message.obtain(mEventHandler,
	                R.id.event_itemselected,
	                R.id.fragment_album,
	                0);
		Bundle bundle = new Bundle();
		// The position indexes mDataSet in the same order that the grid shows.
		bundle.putInt("_pos", pos);
		msg.setData(bundle);
		mEventHandler.sendMessage(msg);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Only the back button is handled; clicks on any other view id are ignored.
		case R.id.btn_back:
			Message msg = Message.obtain(mEventHandler,
                    R.id.event_cancel,
                    R.id.fragment_album,
                    0);
			
			mEventHandler.sendMessage(msg);
			break;
		}
	}

////////////////////////////////////////////////////////////////////////
// Inner class
	
	private class AdapterAlbum extends BaseAdapter {

		private LayoutInflater mInflater= null;
		
		public AdapterAlbum(Context context)  {
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return (mDataSet == null ? 0 : mDataSet.size());
		}

		@Override
		public Object getItem(int pos) {
			return mDataSet.get(pos);
		}

		@Override
		public long getItemId(int position) {
			// The stable row id is the item's _id, not its position.
			return mDataSet.get(position)._id;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			Holder holder;
			
			// Recycled cells keep their Holder in the view tag, which saves the findViewById
			// lookups.
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.row_folder, null);
				holder.image = (ImageView)convertView.findViewById(R.id.image);
				holder.name  = (TextView)convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			MediaStoreItem album = mDataSet.get(pos);
			// An item with a content URI loads its thumbnail from there; otherwise the loader uses
			// the file path in _ori_path.
			if(album._uri != null){
				mThumbLoader.displayImageUri(album._uri, holder.image);
			}else {
				mThumbLoader.displayImage(album._ori_path, holder.image);
			}
			holder.name.setText(album._display_name);
			
			return convertView;
		}
		
		class Holder {
			ImageView image;
			TextView  name;
		}
	}

}
