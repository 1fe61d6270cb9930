// Stand-in for Chrome, a host program: the Custom Tabs service that Robolectric binds for one browser package.
package com.ixdenix.flowwnetwork;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;
import androidx.browser.customtabs.CustomTabsService;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class ChromeStandIn extends ICustomTabsService.Default {
    public boolean session = true;

    @Override
    public boolean warmup(long flags) {
        // This stub reports success without doing any work, whereas Chrome's warmup really starts
        // its browser process.
        return true;
    }

    @Override
    public boolean newSession(ICustomTabsCallback callback) {
        return session;
    }

    /** Binds only the browser package; "none" binds nothing. */
    public static ChromeStandIn install(String browser) {
        ShadowApplication phone = shadowOf(RuntimeEnvironment.getApplication());
        ChromeStandIn chrome = new ChromeStandIn();
        ComponentName absent = new ComponentName("absent", "absent");
        phone.setComponentNameAndServiceForBindService(absent, null);
        phone.declareComponentUnbindable(absent);
        if (!"none".equals(browser)) {
            Binder binder = new Binder();
            binder.attachInterface(chrome, "android.support.customtabs.ICustomTabsService");
            phone.setComponentNameAndServiceForBindServiceForIntent(new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(browser),
                    new ComponentName(browser, "CustomTabsService"), binder);
        }
        return chrome;
    }
}
