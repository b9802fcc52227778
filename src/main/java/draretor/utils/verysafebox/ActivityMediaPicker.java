/*
 * Lets the user pick a gallery image or video, hand it to the app's file system under a new
 * database id, and delete it from the system media store. onCreate reads the MIME type,
 * destination path and parent folder from the intent and shows the album list. Both fragments post
 * events to mMesageHandler, which routes them by sender to fragmentAlbumHandler or
 * fragmentPickerHandler. The database adapter exists only between onStart and onStop, so imports
 * must happen while the activity is started. A successful import is reported to the caller as
 * RESULT_OK when back finally leaves the activity.
 */
package draretor.utils.verysafebox;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import java.io.File;

import altavia.lib.utils.FileSystem;
import altavia.lib.utils.FileSystemHandler;
import altavia.lib.utils.MediaRetriver;
import altavia.lib.widgets.FragmentAlbum;
import altavia.lib.widgets.FragmentPicker;

import draretor.utils.verysafebox.Database.FileManagerAdapter;

public final class ActivityMediaPicker extends FragmentActivity
{
	/**
	 * Intent extra key for the destination path passed to mFileSystem.swallow and to the picker
	 * fragment.
	 */
	public static final String LOCAL_PATH = "local_path";
	/**
	 * Intent extra key for the folder id new file rows are inserted under; it reads as -1 when
	 * absent.
	 */
	public static final String PARENT_FOLDER = "parent";
	
    private FragmentManager mFragmentManager = null;
    private FragmentTransaction mTransaction = null;
	private FragmentAlbum mFragmentAlbum = null;
	private FragmentPicker mFragmentPicker = null;
	
	private MediaRetriver mMediaRetriver;
	private FileSystem mFileSystem;
	private FileManagerAdapter mFMAdapter;
	/**
	 * Bucket id of the open album, used to fetch that album's items from the retriever.
	 */
	private long mAlbumId = -1;
	private String mLocalPath;
	private String mType;
	private long mParentFolder;
	/**
	 * Set by any successful import and read by onBackPressed.
	 */
	private boolean mDataChanged = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		

		int type = MediaRetriver.MEDIA_IMAGE;

		mType = getIntent().getType();
		// The launching intent must carry extras, since getExtras() is dereferenced directly.
		mLocalPath = getIntent().getExtras().getString(LOCAL_PATH);
		mParentFolder = getIntent().getExtras().getLong(PARENT_FOLDER, -1);
		
		mFragmentManager = getSupportFragmentManager();
        mTransaction = mFragmentManager.beginTransaction();

		// The list stays empty until onResume supplies data set 0, which this activity uses as the
		// album list.
		mFragmentAlbum = FragmentAlbum.newInstance(0);
		mFragmentAlbum.setEventHandler(mMesageHandler);
		mTransaction.replace(R.id.fragment, mFragmentAlbum);
		mTransaction.commit();

	    if(mType.equals("image/*"))
	    {
	    	type = MediaRetriver.MEDIA_IMAGE;
	    }
	    else if(mType.equals("video/*"))
	    {
	    	type = MediaRetriver.MEDIA_VIDEO;
	    }
		
