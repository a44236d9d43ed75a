/*
 * Routes a web page's file-input requests to the hosting XDActivity. Each entry point first hands
 * the page's callback to the activity, then starts a chooser for result, so the activity's result
 * handling can pass the chosen file back through that callback. The two paths keep their callbacks
 * through separate setters and use separate request codes.
 */
package cn.galritec.webapp.firsthelloword.jsfunction;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.galritec.webapp.firsthelloword.XDActivity;
import cn.galritec.webapp.firsthelloword.util.Constans;

/**
 * 自定义 WebChromeClient: a page's file input opens a chooser; XDActivity hands the chosen file back
 */
public class WebAppWebChromeClient extends WebChromeClient {

    private XDActivity activity;

    public WebAppWebChromeClient(XDActivity activity) {
        this.activity = activity;
    }

    // Android 5.0 及以上
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // The callback is stored before the chooser starts, so it is already in place when the
        // result arrives.
        activity.setUploadMessage(filePathCallback);
        activity.startActivityForResult(fileChooserParams.createIntent(), Constans.REQUEST_SELECT_FILE);
        // Returning true tells the web view that the request is handled and the callback will be
        // answered.
        return true;
    }

    // Android 4.1 - 4.4
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The single-Uri path ignores acceptType and capture and always asks for images.
        activity.setMUploadMessage(uploadMsg);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), Constans.FILECHOOSER_RESULTCODE);
    }
}
