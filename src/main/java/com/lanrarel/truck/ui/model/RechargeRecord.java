/*
 * Records one recharge as an amount and a charge time, both kept as unparsed strings with plain
 * accessors.
 */
package com.lanrarel.truck.ui.model;

public class RechargeRecord {
    private String Amount;
    private String ChargeTime;

    public void setAmount(String Amount) {
        this.Amount = Amount;
    }

    public String getAmount() {
        return Amount;
    }

    public void setChargeTime(String ChargeTime) {
        this.ChargeTime = ChargeTime;
    }

    public String getChargeTime() {
        return ChargeTime;
    }
}
