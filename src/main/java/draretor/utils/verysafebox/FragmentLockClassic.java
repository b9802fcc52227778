/*
 * Four-digit lock screen made of four cyclic digit wheels. The mode passed to newInstance decides
 * whether the hints ask the user to enter or to create a code. setState later swaps the hints and
 * scrambles the wheels. Pressing Done passes the wheel positions as a digit string to the
 * LockListener; nothing here compares or stores the code.
 */
package draretor.utils.verysafebox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class FragmentLockClassic extends Fragment implements View.OnClickListener{
	private Activity mActivity;
	private WheelView mWheel1, mWheel2, mWheel3, mWheel4;
	private TextView mHint, mHint2;
	private Button mDone;
	/**
	 * Defaults to STATE_NORMAL, but onCreate always overwrites it from the arguments; a missing
	 * Mode key reads as 0, which shows the create-code hints.
	 */
	private int mMode = STATE_NORMAL;
	/**
	 * State codes shared by newInstance and setState.
	 */
	public static final int STATE_INIT=1;
	public static final int STATE_CONFIRM=2;
	public static final int STATE_NORMAL=3;
	public static final int STATE_WRONG_NORMAL=4;
	public static final int STATE_WRONG_CONFIRM=5;
	private LockListener mLockListener;
	
	public static FragmentLockClassic newInstance(int state) {
		FragmentLockClassic flc = new FragmentLockClassic();
		Bundle b = new Bundle();
		b.putInt("Mode", state);
		flc.setArguments(b);
		return flc;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMode = getArguments().getInt("Mode");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.lock_classic, null);
		mWheel1 = initWheel(v, R.id.passw_1);
		mWheel2 = initWheel(v, R.id.passw_2);
		mWheel3 = initWheel(v, R.id.passw_3);
		mWheel4 = initWheel(v, R.id.passw_4);
		mHint = (TextView)v.findViewById(R.id.hint);
		mHint2 = (TextView)v.findViewById(R.id.hint2);
		mDone = (Button)v.findViewById(R.id.done);
		
		mDone.setOnClickListener(this);
		
		// Only STATE_NORMAL starts with the enter-code hints; every other mode, the wrong-code
		// states included, starts with the create-code hints.
		if (mMode == STATE_NORMAL) {
			mHint.setText(R.string.hint_pw);
			mHint2.setText(R.string.hint_pw2);
		} else {
			mHint.setText(R.string.hint_create_pw);
			mHint2.setText(R.string.hint_create_pw2);
		}
		
		return v;
	}
	
	/**
	 * Without a listener, pressing Done does nothing.
	 */
	public void setEventListener(LockListener listener) {
		mLockListener = listener;
	}
	
	@Override
	public void onClick(View v) {
    	switch (v.getId()) {
    		case R.id.done:
    			if (mLockListener != null)
    				mLockListener.onEnter(getNumbers());
    			break;
    		default:
    			break;	
    	} // end switch
	}
	
	/**
	 * Uses the hint views and wheels, so it must be called after onCreateView; every known state
	 * scrambles the wheels away from the last entry, and an unknown state changes nothing.
	 */
	public void setState(int state) {
		switch (state) {
			case STATE_INIT:
				mHint.setText(R.string.hint_create_pw);
				mHint2.setText(R.string.hint_create_pw2);
				mixWheel();
				break;
			case STATE_CONFIRM:
				mHint.setText(R.string.hint_confirm_pw);
				mHint2.setText(R.string.hint_confirm_pw2);
				mixWheel();
				break;
			case STATE_NORMAL:
				mHint.setText(R.string.hint_pw);
				mHint2.setText(R.string.hint_pw2);
				mixWheel();
				break;
			case STATE_WRONG_NORMAL:
				mHint.setText(R.string.hint_pw);
				mHint2.setText(R.string.hint_pw_wrong);
				mixWheel();
				break;
			// A wrong confirmation goes back to the create-code prompt, with the wrong-code text
			// as the second line.
			case STATE_WRONG_CONFIRM:
				mHint.setText(R.string.hint_create_pw);
				mHint2.setText(R.string.hint_pw_wrong);
				mixWheel();
				break;
		}
	}
	
	/**
	 * Each wheel's current index equals its digit because PWAdapter lists pw_0 to pw_9 in order,
	 * so wheels at 3, 0, 7 and 1 give "3071"; the result is always four characters.
	 */
	private String getNumbers() {
		int pos1 = mWheel1.getCurrentItem();
		int pos2 = mWheel2.getCurrentItem();
		int pos3 = mWheel3.getCurrentItem();
		int pos4 = mWheel4.getCurrentItem();
		
		return new StringBuilder().append(String.valueOf(pos1)).append(String.valueOf(pos2)).append(String.valueOf(pos3)).append(String.valueOf(pos4)).toString();
	}
	
	private WheelView initWheel(View v, final int id) {
		WheelView wheel = getWheel(v, id);
		wheel.setViewAdapter(new PWAdapter(mActivity));
		// Random start from 0 to 9, so the wheels never open on a fixed code.
		wheel.setCurrentItem((int)(Math.random()*10));
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		return wheel;
	}
	
	private WheelView getWheel(View v, final int id) {
        return (WheelView)v.findViewById(id);
    }
	
	/**
	 * Scrolls each wheel by a random amount from -350 to -301, since (int)(Math.random()*50) is 0
	 * to 49, with a duration of 200; on a cyclic ten-item wheel the digit it lands on is
	 * unpredictable.
	 */
	private void mixWheel() {
		mWheel1.scroll((int)(Math.random()*50) - 350, 200);
		mWheel2.scroll((int)(Math.random()*50) - 350, 200);
		mWheel3.scroll((int)(Math.random()*50) - 350, 200);
		mWheel4.scroll((int)(Math.random()*50) - 350, 200);
	}
	
	/**
	 * Supplies the ten digit images; index n shows pw_n, which getNumbers relies on.
	 */
	private class PWAdapter extends AbstractWheelAdapter {
        final int IMAGE_WIDTH = 100;
        final int IMAGE_HEIGHT = 120;
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(IMAGE_WIDTH, IMAGE_HEIGHT);

        private final int items[] = new int[] {R.drawable.pw_0, R.drawable.pw_1,
        		R.drawable.pw_2, R.drawable.pw_3, R.drawable.pw_4, R.drawable.pw_5,
        		R.drawable.pw_6, R.drawable.pw_7, R.drawable.pw_8, R.drawable.pw_9}; 
        /**
         * Soft references let the system reclaim the decoded bitmaps under memory pressure instead
         * of keeping all ten held.
         */
        private ArrayList<SoftReference<Bitmap>> images;

        private Context mCtx;
        public PWAdapter(Context context) {
        	mCtx = context;
            images = new ArrayList<SoftReference<Bitmap>>(items.length);
            for (int id : items) {
                images.add(new SoftReference<Bitmap>(BitmapFactory.decodeResource(mCtx.getResources(), id)));
            }
        }

        @Override
        public int getItemsCount() {
            // Always ten, the length of items.
            return images.size();
        }
        
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            ImageView img;
            // Reuses a recycled ImageView when the wheel offers one, and resets its size and scale
            // every time.
            if (cachedView != null) {
                img = (ImageView) cachedView;
            } else {
                img = new ImageView(mCtx);
            }
            img.setLayoutParams(params);
            img.setScaleType(ImageView.ScaleType.CENTER);

            // reload the digit image if the cached bitmap was reclaimed
            SoftReference<Bitmap> bitmapRef = images.get(index);
            Bitmap bitmap = bitmapRef.get();
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(mCtx.getResources(), items[index]);
                images.set(index, new SoftReference<Bitmap>(bitmap));
            }

            img.setImageBitmap(bitmap);
            return img;
        } 
    }
	
	/**
	 * Receives the four-digit string built by getNumbers when Done is pressed.
	 */
	public interface LockListener {
		public void onEnter(String password);
	}
}
