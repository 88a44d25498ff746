package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Workaround for LocalActivityManager/ActivityGroup under Robolectric on SDK 35:
 * ActivityThread.performLaunchActivity() calls
 * SdkSandboxActivityAuthority.isSdkSandboxActivityIntent(mSystemContext, intent), but Robolectric
 * leaves ActivityThread.mSystemContext null (NPE), and if it is created, its IPackageManager proxy
 * throws UnsupportedOperationException for getSdkSandboxPackageName(). An app activity is never an
 * SDK-sandbox activity, so answer false.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false, minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // Neither argument is read, so the null system context never causes an NPE, and every
        // intent is treated as an ordinary app activity.
        return false;
    }
}
