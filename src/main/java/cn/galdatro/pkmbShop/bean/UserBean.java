/*
 * The logged-in merchant account, including the token used for requests and the QR contents.
 */
package cn.galdatro.pkmbShop.bean;

/**
 * 登录的商家用户。status: 0 正常，1 禁用，2 未入驻（shopTempId 非空时为审核中）
 */
public class UserBean {
    private String userId;
    private String token;
    private String mobile;
    private String shopId;
    private int status;
    private String shopTempId;
    private int isPayPassword;// 0 未设置交易密码，1 已设置
    private int onLineShop;
    private String shopName;
    private String shopQrcodeUrl;// 店铺二维码内容
    private String payQrcodeUrl;// 收款二维码内容

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * This setter and setIsPayPassword are the only setters. They change the shared instance from
     * PkmbShopApplication in memory only; only putUser(user, context) persists it.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getShopId() {
        return shopId;
    }

    public int getStatus() {
        return status;
    }

    public String getShopTempId() {
        return shopTempId;
    }

    public int getIsPayPassword() {
        return isPayPassword;
    }

    public void setIsPayPassword(int isPayPassword) {
        this.isPayPassword = isPayPassword;
    }

    public int getOnLineShop() {
        return onLineShop;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopQrcodeUrl() {
        return shopQrcodeUrl;
    }

    public String getPayQrcodeUrl() {
        return payQrcodeUrl;
    }
}
