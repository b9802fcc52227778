/*
 * The file path travels through the fragment arguments into onCreateView, which decides between
 * photo and video when the view is built. Menu events carry only the event id and
 * R.id.fragment_viewer as arg1, so the receiver must already know which file is shown.
 * setEventHandler must be called before a menu item is chosen.
 */
package altavia.lib.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import draretor.utils.verysafebox.R;

/*
 * Shows one file: a photo in the ImageView, anything that does not decode as one plays in the
 * VideoView. Its options menu sends restore and delete events for the file to the event handler.
 */
public class FragmentImageViewer extends Fragment {
	
	private static final String KEY_PATH = "key_path";
	
	private Handler mEventHandler = null;
	
	/**
	 * The path is kept in the fragment arguments, which the framework restores when it recreates
	 * the fragment.
	 */
	public static FragmentImageViewer newInstance(String path){
		FragmentImageViewer fragment = new FragmentImageViewer();
		Bundle args = new Bundle();
		args.putString(KEY_PATH, path);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	public void setEventHandler(Handler handler){
		mEventHandler = handler;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, onCreateOptionsMenu is never invoked for this fragment.
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.photoviewer, null);
		String path = getArguments().getString(KEY_PATH);
		
		// This decodes the file at full size without sampling; a file that cannot be read or
		// decoded returns null and goes to the video branch.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if(bitmap != null){
			((ImageView)v.findViewById(R.id.image)).setImageBitmap(bitmap);
		}else{
			VideoView video = (VideoView)v.findViewById(R.id.video);
			// The video view is shown only on this branch, and playback starts as soon as the view
			// is built.
			video.setVisibility(View.VISIBLE);
			video.setVideoPath(path);
			video.start();
		}
		return v;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_viewphoto, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Restore and delete are consumed here; any other item is left to the default handling.
		switch(item.getItemId()){
		case R.id.opt_restore:
			sendEvent(R.id.event_restore);
			return true;
		case R.id.delete:
			sendEvent(R.id.event_delete);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void sendEvent(int event){
		Message msg = Message.obtain(mEventHandler, event, R.id.fragment_viewer, 0);
		mEventHandler.sendMessage(msg);
	}
}
