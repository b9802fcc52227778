/*
 * Hosts the app's main screen: an ad banner plus a home fragment, a file list and an image viewer,
 * swapped in the R.id.fragment container. Choosing photo or video on home resolves a folder under
 * the app's external files directory, pushes a FragmentFiles onto the back stack, and fills
 * mFileDataSet from that folder on a background task. Opening a file records its index in
 * mFocusPos and shows a viewer whose delete and restore messages come back through mMessageHandler
 * and act on that index. Stored files are named by a database id whose row holds the original path
 * used for restore.
 */
package draretor.utils.verysafebox;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import altavia.lib.utils.DLog;
import altavia.lib.utils.FileSystem;
import altavia.lib.utils.FileSystemHandler;
import altavia.lib.widgets.FragmentImageViewer;

import draretor.utils.verysafebox.Database.FileManagerAdapter;

public class ActivityMain extends FragmentActivity 
	implements FragmentHome.OnHomeEventListener, FileOperateInterface
{
	
////////////////////////////////////////////////////////////////////////
// Define variables
	
	private final String FRAGMENT_FILES  = "fragmentA";
	private final String FRAGMENT_ALBUM  = "fragmentB";
	/**
	 * Names given to back-stack entries by transFragmentFile and onViewFile; onBackPressed
	 * compares entry names against FRAGMENT_FILES.
	 */
	private final String FRAGMENT_VIEWER = "fragmentC";
	
	private AdView adView;
	private FrameLayout mAdBanner;
	
	private FragmentHome    mFrgmentHome;
	private FragmentFiles   mFragmentFiles;
	private FragmentImageViewer mFragmentImageViewer;
	
	FileSystem            mFileSys         = null;
	private FileManagerAdapter  mFMAdapter;
	private FragmentManager      mFragmentManager = null;
	private long                 mParentFolder;
	
	private Handler mMessageHandler;
	private TaskFetchFile mTaskFile;
	/**
	 * Files of the open folder in reverse listing order; positions from the file fragment, the
	 * viewer and onDelete all index into this list.
	 */
	private ArrayList<File> mFileDataSet = new ArrayList<File>(); 

	private File mFolder = null;
	private File[] mFiles = null;
	/**
	 * Index in mFileDataSet of the file open in the viewer, or -1 when none.
	 */
	private int mFocusPos = -1;
	
	/**
	 * Folder ids mapped to names, filled by fetchFolders.
	 */
	private HashMap<Long,String> mMapFolder = null;
	
////////////////////////////////////////////////////////////////////////
// Override methods
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		adView = new AdView(this, AdSize.BANNER, getString(R.string.admob_id));
		mAdBanner = (FrameLayout)findViewById(R.id.adbanner);
		mAdBanner.addView(adView);
		adView.loadAd(new AdRequest());
				
		// Messages carry the sender fragment id in arg1 and the event id in what; only viewer
		// messages are handled and all others are dropped.
		mMessageHandler = new Handler(){
			public void handleMessage(Message msg) {
				switch(msg.arg1){
					case R.id.fragment_viewer:
						fragmentViewerHandler(msg.what, msg.getData());
						break;
					default:
						break;
				}
			}
		};
		
		mFrgmentHome = new FragmentHome();
		mFragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		// Home is placed without a back-stack entry, so it stays as the base screen under the file
		// list and viewer.
		fragmentTransaction.replace(R.id.fragment, mFrgmentHome);
		fragmentTransaction.commit();
		
		mFMAdapter = new FileManagerAdapter(this);
      
		mFileSys = new FileSystem(this, new FileChangedListener());
		// Runs after mFMAdapter exists, since it records default folders through it.
		initDefaultFolders();
	}

	@Override
	public void onDestroy(){
		// Detaches and destroys the banner view before the activity is torn down.
		if(adView != null){
			mAdBanner.removeView(adView);
			adView.destroy();
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		int count = mFragmentManager.getBackStackEntryCount();
		if(count > 0){
	        // Reads the bottom entry of the stack, index 0: with the file list and then the viewer
	        // pushed, it is still FRAGMENT_FILES, so the files fragment gets first chance at back;
	        // if it returns true, default handling is skipped.
	        FragmentManager.BackStackEntry entry = mFragmentManager.getBackStackEntryAt(0);
	        String name = entry.getName();
	        
	        if(FRAGMENT_FILES.equals(name)){
	        	if(mFragmentFiles != null){
	        		if(mFragmentFiles.onBackPressed())
	        			return;
	        	}
	        }
		}
		super.onBackPressed();
	}
	
////////////////////////////////////////////////////////////////////////
// Private methods
	
	private void fragmentViewerHandler(int event, Bundle extras){
		switch(event){
		case R.id.event_delete: 
			{
				// Requires mFocusPos set by onViewFile. The name part before the first dot is the
				// database id, e.g. "42.jpg" gives 42; a non-numeric part makes Long.valueOf throw
				// NumberFormatException.
				File file = mFileDataSet.get(mFocusPos);
				String[] token = file.getName().split("\\.");
				
				if(token.length > 0){
					String id = token[0];
					mFMAdapter.openDB();
					String original_path  = mFMAdapter.getOriginalPath(Long.valueOf(id));
					
					// File and row are removed only when the database has an original path for the
					// id; the list entry below is dropped either way.
					if(original_path != null){
						mFileSys.deleteFile(file.getPath());
						mFMAdapter.removeFile(Long.valueOf(id));
					}
					mFMAdapter.closeDB();
					
					mFileDataSet.remove(mFocusPos);
					mFragmentFiles.refreshDataSet(mFileDataSet);
					mFocusPos = -1;
					// Pops the viewer to return to the file list.
					mFragmentManager.popBackStack();
				}
			}
			break;
		case R.id.event_restore: 
			{
				File file = mFileDataSet.get(mFocusPos);
				String[] token = file.getName().split("\\.");
				
				if(token.length > 0){
					String id = token[0];
					mFMAdapter.openDB();
					String original_path  = mFMAdapter.getOriginalPath(Long.valueOf(id));
					
					if(original_path != null){
						// Moves the stored file back to its recorded original path, then drops its
						// row.
						mFileSys.moveFile(file.getPath(), original_path);
						mFMAdapter.removeFile(Long.valueOf(id));
					}
					mFMAdapter.closeDB();
					
					// The broadcast runs only when the recorded path has a slash after position 0
					// and external storage is mounted, read-only included; it announces external
					// storage as mounted, prompting a media rescan.
					int index = (original_path != null) ? original_path.lastIndexOf("/") : -1;
					if(index > 0){
		                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || 
		                		Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
		                	sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, 
		    						Uri.parse("file://" +  Environment.getExternalStorageDirectory())));
			            }
					}
					mFileDataSet.remove(mFocusPos);
					mFragmentFiles.refreshDataSet(mFileDataSet);
					mFragmentManager.popBackStack();
					mFocusPos = -1;
				}
			}
			break;
		}
	}
	
	@Override
	public void onMediaSelected(int type){
		boolean selectFolder   = false;
		String  path         = "";
		String  subfolder    = "";
	
		File dir = null;
	            
		// Only the removed state stops here; other unavailable storage states carry on.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)){
			Toast.makeText(this, R.string.ext_storage_not_available, Toast.LENGTH_SHORT).show();
			return;
		}
		
		File ext_dir = null;
		
		switch(type){
		case Globals.MEDIA_PHOTO:
			// getExternalFilesDir can return null when storage is unavailable; dir then stays null
			// and nothing opens.
			ext_dir = this.getExternalFilesDir(null);
			if(ext_dir != null){
				dir = new File(ext_dir.getPath()+File.separator+".Data"+File.separator+"Photo");
				subfolder = "Photo";
			}
			break;
			
		case Globals.MEDIA_VIDEO:
			ext_dir = this.getExternalFilesDir(null);
			if(ext_dir != null){
				dir = new File(ext_dir.getPath()+File.separator+".Data"+File.separator+"Video");
				subfolder = "Video";
			}
			break;
			
		case Globals.MEDIA_DOC:
			// Documents open in a separate activity; dir stays null, so the folder logic below is
			// skipped.
			Intent intent = new Intent(this, ActivityNotes.class);
			startActivity(intent);
			break;
			
		default:
			break;
		}
		
		if(dir != null){
			if(dir.exists()){
				File[] files = dir.listFiles();
				// A Photo or Video dir holding more than one entry sets selectFolder, and then
				// nothing is opened. Otherwise the working folder is a same-named subfolder, e.g.
				// <files>/.Data/Photo/Photo.
				if(files != null && files.length > 1){
					selectFolder = true;
				}else{
					path = dir.getPath()+File.separator+subfolder;
				}
			}else{
				dir.mkdirs();
				path = dir.getPath()+File.separator+subfolder;
			}
		
			if(!selectFolder){
				boolean ret = true;
				mFolder = new File(path);
				if(mFolder != null){
					// If the folder cannot be created, a toast shows the path instead of opening
					// the list.
					if(!mFolder.exists())
						ret = mFolder.mkdirs();
					
					if(ret)
						transFragmentFile(type);
					else
						Toast.makeText(this, getString(R.string.toast_failed_open_file)+path, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	@Override
	public void onImportPressed() {
		
	}
	
	@Override
	public void onSettingPressed() {
		Intent intent = new Intent(this, ActivitySettings.class);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful pick reloads mFolder's listing; any other result only goes to the
		// superclass.
		if(requestCode == Globals.REQUEST_PICK && RESULT_OK == resultCode){
			mTaskFile = new TaskFetchFile();
			mTaskFile.execute();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDelete(ArrayList<Integer> positions) {
		if(positions != null){
			// Walks the positions list from its end, so with ascending positions such as [1, 3],
			// index 3 is removed before 1 and earlier indices stay valid. Out-of-range positions
			// are skipped. Files are deleted from disk directly, without touching the database.
			for(int i = positions.size() - 1; i >= 0; i --){
				int position = positions.get(i);
				if(position < mFileDataSet.size()){
					File f = mFileDataSet.remove(position);
					f.delete();
				}
			}
			mFragmentFiles.refreshDataSet(mFileDataSet);
		}else{
			if(-1 != mFocusPos){
				File f = mFileDataSet.remove(mFocusPos);
				f.delete();
				
				mFragmentFiles.refreshDataSet(mFileDataSet);
				mFragmentManager.popBackStack();
			}
		}
	}
	
	@Override
	public void onShare(ArrayList<Integer> positions) {
		
	}
	
	@Override
	public void onExport(ArrayList<Integer> positions) {
		
	}
	
	@Override
	public void onViewFile(int pos) {
		String path = mFileDataSet.get(pos).getPath();
		
    	// Saved so viewer events and onDelete know which list entry they act on.
    	mFocusPos = pos;
    	
		mFragmentImageViewer = FragmentImageViewer.newInstance(path);
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		// The viewer posts its delete and restore events to mMessageHandler.
		mFragmentImageViewer.setEventHandler(mMessageHandler);
		fragmentTransaction.replace(R.id.fragment, mFragmentImageViewer);
		fragmentTransaction.addToBackStack(FRAGMENT_VIEWER);
		fragmentTransaction.commit();
	
	}

	
	/**
	 * Requires mFolder to be set. Pushes the file list under FRAGMENT_FILES, then fills it from a
	 * background listing of mFolder.
	 */
	private void transFragmentFile(int type){
		mFragmentFiles = FragmentFiles.newInstance(mFolder.getPath(), type);
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragment, mFragmentFiles);
		fragmentTransaction.addToBackStack(FRAGMENT_FILES);
		fragmentTransaction.commit();
		
		mTaskFile = new TaskFetchFile();
		mTaskFile.execute();
	}
	
	/**
	 * Reads the folder rows under parent into mMapFolder and returns their count, or 0 when the
	 * cursor is null. With no rows it creates one, named "Photo" for DEFAULT_PHOTO_FOLDER and
	 * "Video" for any other parent. mParentFolder ends as the id of the last row read or created.
	 */
	private int fetchFolders(int parent){
		int ret = 0;
		
		mFMAdapter.openDB();
		Cursor c = mFMAdapter.fetchFolder(parent);
		if(c != null){
			mMapFolder = new HashMap<Long, String>(c.getCount());
			
			if(c.getCount() == 0){
				String name;
				if(parent == FileManagerAdapter.DEFAULT_PHOTO_FOLDER)
					name = "Photo";
				else
					name = "Video";
				
				long id = mFMAdapter.createFolder(parent, name);
				if(id != -1){
					mMapFolder.put(id, name);
					mParentFolder = id;
				}
			}else{
				c.moveToFirst();
				for(int i=0; i<c.getCount(); i++){
					// The id column is read as an int and widened to long for the map key.
					long id = c.getInt(c.getColumnIndexOrThrow("_id"));
					String name = c.getString(c.getColumnIndexOrThrow("_name"));
					mMapFolder.put(id, name);
					
					mParentFolder = id;
					
					c.moveToNext();
				}
			}
			
			c.close();
			
			ret = mMapFolder.size();
		}
		
		mFMAdapter.closeDB();
		
		return ret;
	}
	
	/**
	 * True only for a video/ MIME type; images, unknown extensions and null types all give false.
	 */
	private boolean isVideo(String url){
		boolean result = false;
		String type = getMIMEType(url);
		
		if(type != null){
			if(type.startsWith("video/")){
				result = true;
			}else if(type.startsWith("image/")){
				result =  false;
			}
		}
		return result;
	}
	
	private String getMIMEType(String url) {
	    String type = null;
	    // The type is looked up from the URL's extension; a missing or unknown extension gives
	    // null.
	    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
	    if (extension != null) {
	        MimeTypeMap mime = MimeTypeMap.getSingleton();
	        type = mime.getMimeTypeFromExtension(extension);
	    }
	    return type;
	}
	
	/**
	 * Sets up <files>/.Data with Photo and Video subfolders. If .Data is missing but a visible
	 * Data folder exists, it is renamed to the hidden name and default folder rows are written.
	 * The subfolders are created only when .Data was made or renamed in this call; an existing
	 * .Data leaves ret false and skips them.
	 */
	private void initDefaultFolders(){
		boolean ret = false;
		File file = this.getExternalFilesDir(null);
		File root = new File(file, ".Data");
		File root_visible = new File(file, "Data");
		
		if(root != null){
			
			if(!root.exists()){
				if(root_visible != null && root_visible.exists()){
					ret = root_visible.renameTo(root);
					mFMAdapter.createFolder(FileManagerAdapter.DEFAULT_PHOTO_FOLDER, "Photo");
					mFMAdapter.createFolder(FileManagerAdapter.DEFAULT_VIDEO_FOLDER, "Video");
					
				}else{
					ret = root.mkdir();
				}
			}
			
			if(ret){
				File photo = new File(root, "Photo");
				File video = new File(root, "Video");
				
				// Each subfolder gets its database row only when its mkdir succeeds.
				if(photo != null && !photo.exists()){
					if(photo.mkdir()){
						mFMAdapter.createFolder(FileManagerAdapter.DEFAULT_PHOTO_FOLDER, "Photo");
					}
				}
				
				if(video != null && !video.exists()){
					if(video.mkdir()){
						mFMAdapter.createFolder(FileManagerAdapter.DEFAULT_VIDEO_FOLDER, "Video");
					}
				}
		        
			}
		}
	}
	
	/**
	 * Registers the file in the media store's external images table with its absolute path and the
	 * given MIME type.
	 */
	private void addImageGallery(String path, String type) {
    	File file = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put("mime_type", type);
		Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		
		DLog.log("insert: " + uri.getPath());
	}
	
////////////////////////////////////////////////////////////////////////
// Inner-class
	
	private class FileChangedListener extends FileSystemHandler{

		@Override
		public void onDataChanged() {
			
		}

		@Override
		public void onMovingProgress(float percent) {
			
		}
	}
	
	private class TaskFetchFile extends AsyncTask<Void, Void, Void>{

		/**
		 * Clears and refills mFileDataSet from mFolder in reverse listing order; listFiles returns
		 * null for a missing folder or a read error, which leaves the list empty. publishProgress
		 * hands the refresh to the UI thread.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			if(mFolder != null){
				mFileDataSet.clear();
				mFiles = mFolder.listFiles();
				if(mFiles != null)
				for(int i=mFiles.length-1; i>= 0; i--){
					
					mFileDataSet.add(mFiles[i]);
				}
				
				publishProgress();
				
				return null;
			}else
				return null;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			
			super.onProgressUpdate(values);
			
			// Runs on the UI thread and requires mFragmentFiles to exist.
			mFragmentFiles.refreshDataSet(mFileDataSet);
		}
	}
	
}
