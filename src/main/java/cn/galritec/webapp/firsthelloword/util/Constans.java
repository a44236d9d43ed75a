/*
 * Shared constant strings, activity request codes and a permission list that the static block
 * fills with three Android permissions when the class first loads.
 */
package cn.galritec.webapp.firsthelloword.util;

import android.Manifest.permission;

import java.util.ArrayList;

/**
 * 常量
 */

public class Constans {

    public static final String USER_AGENT_SUFFIX = "bzhj.webapp.shell.android";
    public static final String ACTION_PARAM_NAME = "mobileAction";
    public static final String ACTIVITY_PARAM_NAME = "params";
    public static final String TO_URL = "tourl";
    public static final String OPEN_URL = "openurl";
    public static final String APP_VERSION="1.0.2";

    //权限
    public static ArrayList<String> permissionList = new ArrayList<>();
    public static final int MY_PERMISSIONS_REQUEST = 3000;

    public static final int ACTION_IMAGE_CAPTURE_REQ_CODE = 100;


    static {
        // The list field is public and not final, so any code can replace it or change its entries
        // after these three are added.
        permissionList.add(permission.INTERNET);
        permissionList.add(permission.CAMERA);
        permissionList.add(permission.WRITE_EXTERNAL_STORAGE);
    }


    /*########以下处理文件上传###########*/

    public final static int FILECHOOSER_RESULTCODE = 4000;
    public final static int REQUEST_SELECT_FILE = 4001;

}
