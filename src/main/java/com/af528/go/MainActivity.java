/*
 * Hosts the site in a WebView and routes incoming links into it or out to other apps. onCreate
 * configures the WebView, attaches the page bridge and clients, then restores saved state, loads a
 * link taken from the launch intent, or loads the home page, in that order of preference. Later
 * intents go through onNewIntent to the same handleIntentUrl, which reads a URL from the extras,
 * rejects download links and non-https links, and uses isAppDomain to choose between loading in
 * place and openExternally. onCreate also prepares push support, asks for notification permission
 * and requests a messaging token when Google Play services report success.
 */
package com.af528.go;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.WebBackCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import callback.MultiListener;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kyat10000.go.R;

import compat.ContextListener;
import compat.DeferredTask;
import compat.StateProvider;

import java.util.ArrayList;
import java.util.Locale;

import web.ChromeClient;
import web.DownloadHandler;
import web.JsBridge;
import web.PageClient;
import web.PushSupport;

/**
 * WebView shell for the site. The page talks to the app through the "MMKApp" JavaScript interface.
 */
public class MainActivity extends ComponentActivity {

    public static final int DEFAULT_FLAGS = 0;

    public WebView webView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Public, so objects given this activity can read or set them; in this file only
     * handleIntentUrl writes them, setting appDomainLoaded and clearing urlPending when it loads
     * an app-domain link.
     */
    public boolean urlPending = false;
    public boolean firstLoadDone = false;
    public boolean appDomainLoaded = false;
    public boolean errorShown = false;

    public MainActivity() {
        // Both registrations happen in the constructor so they are in place before the activity's
        // context and saved state are set up.
        getSavedStateRegistry().registerSavedStateProvider("androidx:appcompat", new StateProvider(this));
        addOnContextAvailableListener(new ContextListener(this));
    }

