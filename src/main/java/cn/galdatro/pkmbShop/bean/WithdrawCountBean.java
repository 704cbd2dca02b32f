/*
 * Carries three float withdrawal figures: account money, commission and fee rate. It implements
 * Serializable so instances can travel through Java serialization.
 */
package cn.galdatro.pkmbShop.bean;

import java.io.Serializable;

public class WithdrawCountBean implements Serializable {
    private float accountMoney;
    private float commission;
    private float feeRate;

    public float getAccountMoney() {
        return accountMoney;
    }

    public void setAccountMoney(float accountMoney) {
        this.accountMoney = accountMoney;
    }

    public float getCommission() {
        return commission;
    }

    public void setCommission(float commission) {
        this.commission = commission;
    }

    public float getFeeRate() {
        return feeRate;
    }

    public void setFeeRate(float feeRate) {
        this.feeRate = feeRate;
    }

    /**
     * Includes all three fields, which makes a received value easy to log.
     */
    @Override
    public String toString() {
        return "WithdrawCountBean{" +
                "accountMoney=" + accountMoney +
                ", commission=" + commission +
                ", feeRate=" + feeRate +
                '}';
    }
}
