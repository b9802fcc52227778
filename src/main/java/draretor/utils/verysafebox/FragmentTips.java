/*
 * Edits the password tips text. The current text comes in through newInstance and is shown in the
 * input field; Done passes the edited text to a TipsListener, and Back calls the listener's
 * onBack. setListener must be called before any click, and the soft keyboard is hidden after
 * either button.
 */
package draretor.utils.verysafebox;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

public class FragmentTips extends Fragment implements View.OnClickListener{
    public  interface TipsListener {
        public void onDone(String tips); 
        public void onBack();
    }
    
    private Button              mDone;
    private Button              mBack;
    private EditText            mInput;
    private String              mTips;
    private Activity            mActivity;
    private TipsListener        mListener;
    
    /**
     * Stores the tips under "key_tips", which onCreate reads back, also after the fragment is
     * recreated.
     */
    public static FragmentTips newInstance(String tips) {
        Bundle b = new Bundle();
        FragmentTips frg = new FragmentTips();
        
        b.putString("key_tips", tips);
        frg.setArguments(b);
        
        return frg;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing value becomes an empty string, so the field starts empty.
        mTips = this.getArguments().getString("key_tips", "");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tips, null);
        mInput = (EditText) v.findViewById(R.id.input);
        mDone = (Button) v.findViewById(R.id.done);
        mBack = (Button) v.findViewById(R.id.btn_back);
        
        mInput.setText(mTips);
        mDone.setOnClickListener(this);
        mBack.setOnClickListener(this);
        
        return v;
    }
    
    public void setListener(TipsListener listener) {
        mListener = listener;
    }
    
    @Override
    public void onClick(View v) {
        switch( v.getId() ) {
        case R.id.done:
            // Sends the text as typed, an empty string included, without trimming or checks.
            String input = mInput.getEditableText().toString();
            if( input != null ) {
                mListener.onDone(input);
            }
            break;
        case R.id.btn_back:
            mListener.onBack();
            break;
        }
        
        // Runs for every click after the switch, once the listener has been called.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
    }
}
