/*
 * Application subclass whose static mFirstLaunch flag starts true in every new process.
 */
package draretor.utils.verysafebox;

import android.app.Application;

public class GlobalApplication extends Application {
    public static boolean mFirstLaunch = true;
    
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
