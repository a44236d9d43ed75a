/*
 * Checks how link loads from pages are routed and what the detail and forum screens load. follow
 * hands a URL to the main screen's web view client, as the web view would, and returns the screen
 * that client started. detail builds the detail screen with a params JSON whose tourl holds one
 * URL. Both server URL properties are fixed in a static block, so every activity built here forms
 * its URLs from them.
 */
package cn.galritec.webapp.firsthelloword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import cn.galritec.webapp.firsthelloword.jsfunction.JSFunction;
import cn.galritec.webapp.firsthelloword.jsfunction.WebAppWebChromeClient;
import cn.galritec.webapp.firsthelloword.jsfunction.WebAppWebViewClient;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Link routing from a page, the detail screen and the forum screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    static {
        // Set before the fields below build the activity, since the index and forum URLs are
        // formed from these values at startup.
        System.setProperty("app.server.url", "http://127.0.0.1:1");
        System.setProperty("temp.server.url", "http://127.0.0.1:2/");
    }

    /**
     * Field initializers run for each test instance, so each test gets a fresh main screen and its
     * web view.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final WebView webView = activity.findViewById(R.id.webView1);

    /** Asks the main screen's web view client to load url, as the web view does; returns the screen started. */
    private Intent follow(String url) {
        // The client must claim each URL by returning true, including URLs it then loads itself in
        // the same web view.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        return shadowOf(activity).getNextStartedActivity();
    }

    private ArticleDetailActivity detail(String url) {
        return Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent().putExtra("params", "{\"tourl\":[\"" + url + "\"]}")).setup().get();
    }

    @Test
    public void telStartsTheDialer() {
        // A tel: URL opens the dialer with the number; it does not place a call.
        Intent intent = follow("tel:10086");
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());
    }

    @Test
    public void backClosesTheScreen() {
        // "function.func?back" finishes the screen that owns the web view.
        follow("http://h/function.func?back");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void browserActionOpensTheBrowser() {
        // openurl arrives URL-encoded in the query; the browser intent carries it decoded.
        Intent intent = follow("http://h/function.func?mobileAction=browser&openurl=http%3A%2F%2Fx%2Fy");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://x/y", intent.getDataString());
    }

    @Test
    public void otherFunctionOpensTheDetailScreenWithItsParams() {
        Intent intent = follow("http://h/function.func?a=1&tourl=http%3A%2F%2Fx%2Fy");
        assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Each query parameter is passed in params as an array of decoded values. The values are
        // compared as parsed JSON, so key order does not matter.
        assertEquals(JSON.parseObject("{\"a\":[\"1\"],\"tourl\":[\"http://x/y\"]}"),
                JSON.parseObject(intent.getStringExtra("params")));
    }

    @Test
    public void cameraLinkStartsTheCameraScreen() {
        // camera.func reopens MainActivity with the "camera" extra, the flow that PhotoSearchTest
        // drives further.
        Intent intent = follow("http://h/camera.func");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("camera", intent.getStringExtra("xd_photo_camera"));
    }

    @Test
    public void processbarCloseHidesTheDetailProgressBar() {
        ArticleDetailActivity detail = detail("http://h/a.do");
        WebView view = detail.findViewById(R.id.detailWebView);
        // processbar.close is handled by the client rather than loaded; the progress bar becomes
        // INVISIBLE, not GONE.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://h/processbar.close");
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void otherUrlLoadsInTheSameWebView() {
        follow("http://h/page.do");
        // A URL that matches none of the special forms is loaded in the same web view.
        assertEquals("http://h/page.do", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void detailScreenLoadsItsUrlWithTheMainPageAsReferer() {
        ShadowWebView view = shadowOf((WebView) detail("http://h/a.do").findViewById(R.id.detailWebView));
        assertTrue(view.getWebViewClient() instanceof WebAppWebViewClient);
        assertTrue(view.getWebChromeClient() instanceof WebAppWebChromeClient);
        assertTrue(view.getJavascriptInterface("JSFunction") instanceof JSFunction);
        assertEquals("http://h/a.do", view.getLastLoadedUrl());
        // This matches CommonUtil.loadUrl, which sends the previously loaded URL as Referer. Its
        // static referer carries over from the main screen's index load.
        assertEquals("http://127.0.0.1:1/index.do?index", view.getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void forumScreenLoadsTheForum() {
        TempActivity forum = Robolectric.buildActivity(TempActivity.class).setup().get();
        ShadowWebView view = shadowOf((WebView) forum.findViewById(R.id.webView2));
        // The forum URL is the temp.server.url value, which already ends in "/", followed by
        // "forum.do?toAdd".
        assertEquals("http://127.0.0.1:2/forum.do?toAdd", view.getLastLoadedUrl());
        assertTrue(view.getWebChromeClient() instanceof WebAppWebChromeClient);
    }
}
