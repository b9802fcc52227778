/*
 * Shows a grid of media items for picking and reports picks and cancels to a host through an
 * Android Handler. The host builds it with newInstance, then calls setDataSet and setEventHandler.
 * The list is copied and reversed, so the grid shows the caller's items in reverse order. Each tap
 * sends an item-selected message with the item's index in the caller's original order, then drops
 * that tile from the grid. The inner adapter draws tiles from that same list, loading thumbnails
 * by URI through ImgThumbLoader or building them from the file path, and marks tiles whose grid
 * position is in mSelectSet.
 */
package altavia.lib.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

import altavia.lib.utils.ImgThumbLoader;
import altavia.lib.utils.MediaStoreItem;
import altavia.lib.utils.ThumbUtils;

import draretor.utils.verysafebox.R;

public class FragmentPicker extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{
	
////////////////////////////////////////////////////////////////////////
// Define variables
	
	private Activity  mActivity = null;
	
	private TextView  mTitle;
	private GridView  mGridGallery = null;
	private Button    mBtnImport = null;
	private Button    mBtnCancel;
	
	private ImgThumbLoader mThumbLoader;
	private AdapterGallery mAdapter;
	
	private Handler        mEventHandler = null;
	
	/**
	 * Reversed copy of the caller's items; onCreateView hands this same object to the adapter, so
	 * removals here change what the grid shows.
	 */
	private ArrayList<MediaStoreItem> mDataSet = null;
	private long   mParentFolder = -1;
	private String mMIMEType;
	private int    mPos = -1;
	private int mCountImported = 0;
	/**
	 * Grid positions drawn as selected; its size is the count shown in the import button label.
	 */
	private HashSet<Integer> mSelectSet = new HashSet<Integer>(50);
	private static final String KEY_TITLE = "key_title";
	private static final String KEY_PARENT = "key_parent";
	private static final String KEY_TYPE = "key_type";
	private String mPathImportTo;

////////////////////////////////////////////////////////////////////////
// Public methods
	
	public static FragmentPicker newInstance(String name, long parent){
		// The title is optional, and without it onCreateView reads a null title from the
		// arguments; the parent folder id is always stored and read back in onCreate.
		FragmentPicker fragment = new FragmentPicker();
		Bundle args = new Bundle();
		if(name != null)
			args.putString(KEY_TITLE, name);
		args.putLong(KEY_PARENT, parent);
		fragment.setArguments(args);
			
		return fragment;
	}
	
	public void setEventHandler(Handler handler){
		mEventHandler = handler;
	}
	
////////////////////////////////////////////////////////////////////////
// Override methods
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for onCreate, which needs a Context for the thumbnail loader and the adapter before
        // any view exists.
        mActivity = activity;
    }
	
	@Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// Requires arguments set by newInstance; a fragment built with the plain constructor has
		// null arguments here.
		mParentFolder = getArguments().getLong(KEY_PARENT);
		mThumbLoader = new ImgThumbLoader(mActivity);
		mAdapter = new AdapterGallery(mActivity);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.gallery, null);
		mGridGallery      = (GridView)v.findViewById(R.id.grid_gallery);
		mGridGallery.setAdapter(mAdapter);
		mGridGallery.setOnItemClickListener(this);
			
		mTitle       = (TextView)v.findViewById(R.id.title_album);
		mBtnCancel   = (Button)v.findViewById(R.id.btn_back);
		mBtnImport   = (Button)v.findViewById(R.id.btn_import);
		mBtnCancel.setOnClickListener(this);
		mBtnImport.setOnClickListener(this);
		
		mTitle.setText(getArguments().getString(KEY_TITLE));
		// Label is the import string followed by the selection count, e.g. " (3)" for three
		// selected positions.
		mBtnImport.setText(getString(R.string.media_import)+" ("+mSelectSet.size()+")");
		
		// Passes the same list object, so the adapter sees later removals from onItemClick; if
		// setDataSet has not run yet, the adapter gets null and shows zero items.
		mAdapter.refreshDataSet(mDataSet);
		
		return v;
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Releases the loader's cached thumbnails when the fragment is destroyed.
	    mThumbLoader.clearCache();
	}

