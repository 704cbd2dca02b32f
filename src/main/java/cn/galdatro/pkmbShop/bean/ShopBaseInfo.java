/*
 * Holds a shop's configuration: a delivery price type, two opening windows given as start and end
 * strings, open status, receiving setup, a fixed delivery fee and a reward figure. It is a plain
 * bean whose getters return exactly what the setters stored. Nothing here validates, parses or
 * converts any value.
 */
package cn.galdatro.pkmbShop.bean;

public class ShopBaseInfo {
    /**
     * A bare int whose allowed values are not defined in this class.
     */
    private int expressPriceType;
    /**
     * Kept as raw strings; nothing here parses them or checks that a start comes before its end.
     * The fields ending in 1 form a second, separate window.
     */
    private String openEndTime;
    private String openEndTime1;
    private String openStartTime;
    private String openStartTime1;
    private int openStatus;// 0关开 1开店
    private int receiveSetup;// 0，七，快递费是固定金额，1包邮
    /**
     * Money is held as a float, so large or many-decimal amounts may round.
     */
    private float sendExpressPrice;// 商家配固定金额
    private float shopReward;

    public int getExpressPriceType() {
        return expressPriceType;
    }

    public void setExpressPriceType(int expressPriceType) {
        this.expressPriceType = expressPriceType;
    }

    public String getOpenEndTime() {
        return openEndTime;
    }

    public void setOpenEndTime(String openEndTime) {
        this.openEndTime = openEndTime;
    }

    public String getOpenEndTime1() {
        return openEndTime1;
    }

    public void setOpenEndTime1(String openEndTime1) {
        this.openEndTime1 = openEndTime1;
    }

    public String getOpenStartTime() {
        return openStartTime;
    }

    public void setOpenStartTime(String openStartTime) {
        this.openStartTime = openStartTime;
    }

    public String getOpenStartTime1() {
        return openStartTime1;
    }

    public void setOpenStartTime1(String openStartTime1) {
        this.openStartTime1 = openStartTime1;
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }

    public int getReceiveSetup() {
        return receiveSetup;
    }

    public void setReceiveSetup(int receiveSetup) {
        this.receiveSetup = receiveSetup;
    }

    public float getSendExpressPrice() {
        return sendExpressPrice;
    }

    public void setSendExpressPrice(float sendExpressPrice) {
        this.sendExpressPrice = sendExpressPrice;
    }

    public float getShopReward() {
        return shopReward;
    }

    public void setShopReward(float shopReward) {
        this.shopReward = shopReward;
    }
}
