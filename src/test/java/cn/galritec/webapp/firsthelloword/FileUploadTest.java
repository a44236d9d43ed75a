/*
 * Checks, under Robolectric, that a page's file request on the main screen's web view reaches a
 * chooser and that the chosen file comes back to the page. askForFile plays the web view's part by
 * calling the installed chrome client directly. Each test then feeds a result to the activity and
 * reads what the shared callback recorded. The FileChooserParams shadow supplies the parsing of
 * the result.
 */
package cn.galritec.webapp.firsthelloword;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.galritec.webapp.firsthelloword.util.Constans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubs.DeviceStandIns;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceStandIns.ShadowFileChooserParams.class)
public class FileUploadTest {

    /**
     * Written by the callback: received holds the Uris the page got, and called shows whether the
     * callback ran at all, even with null.
     */
    private Uri[] received;
    private boolean called;
    private final ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
        @Override
        public void onReceiveValue(Uri[] value) {
            called = true;
            received = value;
        }
    };

    /**
     * Built for each test instance, so each test starts from a fresh activity with no pending
     * callback.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** Asks the chrome client on the main screen's web view for a file, as the web view does. */
    private ShadowActivity.IntentForResult askForFile() {
        WebView webView = activity.findViewById(R.id.webView1);
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        // The anonymous params only satisfy the abstract methods; the client reads just
        // createIntent, whose GET_CONTENT intent the assertions below look for.
        assertTrue(client.onShowFileChooser(webView, callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        }));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Constans.REQUEST_SELECT_FILE, chooser.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        return chooser;
    }

    @Test
    public void chosenFileReachesThePage() {
        ShadowActivity.IntentForResult chooser = askForFile();
        Uri file = Uri.parse("file:///sdcard/a.jpg");
        // receiveResult answers under the request code of the started intent, so the result
        // arrives as REQUEST_SELECT_FILE.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));

        assertArrayEquals(new Uri[]{file}, received);
        // Once it has delivered the result, the activity no longer holds the callback.
        assertNull(activity.getUploadMessage());
    }

    @Test
    public void resultUnderAnotherRequestCodeLeavesThePageWaiting() {
        ShadowActivity.IntentForResult chooser = askForFile();
        // FILECHOOSER_RESULTCODE belongs to the single-Uri path, so this result must leave the
        // pending Uri[] callback alone.
        activity.onActivityResult(Constans.FILECHOOSER_RESULTCODE, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/a.jpg")));

        assertFalse(called);
        // assertSame shows that the very same callback is still stored, so the page is still
        // waiting for an answer.
        assertSame(callback, activity.getUploadMessage());
    }
}
