/*
 * Activity that inflates play_layout on creation and adds no further behavior.
 */
package enterprise.anbalagan;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class PlayStoreActivity extends Activity {

	LinearLayout planner_btn,guide_btn;
	ImageButton backBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_layout);
	}
	
}
