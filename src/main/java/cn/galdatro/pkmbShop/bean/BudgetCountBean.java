/*
 * Carries two float totals, income and expenditure; each reads 0 until its setter runs.
 */
package cn.galdatro.pkmbShop.bean;

public class BudgetCountBean {
    // 收入总额
    private float incomeCount;
    // 支出总额
    private float payCount;

    public float getIncomeCount() {
        return incomeCount;
    }

    public void setIncomeCount(float incomeCount) {
        this.incomeCount = incomeCount;
    }

    public float getPayCount() {
        return payCount;
    }

    public void setPayCount(float payCount) {
        this.payCount = payCount;
    }
}
