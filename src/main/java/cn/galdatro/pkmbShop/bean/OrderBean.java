/*
 * The list of orders not yet printed. Each ListBean carries shop, order number, QR code, receiver,
 * address, prices and a list of goods. The prices are kept as strings.
 */
package cn.galdatro.pkmbShop.bean;

import java.util.List;

/**
 * 未打印的订单
 */
public class OrderBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * All fields are private and have no setters, so an order is filled only by code that writes
     * fields directly.
     */
    public static class ListBean {
        private String orderId;
        private String createTime;
        private String qrCode;
        private String shopNeme;
        private String orderSn;
        private List<GoodsListBean> goodsList;
        /**
         * The three price fields are separate strings, so a printout shows each one as received.
         * Summing them requires parsing.
         */
        private String expressPrice;// 配送费
        private String totalPackPrice;// 包装费
        private String totalPrice;// 总计
        private String address;
        private String receiverName;
        private String receiverPhone;

        public String getOrderId() {
            return orderId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getQrCode() {
            return qrCode;
        }

        public String getShopNeme() {
            return shopNeme;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public List<GoodsListBean> getGoodsList() {
            return goodsList;
        }

        public String getExpressPrice() {
            return expressPrice;
        }

        public String getTotalPackPrice() {
            return totalPackPrice;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getAddress() {
            return address;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public String getReceiverPhone() {
            return receiverPhone;
        }

        /**
         * One goods line with a name, attrNum as an int, and attrPrice as a string.
         */
        public static class GoodsListBean {
            private String goodsName;
            private int attrNum;
            private String attrPrice;

            public String getGoodsName() {
                return goodsName;
            }

            public int getAttrNum() {
                return attrNum;
            }

            public String getAttrPrice() {
                return attrPrice;
            }
        }
    }
}
