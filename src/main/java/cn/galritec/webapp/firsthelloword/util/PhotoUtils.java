package cn.galritec.webapp.firsthelloword.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照
 */
public class PhotoUtils {

    /**
     * Starts the camera for result under requestCode; a null imageUri means xd_bzhj_img.jpg in
     * external storage, where MainActivity reads the photo.
     */
    public static void takePicture(Activity activity, Uri imageUri, int requestCode) {
        if (imageUri == null) {
            // A fixed path, so each photo overwrites the last one. The tests expect the file to be
            // gone after the upload.
            imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "xd_bzhj_img.jpg"));
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to imageUri instead of returning a
        // thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, requestCode);
    }
}
