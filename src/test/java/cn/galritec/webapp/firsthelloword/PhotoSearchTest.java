package cn.galritec.webapp.firsthelloword;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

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
        server = AppServerStub.start(0);
        System.setProperty("app.server.url", server.url);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Launches the camera screen, lets the camera write photo and returns the screen started next. */
    private String searchWith(byte[] photo) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("xd_photo_camera", "camera")).setup().get();
        File file = new File(Environment.getExternalStorageDirectory(), "xd_bzhj_img.jpg");
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(100, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(Uri.fromFile(file), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(photo);
        }

        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);

        assertFalse(file.exists());
        Intent next = shadow.getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        return JSONObject.parseObject(next.getStringExtra("params")).getJSONArray("tourl").getString(0);
    }

    @Test
    public void photoIsUploadedAndItsResultOpensInTheDetailScreen() throws Exception {
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 13, 10, 45, 45, 0, 7};
        assertEquals(server.url + "/patentsearch.do?result&size=8", searchWith(photo));
        assertArrayEquals(photo, server.lastFile);
    }

    @Test
    public void emptyPhotoOpensTheSearchIndex() throws Exception {
        assertEquals(server.url + "/patentsearch.do?index", searchWith(new byte[0]));
    }
}
