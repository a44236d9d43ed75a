/*
 * Base activity that keeps the page's pending file-chooser callbacks and answers them when the
 * picker returns; subclasses call selectImgActivityResult from onActivityResult. From Lollipop on
 * the Uri-array callback is used, and before it the single-Uri callback.
 */
package cn.galritec.webapp.firsthelloword;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import cn.galritec.webapp.firsthelloword.util.Constans;

public abstract class XDActivity extends AppCompatActivity {

    /**
     * Pending callbacks, public and also reachable through the setters and getters;
     * selectImgActivityResult sets each back to null once it has answered it.
     */
    public ValueCallback<Uri[]> uploadMessage;
    public ValueCallback<Uri> mUploadMessage;


    public void setMUploadMessage(ValueCallback<Uri> mUploadMessage) {
        this.mUploadMessage = mUploadMessage;
    }

    public void setUploadMessage(ValueCallback<Uri[]> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    public ValueCallback<Uri> getMUploadMessage() {
        return mUploadMessage;
    }

    public ValueCallback<Uri[]> getUploadMessage() {
        return uploadMessage;
    }

    public void selectImgActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode != Constans.REQUEST_SELECT_FILE || uploadMessage == null) {
                return;
            }
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            uploadMessage = null;
        } else {

            // Before Lollipop, any request code other than FILECHOOSER_RESULTCODE shows the
            // upload-failed toast; a cancelled or empty result is passed on as null.
            if (requestCode == Constans.FILECHOOSER_RESULTCODE) {
                if (mUploadMessage == null) {
                    return;
                }
                Uri result = intent == null || resultCode != RESULT_OK ? null
                        : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;

            } else {
                Toast.makeText(getBaseContext(), "上传图片失败!", Toast.LENGTH_LONG)
                        .show();
            }

        }
    }
}
