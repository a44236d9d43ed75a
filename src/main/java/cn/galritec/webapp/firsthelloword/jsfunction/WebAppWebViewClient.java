/*
 * Intercepts page navigations in MainActivity and ArticleDetailActivity and turns special
 * addresses into native actions. These are hiding the progress bar, starting the camera flow,
 * dialing, closing the screen, opening an external browser, or starting ArticleDetailActivity with
 * the query parameters as JSON. Any other address is loaded back into the same view.
 */
package cn.galritec.webapp.firsthelloword.jsfunction;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.galritec.webapp.firsthelloword.ArticleDetailActivity;
import cn.galritec.webapp.firsthelloword.MainActivity;
import cn.galritec.webapp.firsthelloword.util.Constans;
import cn.galritec.webapp.firsthelloword.util.PhotoUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 自定义 WebViewClient
 */
public class WebAppWebViewClient extends WebViewClient {

    private AppCompatActivity activity;

    public WebAppWebViewClient(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Tests run in order and the first match wins. Returning true tells WebView the URL was
     * handled here, which is why the last branch loads ordinary addresses itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        System.out.println("===============" + url + "==============");
        // The first three checks lowercase the URL; the function.func checks below are
        // case-sensitive.
        if (url.toLowerCase().contains("processbar.close")) {
            // Exact class-name comparison, so only ArticleDetailActivity itself has its progress
            // bar hidden.
            if (activity.getClass().getName().equals(ArticleDetailActivity.class.getName())) {
                ((ArticleDetailActivity) activity).hideProcessBar();
            }
        } else if (url.toLowerCase().contains("camera.func")) {
            System.out.println("==============照相机=============");
            // MainActivity reads this extra in onCreate and opens the camera.
            Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
            intent.putExtra("xd_photo_camera", "camera");
            activity.startActivity(intent);
        } else if (url.toLowerCase().contains("tel:")) {
            System.out.println("电话：" + url);
            // ACTION_DIAL only fills in the number in the dialer; the user still places the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            activity.startActivity(intent);
        } else if (url.contains("function.func?back")) {
            System.out.println("=================back====================");
            activity.finish();
        } else if (url.contains("function.func")) {
            Uri uri = Uri.parse(url);
            String actionName = uri.getQueryParameter("mobileAction");
            // mobileAction=browser opens the decoded openurl parameter in an external app.
            if ("browser".equals(actionName)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri.getQueryParameter("openurl")));
                activity.startActivity(intent);
            } else {
                Set<String> paramNames = uri.getQueryParameterNames();
                Map<String, List<String>> paramMap = new HashMap<>();
                for (String paramName : paramNames) {
                    List<String> list = paramMap.get(paramName);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(uri.getQueryParameter(paramName));
                    paramMap.put(paramName, list);
                }
                String queryString = JSONObject.toJSONString(paramMap);
                Intent intent = new Intent(activity.getApplicationContext(), ArticleDetailActivity.class);
                intent.putExtra("params", queryString);
                activity.startActivity(intent);
            }
        } else {
            view.loadUrl(url);
        }
        return true;
    }

    /**
     * Requests camera and storage permissions under code 3, the code MainActivity's permission
     * handler also checks, then asks PhotoUtils for a picture under ACTION_IMAGE_CAPTURE_REQ_CODE.
     */
    private void takePhoto() {
        final File TMP_FILE = new File(Environment.getExternalStorageDirectory().getPath() + "/" + SystemClock.currentThreadTimeMillis() + ".jpg");
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.CAMERA)) {
                Toast.makeText(activity, "您已经拒绝过一次", Toast.LENGTH_SHORT).show();//提示用户
            }
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 3);//申请到的权限的识别码
        }
        PhotoUtils.takePicture(activity, null, Constans.ACTION_IMAGE_CAPTURE_REQ_CODE);
    }
}
