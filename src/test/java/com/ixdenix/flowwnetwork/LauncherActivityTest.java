/*
 * Robolectric tests check where LauncherActivity sends the host page and whether it finishes
 * afterwards. It should open the page as a Trusted Web Activity with the status-bar toolbar
 * colour, in the first browser package whose Custom Tabs service binds and grants a session, and
 * otherwise as a plain Custom Tab with no package. Each test installs ChromeStandIn before start()
 * launches the activity through PhoneHost.
 */
package com.ixdenix.flowwnetwork;

import static java.util.concurrent.TimeUnit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.TrustedWebUtils;
import androidx.core.content.ContextCompat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private static final String TWA = TrustedWebUtils.EXTRA_LAUNCH_AS_TRUSTED_WEB_ACTIVITY;
    private ActivityController<LauncherActivity> app;

    private Intent start(String link) {
        app = PhoneHost.start(link);
        // Robolectric delivers service-connection callbacks through the main looper, so the launch
        // intent does not exist until the looper is idled.
        ShadowLooper.idleMainLooper();
        return shadowOf(app.get()).getNextStartedActivity();
    }

    @Test
    public void homeScreenOpensTwaInChromeThenFinishes() {
        ChromeStandIn.install("com.android.chrome");
        Intent opened = start(null);
        LauncherActivity activity = app.get();
        assertEquals("https://app.example", opened.getDataString());
        assertEquals("com.android.chrome", opened.getPackage());
        assertTrue(opened.getBooleanExtra(TWA, false));
        assertEquals(ContextCompat.getColor(activity, R.color.colorStatusBar), opened.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));
        assertFalse(activity.isFinishing());
        // The activity finishes only after a delay: it is still running right after the launch and
        // is finishing once 200 ms pass.
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        assertTrue(activity.isFinishing());
        // Idling a further 3 seconds must start nothing more, so the browser is launched only
        // once.
        ShadowLooper.idleMainLooper(3, SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fallsBackToCustomTabWithoutBrowserOrSession() {
        ChromeStandIn.install("none");
        Intent noBrowser = start(null);
        // Reinstalling replaces the earlier binding. With session false the service still binds
        // but newSession fails, and that must also fall back.
        ChromeStandIn.install("com.android.chrome").session = false;
        for (Intent tab : new Intent[] {noBrowser, start(null)}) {
            assertEquals("https://app.example", tab.getDataString());
            assertNull(tab.getPackage());
            assertFalse(tab.getBooleanExtra(TWA, false));
        }
    }

    @Test
    public void firstPackageThatBindsWins() {
        ChromeStandIn.install("com.chrome.beta");
        assertEquals("com.chrome.beta", start(null).getPackage());
    }

    @Test
    public void deepLinksToTheHostOpenTheirOwnPage() {
        ChromeStandIn.install("com.android.chrome");
        String page = "https://app.example/some/page?x=1";
        assertEquals(page, start(page).getDataString());
        // Only https links to the host keep their path. An http link and a link to another host
        // both open the host root.
        assertEquals("https://app.example", start("http://app.example/x").getDataString());
        assertEquals("https://app.example", start("https://other.example/x").getDataString());
    }

    @Test
    public void destroyWithoutBoundBrowserDoesNotThrow() {
        // Unbinding a service that was never bound now throws, so this test passes only if destroy
        // copes with having no connection.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        ChromeStandIn.install("none");
        start(null);
        app.destroy();
    }
}
