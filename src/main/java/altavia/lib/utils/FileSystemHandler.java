/*
 * Turns the three FileSystem message codes into callbacks that subclasses implement. Delete and
 * create messages both mean the data changed. Move messages carry an integer percent in arg1.
 */
package altavia.lib.utils;

import android.os.Handler;
import android.os.Message;

public abstract class FileSystemHandler extends Handler {

	public static final int MSG_DELETE = 1;
	public static final int MSG_CREATE = 2;
	public static final int MSG_MOVE = 3;
	
	public abstract void onDataChanged();
	public abstract void onMovingProgress(float percent);

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_DELETE:
			onDataChanged();
			break;
			
		case MSG_CREATE:
			onDataChanged();
			break;
			
		case MSG_MOVE: {
			// The integer percent from arg1 is widened to float, so values arrive as whole numbers
			// such as 50.0.
			float percent = msg.arg1;
			onMovingProgress(percent);
			break;
		}
		}
	}
}
