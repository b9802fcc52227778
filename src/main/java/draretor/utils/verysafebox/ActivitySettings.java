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
			mFragmentLockClassic = FragmentLockClassic.newInstance(3);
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

	// lock states: 1 = new passcode, 2 = confirm passcode, 3 = verify current passcode
	private class LockListener implements FragmentLockClassic.LockListener
	{
		private FragmentLockClassic mFragment = null;
		private int state = 3;
		private String mTempNumbers = "";
		
		public LockListener(FragmentLockClassic fragment)
		{
			state = 3;
			mFragment = fragment;
		}
		
		@Override
		public void onEnter(String input)
		{
			if(state == 3)
			{
				if(mPasswAdapter.checkPassword(input) == true)
				{
					mFragment.setState(1);
					state = 1;
				}
				else
				{
					mFragment.setState(4);
				}
			}
			else if(state == 1)
			{
				mTempNumbers = input;
				mFragment.setState(2);
				state = 2;
			}
			else if(state == 2)
			{
				if(mTempNumbers.equals(input))
				{
					mPasswAdapter.setPassword(input);
					mFragmentManager.popBackStack();
				}
				else
				{
					mFragment.setState(5);
					state = 1;
				}
			}
		}
	}

	private class TipsListener implements FragmentTips.TipsListener
	{
		@Override
		public void onDone(String tips)
		{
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