    /** Loads an http(s) URL in the WebView; protocol-relative URLs are treated as https. */
    public static void postLoadUrl(MainActivity activity, String url) {
        if (url == null) {
            return;
        }
        String target = url.trim();
        if (target.startsWith("//")) {
            target = "https:".concat(target);
        }
        Uri uri;
        try {
            uri = Uri.parse(target);
        } catch (Exception malformed) {
            return;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            return;
        }
        String lowerScheme = scheme.toLowerCase(Locale.US);
        if (lowerScheme.equals("http") || lowerScheme.equals("https")) {
            // Posting onto the WebView's queue hands the load to the UI thread, so this static
            // method can be called from a thread other than the main one.
            activity.webView.post(new DeferredTask(activity, 4, target));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        swipeRefresh = findViewById(R.id.swipe);
        webView = findViewById(R.id.web);

        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);
        s.setMediaPlaybackRequiresUserGesture(false);
        s.setSupportMultipleWindows(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        // Pages are served only over https by the domain checks below, and this setting keeps them
        // from loading any http subresources.
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // The suffix is appended to the stock user agent, so the server still sees the normal
        // WebView string plus the app tokens.
        s.setUserAgentString(s.getUserAgentString() + " AF528GO/1.0 MMKApp/1.3");
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        webView.addJavascriptInterface(new JsBridge(this), "MMKApp");
        webView.setWebViewClient(new PageClient(1, this));
        webView.setWebChromeClient(new ChromeClient(this));
        webView.setDownloadListener(new DownloadHandler(this));

        swipeRefresh.setColorSchemeColors(0xFFE8C46A);
        swipeRefresh.setOnRefreshListener(new MultiListener(5, this));

        // A saved WebView state wins over the intent, so a link in the intent is not reloaded
        // after a configuration change.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else if (!handleIntentUrl(getIntent(), true)) {
            webView.loadUrl("https://app.example/");
        }

        PushSupport.prepare(this);

        // POST_NOTIFICATIONS is a runtime permission only from API 33; the request is made once
        // per create while it is not granted, and any failure is swallowed.
        if (Build.VERSION.SDK_INT >= 33) {
            try {
                if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 5280);
                }
            } catch (Throwable ignored) {
            }
        }

        // Register for an FCM token only when Google Play services are available.
        final Context pushContext = getApplicationContext();
        boolean playServicesReady;
        try {
            // Any exception from the availability check counts as not ready, so devices without
            // Play services skip token registration entirely.
            playServicesReady = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(pushContext) == ConnectionResult.SUCCESS;
        } catch (Throwable ignored) {
            playServicesReady = false;
        }
        if (playServicesReady) {
            try {
                FirebaseMessaging.getInstance().getToken()
                        .addOnSuccessListener(new MultiListener(6, pushContext))
                        .addOnFailureListener(new com.google.firebase.LibraryCallbacks(8));
            } catch (Throwable ignored) {
                Log.w("PushRegistrar", "FCM unavailable");
            }
        }

        WebBackCallback backCallback = new WebBackCallback(this);
        // Passing this activity as lifecycle owner removes the callback automatically when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the newest intent; allowLaunchFallback is
        // false because a page is already present.
        setIntent(intent);
        handleIntentUrl(intent, false);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    /** Handles an HTTPS URL carried in the intent extras. App-domain links load in the WebView, other links are
     *  opened by an external app. APK download links are ignored. */
    public final boolean handleIntentUrl(Intent intent, boolean allowLaunchFallback) {
        // The keys are tried in order and the first non-blank value wins, so "push_click_url" from
        // a notification tap beats a plain "url" extra.
        String raw = null;
        if (intent != null) {
            String[] keys = {"push_click_url", "url", "link", "click_url"};
            for (String key : keys) {
                String value = intent.getStringExtra(key);
                if (value != null) {
                    String trimmed = value.trim();
                    if (!trimmed.isEmpty()) {
                        raw = trimmed;
                        break;
                    }
                }
            }
        }
        if (raw == null) {
            return false;
        }
        if (intent != null) {
            // Consume the URL extras so the same link is not handled twice.
            intent.removeExtra("push_click_url");
            intent.removeExtra("url");
            intent.removeExtra("link");
            intent.removeExtra("click_url");
        }
        // The path is checked without the query string.
        String declaredPath = raw.toLowerCase(Locale.US);
        int query = declaredPath.indexOf('?');
        if (query >= 0) {
            declaredPath = declaredPath.substring(0, query);
        }
        if (declaredPath.endsWith(".apk")
                || declaredPath.contains("/download/apk/")
                || declaredPath.contains("/download/dl/")) {
            return false;
        }
        String safe = raw.trim();
        if (safe.isEmpty()) {
            return false;
        }
        Uri uri = null;
        try {
            uri = Uri.parse(safe);
            String scheme = uri.getScheme();
            if (scheme == null || !scheme.equalsIgnoreCase("https") || uri.getHost() == null || uri.getHost().isEmpty()) {
                safe = null;
            }
        } catch (Exception malformed) {
            safe = null;
        }
        if (safe == null) {
            return false;
        }
        uri = Uri.parse(safe);
        // Decide by host only. Subdomains of the app domain are internal; everything else is external.
        if (isAppDomain(uri.getHost())) {
            appDomainLoaded = true;
            urlPending = false;
            webView.loadUrl(safe);
            return true;
        }
        // Nothing loaded yet: load the home page and open the external link afterwards.
        if (allowLaunchFallback && webView.getUrl() == null) {
            webView.loadUrl("https://app.example/");
            webView.post(new DeferredTask(this, 3, uri));
        } else {
            openExternally(uri);
        }
        // With allowLaunchFallback true, external links return false, so onCreate also runs its
        // own home page load; from onNewIntent, any link handed off returns true.
        return !allowLaunchFallback;
    }

    public final void openExternally(Uri uri) {
        try {
            Intent external = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK places the target app in its own task instead of stacking it over this
            // activity.
            external.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(external);
        } catch (ActivityNotFoundException | SecurityException ignored) {
            // When no app handles the link or launching it is refused, a short toast is shown
            // instead of failing.
            Toast.makeText(this, "没有可以打开该链接的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /** Matches the app domain itself and any of its subdomains; hosts that merely start with the domain are rejected.
     *  Extra domains from the comma-separated list follow the same exact-or-subdomain rule. */
    public static boolean isAppDomain(String host) {
        if (host == null || host.isEmpty()) return false;
        String h = host.toLowerCase(Locale.US);
        // The list starts with the app domain and merges the comma-separated extras, trimming and
        // lowercasing each and skipping blanks and duplicates.
        ArrayList<String> domains = new ArrayList<>();
        domains.add("app.example".toLowerCase(Locale.US));
        String extra = "app.example";
        for (String part : extra.split(",")) {
            String domain = part.trim().toLowerCase(Locale.US);
            if (!domain.isEmpty() && !domains.contains(domain)) {
                domains.add(domain);
            }
        }
        for (String domain : domains) {
            // A suffix match requires the leading dot: "m.app.example" matches, while
            // "xapp.example" and "app.example.other" do not.
            if (h.equals(domain) || h.endsWith("." + domain)) return true;
        }
        return false;
    }
}
