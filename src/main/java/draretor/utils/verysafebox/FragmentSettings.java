/*
 * Shows the settings menu and passes the chosen entry to the hosting activity as an Items value.
 * The host must implement ItemSelectedListener, because onAttach casts it and a host that does not
 * throws ClassCastException there. Back finishes the activity directly instead of going through
 * the listener.
 */
package draretor.utils.verysafebox;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

public class FragmentSettings extends Fragment implements View.OnClickListener {
    /**
     * Implemented by the host activity; receives one call per tap on a menu section.
     */
    public interface ItemSelectedListener {
        public void onItemSelected(Items item);
    }
    
    /**
     * One value for each tappable section; onClick maps each view id to its value.
     */
    public enum Items {
        RESET_PASSWORD,
        FAKE_PASSWORD,
        SET_TIPS,
        USAGE,
        ABOUT
    }

    private RelativeLayout      mSectionResetPW;
    private RelativeLayout      mSectionFakePW;
    private RelativeLayout      mSectionTips;
    private RelativeLayout      mSectionUsage;
    private RelativeLayout      mSectionAbout;
    private Button              mBtnBack;
    private Activity            mActivity;
    private ItemSelectedListener    mListener = null;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mListener = (ItemSelectedListener) activity;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each of the six views found here gets this fragment as its click listener, and onClick
        // tells them apart by view id.
        View v = inflater.inflate(R.layout.setting_menu, null);
        mBtnBack = (Button) v.findViewById(R.id.btn_back);
        mSectionResetPW = (RelativeLayout) v.findViewById(R.id.section_reset_pw);
        mSectionFakePW = (RelativeLayout) v.findViewById(R.id.section_fake_pw);
        mSectionTips = (RelativeLayout) v.findViewById(R.id.section_tips);
        mSectionUsage = (RelativeLayout) v.findViewById(R.id.section_usage);
        mSectionAbout = (RelativeLayout) v.findViewById(R.id.section_about);
        
        mBtnBack.setOnClickListener(this);
        mSectionResetPW.setOnClickListener(this);
        mSectionFakePW.setOnClickListener(this);
        mSectionTips.setOnClickListener(this);
        mSectionUsage.setOnClickListener(this);
        mSectionAbout.setOnClickListener(this);

        return v;
    }
    
    @Override
    public void onClick(View v) {
        switch( v.getId() ) {
        case R.id.btn_back:
            // Finishing the activity closes the whole settings screen, with this fragment in it.
            mActivity.finish();
            break;
        case R.id.section_reset_pw:
            mListener.onItemSelected( Items.RESET_PASSWORD );
            break;
        case R.id.section_fake_pw:
            mListener.onItemSelected( Items.FAKE_PASSWORD );
            break;
        case R.id.section_tips:
            mListener.onItemSelected( Items.SET_TIPS );
            break;
        case R.id.section_usage:
            mListener.onItemSelected( Items.USAGE );
            break;
        case R.id.section_about:
            mListener.onItemSelected( Items.ABOUT );
            break;
        }
    }
}
