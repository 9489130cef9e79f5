// Stand-in for the support library's FragmentActivity (not served whole here): its fragment
// manager hands on to the framework's own.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
