/*
 * One page of the money log: the total record count, the page count, and that page's entries.
 */
package cn.galdatro.pkmbShop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 资金明细的一页
 */
public class MoneyLogBean {
    private int total;
    private int pages;
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public int getPages() {
        return pages;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Serializable, so one entry can be passed whole in an Intent extra.
     */
    public static class ListBean implements Serializable {
        private String id;
        private String remark;
        private String createTime;
        private String logType;// "0" 收入，其他 支出
        /**
         * Amounts such as money, commission and accountMoney are strings, so any arithmetic must
         * parse them first. realMoney is the only numeric amount.
         */
        private String money;
        private String flag;// "4" 提现
        private String commission;// 提现手续费
        private String accountMoney;// 实际到账
        private float realMoney;
        private String logTypeDict;
        /**
         * Only 0 and 1 are given a meaning in this field's comment, so a display based on it needs
         * a branch for any other value.
         */
        private int withdrawalType;// 0 支付宝，1 银行卡

        public String getId() {
            return id;
        }

        public String getRemark() {
            return remark;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getLogType() {
            return logType;
        }

        public String getMoney() {
            return money;
        }

        public String getFlag() {
            return flag;
        }

        public String getCommission() {
            return commission;
        }

        public String getAccountMoney() {
            return accountMoney;
        }

        public float getRealMoney() {
            return realMoney;
        }

        public String getLogTypeDict() {
            return logTypeDict;
        }

        public int getWithdrawalType() {
            return withdrawalType;
        }
    }
}
