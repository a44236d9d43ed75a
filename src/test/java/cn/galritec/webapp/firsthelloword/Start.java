/*
 * Launches the main screen under Robolectric against a local AppServerStub and prints what startup
 * produced: the URL loaded, the user agent and the permission request. It makes no assertions.
 */
package cn.galritec.webapp.firsthelloword;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import stubs.AppServerStub;

/** The app's start, with Robolectric as its host: mvn -q test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        AppServerStub server = AppServerStub.start(0);
        // Must be set before the activity is built, since startup forms the index URL from it.
        System.setProperty("app.server.url", server.url);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView1);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("loaded: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("user agent: " + webView.getSettings().getUserAgentString());
        System.out.println("asked for " + Arrays.toString(request.requestedPermissions) + " under " + request.requestCode);
        server.stop();
    }
}
