/*
 * Shows a grid of media file thumbnails and lets the user open, import or delete several at once.
 * The host activity supplies the file list through refreshDataSet and must implement
 * FileOperateInterface to receive user actions. An edit toggle switches the grid into selection
 * mode, where taps add or remove positions in mSelectSet, the adapter draws indicators from that
 * set, and the delete button asks for confirmation before handing the positions to the host.
 * Imports are started on the host activity, so their result returns there and not to this
 * fragment.
 */
package draretor.utils.verysafebox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import altavia.lib.utils.ImgThumbLoader;

public class FragmentFiles extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Activity mActivity = null;
	private String mMediaDir = "";
	private int mMediaType = 0;
	private long mParent = -1;
	private GridView mGallery = null;
	private AdapterGallery mAdapter = null;
	private Button mBtnAdd = null;
	private File mFolder = null;
	private ArrayList<File> mDataSet = null;
	/**
	 * Grid positions chosen in edit mode, used as indices into mDataSet; emptied on back, on
	 * delete and when edit mode is left.
	 */
	private HashSet<Integer> mSelectSet = new HashSet<Integer>(50);
	private HashMap<Integer,Bitmap> mThumbMap = null;
	private Vector<Integer> mVecPos = new Vector<Integer>(100);
	private Button mBtnBack;
	private Button mBtnActions, mBtnDelete;
	private RelativeLayout mEditActionBar;
	private ToggleButton mSwitcherEdit;
	private TextView mTitle;
	private FileOperateInterface mListener = null;
	private static final String key_path="path";
	private static final String key_parent = "parent";
	private static final String key_type = "type";
	private ImgThumbLoader mThumbLoader;
	
	/**
	 * Factory for a folder-backed list; the parent key is never stored, so mParent reads back as
	 * -1.
	 */
	static FragmentFiles newInstance(final String path, final int type) {
		FragmentFiles ff = new FragmentFiles();
		
		Bundle b = new Bundle();
		b.putString(key_path, path);
		b.putInt(key_type, type);
		ff.setArguments(b);
		
		return ff;
	}
	
	/**
	 * Factory keyed by a parent id instead of a path; the path key is absent, so onCreate reads
	 * mMediaDir as null.
	 */
	static FragmentFiles newInstance(final Long parent, final int type) {
		FragmentFiles ff = new FragmentFiles();
		
		Bundle b = new Bundle();
		b.putLong(key_parent, parent);
		b.putInt(key_type, type);
		ff.setArguments(b);
		
		return ff;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// Throws ClassCastException if the host activity does not implement FileOperateInterface.
		mListener = (FileOperateInterface)activity;
		mThumbLoader = new ImgThumbLoader(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mAdapter = new AdapterGallery(mActivity);
		
		mMediaDir = getArguments().getString(key_path);
		mMediaType = getArguments().getInt(key_type, -1); 
		mParent = getArguments().getLong(key_parent, -1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.files, null);
		
		mGallery = (GridView)v.findViewById(R.id.grid_gallery);
		mBtnAdd = (Button)v.findViewById(R.id.add);
		mBtnBack = (Button)v.findViewById(R.id.btn_back);
		mBtnActions = (Button)v.findViewById(R.id.actions);
		mBtnDelete = (Button)v.findViewById(R.id.delete);
		mSwitcherEdit = (ToggleButton)v.findViewById(R.id.edit);
		mEditActionBar = (RelativeLayout)v.findViewById(R.id.editbar);
		mTitle = (TextView)v.findViewById(R.id.title);
		
		mGallery.setAdapter(mAdapter);
		mGallery.setOnItemClickListener(this);
		mBtnAdd.setOnClickListener(this);
		mBtnActions.setOnClickListener(this);
		mBtnDelete.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mSwitcherEdit.setOnCheckedChangeListener(new EditSwitchListener());
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}
	
	@Override
	public void onStart() {
		super.onStart();

	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the thumbnails held by the loader once the fragment is destroyed.
		mThumbLoader.clearCache();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				mSelectSet.clear();
				getFragmentManager().popBackStack();
				break;
			case R.id.add:
				importFile();
				break;
			case R.id.delete:
				// With nothing selected the delete button does nothing; otherwise deletion runs
				// only after the user confirms, and cancel just dismisses the dialog.
				if (mSelectSet.size() > 0) {
					AlertDialog.Builder diag = new AlertDialog.Builder(mActivity);
					diag.setTitle(R.string.notification);
					diag.setMessage(R.string.msg_delete);
					diag.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteFiles();
						}
					});
					diag.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
					diag.create().show();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * This method should be called in onBackPressed(), override another fragment's callback method
	 * @return true if this method consumed onBackPressed event
	 */
	public boolean onBackPressed() {
		// Unchecking fires EditSwitchListener, which clears the selection, so the first Back only
		// leaves edit mode and a second press returns false.
		if (mSwitcherEdit.isChecked()) {
			mSwitcherEdit.setChecked(false);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Replaces the shown list and drops cached thumbnails because positions now point at different
	 * files; dataSet must be non-null on the first call, since its size sizes the map.
	 */
	public void refreshDataSet(ArrayList<File> dataSet) {
		mDataSet = dataSet;
		if (mThumbMap == null) {
			mThumbMap = new HashMap<Integer, Bitmap>(dataSet.size());
		}
		mThumbMap.clear();
		mAdapter.notifyDataSetChanged();
		
	}
	
	private void importFile() {
		String type = "";
		Intent intent_pick = new Intent(mActivity, ActivityMediaPicker.class);
		// MEDIA_PHOTO asks the picker for images and MEDIA_VIDEO for videos; any other type leaves
		// the MIME type empty.
		switch (mMediaType) {
			case Globals.MEDIA_PHOTO:
				type = "image/*";
				break;
			case Globals.MEDIA_VIDEO:
				type = "video/*";
				break;
			default:
				break;
		}
		intent_pick.setType(type);
		intent_pick.putExtra(ActivityMediaPicker.LOCAL_PATH, mMediaDir);
		intent_pick.putExtra(ActivityMediaPicker.PARENT_FOLDER, mParent);
		// Started from the activity, so onActivityResult is delivered to the host activity rather
		// than to this fragment.
		mActivity.startActivityForResult(intent_pick, Globals.REQUEST_PICK);
	}
	
	private void deleteFiles() {
		// Copies the selection in ascending order, as onDelete removes the indices from the last
		// down.
		final ArrayList<Integer> set = new ArrayList<Integer>();
		for (Iterator<Integer> iter = mSelectSet.iterator(); iter.hasNext();) {
			int pos = iter.next();
			set.add(pos);
		}
		Collections.sort(set);
		// Reports only when something was selected; the selection is emptied first and the host
		// does the actual removal.
		if (set.size() > 0) {
			mSelectSet.clear();
			mListener.onDelete(set);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// In edit mode a tap toggles the position in the selection and redraws the indicators;
		// outside edit mode it asks the host to view files starting at that position.
		if (mSwitcherEdit.isChecked()) {
			if (mSelectSet.contains(pos))
				mSelectSet.remove(pos);
			else
				mSelectSet.add(pos);
			mAdapter.notifyDataSetChanged();
		} else {
			display(pos);
		}
	}
	
	private void display(final int pos) {
		if (mListener != null)
			mListener.onViewFile(pos);
	}
	
	/**
	 * Grid adapter whose rows follow mDataSet and whose indicators follow mSelectSet and the edit
	 * flag.
	 */
	private class AdapterGallery extends BaseAdapter {
		
		private LayoutInflater mInflater = null;
		private boolean mEditable = false;
		
		public AdapterGallery(Context context) {
			mInflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE); 
		}
		
		public void switchEditable(boolean value) {
			mEditable = value;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mDataSet == null ? 0 : mDataSet.size();
		}

		@Override
		public Object getItem(int pos) {
			return mDataSet.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View cv, ViewGroup parent) {
			// Recycled rows carry their Holder as a tag, so child lookups happen only when a row
			// is first inflated.
			Holder holder;
			if (cv == null) {
				holder = new Holder();
				cv = mInflater.inflate(R.layout.row_file, null);
				holder.image = (ImageView)cv.findViewById(R.id.image);
				holder.indicator = (ImageView)cv.findViewById(R.id.indicator);
				cv.setTag(holder);
			} else {
				holder = (Holder)cv.getTag();
			}
			
			// Indicators appear only in edit mode and are selected when the position is in
			// mSelectSet; both branches set the state because recycled rows keep whatever they
			// showed before.
			if (mEditable) {
				holder.indicator.setVisibility(View.VISIBLE);
				if (mSelectSet.contains(pos)) {
					holder.indicator.setSelected(true);
				} else {
					holder.indicator.setSelected(false);
				}
			} else {
				holder.indicator.setVisibility(View.GONE);
			}
			mThumbLoader.displayImage(mDataSet.get(pos).getPath(), holder.image);

			return cv;
		}
		
		class Holder {
			ImageView image;
			ImageView indicator;
		}
		
	}
	
	private class EditSwitchListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Changing the adapter flag redraws every row; leaving edit mode also empties the
			// selection, and INVISIBLE keeps the add button's space while editing.
			mAdapter.switchEditable(isChecked);
			if (!isChecked) {
				mSelectSet.clear();
				mEditActionBar.setVisibility(View.GONE);
				mBtnAdd.setVisibility(View.VISIBLE);
			} else {
				mBtnAdd.setVisibility(View.INVISIBLE);
				mEditActionBar.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * Loops pulling positions from a WIP queue until terminate clears mRun; a -1 from pop means
	 * the queue was empty.
	 */
	private class ThreadLoadImage extends Thread {
		private boolean mRun = true;
		private WIP mWIP;
		
		public ThreadLoadImage(WIP wip) {
			mWIP = wip;
		}
		
		@Override
		public void run() {
			while (mRun) {
				
				final int pos = mWIP.pop();
				if (pos == -1) {
					try {
						wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		public void terminate() {
			mRun = false;
		}
	}
	
	/**
	 * Bounded stack of pending positions that holds at most 25, drops the oldest when full and
	 * pops the newest: inserting 0 through 25 drops 0, and pop then returns 25.
	 */
	private class WIP {
		private final int MAX_SIZE = 25;
		private Vector<Integer> mQueue;
		
		private WIP() {
			mQueue = new Vector<Integer>(MAX_SIZE);
		}
		
		public synchronized void insert(final int pos) {
			if (mQueue.size() < MAX_SIZE)
				mQueue.add(pos);
			else {
				mQueue.remove(0);
				mQueue.add(pos);
			}
		}
		
		public int pop() {
			int ret = -1;
			if (mQueue.size() > 0) {
				ret = mQueue.remove(mQueue.size()-1);
			}
			return ret;
		}
	}
}
