package cn.galritec.webapp.firsthelloword.util;

import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.galritec.webapp.firsthelloword.jsfunction.JSFunction;
import cn.galritec.webapp.firsthelloword.jsfunction.NewsFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * web view 的公共设置
 */
public class CommonUtil {

    public static void addSettings(WebView webView, AppCompatActivity activity) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // pages tell this shell apart from a plain browser by the suffix
        settings.setUserAgentString(settings.getUserAgentString() + " " + Constans.USER_AGENT_SUFFIX);
        // Pages call these as window.JSFunction and window.NewsFunction, so renaming either name
        // breaks the pages.
        webView.addJavascriptInterface(new JSFunction(activity), "JSFunction");
        webView.addJavascriptInterface(new NewsFunction(), "NewsFunction");
    }

    /**
     * Loads url with the page loaded before it as Referer, then remembers url for the next load.
     */
    public static void loadUrl(String url, WebView webView) {
        // The first load after start is sent with no Referer header.
        if (RefererUtil.referer == null) {
            webView.loadUrl(url);
        } else {
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", RefererUtil.referer);
            webView.loadUrl(url, headers);
        }
        // The referer is static and shared by every web view, so a load on any screen becomes the
        // Referer of the next.
        RefererUtil.referer = url;
    }
}
