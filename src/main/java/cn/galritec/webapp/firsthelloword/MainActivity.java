/*
 * Hosts the start page in a WebView and runs the photo-search flow. At startup it requests missing
 * permissions, and it opens the camera when launched with the xd_photo_camera extra set to
 * "camera". It uploads the captured photo on a background thread and opens the server's reply
 * address in ArticleDetailActivity. Permission results feed back into takePhoto, and camera
 * results return through onActivityResult under Constans.ACTION_IMAGE_CAPTURE_REQ_CODE.
 */
package cn.galritec.webapp.firsthelloword;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.webkit.WebView;
import android.widget.Toast;

import cn.galritec.webapp.firsthelloword.jsfunction.WebAppWebChromeClient;
import cn.galritec.webapp.firsthelloword.jsfunction.WebAppWebViewClient;
import cn.galritec.webapp.firsthelloword.util.CommonUtil;
import cn.galritec.webapp.firsthelloword.util.Constans;
import cn.galritec.webapp.firsthelloword.util.PhotoUtils;
import cn.galritec.webapp.firsthelloword.util.UploadUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends XDActivity {

    private WebView webView = null;
    /**
     * Read from the app.server.url system property with a fallback; every page and upload address
     * here appends a path to it.
     */
    private String appServerUrl = System.getProperty("app.server.url", "http://app.server.example");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        checkAndRequestPermissions(Constans.permissionList);
        System.out.println("启动程序");

        webView = findViewById(R.id.webView1);
        CommonUtil.addSettings(webView, this);
        webView.setWebViewClient(new WebAppWebViewClient(this));
        webView.setWebChromeClient(new WebAppWebChromeClient(this));
        CommonUtil.loadUrl(appServerUrl + "/index.do?index", webView);

        // WebAppWebViewClient starts this activity with this extra when a page navigates to
        // camera.func, so such a launch goes straight to the camera.
        if ("camera".equals(getIntent().getStringExtra("xd_photo_camera"))) {
            takePhoto();
        }
    }


    /**
     * Works on a copy so the shared Constans list is left unchanged, and walks it backwards so
     * removing index i never shifts an entry not yet checked. Only still-missing permissions are
     * requested, and nothing is requested when all are granted.
     */
    private void checkAndRequestPermissions(ArrayList<String> permissionList) {
        ArrayList<String> _permissionList = new ArrayList<>(permissionList);
        for (int i = _permissionList.size() - 1; i >= 0; i--) {
            String permission = _permissionList.get(i);
            int hasPermission = ContextCompat.checkSelfPermission(this, permission);
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                _permissionList.remove(i);
            }
        }
        if (_permissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, _permissionList.toArray(new String[0]), Constans.MY_PERMISSIONS_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // File-chooser results are handled first; the camera branch below only acts on its own
        // request code with RESULT_OK.
        selectImgActivityResult(requestCode, resultCode, data);
        if (Constans.ACTION_IMAGE_CAPTURE_REQ_CODE == requestCode && RESULT_OK == resultCode) {
            System.out.println("==============照相处理=============" + data);
            File file = new File(Environment.getExternalStorageDirectory(), "xd_bzhj_img.jpg");
            System.out.println("=======================" + data);
            System.out.println("=============" + file.exists() + ":" + file.length() + "==========");
            String url = appServerUrl + "/patentsearch.do?imageSearch";
            // The upload runs off the main thread because Android forbids network access there;
            // the photo file is deleted as soon as the upload call returns, whatever its result.
            new Thread(() -> {
                System.out.println("==============开始上传文件==============");
                String resultJson = UploadUtil.uploadFile(file, url);
                file.delete();
                System.out.print("===================" + resultJson + "==============");
                String toUrl = null;
                JSONObject jsonObject = JSON.parseObject(resultJson);
                if (jsonObject != null && jsonObject.containsKey("ToUrl")) {
                    toUrl = jsonObject.getString("ToUrl");
                }
                // When the response parses to null or has no ToUrl key, the patent search index
                // page is opened instead.
                if (toUrl == null) {
                    toUrl = appServerUrl + "/patentsearch.do?index";
                }
                // Wraps the address as {"tourl":["<toUrl>"]}, the form ArticleDetailActivity reads
                // from its params extra.
                Map<String, List<String>> paramMap = new HashMap<>();
                List<String> urls = new ArrayList<>();
                urls.add(toUrl);
                paramMap.put("tourl", urls);
                String queryString = JSONObject.toJSONString(paramMap);
                Intent intent = new Intent(getApplicationContext(), ArticleDetailActivity.class);
                intent.putExtra("params", queryString);
                startActivity(intent);
            }).start();
        }
    }

    /**
     * Needs both camera and storage-read permission. If either is missing it asks for both under
     * request code 3 and returns, so onRequestPermissionsResult calls it again.
     */
    private void takePhoto() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Toast.makeText(this, "您已经拒绝过一次", Toast.LENGTH_SHORT).show();//提示用户
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
            return;
        }
        PhotoUtils.takePicture(this, null, Constans.ACTION_IMAGE_CAPTURE_REQ_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // True only when exactly two results came back and both were granted, matching the
        // two-permission request in takePhoto.
        boolean granted = grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED;
        // && binds tighter than ||, so the startup request retries the camera whenever this launch
        // carries the camera extra, even after a refusal, because takePhoto checks again. The
        // code-3 request retries only when both permissions were granted.
        if (Constans.MY_PERMISSIONS_REQUEST == requestCode && "camera".equals(getIntent().getStringExtra("xd_photo_camera")) || 3 == requestCode && granted) {
            takePhoto();
        }
    }

}
