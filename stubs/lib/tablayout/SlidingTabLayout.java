// Stand-in under the app's package name for FlycoTabLayout's SlidingTabLayout (served as io.github.h07000223:flycoTabLayout).
package tablayout;

import android.content.Context;
import android.util.AttributeSet;

public class SlidingTabLayout extends com.flyco.tablayout.SlidingTabLayout {

    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