		mMediaRetriver = new MediaRetriver(this);
		// Must run before onResume, which reads the retriever's data sets.
		mMediaRetriver.initialize(type);
		mFileSystem = new FileSystem(this, new ImportEventHandler());
	}
	
	@Override
	public void onBackPressed()
	{
		// RESULT_OK is set only when back will close the activity; with the picker on the back
		// stack, back just returns to the albums.
		if(mDataChanged == true && mFragmentManager.getBackStackEntryCount() == 0)
		{
			setResult(RESULT_OK);
		}
		
		super.onBackPressed();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();

		// A fresh adapter is opened on every start and closed in onStop.
		mFMAdapter = new FileManagerAdapter(this);
		mFMAdapter.openDB();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		
		mFMAdapter.closeDB();
		mFMAdapter = null;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloading on each resume keeps the album list current after items were removed.
		mFragmentAlbum.setDataSet(mMediaRetriver.getDataSet(0));
	}


	/**
	 * Progress and change callbacks from the file system are ignored.
	 */
	private class ImportEventHandler extends FileSystemHandler
	{
		@Override
		public void onMovingProgress(float percent)
		{
			
		}

		@Override
		public void onDataChanged(){}
	}

	/**
	 * arg1 holds the sending fragment's id and what holds the event, with extras in the data
	 * bundle; other senders are dropped.
	 */
	private final Handler mMesageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			int sender = msg.arg1;
			
			switch(sender)
			{
				case R.id.fragment_album:
					fragmentAlbumHandler(msg.what, msg.getData());
					break;
					
				case R.id.fragment_picker:
					fragmentPickerHandler(msg.what, msg.getData());
					break;
			}
		}
	};
	
	private void fragmentAlbumHandler(int event, Bundle extras)
	{
		switch(event)
		{
			case R.id.event_cancel:
				onBackPressed();
				break;
				
			case R.id.event_itemselected:
				int pos = extras.getInt("_pos");
				// pos indexes data set 0, giving the album title for the picker and the bucket id
				// for its items.
				String album = mMediaRetriver.getDataSet(0).get(pos)._display_name;
				mAlbumId = mMediaRetriver.getDataSet(0).get(pos)._bucket_id;
				

        	    // A committed transaction can't be reused, so a new one is started.
        	    mTransaction = mFragmentManager.beginTransaction();
				
				mFragmentPicker = FragmentPicker.newInstance(album, mParentFolder);
				mFragmentPicker.setEventHandler(mMesageHandler);
				mTransaction.replace(R.id.fragment, mFragmentPicker);
	            // Adding to the back stack lets back or cancel return to the album list.
	            mTransaction.addToBackStack(null);
				mTransaction.commit();
				
		  	    mFragmentPicker.setDataSet(mMediaRetriver.getDataSet(mAlbumId), mLocalPath);
				
				break;
		}
	}
	
	private void fragmentPickerHandler(int event, Bundle extras)
	{
		switch(event)
		{
			case R.id.event_cancel:
				onBackPressed();
				break;
				
			case R.id.event_itemselected:
				String ext = "";
				boolean bSucceeded = false;
				int pos = extras.getInt("_pos");
				long id = mMediaRetriver.getDataSet(mAlbumId).get(pos)._id;
				String path = mMediaRetriver.getDataSet(mAlbumId).get(pos)._ori_path;
				File file = new File(path);
				// The item leaves the album's list before the import is tried, so it disappears
				// even if the import fails.
				mMediaRetriver.getDataSet(mAlbumId).remove(pos);
				
				
			    if(file != null && file.exists())
			    {
					// The extension is the last dot-separated token, e.g. "IMG_1.jpg" gives
					// ".jpg"; a name with no dot gives one token, so "photo" gives ".photo".
					String[] token = file.getName().split("\\.");
					   
					if(token.length > 0)
					{
						ext = "." + token[token.length-1];
					}

					// The row is inserted first because its id names the stored file, e.g. id 42
					// with ".jpg" gives "42.jpg".
					long ret = mFMAdapter.insertFile(mParentFolder, path);

			    	if(ret > 0)
			    	{
				    	bSucceeded = mFileSystem.swallow(path, mLocalPath, String.valueOf(ret) + ext);
				    	if(bSucceeded == true)
				    	{
				    		mDataChanged = true;
				    		Toast.makeText(this, R.string.import_done, Toast.LENGTH_SHORT).show();
				    		removeFileFromSystemGallery(id);
				    	}
				    	else
				    	{
				    		// Removes the row again when swallow fails, so the database does not
				    		// list a file that was not stored.
				    		mFMAdapter.removeFile(ret);
				    	}
			    	}
			    } 
			    
			    // Also reached when the file is missing or the insert returned a non-positive id.
			    if(bSucceeded == false)
			    {
			    	Toast.makeText(this, R.string.import_failed, Toast.LENGTH_SHORT).show();
			    }
			    
				break;
		}
	}
	
	/**
	 * Deletes the gallery entry by its media-store _ID from the image or video table chosen by
	 * mType; any other type deletes nothing.
	 */
	private void removeFileFromSystemGallery(long id)
	{
	    if(mType.equals("image/*"))
	    {
			getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns._ID + "=?", new String[] {String.valueOf(id)});
		}
	    else if(mType.equals("video/*"))
	    {
			getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.VideoColumns._ID + "=?", new String[] {String.valueOf(id)});
	    }
	}
}
