/*
 * Gathers app-wide constants: message codes, request and result codes, string keys, and a few
 * mutable static fields that any class can read and change.
 */
package cn.galdatro.pkmbShop.contants;

public class Contants {
    public static final int COUNT_DOWN_MSG = 0;

    public static final int SEND_TOAST_MSG = 1000;
    public static final int SEND_LOGIN_SUCCESSFUL_MSG = 1001;

    /**
     * Not final, so any class can reassign it and every reader sees the same value. It starts
     * empty.
     */
    public static String APK_URL = "";
    public static boolean IS_FORCED_UPDATING = false;
    public static final String APK_NAME = "pkms.apk";

    public static final int LOAD_SUCCESS_MSG = 1005;
    public static final int LOAD_FAILURE_MSG = 1006;


    public static final int JS_CALL_BACK_MSG = 7000;
    public static final int JS_CALL_GET_DATA_MSG = 7001;
    public static final int JS_CALL_CLIPBOARD_MSG = 7002;
    public static final int JS_CALL_RELOAD_MSG = 7003;
    public static final int JS_CALL_PRINT_ORDER_MSG = 7004;


    public static final int USER_RELOGIN_MSG = 1110;

    public static boolean IS_HAVE_ADD_HEAD = false;

    public static final int REQUEST_CODE_CONTACT = 12;


    public static final String CODE = "code";
    public static final String USER_JSON = "user_json";
    public static final String QUERY_USER_INFO = "queryUserInfo";
    public static final String IS_RELOGIN = "isRelogin";

    /**
     * This is 9000, not the platform's Activity.RESULT_OK of -1, so it must not be compared with
     * platform result codes.
     */
    public static final int RESULT_OK = 9000;
    public static final int RESULT_CANCEL = 9001;


    /**
     * 相机授权请求码
     */
    public static final int RC_CAMERA = 0x001;

    //返回登录结果
    public static final int USER_RELODIN_CODE = 55;
}
