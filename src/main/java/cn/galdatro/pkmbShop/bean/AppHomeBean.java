/*
 * Holds the figures for a shop's home dashboard: order counts by kind, a settled quantity, a goods
 * total and the amount actually received. It is a plain bean whose getters return exactly what the
 * matching setters stored, with no checks. Unset int and float fields read as 0, and unset String
 * fields read as null.
 */
package cn.galdatro.pkmbShop.bean;

public class AppHomeBean {
    private int groupOrderCount;// 团购订单数量
    private int orderCount;// 订单数量
    private int productOrderCount;// 商品订单数量
    /**
     * Kept as text, unlike the int order counts, so callers get whatever string was set and must
     * parse it themselves before doing arithmetic.
     */
    private String quantity;// 结算数量
    /**
     * Stored as a float, which keeps only about seven significant digits, so large amounts can
     * lose precision.
     */
    private float realMoney;// 实收金额
    private int takeOutOrderCount;// 外卖订单数量
    private String totalSum;// 商品总和
    private int treasureOrderCount;// 寻宝订单数量

    public int getGroupOrderCount() {
        return groupOrderCount;
    }

    public void setGroupOrderCount(int groupOrderCount) {
        this.groupOrderCount = groupOrderCount;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public int getProductOrderCount() {
        return productOrderCount;
    }

    public void setProductOrderCount(int productOrderCount) {
        this.productOrderCount = productOrderCount;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public float getRealMoney() {
        return realMoney;
    }

    public void setRealMoney(float realMoney) {
        this.realMoney = realMoney;
    }

    public int getTakeOutOrderCount() {
        return takeOutOrderCount;
    }

    public void setTakeOutOrderCount(int takeOutOrderCount) {
        this.takeOutOrderCount = takeOutOrderCount;
    }

    public String getTotalSum() {
        return totalSum;
    }

    public void setTotalSum(String totalSum) {
        this.totalSum = totalSum;
    }

    public int getTreasureOrderCount() {
        return treasureOrderCount;
    }

    public void setTreasureOrderCount(int treasureOrderCount) {
        this.treasureOrderCount = treasureOrderCount;
    }
}
