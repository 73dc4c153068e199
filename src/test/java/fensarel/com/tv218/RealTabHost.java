package fensarel.com.tv218;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost run in the host: Robolectric's default TabHost shadow calls
 * the tab listener again when the current tab is selected once more, which the framework does not.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The framework's own tab spec, which the framework's TabHost needs. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
