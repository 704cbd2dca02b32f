/*
 * Collects the server base address, the endpoint paths the app calls, and the success code that
 * responses carry. Every endpoint path begins with a slash, while the order-list entry is a
 * complete address instead. The base can be overridden through a system property.
 */
package cn.galdatro.pkmbShop.contants;

public class HttpContants {
    //系统链接，可由系统属性 manage.sys.base.url 指向别的后台
    public static final String MANAGE_SYS_BASE_URL = System.getProperty("manage.sys.base.url", "https://admin.shop-backend.example");


    /**
     * Some paths end in a slash and others do not, so any joining code receives exactly these
     * characters and must respect each form.
     */
    public static final String COUNT_WITHDRAW_URL = "/oms/withdraw/countWithdraw/";//提款数量
    /**
     * A String, so compare it with equals; treating it as a number would drop the leading zero.
     */
    public static final String RESPONE_OK = "00";//返回成功标识
    public static final String USER_LOGIN_URL = "/oms/sysUser/login";//用户登入
    public static final String QUERY_SYS_USER_URL = "/oms/sysUser/querySysUser";//用户信息查询

    public static final String SHOP_MONEY_CENTER_URL = "/oms/shopAppHome/getShopTopData/";//商家工作台
    public static final String SHOP_MONEY_LOG_URL = "/oms/shopMoneyLog/getShopMoneyLogPage/"; //商家预算
    public static final String SHOP_MONEY_BUDGETCOUNT_URL = "/oms/shopMoneyLog/shopMoneyBudgetCount/"; //预算总收入支出
    public static final String SHOP_WRITE_OFF_URL = "/oms/shopInfo/shopWriteOff/"; //扫码核销
    public static final String UPDATE_LOGIN_PASSWORD_URL = "/oms/sysUser/retrievePassword/"; //更改登录密码
    public static final String GET_MSGCODE_URL = "/oms/sysUser/getSmsCode/"; //发送验证码
    public static final String VALIDATE_OLD_PHONE_URL = "/oms/sysUser/validateOldPhone/";  //校验当前手机号
    public static final String GET_NEW_MOBILE_MSGCODE_URL = "/oms/sysUser/getSmsCodeNewMobile/";  //获取新手机验证码
    public static final String UPDATE_MOBILE_URL = "/oms/sysUser/updateMobile/"; //更换手机号
    public static final String GET_DYN_SK_URL = "/oms/sysUser/getDynamicSecretKey"; //获取动态秘钥

    /**
     * A complete address rather than a path, so prepending the base address to it would produce a
     * wrong one.
     */
    public static final String WEB_HYBIRD_ORDER_LIST_URL = "https://www.shop-backend.example/off_shop_web_view";//订单列表
    public static final String VALIDATE_PAY_PHONE_URL = "/oms/sysUser/validatePayPhone/";  //检验支付手机号
    public static final String UPDATE_PAY_PASSWORD_URL = "/oms/sysUser/retrievePayPassword";  //更改支付密码

    public static final String BATCH_UP_ORDER_STATUS = "/oms/order/batchUpStatus";  //批量更新订单状态

    public static final String WITHDRAW_TYPE_URL = "/oms/withdraw/withdrawType/"; //提款方式
    public static final String ADD_WITHDRAW_URL = "/oms/withdraw/addWithdraw"; //添加提款
    public static final String DICT_INFO_URL = "/oms/dict/getDictInfo/"; //字典

    public static final String GET_VERSION_URL = "/oms/common/getVersion";

    public static final String LIST_NOT_PRINTED_ORDER_PAGE= "/oms/order/listNotPrintedOrderPage"; //获取还没有打印订单列表
    public static final String LIST_UPDATE_ORDER_PRINTED= "/oms/order/updateOrderPrinted/"; //订单已经打印

    public static final String GET_SHOP_SETUP= "/oms/shopInfo/getShopSetUp/"; //获得配置信息

    public static final String UPDATE_BUSINESS_TIME= "/oms/shopInfo/updateBusinessTime"; //更改营业时间
}