////////////////////////////////////////////////////////////////////////
// Interface
	
	public void setDataSet(ArrayList<MediaStoreItem> data, String importTo){
        // Copies before reversing so the caller's own list keeps its order.
        mDataSet = new ArrayList<MediaStoreItem>(data);
        mPathImportTo = importTo;
        Collections.reverse(mDataSet);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Maps the grid position back to the index in the caller's list, which setDataSet
		// reversed: with 5 items, tapping position 0 gives 4. It is computed before the removal
		// below shrinks the list.
		int reverse_pos = mDataSet.size() - pos - 1;
		Bundle bundle;
		// what carries the event id and arg1 the sender id, which the host's handler switches on;
		// setEventHandler must have been called first.
		Message msg = Message.obtain(mEventHandler,
	                R.id.event_itemselected,
	                R.id.fragment_picker,
	                0);
		bundle = new Bundle();
		bundle.putInt("_pos", reverse_pos);
		msg.setData(bundle);
		mEventHandler.sendMessage(msg);
		
		// Removes the tapped tile; later items shift down by one, so the next tap's reverse_pos is
		// computed against the shorter list.
		mDataSet.remove(pos);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button is handled here; it sends a cancel event tagged with this
		// fragment's id.
		switch(v.getId()){
		case R.id.btn_back:
			Message msg = Message.obtain(mEventHandler,
                    R.id.event_cancel,
                    R.id.fragment_picker,
                    0);
			
			mEventHandler.sendMessage(msg);
			break;
		}
	}

////////////////////////////////////////////////////////////////////////
// Inner class
	
	private class AdapterGallery extends BaseAdapter {

		private ImageQueue mImageQueue = new ImageQueue();
		private ThreadExtractImage mThreadExtractImage = new ThreadExtractImage();
		
		private LayoutInflater mInflater= null;
		private ArrayList<MediaStoreItem> mDataSet = null;
		
		public AdapterGallery(Context context)  {
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void refreshDataSet(ArrayList<MediaStoreItem> data){
			mDataSet = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list, as before setDataSet, reads as an empty grid.
			return (mDataSet == null ? 0 : mDataSet.size());
		}

		@Override
		public Object getItem(int pos) {
			return mDataSet.get(pos);
		}

		@Override
		public long getItemId(int position) {
			return mDataSet.get(position)._id;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			Holder holder;
			
			// Reuses recycled rows and their Holder so findViewById runs only when a row is first
			// inflated.
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.row_file, null);
				holder.image     = (ImageView)convertView.findViewById(R.id.image);
				holder.indicator = (ImageView)convertView.findViewById(R.id.indicator);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			// Items with a content URI go through the loader; others are decoded from the original
			// file path at 320x320 on the calling UI thread.
			if(mDataSet.get(pos)._uri != null){
				mThumbLoader.displayImageUri(mDataSet.get(pos)._uri, holder.image);
			}else {
				Bitmap bitmap = ThumbUtils.createThumbnail(mDataSet.get(pos)._ori_path, 320, 320);
				
				holder.image.setImageBitmap(bitmap);
				
			}
			
			// Selection is keyed by grid position, not item id, so it marks whatever item
			// currently sits at that position.
			if(mSelectSet.contains(pos)){
				holder.indicator.setSelected(true);
			}else{
				holder.indicator.setSelected(false);
			}
			
			return convertView;
		}
		
		class Holder {
			ImageView image;
			ImageView indicator;
		}
		
		private class BitmapStore{
			private final int MAX_SIZE = 25;
			private Map<Integer, Bitmap> mBitmapMap = new HashMap<Integer, Bitmap>(MAX_SIZE); 
			
			public void add(int pos, Bitmap bmp){
				mBitmapMap.put(pos, bmp);
			}
			
			public Bitmap getBitmap(int pos){
				return null;
			}
			
		}
		
		private class ImageQueue{
			private final int MAX_SIZE = 25;
			private Vector<Integer> mQueue = new Vector<Integer>(MAX_SIZE);
			
			public ImageQueue(){
				
			}
			
			/**
			 * Holds at most 25 positions: when full, the oldest entry is dropped before the new
			 * one is added, then a waiting pop is woken.
			 */
			public synchronized void insert(int pos){
				if(mQueue.size() >= MAX_SIZE){
					mQueue.remove(0);
				}
				
				mQueue.add(pos);
				
				notify();
			}
			
			/**
			 * Takes the most recently inserted position; on an empty queue it waits and, once
			 * woken, returns -1 without reading the queue again.
			 */
			public synchronized int pop() throws InterruptedException{
				int ret = -1;
				
				if(mQueue.size() > 0){
					ret = mQueue.remove(mQueue.size()-1);
				}else{
					// block until the queue has content;
					wait();
				}
				
				return ret;
			}
		}
		
		private class ThreadExtractImage extends Thread{
			
			private boolean bRun = true;
			
			@Override
			public void run() {
				
				// Loops while bRun is true, taking positions from mImageQueue; an interrupt is
				// printed and the loop goes on.
				while(bRun){
					try {
						int pos = mImageQueue.pop();
						
						if(pos == -1){
							ThumbUtils.createThumbnail(mDataSet.get(pos)._ori_path);
						}
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		
	}

}
