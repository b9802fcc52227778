/*
 * Settings screen hosting FragmentSettings and swapping in sub-screens on the back stack.
 * Resetting the password shows a lock fragment driven by LockListener: the current passcode, then
 * a new one twice. Setting tips shows FragmentTips with the stored tips, saved by TipsListener.
 * Other items do nothing, and each sub-screen pops back to the settings list when done.
 */
package draretor.utils.verysafebox;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ActivitySettings extends FragmentActivity implements FragmentSettings.ItemSelectedListener
{
    private FragmentManager mFragmentManager = null;
	private FragmentSettings mFragmentSettings;
	private FragmentLockClassic mFragmentLockClassic = null;
    private FragmentTips mFragmentTips = null;
	private PasswAdapter mPasswAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		mPasswAdapter = new PasswAdapter(this);
        
		mFragmentManager = getSupportFragmentManager();
	    mFragmentSettings = new FragmentSettings();
    	mFragmentManager.beginTransaction().replace(R.id.fragment, mFragmentSettings).commit();
	}

	@Override
	public void onItemSelected(FragmentSettings.Items item)
	{
		if(item.equals(FragmentSettings.Items.RESET_PASSWORD))
		{
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			// Starts in normal mode so the current passcode must be entered before a new one.
			mFragmentLockClassic = FragmentLockClassic.newInstance(FragmentLockClassic.STATE_NORMAL);
			mFragmentLockClassic.setEventListener(new LockListener(mFragmentLockClassic));
			transaction.replace(R.id.fragment, mFragmentLockClassic);
			transaction.addToBackStack(null);
		    transaction.commit();
		}
		else if(item.equals(FragmentSettings.Items.FAKE_PASSWORD))
		{
		}
		else if(item.equals(FragmentSettings.Items.SET_TIPS))
		{
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			mFragmentTips = FragmentTips.newInstance(mPasswAdapter.getPasswordTips());
			mFragmentTips.setListener(new TipsListener());
			transaction.replace(R.id.fragment, mFragmentTips);
			transaction.addToBackStack(null);
		    transaction.commit();
		}
		else if(item.equals(FragmentSettings.Items.USAGE))
		{
		}
		else if(item.equals(FragmentSettings.Items.ABOUT))
		{
		}
	}

	/**
	 * Per-screen state machine: normal checks the old passcode, init takes the new one, confirm
	 * compares and saves.
	 */
	private class LockListener implements FragmentLockClassic.LockListener
	{
		private FragmentLockClassic mFragment = null;
		private int state = FragmentLockClassic.STATE_NORMAL;
		private String mTempNumbers = "";
		
		public LockListener(FragmentLockClassic fragment)
		{
			state = FragmentLockClassic.STATE_NORMAL;
			mFragment = fragment;
		}
		
		@Override
		public void onEnter(String input)
		{
			if(state == FragmentLockClassic.STATE_NORMAL)
			{
				if(mPasswAdapter.checkPassword(input) == true)
				{
					// A correct old passcode moves on to entering the new one.
					mFragment.setState(FragmentLockClassic.STATE_INIT);
					state = FragmentLockClassic.STATE_INIT;
				}
				else
				{
					mFragment.setState(FragmentLockClassic.STATE_WRONG_NORMAL);
				}
			}
			else if(state == FragmentLockClassic.STATE_INIT)
			{
				mTempNumbers = input;
				mFragment.setState(FragmentLockClassic.STATE_CONFIRM);
				state = FragmentLockClassic.STATE_CONFIRM;
			}
			else if(state == FragmentLockClassic.STATE_CONFIRM)
			{
				if(mTempNumbers.equals(input))
				{
					mPasswAdapter.setPassword(input);
					// Saving pops back to the settings list.
					mFragmentManager.popBackStack();
				}
				else
				{
					mFragment.setState(FragmentLockClassic.STATE_WRONG_CONFIRM);
					// After a mismatch the next entry replaces mTempNumbers as the new first
					// entry.
					state = FragmentLockClassic.STATE_INIT;
				}
			}
		}
	}

	private class TipsListener implements FragmentTips.TipsListener
	{
		@Override
		public void onDone(String tips)
		{
			// Stores the edited tips before returning to the settings list.
			mPasswAdapter.setTips(tips);
			mFragmentManager.popBackStack();
		}

		@Override
		public void onBack()
		{
			mFragmentManager.popBackStack();
		}
	}
}
