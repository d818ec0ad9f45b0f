/*
 * Activity with no lasting screen that flips a DESTROYED flag in private preferences on each
 * launch. Starting from false, one launch broadcasts the DESTROY_FILTER action and the next starts
 * Launcher, and so on in turn. finish closes the activity on either path.
 */
package enterprise.anbalagan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

public class DestroyShortcut extends Activity {

	String DESTROY_FILTER = "com.alex.DESTROY";
	private SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mEditor;
	private static final String PREFERENCES = "MyPreferences_001";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.destroy_shortcut);
		mSharedPrefs = getSharedPreferences(
				PREFERENCES, Context.MODE_PRIVATE);
		mEditor = mSharedPrefs.edit();
		// Toggles between relaunching the launcher and broadcasting a destroy request
		boolean isDestroyed = mSharedPrefs.getBoolean("DESTROYED", false);
		if(isDestroyed){
			mEditor.putBoolean("DESTROYED", false);
			// The flag is committed before leaving, so the next launch reads the flipped value.
			mEditor.commit();
			Intent intent = new Intent(this,
					 Launcher.class);
			startActivity(intent);
			
		}else{
			mEditor.putBoolean("DESTROYED", true);
			mEditor.commit();
			Log.i("Alex", "I am heere alex1");
			// Broadcast on the DESTROY_FILTER action string, so only receivers registered for that
			// action react.
			Intent myFilteredResponse = new Intent(DESTROY_FILTER);
			sendBroadcast(myFilteredResponse);
			
		}
		finish();
	}
}
