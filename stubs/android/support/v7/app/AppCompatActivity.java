// Stand-in for the Android support library's AppCompatActivity (not served by any reachable
// registry): a plain framework Activity, which keeps the theme's own action bar.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
