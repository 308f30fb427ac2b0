/*
 * Fragment base whose isBackHandled and interceptKey both return false unless a subclass overrides
 * them.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

public class KeyAwareFragment extends Fragment {
	public boolean isBackHandled() {
		return false;
	}
	
	public boolean interceptKey(int keyCode, KeyEvent event)
	{
		return false;
	}

    // Activity results are deliberately ignored
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }	
}
