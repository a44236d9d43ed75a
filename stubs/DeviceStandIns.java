/*
 * Stand-ins for two parts of a device that Robolectric, this app's host here, does not have: the
 * web view engine that parses a file chooser's result, and the media provider that Android 11 and
 * later ask to index a camera's file:// output for apps that target below 30.
 */
package stubs;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class DeviceStandIns {

    /** The engine's parsing of a chooser's result: the chosen Uri, or null when nothing was chosen. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent intent) {
            if (resultCode != Activity.RESULT_OK || intent == null || intent.getData() == null) {
                return null;
            }
            return new Uri[]{intent.getData()};
        }
    }

    /** The media provider's scan of a file: it answers the file's own Uri, so the camera keeps its output. */
    @Implements(MediaStore.class)
    public static class ShadowMediaStore {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            return Uri.fromFile(file);
        }
    }
}
