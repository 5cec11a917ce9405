/* Stand-in for AndroidX Fragment's FragmentActivity (served only as an AAR). The project uses no
 * fragments, only the Activity API through it, so it is a plain Activity. */
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
