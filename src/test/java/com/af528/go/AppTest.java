/*
 * Robolectric tests that drive MainActivity and its helpers end to end. start builds the activity
 * from an intent with a url extra and drains the main looper, and the tests then read the shadow
 * WebView, started intents, toasts, notifications or logs. Token sends are checked against a local
 * RegistrationServer whose endpoint goes into push.endpoint, which register reads on every call.
 */
package com.af528.go;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.datatransport.Priority;
import com.google.android.gms.internal.base.SmallLruCache;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.LibraryCallbacks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import contexts.ContextFactory;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import site.RegistrationServer;

import storage.DbFunction;

import web.JsBridge;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ShadowWebView web;
    /**
     * JUnit builds a new instance for each test, so every test gets its own server and service.
     */
    private final RegistrationServer server = new RegistrationServer();
    private final PushMessagingService service = Robolectric.buildService(PushMessagingService.class).create().get();

    public AppTest() throws Exception {
        // A system property outlives the test, but each new instance overwrites it with its own
        // server's endpoint before any token is sent.
        System.setProperty("push.endpoint", server.endpoint());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void start(String link) {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("url", link)).setup();
        // Runs the work that setup posted to the main thread, so its effects are visible to the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        web = shadowOf(activity.webView);
    }

    /** The link of the last intent started, the permission request's being none. */
    private String external() {
        // Each call removes the intent it reads, so a following call sees a different one.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void startLoadsHomePageAndAsksForNotifications() {
        start(null);
        assertEquals("https://app.example/", web.getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getUserAgentString().endsWith(" AF528GO/1.0 MMKApp/1.3"));
        assertEquals(5280, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void flagsAndPageSurviveRecreation() {
        start("https://app.example/kept");
        // This entry gives getUrl a value, which recreation must carry over.
        web.pushEntryToHistory("https://app.example/kept");
        activity.firstLoadDone = true;
        // The test never sets appDomainLoaded, so starting at an app-domain link must have set it;
        // firstLoadDone is set by hand because no page finishes here.
        MainActivity again = controller.recreate().get();
        assertTrue(again.appDomainLoaded && again.firstLoadDone);
        assertEquals("https://app.example/kept", again.webView.getUrl());
    }

    @Test
    public void launchLinks() {
        start("https://m.app.example/x");
        assertEquals("https://m.app.example/x", web.getLastLoadedUrl());
        // A foreign link loads the home page and is also handed to another app.
        start("https://other.example/");
        assertEquals("https://app.example/", web.getLastLoadedUrl());
        assertEquals("https://other.example/", external());
        for (String dropped : new String[]{"https://app.example/a.apk?v=1", "http://app.example/"}) {
            // An apk link and a plain-http app link are both dropped: the home page loads and
            // nothing is started.
            start(dropped);
            assertEquals("https://app.example/", web.getLastLoadedUrl());
            assertNull(external());
        }
    }

    @Test
    public void linksSentToTheRunningApp() {
        start(null);
        // A link extra on a later intent goes straight to another app.
        activity.onNewIntent(new Intent().putExtra("link", "https://other.example/a"));
        assertEquals("https://other.example/a", external());
        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // which brings out the app's toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.onNewIntent(new Intent().putExtra("link", "https://other.example/b"));
        assertEquals("没有可以打开该链接的应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inPageLinksRefreshAndFinishedPage() throws Exception {
        start(null);
        WebViewClient client = web.getWebViewClient();
        // m.app.example is inside the app domain, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, "https://m.app.example/p"));
        // myapp.example ends with the same letters but not at a dot, so it goes to another app.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://myapp.example/p"));
        assertEquals("https://myapp.example/p", external());
        // SwipeRefreshLayout has no getter for its listener, so reflection reads the private
        // mListener field; renaming that field in the library breaks this test.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipeRefresh)).onRefresh();
        assertEquals(1, web.getReloadInvocations());
        activity.swipeRefresh.setRefreshing(true);
        client.onPageFinished(activity.webView, "https://app.example/");
        assertFalse(activity.swipeRefresh.isRefreshing());
    }

    @Test
    public void newWindowsAndDownloads() {
        start(null);
        // onCreateWindow fills this transport with the new window's WebView before the message
        // goes out.
        WebView.WebViewTransport transport = activity.webView.new WebViewTransport();
        web.getWebChromeClient().onCreateWindow(activity.webView, false, true,
                Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        WebView window = transport.getWebView();
        shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, "https://app.example/popup");
        assertEquals("https://app.example/popup", web.getLastLoadedUrl());
        web.getDownloadListener().onDownloadStart("https://cdn.example/f.zip", "", "", "application/zip", 1);
        assertEquals("https://cdn.example/f.zip", external());
    }

    @Test
    public void bridgeLoadsHttpUrlsOnly() {
        start(null);
        JsBridge bridge = (JsBridge) web.getJavascriptInterface("MMKApp");
        // openUrl posts its work, so the looper is drained before each check; the javascript: URL
        // leaves the last load unchanged.
        bridge.openUrl("javascript:alert(1)");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://app.example/", web.getLastLoadedUrl());
        bridge.openUrl("//app.example/js");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://app.example/js", web.getLastLoadedUrl());
    }

    @Test
    public void backGoesBackThenFinishes() {
        start(null);
        web.pushEntryToHistory("https://app.example/first");
        web.pushEntryToHistory("https://app.example/second");
        activity.onBackPressed();
        assertEquals("https://app.example/first", activity.webView.getUrl());
        assertFalse(activity.isFinishing());
        // After one step back there is no earlier entry, so the second press finishes the
        // activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The notification that a message posts, or null. */
    private Notification receive(RemoteMessage.Notification notification, Map<String, String> data) {
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        // Earlier posts are cleared so that the first notification left belongs to this message.
        manager.cancelAll();
        service.onMessageReceived(new RemoteMessage(notification, data));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(0);
    }

    private static String shown(Notification n) {
        return n.extras.getString(Notification.EXTRA_TITLE) + "|" + n.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void messagesBecomeNotificationsThatOpenTheLink() {
        // The url value has spaces on both sides; the tap intent gets it trimmed, under
        // push_click_url.
        Notification n = receive(new RemoteMessage.Notification("Sale", "Today"), Map.of("url", " https://app.example/s "));
        assertEquals("mmkweb_push", n.getChannelId());
        assertEquals("Sale|Today", shown(n));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://app.example/s", tap.getStringExtra("push_click_url"));
        // Data fills in a missing or empty title or body, the app name a missing title.
        assertEquals("T|B", shown(receive(new RemoteMessage.Notification("", null), Map.of("title", "T", "body", "B"))));
        // With no notification part at all, data gives the body and the app name, Go, gives the
        // title.
        assertEquals("Go|B", shown(receive(null, Map.of("body", "B"))));
        // An empty body with empty data posts nothing, even though the title could fall back to
        // the app name.
        assertNull(receive(new RemoteMessage.Notification(null, ""), Map.of()));
    }

    @Test
    public void tokensReachTheSite() throws Exception {
        // onNewToken sends at once; the space in the token is form-encoded as +, and poll waits up
        // to ten seconds for the server.
        service.onNewToken("tok en");
        assertEquals("token=tok+en&package=com.kyat10000.go", server.received.poll(10, TimeUnit.SECONDS));
        // At start the token is sent only with Play services.
        start(null);
        // Without the com.google.android.gms package, GoogleApiAvailability here reports Play
        // services as missing, so nothing arrives within a second.
        assertNull(server.received.poll(1, TimeUnit.SECONDS));
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Installing that package makes the availability check succeed on the next start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        start(null);
        // FirebaseMessaging here keeps one random token per process, so this is the token that
        // start sent.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals("token=" + token + "&package=com.kyat10000.go", server.received.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void extractorsAndContinuation() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "store");
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WATCH, true);
        // 34 and 24 are the application info's target and minimum SDK, watch and store come from
        // the two settings above, and kind 7, with no case of its own, gives the installer.
        assertEquals("34|24|watch|store", new LibraryCallbacks(0).extract(context) + "|"
                + new LibraryCallbacks(1).extract(context) + "|" + new LibraryCallbacks(2).extract(context) + "|"
                + new LibraryCallbacks(7).extract(context));
        // Kind 4 turns a failed task into -1; kind 1 has no case in then, so it returns the plain
        // result.
        assertEquals(-1, new LibraryCallbacks(4).then(Tasks.forException(new Exception())));
        assertEquals(3, new LibraryCallbacks(4).then(Tasks.forResult(3)));
        assertEquals(5, new LibraryCallbacks(1).then(Tasks.forResult(5)));
    }

    @Test
    public void applyReturnsContextsWithEventsOnce() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        for (String table : DbFunction.SCHEMA) db.execSQL(table);
        db.execSQL("INSERT INTO transport_contexts VALUES (1, 'cct', 2, 'AQI='), (2, 'idle', 0, NULL), (3, 'log', 1, NULL)");
        // Context 1 has two events, 3 has one and 2 has none: 1 and 3 come back, 1 only once, and
        // 3 without extras.
        db.execSQL("INSERT INTO events (context_id) VALUES (1), (1), (3)");
        List<ContextFactory> found = (List<ContextFactory>) new LibraryCallbacks(0).apply(db);
        // The query fixes no order, so the test sorts by backend name, which puts cct before log.
        found.sort((x, y) -> x.backendName.compareTo(y.backendName));
        assertEquals(2, found.size());
        assertEquals(Priority.HIGHEST, found.get(0).priority);
        assertArrayEquals(new byte[]{1, 2}, found.get(0).extras);
        assertEquals("log", found.get(1).backendName);
        assertNull(found.get(1).extras);
    }

    @Test
    public void failureIsOnlyLogged() {
        // Kind 8 has no case anywhere, and onFailure ignores kind in any event.
        new LibraryCallbacks(8).onFailure(new Exception());
        assertEquals("token unavailable", ShadowLog.getLogsForTag("PushRegistrar").get(0).msg);
    }

    @Test
    public void smallLruCacheKeepsTenMostRecentlyUsed() {
        SmallLruCache cache = new SmallLruCache();
        // Each round reads key 0 before inserting i, so 0 stays the most recent; the eleventh put,
        // of 10, evicts 1, the least recently used.
        for (int i = 0; i <= 10; i++) {
            cache.get(0);
            cache.put(i, i);
        }
        assertEquals(10, cache.size());
        assertEquals(0, cache.get(0));
        assertNull(cache.get(1));
    }
}
