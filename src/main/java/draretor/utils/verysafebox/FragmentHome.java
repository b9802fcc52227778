/*
 * Home screen that turns taps on its import button, settings button and four media cells into
 * calls on the host activity's OnHomeEventListener, passing a numeric media type for each cell.
 */
package draretor.utils.verysafebox;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class FragmentHome extends Fragment implements View.OnClickListener {
	private Button mBtnImport, mBtnSetting;
	private LinearLayout mMediaPhoto, mMediaVideo, mMediaAudio, mMediaDoc;
	private OnHomeEventListener mListener = null;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement OnHomeEventListener, or this cast throws ClassCastException.
		mListener = (OnHomeEventListener)activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with no parent, so the root element's layout parameters from XML are not
		// applied.
		View v = inflater.inflate(R.layout.home, null);
		
		mBtnImport = (Button)v.findViewById(R.id.add);
		mBtnSetting = (Button)v.findViewById(R.id.setting);
		mMediaPhoto = (LinearLayout)v.findViewById(R.id.cell_photo);
		mMediaVideo = (LinearLayout)v.findViewById(R.id.cell_video);
		mMediaAudio = (LinearLayout)v.findViewById(R.id.cell_audio);
		mMediaDoc = (LinearLayout)v.findViewById(R.id.cell_doc);
		
		mBtnImport.setOnClickListener(this);
		mBtnSetting.setOnClickListener(this);
		mMediaPhoto.setOnClickListener(this);
		mMediaVideo.setOnClickListener(this);
		mMediaAudio.setOnClickListener(this);
		mMediaDoc.setOnClickListener(this);

		return v;
	}
	
	@Override
	public void onClick(View v) {
		// Each cell sends its Globals media code; FragmentFiles.importFile maps MEDIA_PHOTO to
		// images and MEDIA_VIDEO to videos. Clicks are ignored while no listener is attached.
		switch (v.getId()) {
			case R.id.add:
				if (mListener != null)
					mListener.onImportPressed();
				break;
			case R.id.setting:
				if (mListener != null)
					mListener.onSettingPressed();
				break;
			case R.id.cell_photo:
				if (mListener != null)
					mListener.onMediaSelected(Globals.MEDIA_PHOTO);
				break;
			case R.id.cell_video:
				if (mListener != null)
					mListener.onMediaSelected(Globals.MEDIA_VIDEO);
				break;
			case R.id.cell_audio:
				if (mListener != null)
					mListener.onMediaSelected(Globals.MEDIA_AUDIO);
				break;
			case R.id.cell_doc:
				if (mListener != null)
					mListener.onMediaSelected(Globals.MEDIA_DOC);
				break;
		}
	}
	
	/**
	 * Implemented by the host activity; onMediaSelected receives one of the Globals media codes
	 * sent from onClick.
	 */
	public interface OnHomeEventListener {
		public void onImportPressed();
		public void onSettingPressed();
		public void onMediaSelected(final int MediaType);
	}

}
