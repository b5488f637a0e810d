/*
 * Records one charge: the amount paid, when it was charged and the service name, as three
 * package-private Strings with plain accessors.
 */
package com.lanrarel.truck.ui.model;


public class WasteRecord {
    /**
     * Amount and time are text, so they must be parsed before any sum or sort.
     */
    String PaidUpAmount;
    String ChargingTime;
    String ClientServiceName;

    public String getPaidUpAmount() {
        return PaidUpAmount;
    }

    public void setPaidUpAmount(String paidUpAmount) {
        PaidUpAmount = paidUpAmount;
    }

    public String getChargingTime() {
        return ChargingTime;
    }

    public void setChargingTime(String chargingTime) {
        ChargingTime = chargingTime;
    }

    public String getClientServiceName() {
        return ClientServiceName;
    }

    public void setClientServiceName(String clientServiceName) {
        ClientServiceName = clientServiceName;
    }
}
