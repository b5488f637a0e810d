/*
 * Holds one finished waybill entry as seven text values covering its codes, timing and receiving
 * party. The constructor fills all of them together, and the setters replace single values later,
 * with no checks.
 */
package com.lanrarel.truck.ui.model;

public class FinishDan {
    private String bookingCode;//委托编号
    private String wayCode;//运单号
    /**
     * Both wayTime and operateTime are kept as the given text, so comparing them requires the
     * caller to parse them.
     */
    private String wayTime;//运单时间
    private String receivingSide;//收货方
    private String receivingRegion;//收货地区
    private String receivingAddress;//收货地址
    private String operateTime;//操作时间

    /**
     * This is the only constructor, so an instance cannot be built empty. Parameters follow field
     * declaration order, and passing null for any of them simply stores null.
     */
    public FinishDan(String bookingCode, String wayCode, String wayTime,
                     String receivingSide, String receivingRegion,
                     String receivingAddress, String operateTime) {
        this.bookingCode = bookingCode;
        this.wayCode = wayCode;
        this.wayTime = wayTime;
        this.receivingSide = receivingSide;
        this.receivingRegion = receivingRegion;
        this.receivingAddress = receivingAddress;
        this.operateTime = operateTime;
    }

    public String getBookingCode() {
        return bookingCode;
    }

    public void setBookingCode(String bookingCode) {
        this.bookingCode = bookingCode;
    }

    public String getWayCode() {
        return wayCode;
    }

    public void setWayCode(String wayCode) {
        this.wayCode = wayCode;
    }

    public String getWayTime() {
        return wayTime;
    }

    public void setWayTime(String wayTime) {
        this.wayTime = wayTime;
    }

    public String getReceivingSide() {
        return receivingSide;
    }

    public void setReceivingSide(String receivingSide) {
        this.receivingSide = receivingSide;
    }

    public String getReceivingRegion() {
        return receivingRegion;
    }

    public void setReceivingRegion(String receivingRegion) {
        this.receivingRegion = receivingRegion;
    }

    public String getReceivingAddress() {
        return receivingAddress;
    }

    public void setReceivingAddress(String receivingAddress) {
        this.receivingAddress = receivingAddress;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }
}
