package testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;

/**
 * A TabHost that, as Android's does, tells its listener of a tab only when the current tab
 * changes; Robolectric's tells it of every setCurrentTab, also of the tab already shown.
 */
@Implements(TabHost.class)
public class AndroidTabHost extends ShadowTabHost {
    @Override
    @Implementation
    protected void setCurrentTab(int index) {
        if (index != getCurrentTab()) {
            super.setCurrentTab(index);
        }
    }
}
