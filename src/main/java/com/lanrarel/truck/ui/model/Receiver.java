/*
 * Bundles one receiving party's side, person, address and phone as four strings. The only
 * constructor sets them all, and the setters can replace each one later.
 */
package com.lanrarel.truck.ui.model;

public class Receiver {
    private String receSide;//收货方
    private String receiver;//收货人
    private String receAdd;//收货地点
    private String recePhone;//收货电话

    /**
     * No empty constructor exists, so all four values must be supplied together, in the order
     * side, person, address, phone.
     */
    public Receiver(String receSide, String receiver, String receAdd, String recePhone) {
        this.receSide = receSide;
        this.receiver = receiver;
        this.receAdd = receAdd;
        this.recePhone = recePhone;
    }

    public String getReceSide() {
        return receSide;
    }

    public void setReceSide(String receSide) {
        this.receSide = receSide;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getReceAdd() {
        return receAdd;
    }

    public void setReceAdd(String receAdd) {
        this.receAdd = receAdd;
    }

    public String getRecePhone() {
        return recePhone;
    }

    public void setRecePhone(String recePhone) {
        this.recePhone = recePhone;
    }
}
