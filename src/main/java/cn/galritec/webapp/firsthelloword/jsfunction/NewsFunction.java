/*
 * Script-callable alert that ignores its text and always returns 998.
 */
package cn.galritec.webapp.firsthelloword.jsfunction;

import android.webkit.JavascriptInterface;

public class NewsFunction {

    @JavascriptInterface
    public int alert(String info) {
        return 998;
    }
}
