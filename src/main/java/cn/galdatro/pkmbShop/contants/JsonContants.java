/*
 * Field-name keys, each holding the exact camel-case text of its key. Changing a value changes the
 * key that every user of that constant reads or writes, while renaming a constant leaves that text
 * untouched.
 */
package cn.galdatro.pkmbShop.contants;

public class JsonContants {
    public final static String USER_NAME = "userName";
    public final static String PASSWORD = "password";
    public final static String PHONE = "phone";
    public final static String FLAG = "flag";
    public final static String USER_KEY = "userKey";
    public final static String TOKEN_KEY = "tokenKey";
    public final static String SMS_CODE = "smsCode";
    public final static String SHOPID = "shopId";
    public final static String BEGINTIME = "beginTime";
    public final static String APPENDBEGINTIME = "appendBeginTime";
    public final static String ENDTIME = "endTime";
    public final static String PAGE = "page";
    public final static String SIZE = "size";
    public final static String MOBILE = "mobile";
    public final static String NEWPASSWORD = "newPassword";
    public final static String NEWPAYPASSWORD = "newPayPassword";
    public final static String TIMESTAMP = "timestamp";

}
