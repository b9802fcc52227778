/*
 * Stores the app password and its tips in the private "safebox" shared preferences. The password
 * is kept as the output of AESUtils.encrypt and is read once in the constructor; checkPassword
 * compares AESUtils.decrypt of that stored value with the given text.
 */
package draretor.utils.verysafebox;

import android.content.Context;
import android.content.SharedPreferences;

import altavia.lib.utils.AESUtils;

public class PasswAdapter {
    private final String    NAME = "safebox";        // name of the shared preferences file
    private final String    PW = "passw"; 			// key to stored password inside the preferences
    private final String    TIPS = "tips";			// key to stored tips inside the preferences
    private String          mPassw;
    private SharedPreferences   mSp = null;
    private Context mCtx = null;
    
    public PasswAdapter(Context context) {
        mCtx = context;
        
        mSp = mCtx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // Null when no password has ever been set, which is what isPwAvailable reports.
        mPassw = mSp.getString(PW, null);
    }
    
    public boolean isPwAvailable() {
        return mPassw != null;
    }
    
    public boolean checkPassword( String pw ) {
    	return AESUtils.decrypt(mPassw).equals(pw);
    }
    
    public void setPassword( String pw ) {
    	mPassw = AESUtils.encrypt(pw);
        mSp.edit().putString( PW, mPassw ).commit();
    }
    
    public String getPasswordTips() {
    	return mSp.getString( TIPS, "");
    }
    
    public void setTips( String tips ) {
    	// A null tips value is ignored, and the old tips stay stored.
    	if( tips != null ) {
    		mSp.edit().putString( TIPS, tips).commit();
    	}
    }
}
