// Stand-in for the support library's FragmentActivity: a framework Activity with the support
// fragment manager (Glide links against this class).
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
