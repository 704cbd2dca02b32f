/*
 * A dictionary as a list of value/name pairs. ItemListBean is Serializable, so an entry can go
 * into an Intent extra or a Bundle. Its constructor also lets code build entries locally.
 */
package cn.galdatro.pkmbShop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 字典，如资金标识位
 */
public class DictInfoBean {
    private List<ItemListBean> itemList;

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public static class ItemListBean implements Serializable {
        private String itemValue;
        private String itemName;

        public ItemListBean(String itemValue, String itemName) {
            this.itemValue = itemValue;
            this.itemName = itemName;
        }

        public String getItemValue() {
            return itemValue;
        }

        public String getItemName() {
            return itemName;
        }
    }
}
