/*
 * Pairs a member identifier with an account amount, both as strings, so the amount must be parsed
 * before any arithmetic.
 */
package com.lanrarel.truck.ui.model;

public class Member {
    private String MembGUID;
    private String AccountAmount;

    public String getAccountAmount() {
        return AccountAmount;
    }

    public void setAccountAmount(String accountAmount) {
        AccountAmount = accountAmount;
    }

    public String getMembGUID() {
        return MembGUID;
    }

    public void setMembGUID(String membGUID) {
        MembGUID = membGUID;
    }
}
