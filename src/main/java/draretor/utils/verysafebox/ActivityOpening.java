/*
 * Opening lock screen that leads to ActivityMain. After a delay, mHandler shows
 * FragmentLockClassic in normal mode if a password is stored, or in init mode to create one.
 * onEnter drives the states: normal checks the passcode and opens the main screen; init keeps the
 * first entry; confirm compares both, stores the password and offers to email it. The activity
 * also runs a crash-reporting session and a banner ad, each tied to lifecycle calls.
 */
package draretor.utils.verysafebox;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.bugsense.trace.BugSenseHandler;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class ActivityOpening extends FragmentActivity implements FragmentLockClassic.LockListener
{
	/**
	 * Request code for the email chooser; whatever it returns, the main screen opens next.
	 */
	private final int REQUESTCODE_MAIL = 404;
	private final int MSG_SHOW_LOCK = 405;
	private final int MSG_UNLOCK = 406;
	
	private FragmentLockClassic mFragmentLockClassic;
	private PasswAdapter mPasswAdapter;
	
	private FragmentManager mFragmentManager = null;
	private AdView adView;
    private FrameLayout mAdBanner;

	
	/**
	 * Mirrors the lock fragment's mode so onEnter knows how to treat each entry.
	 */
	private int mState;
	/**
	 * First entry during setup, compared against the confirm entry and sent in the backup mail.
	 */
	private String mTempNumbers;
	
	/**
	 * Once set to 1300 it is never reset, so later resumes of this instance also wait 1300 ms.
	 */
	private long mDelay = 0L;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The session is started in both onCreate and onStart and closed in onStop.
		BugSenseHandler.initAndStartSession(this, getString(R.string.bugsense_id));
		setContentView(R.layout.opening);

        // The ad view is added to the adbanner container here and removed and destroyed in
        // onDestroy.
        adView = new AdView(this, AdSize.BANNER, getString(R.string.admob_id));
        mAdBanner = (FrameLayout) findViewById(R.id.adbanner);
        mAdBanner.addView(adView);

        adView.loadAd(new AdRequest());

        mFragmentManager = getSupportFragmentManager();
		mPasswAdapter = new PasswAdapter(this);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		BugSenseHandler.initAndStartSession(this, getString(R.string.bugsense_id));
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		// GlobalApplication.mFirstLaunch is a static flag, cleared here so only the first showing
		// gets the longer delay.
		if(GlobalApplication.mFirstLaunch == true)
		{
			GlobalApplication.mFirstLaunch = false;
			mDelay = 1300L;
		}

		mHandler.sendEmptyMessageDelayed(MSG_SHOW_LOCK, mDelay);
	}

	@Override
	public void onPause()
	{
		// Drops a pending show while paused; onResume posts it again.
		mHandler.removeMessages(MSG_SHOW_LOCK);
		super.onPause();
	}
	
	@Override
	public void onDestroy()
	{
    	if (adView != null)
	    {
	    	mAdBanner.removeView(adView);
	    	adView.destroy();
	    }
		
		super.onDestroy();
	}
	
	@Override
	protected void onStop()
    {
		super.onStop();
		BugSenseHandler.closeSession(this);
    }

    private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case MSG_SHOW_LOCK:
					// The store is checked each time, so a password set since the last showing
					// counts.
					if(mPasswAdapter.isPwAvailable() == true)
					{
						mState = FragmentLockClassic.STATE_NORMAL;
					}
					else
					{
						mState = FragmentLockClassic.STATE_INIT;
					}
					mFragmentLockClassic = FragmentLockClassic.newInstance(mState);
					mFragmentLockClassic.setEventListener(ActivityOpening.this);
					
					FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.fragment, mFragmentLockClassic);
					fragmentTransaction.commit();
					break;
					
				case MSG_UNLOCK:
	       			Intent intent = new Intent(ActivityOpening.this, ActivityMain.class);
	       			startActivity(intent);
	       			finish();
					break;
			}
				
		}
	};

	/**
	 * Performs the same steps as the MSG_SHOW_LOCK case, as a Runnable.
	 */
	private class RunLock implements Runnable
	{
		@Override
		public void run()
		{
			if(mPasswAdapter.isPwAvailable() == true)
			{
				mState = FragmentLockClassic.STATE_NORMAL;
			}
			else
			{
				mState = FragmentLockClassic.STATE_INIT;
			}
			mFragmentLockClassic = FragmentLockClassic.newInstance(mState);
			mFragmentLockClassic.setEventListener(ActivityOpening.this);
			
			FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.fragment, mFragmentLockClassic);
			fragmentTransaction.commit();
		}
	}
	
	@Override
	public void onEnter(String input)
	{
		if(mState == FragmentLockClassic.STATE_NORMAL)
		{
			if(mPasswAdapter.checkPassword(input) == true)
			{
       			Intent intent = new Intent(this, ActivityMain.class);
       			startActivity(intent);
       			finish();
			}
			else
			{
				mFragmentLockClassic.setState(FragmentLockClassic.STATE_WRONG_NORMAL);
			}
		}
		else if(mState == FragmentLockClassic.STATE_INIT)
		{
			// First setup entry; the fragment now asks for it again.
			mTempNumbers = input;
			mFragmentLockClassic.setState(FragmentLockClassic.STATE_CONFIRM);
			mState = FragmentLockClassic.STATE_CONFIRM;
		}
		else if(mState == FragmentLockClassic.STATE_CONFIRM)
		{
			if(mTempNumbers.equals(input))
			{
				mPasswAdapter.setPassword(input);
			
				popBackupDialog();
			}
			else
			{
				// A mismatch clears the first entry and returns to init, so both entries are
				// needed again.
				mTempNumbers = "";
				mFragmentLockClassic.setState(FragmentLockClassic.STATE_WRONG_CONFIRM);
				mState = FragmentLockClassic.STATE_INIT;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result code from the chooser, including cancel, leads to the main screen.
		if(REQUESTCODE_MAIL == requestCode)
		{
			mHandler.sendEmptyMessage(MSG_UNLOCK);
		}
	}
	
	/**
	 * Each choice ends at ActivityMain: send goes through the mail chooser and onActivityResult,
	 * while skip and cancel open it directly.
	 */
	private void popBackupDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.notification);
		builder.setMessage(R.string.msg_pw_done);

		builder.setPositiveButton(R.string.send, new DialogInterface.OnClickListener()
	    {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				sendPWMail();
			}
	    });
		builder.setNegativeButton(R.string.skip, new DialogInterface.OnClickListener()
	    {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				startActivity(new Intent(ActivityOpening.this, ActivityMain.class));
       			finish();
			}
	    });
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				startActivity(new Intent(ActivityOpening.this, ActivityMain.class));
       			finish();
			}
		});
		
		builder.create().show();
	}

	private void sendPWMail()
	{
		// The mail body is e.g. "Passcode: 1234" for a passcode of 1234.
		String pw = "Passcode: " + mTempNumbers;
		
	    Intent email = new Intent(Intent.ACTION_SEND);
	    email.putExtra(Intent.EXTRA_SUBJECT, "VerySafeBox");
	    email.putExtra(Intent.EXTRA_TEXT, pw);
	    // The email MIME type limits the chooser to mail apps.
	    email.setType("message/rfc822");
	 
	    startActivityForResult(Intent.createChooser(email,
	            "Choose an Email client"), REQUESTCODE_MAIL);
	}
}
