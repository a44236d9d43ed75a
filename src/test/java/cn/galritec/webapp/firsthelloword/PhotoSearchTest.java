/*
 * Follows a photo search from start to end. The main screen, opened with the "xd_photo_camera"
 * extra, asks for permissions, starts the camera on a fixed external file, uploads what the camera
 * wrote to a local AppServerStub, and opens the detail screen on the URL the server answers. shoot
 * drives the permission and camera steps and waits for the next screen. searchWith checks that
 * screen and reads its target URL. Each test gets its own server, started before it and stopped
 * after it.
 */
package cn.galritec.webapp.firsthelloword;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import stubs.AppServerStub;
import stubs.DeviceStandIns;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceStandIns.ShadowMediaStore.class)
public class PhotoSearchTest {

    private AppServerStub server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; server.url carries the port it chose.
        server = AppServerStub.start(0);
        System.setProperty("app.server.url", server.url);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The same file PhotoUtils picks when it gets no Uri; the test writes into it as the camera
     * would.
     */
    private final File file = new File(Environment.getExternalStorageDirectory(), "xd_bzhj_img.jpg");

    /** Opens the camera screen, grants both asks, lets the camera write photo; returns the screen started next. */
    private Intent shoot(byte[] photo, int resultCode) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("xd_photo_camera", "camera")).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Before any grant, exactly one activity is started for result; its result is then
        // delivered as RESULT_OK with no data.
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        assertNull(shadow.getNextStartedActivityForResult());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadow.receiveResult(asked.intent, Activity.RESULT_OK, null);
        // After CAMERA is granted, the next request comes under request code 3.
        assertEquals(3, shadow.getNextStartedActivityForResult().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A new int[2] holds zeros, which equal PERMISSION_GRANTED, so both asked permissions read
        // as granted; the names are passed as null.
        activity.onRequestPermissionsResult(3, null, new int[2]);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(100, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera must be told to write xd_bzhj_img.jpg, the file the search later reads.
        assertEquals(Uri.fromFile(file), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(photo);
        }

        // Cleared so that the only started activity seen afterwards is the one the camera result
        // leads to.
        shadow.clearNextStartedActivities();
        shadow.receiveResult(camera.intent, resultCode, null);

        Intent next = shadow.getNextStartedActivity();
        // Nothing has started yet at this point, so the loop polls up to 100 times, 10 ms apart,
        // about one second, and returns null if nothing starts.
        assertNull(next);
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(10);
            next = shadow.getNextStartedActivity();
        }
        return next;
    }

    private String searchWith(byte[] photo) throws Exception {
        Intent next = shoot(photo, Activity.RESULT_OK);
        // The activity has deleted the photo file by the time the next screen starts.
        assertFalse(file.exists());
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        // params is JSON whose "tourl" is an array; its first entry is the URL the detail screen
        // loads.
        return JSONObject.parseObject(next.getStringExtra("params")).getJSONArray("tourl").getString(0);
    }

    @Test
    public void photoIsUploadedAndItsResultOpensInTheDetailScreen() throws Exception {
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 13, 10, 45, 45, 0, 7};
        // AppServerStub answers a non-empty file with a ToUrl ending in its size, so these 8 bytes
        // give "size=8". The bytes include CR, LF and dashes, so the check also covers content
        // that looks like multipart delimiters.
        assertEquals(server.url + "/patentsearch.do?result&size=8", searchWith(photo));
        assertArrayEquals(photo, server.lastFile);
    }

    @Test
    public void emptyPhotoOpensTheSearchIndex() throws Exception {
        // An empty file makes the server answer "{}" with no ToUrl, and the search index opens
        // instead.
        assertEquals(server.url + "/patentsearch.do?index", searchWith(new byte[0]));
    }

    @Test
    public void failedUploadOpensTheSearchIndex() throws Exception {
        // With the server stopped the upload fails, and the search index opens instead.
        server.stop();
        assertEquals(server.url + "/patentsearch.do?index", searchWith(new byte[1]));
    }

    @Test
    public void cancelledCameraUploadsNothing() throws Exception {
        // A cancelled camera result starts no screen within the wait, and the server receives no
        // file.
        assertNull(shoot(new byte[1], Activity.RESULT_CANCELED));
        assertNull(server.lastFile);
    }
}
