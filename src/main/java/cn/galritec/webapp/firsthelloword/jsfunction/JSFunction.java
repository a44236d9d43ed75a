/*
 * Bridge object for page scripts. exec, the only method marked for JavaScript, looks up a public
 * method of this class by name that takes one String, calls it and returns its result as text.
 */
package cn.galritec.webapp.firsthelloword.jsfunction;

import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.galritec.webapp.firsthelloword.util.Constans;

import java.lang.reflect.Method;

/**
 * app 中 JS 函数
 */
public class JSFunction {

    private AppCompatActivity activity;

    public JSFunction(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * The unused String parameter lets exec find this method through getMethod(name,
     * String.class).
     */
    public String appVersion(String tip) {
        return Constans.APP_VERSION;
    }

    @JavascriptInterface
    public String exec(String methodname, String param) {
        String info = null;
        try {
            // Unknown names and failing calls are printed and give null, as do void methods such
            // as alert; exec("getWindowHeight", "") returns "1920" on a display 1920 pixels high.
            Method method = JSFunction.class.getMethod(methodname, String.class);
            Object object = method.invoke(this, param);
            if (object == null) {
                info = null;
            } else {
                info = object.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public void alert(String text) {
        // Bridge calls arrive off the UI thread, so the toast is posted to it.
        activity.runOnUiThread(() -> Toast.makeText(this.activity, text, Toast.LENGTH_SHORT).show());
    }

    public String getWindowHeight(String tip) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        System.out.println("===================="+screenWidth+"=================="+screenHeight);
        return String.valueOf(screenHeight);
    }
}
