/*
 * Creates the activity and keeps its support fragment manager; no content view or fragment is set
 * here.
 */
package draretor.utils.verysafebox;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import altavia.lib.widgets.FragmentImageViewer;

public class ActivityViewer extends FragmentActivity
{
    private FragmentManager mFragmentManager = null;
	private FragmentImageViewer mImageViewer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mFragmentManager = getSupportFragmentManager();
	}
}
