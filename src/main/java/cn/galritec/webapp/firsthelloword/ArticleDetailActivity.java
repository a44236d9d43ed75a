/*
 * Shows one page in a WebView, taking its address from the first entry of the "tourl" array in the
 * JSON passed as the "params" extra. MainActivity and WebAppWebViewClient build that extra in this
 * shape. Activity results go to the shared file-chooser handler, and the URL client can hide the
 * progress bar.
 */
package cn.galritec.webapp.firsthelloword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.galritec.webapp.firsthelloword.bean.MovePosition;
import cn.galritec.webapp.firsthelloword.jsfunction.WebAppWebChromeClient;
import cn.galritec.webapp.firsthelloword.jsfunction.WebAppWebViewClient;
import cn.galritec.webapp.firsthelloword.util.CommonUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ArticleDetailActivity extends XDActivity {

    private MovePosition movePosition = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);

        Intent intent = getIntent();
        String json = intent.getStringExtra("params");
        JSONArray array = JSONObject.parseObject(json).getJSONArray("tourl");
        String url = null;
        if (array != null && array.size() > 0) {
            url = array.getString(0);
        }
        WebView webView = findViewById(R.id.detailWebView);
        CommonUtil.addSettings(webView, this);
        webView.setWebViewClient(new WebAppWebViewClient(this));
        webView.setWebChromeClient(new WebAppWebChromeClient(this));

        System.out.println("=======================打开的url" + url + "============================");
        CommonUtil.loadUrl(url, webView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        // Routes picker results back to the page's pending file-chooser callback.
        selectImgActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Called by WebAppWebViewClient when a page navigates to a processbar.close address; INVISIBLE
     * keeps the bar's layout space.
     */
    public void hideProcessBar() {
        ProgressBar progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
    }
}
