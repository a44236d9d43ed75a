/*
 * Loads the forum's add page, from a server named by the temp.server.url system property, in a
 * WebView that has only the custom chrome client. Page navigations are therefore not routed
 * through WebAppWebViewClient. Its activity-result handler passes file-chooser picks back to the
 * page through the callbacks kept in XDActivity.
 */
package cn.galritec.webapp.firsthelloword;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import cn.galritec.webapp.firsthelloword.jsfunction.WebAppWebChromeClient;
import cn.galritec.webapp.firsthelloword.util.CommonUtil;
import cn.galritec.webapp.firsthelloword.util.Constans;

public class TempActivity extends XDActivity {

    private WebView webView = null;
    private String appServerUrl = System.getProperty("temp.server.url", "http://192.168.3.63/");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp);

        webView = findViewById(R.id.webView2);
        CommonUtil.addSettings(webView, this);
        webView.setWebChromeClient(new WebAppWebChromeClient(this));
        webView.loadUrl(appServerUrl + "forum.do?toAdd");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, only REQUEST_SELECT_FILE results with a pending array callback are
            // delivered; parseResult gives the chosen Uris, or null if the pick was cancelled.
            if (requestCode != Constans.REQUEST_SELECT_FILE || uploadMessage == null) {
                return;
            }
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            // Cleared so the callback is answered once and a later chooser can store a new one.
            uploadMessage = null;
        } else {

            if (requestCode == Constans.FILECHOOSER_RESULTCODE) {
                if (mUploadMessage == null) {
                    return;
                }
                // A cancelled pick or an empty intent is passed on as null.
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
