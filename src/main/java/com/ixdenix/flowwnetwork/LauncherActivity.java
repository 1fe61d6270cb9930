/*
 * Opens a web page in an installed Chromium-based browser, as a Trusted Web Activity when possible
 * and as a Custom Tab otherwise, then closes itself. onCreate picks the launch URL and tries to
 * bind the browser's Custom Tabs service. If the bind succeeds, the connection callback creates a
 * session and launches the Trusted Web Activity. If binding fails, the Custom Tab opens at once.
 * The mLaunched flag lets only one of the callbacks, the timeout or the fallback open a page.
 * onDestroy drops pending runnables and unbinds.
 */
package com.ixdenix.flowwnetwork;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.browser.trusted.TrustedWebActivityIntentBuilder;
import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;

public class LauncherActivity extends AppCompatActivity {
    /**
     * The order matters: the first package whose bind succeeds is the only one used, and later
     * entries are not tried.
     */
    private static final String[] CHROME_PACKAGES = {
            "com.android.chrome",
            "com.chrome.beta",
            "com.chrome.dev",
            "com.chrome.canary",
            "org.chromium.chrome"
    };

    private static final String TWA_URL = "https://app.example";
    /**
     * If no connection callback has launched anything within 3000 ms, the delayed runnable in
     * onCreate opens the Custom Tab instead.
     */
    private static final long BIND_TIMEOUT_MS = 3000L;
    private static final long FINISH_DELAY_MS = 200L;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private CustomTabsServiceConnection mConnection;
    private Uri mLaunchUrl;
    /**
     * Both launch methods set this before launching, and every launch path checks it first, so the
     * page opens at most once.
     */
    private boolean mLaunched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The AndroidX splash screen must be installed before super.onCreate.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);

        mLaunchUrl = buildLaunchUrl();

        // A false result means none of the five packages could be bound, so the fallback runs at
        // once with no timer.
        if (!tryBindChrome()) {
            launchCustomTab();
        } else {
            mMainHandler.postDelayed(() -> {
                if (!mLaunched) {
                    launchCustomTab();
                }
            }, BIND_TIMEOUT_MS);
        }
    }

    private boolean tryBindChrome() {
        mConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
                // The callbacks are posted to the main handler, so mLaunched is read and written
                // on the same thread as the timeout runnable.
                mMainHandler.post(() -> {
                    if (mLaunched || isFinishing() || isDestroyed()) {
                        return;
                    }
                    customTabsClient.warmup(0L);
                    CustomTabsSession session = customTabsClient.newSession(null);
                    // If newSession returns null, no Trusted Web Activity can be started, so the
                    // plain Custom Tab is used.
                    if (session != null) {
                        launchTwa(session);
                    } else {
                        launchCustomTab();
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                mMainHandler.post(() -> {
                    if (mLaunched || isFinishing() || isDestroyed()) {
                        return;
                    }
                    launchCustomTab();
                });
            }
        };

        for (String pkg : CHROME_PACKAGES) {
            if (CustomTabsClient.bindCustomTabsService(this, pkg, mConnection)) {
                return true;
            }
        }
        return false;
    }

    private void launchTwa(CustomTabsSession session) {
        if (mLaunched) {
            return;
        }
        mLaunched = true;

        CustomTabColorSchemeParams colorParams = buildDarkColorParams();

        // The same parameters are set for the dark, light and default schemes, so the colors stay
        // the same whatever the system theme.
        TrustedWebActivityIntentBuilder builder = new TrustedWebActivityIntentBuilder(mLaunchUrl)
                .setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, colorParams)
                .setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_LIGHT, colorParams)
                .setDefaultColorSchemeParams(colorParams);

        builder.build(session).launchTrustedWebActivity(this);

        mMainHandler.postDelayed(this::finish, FINISH_DELAY_MS);
    }

    private void launchCustomTab() {
        if (mLaunched) {
            return;
        }
        mLaunched = true;

        CustomTabColorSchemeParams colorParams = buildDarkColorParams();

        // The fallback fixes the dark scheme and hides the page title.
        CustomTabsIntent intent = new CustomTabsIntent.Builder()
                .setDefaultColorSchemeParams(colorParams)
                .setColorScheme(CustomTabsIntent.COLOR_SCHEME_DARK)
                .setShowTitle(false)
                .build();
        intent.launchUrl(this, mLaunchUrl);

        mMainHandler.postDelayed(this::finish, FINISH_DELAY_MS);
    }

    private CustomTabColorSchemeParams buildDarkColorParams() {
        int statusColor = ContextCompat.getColor(this, R.color.colorStatusBar);
        return new CustomTabColorSchemeParams.Builder()
                .setToolbarColor(statusColor)
                .setNavigationBarColor(statusColor)
                .setNavigationBarDividerColor(statusColor)
                .build();
    }

    private Uri buildLaunchUrl() {
        Uri url = (getIntent() != null) ? getIntent().getData() : null;
        if (url != null) {
            String scheme = url.getScheme();
            String host = url.getHost();
            if ("https".equals(scheme) && "app.example".equals(host)) {
                return url;
            }
        }
        return Uri.parse(TWA_URL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable, including the timeout and the delayed
        // finish, so none of them run after destruction.
        mMainHandler.removeCallbacksAndMessages(null);
        if (mConnection != null) {
            try {
                // mConnection is assigned even when no bind succeeded, and unbindService throws
                // IllegalArgumentException for an unbound connection, so the exception is
                // swallowed.
                unbindService(mConnection);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }
}
