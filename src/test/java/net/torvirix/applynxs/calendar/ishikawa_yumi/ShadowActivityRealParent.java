package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.Activity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's ShadowActivity.getParent() returns its own field (set only by
 * shadowOf(activity).setParent(..)), ignoring Activity.mParent that Activity.attach() received
 * from LocalActivityManager/ActivityThread.startActivityNow. Fall back to the real field.
 */
@Implements(Activity.class)
public class ShadowActivityRealParent extends ShadowActivity {
    @Implementation
    @Override
    protected Activity getParent() {
        Activity p = super.getParent();
        // The shadow's own parent wins when a test set one with setParent(); otherwise the mParent
        // field that Activity.attach() stored is returned.
        return p != null ? p : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
    }
}
