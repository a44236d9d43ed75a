/*
 * Checks what launching the main screen sets up: the permission request, the web view's settings
 * and JavaScript bridges, and the first page loaded. It also checks how the bridges answer a page.
 * The server URL property is fixed before any activity is built. The tests read only what the
 * shadow web view and shadow activity recorded.
 */
package cn.galritec.webapp.firsthelloword;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.webkit.WebView;

import cn.galritec.webapp.firsthelloword.jsfunction.JSFunction;
import cn.galritec.webapp.firsthelloword.jsfunction.NewsFunction;
import cn.galritec.webapp.firsthelloword.util.Constans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static {
        // A static block, so the property is in place before any test builds MainActivity; the
        // expected index URL is this value followed by "/index.do?index".
        System.setProperty("app.server.url", "http://127.0.0.1:1");
    }

    private MainActivity activity;

    private ShadowWebView launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.webView1));
    }

    @Test
    public void launchAsksForMissingPermissionsAndLoadsTheIndexWithBridges() {
        // CAMERA is granted before launch, so the request that follows lists only INTERNET and
        // WRITE_EXTERNAL_STORAGE.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowWebView webView = launch();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Constans.MY_PERMISSIONS_REQUEST, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
        WebView view = activity.findViewById(R.id.webView1);
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertTrue(view.getSettings().getUserAgentString().endsWith(Constans.USER_AGENT_SUFFIX));
        assertTrue(webView.getJavascriptInterface("JSFunction") instanceof JSFunction);
        assertTrue(webView.getJavascriptInterface("NewsFunction") instanceof NewsFunction);
        assertEquals("http://127.0.0.1:1/index.do?index", webView.getLastLoadedUrl());
    }

    @Test
    public void pagesReachTheBridges() throws Exception {
        ShadowWebView webView = launch();
        JSFunction js = (JSFunction) webView.getJavascriptInterface("JSFunction");

        // exec("alert") runs off the main thread, as a page's bridge call would. join waits for
        // it, and idling the main looper then runs any work it queued there, after which the toast
        // text is read.
        Thread bridge = new Thread(() -> js.exec("alert", "你好"));
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        // getWindowHeight answers the display height in pixels as a string; the argument plays no
        // part.
        assertEquals(String.valueOf(activity.getResources().getDisplayMetrics().heightPixels),
                js.exec("getWindowHeight", "tip"));
        assertEquals("1.0.2", js.exec("appVersion", null));
        // An unknown method name yields null rather than an exception.
        assertNull(js.exec("noSuchMethod", "x"));
        // NewsFunction.alert answers 998 for this input.
        assertEquals(998, ((NewsFunction) webView.getJavascriptInterface("NewsFunction")).alert("x"));
    }
}
