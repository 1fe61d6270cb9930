// Stand-in for the phone: starts LauncherActivity from the home screen, or from a tapped link
// (-Durl), with Chrome under -Dbrowser, and prints what the app opened.
package com.ixdenix.flowwnetwork;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.TrustedWebUtils;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhoneHost {
    static ActivityController<LauncherActivity> start(String url) {
        // A home-screen start here is a bare ACTION_MAIN intent, whereas a real launcher also adds
        // CATEGORY_LAUNCHER.
        Intent tap = url == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return Robolectric.buildActivity(LauncherActivity.class, tap).setup();
    }

    @Test
    public void run() {
        ChromeStandIn.install(System.getProperty("browser", "com.android.chrome"));
        LauncherActivity app = start(System.getProperty("url")).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent opened = shadowOf(app).getNextStartedActivity();
        System.out.printf("action=%s%ndata=%s%npackage=%s%ntwa=%s%ntoolbar=#%06X%nfinished=%s%n",
                opened.getAction(), opened.getDataString(), opened.getPackage(),
                opened.getBooleanExtra(TrustedWebUtils.EXTRA_LAUNCH_AS_TRUSTED_WEB_ACTIVITY, false),
                opened.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0) & 0xFFFFFF, app.isFinishing());
    }
}
