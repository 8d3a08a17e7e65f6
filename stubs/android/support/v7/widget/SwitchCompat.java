// Stand-in for the Android support library's SwitchCompat (not served by any reachable registry):
// the framework Switch, inflated from the layouts under this name.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchCompat extends Switch {
    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
